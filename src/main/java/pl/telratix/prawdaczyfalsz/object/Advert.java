/*
 * Keeps a persisted counter that decides how often an interstitial ad appears, and loads that ad.
 * Callers bump the counter with addCount and ask shouldShow, which fires once the stored count
 * reaches the threshold and resets it. loadAdvert starts a fresh request, and its outcome is
 * tracked in advertLoad.
 */
package pl.telratix.prawdaczyfalsz.object;

import android.app.Activity;
import android.content.Context;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import pl.telratix.prawdaczyfalsz.Prefs;

public class Advert {
	/**
	 * shouldShow returns true once six counts are stored; for example, six addCount calls from
	 * zero store 6.
	 */
	private static final int toShow = 6;

	private static int currentCount = 0;

	public static boolean advertLoad = false;
	public static InterstitialAd interstitial = null;
	public static AdRequest adRequest = null;

	/**
	 * Persists the in-memory count plus one. currentCount is refreshed from storage only in
	 * shouldShow, so the stored value follows it only after shouldShow has run in this process.
	 */
	public static void addCount(Context fContext) {
		Prefs.setIntValue(fContext, "AdvertCount", ++currentCount);
	}

	public static Boolean shouldShow(Context fContext) {
		currentCount = Prefs.getIntValue(fContext, "AdvertCount", 0);
		if (currentCount >= toShow) {
			currentCount = 0;
			Prefs.setIntValue(fContext, "AdvertCount", currentCount);
			return true;
		}
		return false;
	}

	public static void loadAdvert(Activity fActivity) {
		interstitial = null;
		adRequest = null;
		advertLoad = false;
		interstitial = new InterstitialAd(fActivity,
				"ca-app-pub-0000000000000000/0000000000");
		adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		// advertLoad reflects only the latest request: false until an ad arrives, and after a
		// failed one.
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				advertLoad = true;
			}

			@Override
			public void onPresentScreen(Ad arg0) {
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				advertLoad = false;
			}

			@Override
			public void onDismissScreen(Ad arg0) {
			}
		});
	}
}
