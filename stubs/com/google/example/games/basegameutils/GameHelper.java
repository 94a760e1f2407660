/**
 * Stand-in for the Play games sample's GameHelper (stubs/, not the real helper): signs the player
 * in on start when it signed in before, or when the user asks, and tells the listener.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Activity mActivity;
	private GameHelperListener mListener;
	private GamesClient mGamesClient;

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public void onStart() {
		mGamesClient.connect();
	}

	public void onStop() {
		mGamesClient.disconnect();
	}

	public boolean isSignedIn() {
		return mGamesClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		mGamesClient.signIn();
		mGamesClient.connect();
	}

	public void signOut() {
		mGamesClient.signOut();
	}

	/** No invitation notification opens the game in the stand-in, so there is none to accept. */
	public String getInvitationId() {
		return null;
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(mActivity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		mListener.onSignInFailed();
	}
}
