/**
 * Stand-in for the Play games sample's BaseGameActivity (stubs/, not the real helper): an Activity
 * whose GameHelper signs the player in and out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	private GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this);
		mHelper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	protected GamesClient getGamesClient() {
		return mHelper.getGamesClient();
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		mHelper.signOut();
	}

	protected String getInvitationId() {
		return mHelper.getInvitationId();
	}

	/** The stand-in keeps no debug log. */
	protected void enableDebugLog(boolean enabled, String tag) {
	}

	protected void showAlert(String message) {
		mHelper.showAlert(message);
	}
}
