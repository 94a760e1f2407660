/*
 * Main menu of a true-or-false quiz game. A splash animation plays first: its start calls
 * prepareUI, which sets up in-app billing for the ad-removal product, and its end reveals and
 * animates the menu. Button handlers start the game screens, Google Play Games achievements and
 * leaderboards, a Facebook login that posts a feed story, and the ad-removal purchase. State is
 * shared through static fields (HelperClass.premium, HelperClass.facebookLock,
 * HelperClass.soundAchievement, Sound.mute, mGamesClient). mHelper exists only after the splash
 * animation has started, so code that uses it must run after that.
 */
package pl.telratix.prawdaczyfalsz.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.multiplayer.ChooseGame;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;
import pl.telratix.util.IabHelper;
import pl.telratix.util.IabResult;
import pl.telratix.util.Inventory;
import pl.telratix.util.Purchase;

/**
 * Besides menu clicks, the activity receives Play Games sign-in results, sign-out, connection
 * callbacks and invitations. getGamesClient, isSignedIn, beginUserInitiatedSignIn, signOut and
 * getInvitationId come from BaseGameActivity.
 */
public class MainMenu extends BaseGameActivity implements android.view.View.OnClickListener, OnSignOutCompleteListener, GameHelper.GameHelperListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, OnInvitationReceivedListener {

	private Animation slide;
	private Animation show;
	private Animation splashAnim;
	private Animation slide_up;
	private Animation pulse;
	public static final String GLOBAL_TAG = "Global";
	/**
	 * A second games client, separate from getGamesClient(). It is built in onCreate, connected in
	 * onStart and onSignInSucceeded, and disconnected in onStop. Achievement calls run only when
	 * both this client is connected and isSignedIn() is true.
	 */
	public static GamesClient mGamesClient;
	private final String TAG = "Platnosci";
	/**
	 * rateDialog shows the rating dialog only once the stored count exceeds this. Starting from 0,
	 * the first eleven calls raise the count to 11, and the twelfth call shows the dialog.
	 */
	private final int RATE_INT = 10;

	/**
	 * onStart auto-connects mGamesClient only while both of these flags are false.
	 */
	private boolean mExplicitSignOut = false;
	private boolean mInSignInFlow = false;
	/**
	 * Set by onInvitationReceived, read by acceptInvButton, and cleared by acceptInvite.
	 */
	String mIncomingInvitationId = null;
	private final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set to true by publishStory when the session lacks publish_actions and new permissions are
	 * requested.
	 */
	private boolean pendingPublishReauthorization = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		// The invitation popup stays hidden until onInvitationReceived shows it; the other views
		// wait for the splash animation to end.
		findViewById(R.id.invitation_popup).setVisibility(View.GONE);
		findViewById(R.id.bottomLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.middleLayoutMenu).setVisibility(View.INVISIBLE);
		findViewById(R.id.playImageView).setVisibility(View.INVISIBLE);
		findViewById(R.id.multiplayerImageView).setVisibility(View.INVISIBLE);

		// This activity serves as both the connection callback and the failure listener, and both
		// callbacks are empty.
		mGamesClient = new GamesClient.Builder(getBaseContext(), this, this).create();

