/*
 * Shared base of the Robolectric tests. Before each test, freshProcess resets the game's statics
 * to the values a real new process starts with, because all tests run in one JVM and would
 * otherwise see each other's values. The helpers drive the main looper, take activities through
 * their full setup, and follow the intent that one activity started to the next screen.
 */
package pl.telratix.prawdaczyfalsz;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import pl.telratix.prawdaczyfalsz.object.Advert;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;
import pl.telratix.prawdaczyfalsz.screen.Alert;
import pl.telratix.prawdaczyfalsz.screen.DialogAnswer;

/** Base of the tests: the game's statics as a fresh process has them, and a few steps tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected Context context;

	@Before
	public void freshProcess() {
		context = RuntimeEnvironment.getApplication();
		HelperClass.premium = false;
		HelperClass.facebookLock = false;
		HelperClass.soundAchievement = 0;
		Stage.reset();
		Scoreboard.goodAnswers = Scoreboard.badAnswers = 0;
		Sound.mute = false;
		Advert.advertLoad = false;
		// The counter is private, so it is set by reflection.
		ReflectionHelpers.setStaticField(Advert.class, "currentCount", 0);
		// dialogs of an earlier test's windows
		DialogAnswer.dialog = null;
		ReflectionHelpers.setStaticField(Alert.class, "dialog", null);
	}

	/** Makes name the device's Google account (a player of the games stand-in). */
	protected void useAccount(String name) {
		AccountManager am = AccountManager.get(context);
		// Removing the other accounts first leaves exactly one, so the named account is the only
		// player the device can sign in as.
		shadowOf(am).removeAllAccounts();
		shadowOf(am).addAccount(new Account(name, "com.google"));
	}

	protected static void idle() {
		// Runs what is already queued on the main looper without moving the clock; idleFor also
		// moves the clock forward, so delayed tasks come due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible before
		// the queue is drained.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller.get();
	}

	/** The activity the given one started last, started as Android would. */
	protected static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The started intent itself is passed on, so extras such as an invitation id reach the
			// new screen; a class that cannot be found fails the test.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
