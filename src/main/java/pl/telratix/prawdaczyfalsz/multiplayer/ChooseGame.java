/*
 * Shows the multiplayer mode picker and, around it, Google Play games sign-in, a Facebook share, a
 * mute toggle and achievements. onCreate builds the layout and a GamesClient of its own, which
 * onStart connects and onStop disconnects; achievement calls go through getGamesClient and run
 * only while that client reports connected and isSignedIn is true. The share runs facebook,
 * loginFacebook, a me request and publishStory, which either asks for publish permission or posts
 * to the feed, guarded by the static HelperClass.facebookLock. Mute state lives in the static
 * Sound.mute, so checkSound refreshes the icon whenever the screen returns.
 */
package pl.telratix.prawdaczyfalsz.multiplayer;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;
import pl.telratix.prawdaczyfalsz.screen.Information;

/**
 * Serves as its own click handler for the sign-in buttons and as the connection and invitation
 * listener of mGamesClient; the GamesClient and invitation callbacks it implements are empty.
 */
public class ChooseGame extends BaseGameActivity implements View.OnClickListener,
		OnSignOutCompleteListener, GameHelper.GameHelperListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		OnInvitationReceivedListener {

	/**
	 * Built in onCreate and separate from the base activity's client; its isConnected result is an
	 * extra condition on every achievement call.
	 */
	private GamesClient mGamesClient;

	/**
	 * onStart connects mGamesClient only while both flags are false.
	 */
	private boolean mExplicitSignOut = false;
	private boolean mInSignInFlow = false;

	public Typeface tf;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_mp_choose_game);

		// Hardware volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);

		// Creating the client does not connect it; connect happens in onStart and again in
		// onSignInSucceeded.
		mGamesClient = new GamesClient.Builder(this.getBaseContext(), this,
				this).create();

		// Loaded from the assets folder on every onCreate and used here only for the title text.
		tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");

		((TextView) findViewById(R.id.chooseGame)).setTypeface(tf);

		prepareUI();

	}

	private void prepareUI() {

		// jezeli jest premium - schowaj reklamy
		if (HelperClass.premium) {
			hideAd();
		}
		// Points the shared Sound.context at this activity before any button sound plays from this
		// screen.
		Sound.context = this;

		checkSound();
	}

	/**
	 * Reads only the static Sound.mute, which other screens can change, so it is called again from
	 * onRestart, onStart and onResume.
	 */
	private void checkSound() {
		// SOUND
		if (Sound.mute) {
			((ImageView) findViewById(R.id.soundImageView))
					.setImageResource(R.drawable.muted);
		} else {
			((ImageView) findViewById(R.id.soundImageView))
					.setImageResource(R.drawable.sound_on);
		}
	}

	private void hideAd() {

		final AdView adLayout = (AdView) findViewById(R.id.adView);

		// runOnUiThread runs the action at once when already on the UI thread, as it is when
		// called from onCreate or onResume.
		this.runOnUiThread(new Runnable() {
			public void run() {
				adLayout.setEnabled(false);
				adLayout.setVisibility(View.GONE);
			}
		});
	}

	// *****************************************************************************************
	// start game
	// *****************************************************************************************
	public void askMe(View v) {
		Sound.pushButton();
		Intent multiplayerIntent = new Intent(getApplicationContext(),
				AskMe.class);
		// Forwards an invitation id from the intent that opened this screen; without one,
		// getStringExtra gives null and the mode screen receives a null id.
		multiplayerIntent.putExtra("id", getIntent().getStringExtra("id"));
		getIntent().removeExtra("id"); // the invitation goes with the first mode only
		startActivity(multiplayerIntent);
	}

	public void oneQuestion(View v) {
		Sound.pushButton();
		Intent multiplayerIntent = new Intent(getApplicationContext(),
				OneQuestion.class);
		multiplayerIntent.putExtra("id", getIntent().getStringExtra("id"));
		getIntent().removeExtra("id"); // the invitation goes with the first mode only
		startActivity(multiplayerIntent);
	}

	public void facebook(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		// The static lock stops a second login or post from starting while one is pending. It is
		// released when a post is answered, or by any onActivityResult.
		if(!HelperClass.facebookLock) {
			loginFacebook();

			// Set after loginFacebook returns, while login and the post continue through
			// callbacks.
			HelperClass.facebookLock = true;
		}


	}

	public void loginFacebook() {

		// With allowLoginUI true a login screen may open. Its result, and that of the permission
		// screen, comes back through onActivityResult, which passes it to the session.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
							 Exception exception) {
				// Acts only on an opened session; any other state change, such as a cancelled
				// login, leaves facebookLock for onActivityResult to clear.
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {

							// A failed me request gives a null user, so nothing is posted and the
							// lock stays set until some onActivityResult.
							if (user != null)
								publishStory();
						}
					});
				}
			}
		});
	}

	private final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	private final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Returns true when every element of subset is in superset, so an empty subset gives true; for
	 * example publish_actions against only public_profile granted gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset,
							   Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private void publishStory() {
		Session session = Session.getActiveSession();

		if (session != null) {

			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// Asking for publish permission ends this call without posting; the permission
			// screen's result reaches the session through onActivityResult, and the post is made
			// only by a later publishStory call that finds the permission granted.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			// The same fixed story is posted each time; nothing in it depends on game state.
			Bundle postParams = new Bundle();
			postParams.putString("name",
					"Prawda czy fałsz? - Przetestuj swoją wiedzę!");
			postParams.putString("caption", "NOWOŚĆ W GOOGLE PLAY!");
			postParams
					.putString(
							"description",
							"Bałkany słyną z hodowli róż. Prawda, czy fałsz?\n"
									+ "Lamborghini to marka traktorów. Jak sądzisz? Co jest prawdą, a co fałszem?");
			postParams
					.putString("link",
							"https://play.google.com/store/apps/details?id=pl.telratix.prawdaczyfalsz");
			postParams
					.putString("picture",
							"http://images.example/AndroidApp/prawda_czy_falsz/icon.png");

			// Clears facebookLock whether the post succeeded or failed, so another share can
			// start; success adds one step to achievement_lubi_to only when signed in.
			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					GraphObject graphObject = response.getGraphObject();
					if (graphObject != null) {
						JSONObject graphResponse = graphObject
								.getInnerJSONObject();
						try {
							graphResponse.getString("id");
						} catch (JSONException e) {
						}
					}
					FacebookRequestError error = response.getError();
					HelperClass.facebookLock = false;
					if (error != null) {
						Toast.makeText(getApplicationContext(),
								error.getErrorMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Log.i("FACEBOOK", "Udostępniono cytat");
						if (mGamesClient.isConnected() && isSignedIn()) {
							getGamesClient().incrementAchievement(
									getString(R.string.achievement_lubi_to), 1);
						}
					}
				}
			};

			// Posts the bundle to the me/feed edge of the Graph API as the session's user; the
			// async task sends it off the calling thread and callback handles the answer.
			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	// ***********************************************************************
	// Sound
	// ***********************************************************************
	public void sound(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();
		// The icon and Sound.mute flip together, so the icon always shows the state after this
		// tap.
		if (Sound.mute) {
			((ImageView) findViewById(R.id.soundImageView))
					.setImageResource(R.drawable.sound_on);
			Sound.mute = false;
		} else {
			((ImageView) findViewById(R.id.soundImageView))
					.setImageResource(R.drawable.muted);
			Sound.mute = true;
		}

		// achievements
		if (mGamesClient.isConnected() && isSignedIn()) {
			getGamesClient().unlockAchievement(
					getString(R.string.achievement_bo_mama_usyszy_));

			// The counter is static and grows only while signed in. Every fifth toggle adds 5
			// steps.
			if (++HelperClass.soundAchievement >= 5) {
				HelperClass.soundAchievement = 0;
				getGamesClient().incrementAchievement(
						getString(R.string.achievement_wcz_wyciszenie_100_razy_),
						5);
			}

		}
	}

	public void info(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();
		Intent infoIntent = new Intent(getApplicationContext(),
				Information.class);
		startActivity(infoIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		// The base class gets the result first, then the Facebook session.
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the active session, which takes its own login and permission
		// results. The lock is cleared for any result, whatever its request code.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		HelperClass.facebookLock = false;
	}

	// ******************************************************************************************************
	// android methods
	// ******************************************************************************************************

	@Override
	protected void onRestart() {
		checkSound();
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies to the transition pending as the screen resumes: no enter animation and slide_up
		// for the screen being left.
		overridePendingTransition(0, R.anim.slide_up);

		// jezeli jest premium - schowaj reklamy
		if (HelperClass.premium) {
			hideAd();
		}
		checkSound();

		// achievements
		if (mGamesClient.isConnected() && isSignedIn()) {
			if (HelperClass.premium) {

				getGamesClient().unlockAchievement(
						getString(R.string.achievement_askawca));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with the disconnect in onStop, so the client is reconnected each time the screen
		// becomes visible.
		if (!mInSignInFlow && !mExplicitSignOut) {
			mGamesClient.connect();
		}

		checkSound();

		// achievements
		if (mGamesClient.isConnected() && isSignedIn()) {
			if (HelperClass.premium) {

				getGamesClient().unlockAchievement(
						getString(R.string.achievement_askawca));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGamesClient.disconnect();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Sound.pushButton();

		// Stage is reset whenever the player backs out of the mode picker.
		Stage.reset();

		finish();
	}

	// ********************************************************************************
	// Multiplayer
	// *******************************************************************************

	@Override
	public void onSignOutComplete() {
	}

	@Override
	public void onClick(View view) {

		Sound.pushButton();
		// Sign-in results come back through onSignInSucceeded or onSignInFailed, which set the
		// button visibility; sign-out sets it here at once.
		if (view.getId() == R.id.sign_in_button) {
			// start the sign-in flow
			beginUserInitiatedSignIn();

		} else if (view.getId() == R.id.sign_out_button) {
			// sign out.
			signOut();

			// show sign-in button, hide the sign-out button
			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSignInFailed() {

		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);

	}

	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);

		// Unlocked through the base client on every successful sign-in, while mGamesClient may
		// still be disconnected.
		getGamesClient().unlockAchievement(
				getString(R.string.achievement_na_przywitanie));
		// this screen's own client connects now that the player is signed in
		mGamesClient.connect();

	}

	@Override
	public void onInvitationReceived(Invitation arg0) {

	}

	/**
	 * The connection callbacks do nothing; code that needs the client checks isConnected at the
	 * time of use.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

}