		splashAnim = AnimationUtils.loadAnimation(this, R.anim.splash_anim);
		// prepareUI runs at the start of the animation, so billing setup overlaps the splash. The
		// end handler makes the hidden views visible and only then starts their entry animations.
		Animation.AnimationListener animationSplash = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				prepareUI();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.playImageView).setVisibility(View.VISIBLE);
				findViewById(R.id.multiplayerImageView).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.middleLayoutMenu).setVisibility(View.VISIBLE);
				show = AnimationUtils.loadAnimation(MainMenu.this, R.anim.show);
				findViewById(R.id.playImageView).startAnimation(show);
				findViewById(R.id.multiplayerImageView).startAnimation(show);
				slide_up = AnimationUtils.loadAnimation(MainMenu.this, R.anim.slide_to_up);
				findViewById(R.id.bottomLayout).startAnimation(slide_up);
				slide = AnimationUtils.loadAnimation(MainMenu.this, R.anim.slide_left);
				findViewById(R.id.slideMenu).startAnimation(slide);
				// The splash view is removed only after the menu has been revealed, so the screen
				// is never blank.
				findViewById(R.id.splash).setVisibility(View.GONE);
			}
		};
		splashAnim.setAnimationListener(animationSplash);
		findViewById(R.id.splash).startAnimation(splashAnim);

		// The preference is set right after the alert, so the alert appears only while the flag is
		// still unset.
		if (!Prefs.getBoolValue(this, "info_google_plus", false)) {
			Alert.show(this, "Czy wiesz że...", getString(R.string.czy_wiesz_ze_google));
			Prefs.setBoolValue(this, "info_google_plus", true);
		}

		// rate_info defaults to true. rateDialog sets it to false when the dialog is shown, and
		// "Later" sets it back to true.
		if (Prefs.getBoolValue(this, "rate_info", true)) {
			rateDialog();
		}

	}

	/**
	 * Created in prepareUI; disposed and set to null in onDestroy.
	 */
	IabHelper mHelper;

	private void prepareUI() {
		mHelper = new IabHelper(this,
				"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp+pGJ9SHbGMfvP7HPp1u59tHWXnAKDMBpqD00fVMSNQV6vrmin3kaYUtMUxkGkrO88TdmqxTVfhxmsXhOR5q+ZTjhQ5hvE6j9xGj8+qb7cpbsSkv67E9NPChaGKOUUsiM9jz63nOW97kQzVJfBySoIYBPbQQe3bcIH2AS7bQC++ukcvygDYQYZ0ezq8H99/BDrhkCOt+oCH7hI532NPgZW7YLj7TZ5uj2kSmBq25YkJ1Y9mrK2fLlSwXOmjwm+BHyLvuS2HKbzImrhbRt3IaXN9a2Ul53Y2l3uYrgw9aC+mYm3go0NxFcGtgQ0NDPBVpJTXmfBQfQgM8yMeP+132MQIDAQAB");

		try {
			// Setup is asynchronous. On success the inventory query sets HelperClass.premium
			// through mGotInventoryListener; on failure premium keeps its current value. A
			// RuntimeException thrown while starting only shows a toast.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d(TAG, "In-app Billing setup failed: " + result);
					}
					else {
						Log.d(TAG, "In-app Billing is set up OK");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			});
		} catch (RuntimeException e) {
			Toast.makeText(this, "Problem z podłączaniem do serwerów Google", Toast.LENGTH_SHORT).show();
		}

		// Uses the premium value already held in memory, so ads can be hidden before the inventory
		// query returns.
		if (HelperClass.premium) {
			hideAd();
		}

		// Sound receives this activity as context before checkSound and any click sound.
		Sound.context = this;
		checkSound();
	}

	/** Called Method when user click play button. */
	public void play(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		// Score and stage are reset before each new game, so GameActivity never continues an
		// earlier run.
		Scoreboard.score = 0;
		Stage.reset();
		Intent playIntent = new Intent(getApplicationContext(), GameActivity.class);
		startActivity(playIntent);
	}

	/** Called Method when user click multiplayer button. */
	public void multiplayer(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		Intent multiplayerIntent = new Intent(getApplicationContext(), ChooseGame.class);
		startActivity(multiplayerIntent);
	}

	/** Called Method when user click game button. */
	public void gamepad(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();
		// facebook(view) replays the click animation and sound, then starts a Facebook login
		// unless one is already running. The browser intent below is started either way.
		facebook(view);
		if (mGamesClient.isConnected() && isSignedIn()) {
			getGamesClient().unlockAchievement(getString(R.string.achievement_a_czo_to));
		}

		Intent addQuestionIntent = new Intent(android.content.Intent.ACTION_VIEW);
		addQuestionIntent.setData(Uri.parse("https://www.facebook.com/prawda.falsz"));
		startActivity(addQuestionIntent);

	}

	/** Called Method when user click achievements button. */
	public void achievement(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		if (mGamesClient.isConnected() && isSignedIn()) {
			// Request codes 1337 and 1437 reach onActivityResult, where the Facebook session and
			// the billing helper see them before the base class does.
			startActivityForResult(mGamesClient.getAchievementsIntent(), 1337);
		} else {
			Toast.makeText(getApplicationContext(), "Musisz najpierw zalogować się do Google+", Toast.LENGTH_SHORT).show();
		}

	}

	/** Called Method when user click ranking button. */
	public void ranking(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		if (mGamesClient.isConnected() && isSignedIn()) {
			startActivityForResult(mGamesClient.getAllLeaderboardsIntent(), 1437);
		} else {
			Toast.makeText(getApplicationContext(), "Musisz najpierw zalogować się do Google+", Toast.LENGTH_SHORT).show();
		}
	}

	public void addQuestion(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		if (mGamesClient.isConnected() && isSignedIn()) {
			getGamesClient().unlockAchievement(getResources().getString(R.string.achievement_mam_pomys));
		}
		Intent addQuestionIntent = new Intent(android.content.Intent.ACTION_VIEW);
		addQuestionIntent.setData(Uri.parse("http://goo.gl/l1ePvv"));
		startActivity(addQuestionIntent);

	}

	/** Called Method when user click noAds button. */
	public void advertOff(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		 if (MainMenu.class == null || mHelper == null)
		 return;
		 // flagEndAsync is called before launchPurchaseFlow. If the launch still throws
		 // IllegalStateException, the user is only asked to retry in a few seconds.
		 mHelper.flagEndAsync();
		 try {
		 mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
		 mPurchaseFinishedListener, "");
		 } catch (IllegalStateException e) {
		 Toast.makeText(this, "Spróbuj ponownie za kilka sekund",
		 Toast.LENGTH_SHORT).show();
		 }
	}

	/** Called Method when user click facebook button. */
	public void facebook(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		// facebookLock blocks a second login while one is in progress. It is cleared in
		// onActivityResult and in the publish callback.
		if (!HelperClass.facebookLock) {
			loginFacebook();
			HelperClass.facebookLock = true;
		}

	}

	/** Called Method when user click buttonSound button. */
	public void sound(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		// The click sound above plays before mute is toggled, so it uses the old mute state.
		if (Sound.mute) {
			((ImageView) findViewById(R.id.soundImageView)).setImageResource(R.drawable.sound_on);
			Sound.mute = false;
		} else {
			((ImageView) findViewById(R.id.soundImageView)).setImageResource(R.drawable.muted);
			Sound.mute = true;
		}

		if (mGamesClient.isConnected() && isSignedIn()) {
			getGamesClient().unlockAchievement(getString(R.string.achievement_bo_mama_usyszy_));

			// The counter grows only on toggles made while signed in. On the 5th such toggle it
			// resets to 0 and the achievement is incremented by 5, so 20 toggles add 20.
			if (++HelperClass.soundAchievement >= 5) {
				HelperClass.soundAchievement = 0;
				getGamesClient().incrementAchievement(getString(R.string.achievement_wcz_wyciszenie_100_razy_), 5);
			}
		}
	}

	/** Called Method when user click info button. */
	public void info(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		Sound.pushButton();

		Intent infoIntent = new Intent(getApplicationContext(), Information.class);
		startActivity(infoIntent);
	}

	public void acceptInvButton(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
		// Plays no click sound here because acceptInvite plays it.
		acceptInvite(mIncomingInvitationId);
	}

	private void rateDialog() {
		int ratePrefs = Prefs.getIntValue(this, "rateCount", 0);

		// The dialog appears only when the count is above 10; otherwise the count is incremented
		// and saved.
		if (ratePrefs > RATE_INT) {
			AlertDialog.Builder dialog;
			// From Ice Cream Sandwich on, the dialog uses the device's light dialog theme; older
			// versions use the activity's own theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));
			} else {
				dialog = new AlertDialog.Builder(this);
			}

			if (dialog != null) {
				final RatingBar rating = new RatingBar(this);
				rating.setNumStars(5);
				rating.setStepSize(1);

				LinearLayout parent = new LinearLayout(this);
				parent.setGravity(Gravity.CENTER);
				parent.addView(rating);
				dialog.setTitle("Oceń aplikację");
				dialog.setView(parent);

				dialog.setPositiveButton("Oceniam!", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only 4 or 5 stars send the user to the store page; lower ratings get a
						// thank-you toast.
						if (rating.getRating() >= 4) {
							Toast.makeText(MainMenu.this, "Dodaj ocenę w sklepie Google! :)", Toast.LENGTH_LONG).show();
							Intent intent_rate = new Intent(Intent.ACTION_VIEW);
							intent_rate.setData(Uri.parse("market://details?id=pl.telratix.prawdaczyfalsz"));
							startActivity(intent_rate);
						} else {
							Toast.makeText(MainMenu.this, "Dziękujemy!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.setNegativeButton("Później", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Later" sets the count to 2 and re-enables the dialog. The next nine
						// calls raise the count from 2 to 11, and the tenth call shows the dialog
						// again.
						Prefs.setIntValue(MainMenu.this, "rateCount", 2);
						Prefs.setBoolValue(MainMenu.this, "rate_info", true);
					}
				});
				// Disabled before showing, so a positive answer or a dismissal keeps the dialog
				// from coming back.
				Prefs.setBoolValue(this, "rate_info", false);
				dialog.create();
				dialog.show();
			}
		} else {
			ratePrefs++;
			Prefs.setIntValue(this, "rateCount", ratePrefs);
		}
	}

	// accept the invitation
	private void acceptInvite(String fInviteId) {
		// The stored id and the popup are cleared before ChooseGame starts, so the same invitation
		// is not offered again. The id travels in the "id" extra.
		mIncomingInvitationId = null;
		findViewById(R.id.invitation_popup).setVisibility(View.GONE);

		Sound.pushButton();
		Intent invIntent = new Intent(getApplicationContext(), ChooseGame.class);
		invIntent.putExtra("id", fInviteId);
		startActivity(invIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		Log.i(GLOBAL_TAG, "Request code: " + requestCode);
		Log.i(GLOBAL_TAG, "ResultCode: " + resultCode);

		// The result goes to the Facebook session first, so login and permission requests can
		// complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}

		// Cleared on every activity result, whatever its request code, so the Facebook button
		// works again.
		HelperClass.facebookLock = false;
		// Results the billing helper does not claim fall through to BaseGameActivity.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	private void hideAd() {
		final AdView adLayout = (AdView) findViewById(R.id.adView);

		// Posted to the UI thread so the view can be changed from any caller.
		runOnUiThread(new Runnable() {
			public void run() {
				adLayout.setEnabled(false);
				adLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Product id looked up in the inventory and compared with finished purchases.
	 */
	final String SKU_PREMIUM = "wylaczenie_reklam";

	// request code for the purchase flow
	final int RC_REQUEST = 10001;

	/**
	 * Logs, at error level, a Base64 SHA digest of each signing certificate of the package. Flag 0
	 * is Base64.DEFAULT, which appends a line break.
	 */
	private void hash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo("pl.telratix.prawdaczyfalsz", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = new String(Base64.encode(md.digest(), 0));
				Log.e("Hash Key", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// On failure premium is left as it was, and the UI is not updated.
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Check premium status and update UI
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			// Premium is true only when a purchase for SKU_PREMIUM is present and passes
			// verifyDeveloperPayload.
			HelperClass.premium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			updateUi();
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// A failed or unverified purchase returns without any UI or state change.
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM)) {
				// bought the premium upgrade!
				Log.i(TAG, "Włączono premium");
				hideAd();
				showAlert("Dziękuję za aktualizację wersji do statusu PREMIUM! :)");

				if (mGamesClient.isConnected() && isSignedIn() && HelperClass.premium) {
					getGamesClient().unlockAchievement(getString(R.string.achievement_askawca));

				}

				// Setting premium before updateUi makes updateUi hide the ad-removal button and
				// the ad.
				HelperClass.premium = true;
				updateUi();
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.i(TAG, "Consumption successful. Provisioning.");
			}
			// The UI is refreshed whether consumption succeeded or not.
			updateUi();
			Log.i(TAG, "End consumption flow.");
		}
	};

	/** Reads the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	public void onUpgradeAppButtonClicked(View view) {
		Log.i(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
		String payload = "";

		// Launches the same purchase as advertOff with an empty payload, but without flagEndAsync
		// or an IllegalStateException handler.
		mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	/**
	 * allowLoginUI is true, so a login screen may appear; its result comes back through
	 * onActivityResult. Each state change with an open session requests /me, and a non-null user
	 * leads to publishStory.
	 */
	public void loginFacebook() {
		// start Facebook Login
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			// callback when session changes state
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {

					// make request to the /me API
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

						// callback after Graph API response with user object
						public void onCompleted(GraphUser user, Response response) {

							if (user != null) {
								publishStory();
							}
						}
					});
				}
			}
		});

	}

	/**
	 * Returns true for an empty subset; contains is checked once per element.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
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
			// When publish_actions is missing, new permissions are requested and the method
			// returns without posting. Nothing shown here reposts after the grant.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}

			Bundle postParams = new Bundle();
			postParams.putString("name", "Prawda czy fałsz? - Przetestuj swoją wiedzę!");
			postParams.putString("caption", "NOWOŚĆ W GOOGLE PLAY!");
			postParams.putString("description", "Bałkany słyną z hodowli róż. Prawda, czy fałsz?\nLamborghini to marka traktorów. Jak sądzisz? Co jest prawdą, a co fałszem?");
			postParams.putString("link", "https://play.google.com/store/apps/details?id=pl.telratix.prawdaczyfalsz");
			postParams.putString("picture", "http://www.appicons.example/AndroidApp/prawda_czy_falsz/icon.png");

			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					// a failed request carries no graph object
					if (response.getGraphObject() != null) {
						// The returned post id is read but not kept; a missing id is ignored.
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						try {
							graphResponse.getString("id");
						} catch (JSONException e) {
						}
					}
					FacebookRequestError error = response.getError();
					// The lock is released before the result is checked, so it is freed on both
					// success and error.
					HelperClass.facebookLock = false;
					if (error != null) {
						Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Log.i("FACEBOOK", "Udostępniono cytat");
						if (mGamesClient.isConnected() && isSignedIn()) {
							getGamesClient().incrementAchievement(getString(R.string.achievement_lubi_to), 1);
						}
					}
				}
			};

			// A POST to me/feed through RequestAsyncTask, which runs off the UI thread and calls
			// the callback when done.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}

	public void updateUi() {
		// INVISIBLE keeps the button's space in the layout, so the menu does not shift for premium
		// users.
		findViewById(R.id.advertOffButton).setVisibility(HelperClass.premium ? View.INVISIBLE : View.VISIBLE);
		if (HelperClass.premium) {
			hideAd();
		}
	}

	@Override
	protected void onRestart() {
		// Refreshes the mute icon, since Sound.mute is static and may have changed on another
		// screen.
		checkSound();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the enter transition with none and the exit with slide_up.
		MainMenu.this.overridePendingTransition(0, R.anim.slide_up);

		if (HelperClass.premium) {
			hideAd();
		}

		checkSound();

		// Grants the premium achievement on each resume while premium and signed in; unlocking an
		// already unlocked achievement is expected to change nothing.
		if (mGamesClient.isConnected() && isSignedIn() && HelperClass.premium) {
			getGamesClient().unlockAchievement(getString(R.string.achievement_askawca));
		}

		pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
		// The pulse restarts on every resume to draw attention to the gamepad button.
		findViewById(R.id.gamepad).startAnimation(pulse);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each onStart connect is paired with the disconnect in onStop.
		if (!mInSignInFlow && !mExplicitSignOut) {
			// auto sign in
			mGamesClient.connect();
		}
		checkSound();

		if (mGamesClient.isConnected() && isSignedIn() && HelperClass.premium) {
			getGamesClient().unlockAchievement(getString(R.string.achievement_askawca));
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		mGamesClient.disconnect();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		// dispose runs inside a try; an IllegalArgumentException only shows a toast. The helper is
		// then set to null in every case.
		if (mHelper != null) {
			try{
				mHelper.dispose();
			}catch(IllegalArgumentException e){
				Toast.makeText(this, "Spróbuj ponownie za kilka sekund", Toast.LENGTH_SHORT).show();
			}
		}
		mHelper = null;
	}

	/**
	 * Plays the click sound, resets the stage and closes the menu.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Sound.pushButton();
		Stage.reset();
		finish();
	}

	private void checkSound() {
		// The icon mirrors the static Sound.mute flag, so it matches changes made anywhere.
		if (Sound.mute) {
			((ImageView) findViewById(R.id.soundImageView)).setImageResource(R.drawable.muted);
		} else {
			((ImageView) findViewById(R.id.soundImageView)).setImageResource(R.drawable.sound_on);
		}

	}

	@Override
	public void onClick(View view) {
		Sound.pushButton();

		// Only the sign-in and sign-out buttons are registered with this listener in onCreate.
		if (view.getId() == R.id.sign_in_button) {
			// start the sign-in flow
			beginUserInitiatedSignIn();
		} else if (view.getId() == R.id.sign_out_button) {
			// user wants to sign out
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

		// The achievement uses the base class client. mGamesClient is connected afterwards, so
		// later checks on it can pass.
		getGamesClient().unlockAchievement(getString(R.string.achievement_na_przywitanie));
		// the menu's own client connects now that the player is signed in
		mGamesClient.connect();
		
		 getGamesClient().registerInvitationListener(this);
		 // An invitation that arrived with the sign-in is accepted at once, without showing the
		 // popup.
		 if (getInvitationId() != null) {
		 acceptInvite(getInvitationId());
		 return;
		 }
	}

	@Override
	public void onSignOutComplete() {

	}

	/**
	 * Empty; callers check isConnected before each use instead of relying on these callbacks.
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

	@Override
	public void onInvitationReceived(Invitation invitation) {
		// The id is stored so that acceptInvButton can accept the invitation later; a new
		// invitation replaces any earlier one.
		mIncomingInvitationId = invitation.getInvitationId();
		((TextView) findViewById(R.id.incoming_invitation_text)).setText(invitation.getInviter().getDisplayName() + " zaprasza Cię do gry!");
		findViewById(R.id.invitation_popup).setVisibility(View.VISIBLE);
	}

}
