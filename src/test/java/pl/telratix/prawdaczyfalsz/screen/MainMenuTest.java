/*
 * Tests the main menu: starting it (also from the manifest's launch intent), the dialogs a start
 * shows depending on counters and flags in Prefs, and what each button starts or changes. Each
 * test clicks a view and reads the result from Robolectric shadows (the next started activity or
 * intent, the latest dialog or toast) or from static state in Stage, Scoreboard, Sound and
 * HelperClass. Sign-in uses useAccount, a purchase uses IabHelper.payInTest, and Facebook calls
 * are answered by the classes in the stubs folder. idle() runs posted work before a result is
 * checked.
 */
package pl.telratix.prawdaczyfalsz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.telratix.prawdaczyfalsz.GameTest;
import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.multiplayer.ChooseGame;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;
import pl.telratix.util.IabHelper;

public class MainMenuTest extends GameTest {

	/** The launcher activity of the packaged manifest starts; after the splash the menu shows. */
	@Test
	public void launcherStartsTheMenu() throws Exception {
		// The launch intent comes from the packaged manifest; its class is loaded by name and must
		// be MainMenu or a subclass, or asSubclass throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainMenu menu = (MainMenu) start(Class.forName(launch.getComponent().getClassName())
				.asSubclass(MainMenu.class), launch);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.playImageView).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.multiplayerImageView).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bottomLayout).getVisibility());
		// A GONE splash means the splash has already ended by the time start returns.
		assertEquals(View.GONE, menu.findViewById(R.id.splash).getVisibility());
		assertTrue(menu.mHelper != null);
	}

	/**
	 * Returns a slideMenu child by position; the tests rely on this order: 1 achievements, 2
	 * leaderboards, 3 add question, 4 Facebook, 5 information.
	 */
	private static View menuButton(MainMenu menu, int index) {
		return ((ViewGroup) menu.findViewById(R.id.slideMenu)).getChildAt(index);
	}

	@Test
	public void firstStartTellsAboutGoogleOnce() {
		start(MainMenu.class);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("Czy wiesz że...", ((TextView) alert.findViewById(R.id.titleDialogTextView)).getText());
		alert.dismiss();
		start(MainMenu.class);
		// The second start shows no new dialog, so the latest is still the dismissed notice.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rateDialogComesAfterMoreThanTenStarts() {
		// Marks the first-start notice as seen, so the rate dialog is the only dialog left to
		// show.
		Prefs.setBoolValue(context, "info_google_plus", true);
		Prefs.setIntValue(context, "rateCount", 10);
		start(MainMenu.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A start adds one to rateCount before deciding; 11 is the first value that shows the
		// dialog, so this start shows none.
		assertEquals(11, Prefs.getIntValue(context, "rateCount", 0));

		// a rating of four or more opens the store page
		MainMenu menu = start(MainMenu.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setRating(4);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=pl.telratix.prawdaczyfalsz",
				shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void rateDialogThanksForALowRatingAndLaterCountsAgain() {
		Prefs.setBoolValue(context, "info_google_plus", true);
		Prefs.setIntValue(context, "rateCount", 11);
		MainMenu menu = start(MainMenu.class);
		// Without a rating set, the positive button only thanks the user and opens nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Dziękujemy!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		Prefs.setIntValue(context, "rateCount", 11);
		start(MainMenu.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button sets the counter back to a low value (2 here), and each later start
		// adds one, so the dialog waits for more starts.
		assertEquals(2, Prefs.getIntValue(context, "rateCount", 0));
		start(MainMenu.class);
		assertEquals(3, Prefs.getIntValue(context, "rateCount", 0));
	}

	@Test
	public void playStartsANewGame() {
		MainMenu menu = start(MainMenu.class);
		// Set after start and before the click, so the asserts prove that Play itself resets the
		// stage and score.
		Stage.stageLevel = 4;
		Scoreboard.score = 50;
		menu.findViewById(R.id.playImageView).performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Stage.stageLevel);
		assertEquals(0, Scoreboard.score);
	}

	@Test
	public void multiplayerOpensTheModes() {
		MainMenu menu = start(MainMenu.class);
		menu.findViewById(R.id.multiplayerImageView).performClick();
		assertEquals(ChooseGame.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		MainMenu menu = start(MainMenu.class);
		ImageView sound = (ImageView) menu.findViewById(R.id.soundImageView);
		// Each click flips Sound.mute and swaps the icon to match.
		sound.performClick();
		assertTrue(Sound.mute);
		assertEquals(R.drawable.muted, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertFalse(Sound.mute);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoOpensInformation() {
		MainMenu menu = start(MainMenu.class);
		menuButton(menu, 5).performClick();
		assertEquals(Information.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addQuestionOpensTheForm() {
		MainMenu menu = start(MainMenu.class);
		menuButton(menu, 3).performClick();
		Intent form = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, form.getAction());
		assertEquals("http://goo.gl/l1ePvv", form.getDataString());
	}

	@Test
	public void gamepadOpensTheFanPage() {
		MainMenu menu = start(MainMenu.class);
		menu.findViewById(R.id.gamepad).performClick();
		assertEquals("https://www.facebook.com/prawda.falsz", shadowOf(menu).getNextStartedActivity().getDataString());
	}

	/** The stories on the stand-in user's wall, read through the Graph API. */
	private static int posts(MainMenu menu) {
		// A one-element array lets the anonymous callback hand its result out, because captured
		// locals cannot be reassigned.
		final JSONArray[] data = new JSONArray[1];
		new RequestAsyncTask(new Request(Session.openActiveSession(menu, false, null), "me/feed", null, HttpMethod.GET,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						data[0] = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
					}
				})).execute();
		// The request is posted to the main looper, so it has run only after idle(). A failed
		// request has a null graph object, so the callback would throw there.
		idle();
		return data[0].length();
	}

	@Test
	public void facebookPostsOneStoryAtATime() {
		MainMenu menu = start(MainMenu.class);
		int before = posts(menu);
		menuButton(menu, 4).performClick();
		menuButton(menu, 4).performClick();
		menuButton(menu, 4).performClick();
		// Three quick clicks: the lock set by the first keeps the next two from posting, so only
		// one story is added.
		assertTrue(HelperClass.facebookLock);
		idle();
		assertEquals(before + 1, posts(menu));
		// Once the post has finished, the lock is released.
		assertFalse(HelperClass.facebookLock);
	}

	@Test
	public void removeAdsStaysUnpaidUntilBought() {
		MainMenu menu = start(MainMenu.class);
		menu.findViewById(R.id.advertOffButton).performClick();
		idle();
		// With nothing bought, the click leaves the ads in place.
		assertFalse(HelperClass.premium);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());

		// Records a purchase of this item in the test billing, so the next click finds it bought.
		IabHelper.payInTest(context, "wylaczenie_reklam");
		menu.findViewById(R.id.advertOffButton).performClick();
		idle();
		assertTrue(HelperClass.premium);
		assertEquals(View.GONE, menu.findViewById(R.id.adView).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.advertOffButton).getVisibility());
		assertEquals("Dziękuję za aktualizację wersji do statusu PREMIUM! :)",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// the store remembers the purchase on the next start
		HelperClass.premium = false;
		menu = start(MainMenu.class);
		assertTrue(HelperClass.premium);
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.advertOffButton).getVisibility());
	}

	@Test
	public void achievementsAndLeaderboardsNeedSignIn() {
		useAccount("ala@example.com");
		MainMenu menu = start(MainMenu.class);
		menuButton(menu, 1).performClick();
		// Signed out, achievements only shows a toast and leaderboards starts nothing.
		assertEquals("Musisz najpierw zalogować się do Google+", ShadowToast.getTextOfLatestToast());
		menuButton(menu, 2).performClick();
		assertNull(shadowOf(menu).getNextStartedActivityForResult());

		menu.findViewById(R.id.sign_in_button).performClick();
		idle();
		menuButton(menu, 1).performClick();
		Intent achievements = shadowOf(menu).getNextStartedActivityForResult().intent;
		// After sign-in, the achievements intent lists the welcome achievement among the unlocked
		// ones.
		assertTrue(achievements.getStringArrayListExtra("unlocked").contains(menu.getString(R.string.achievement_na_przywitanie)));
		menuButton(menu, 2).performClick();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS",
				shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void signInAndOutSwapTheButtons() {
		useAccount("ala@example.com");
		MainMenu menu = start(MainMenu.class);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		menu.findViewById(R.id.sign_in_button).performClick();
		idle();
		assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
		menu.findViewById(R.id.sign_out_button).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
		// signed out, the next start does not sign in again
		menu = start(MainMenu.class);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
	}

	@Test
	public void backResetsTheStageAndCloses() {
		MainMenu menu = start(MainMenu.class);
		Stage.stageLevel = 3;
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		// Back resets the stage to level 1 as well as finishing the menu.
		assertEquals(1, Stage.stageLevel);
	}
}
