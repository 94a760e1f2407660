package pl.telratix.prawdaczyfalsz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import pl.telratix.prawdaczyfalsz.GameTest;
import pl.telratix.prawdaczyfalsz.R;

public class MainMenuTest extends GameTest {

	/** The launcher activity of the packaged manifest starts; after the splash the menu shows. */
	@Test
	public void launcherStartsTheMenu() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainMenu menu = (MainMenu) start(Class.forName(launch.getComponent().getClassName())
				.asSubclass(MainMenu.class), launch);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.playImageView).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.multiplayerImageView).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bottomLayout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.splash).getVisibility());
		assertTrue(menu.mHelper != null);
	}
}
