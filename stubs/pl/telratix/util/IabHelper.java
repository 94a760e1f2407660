/**
 * Stand-in for the in-app billing v3 helper's IabHelper: set-up succeeds, the store account of each
 * application owns only what it has paid for, and a purchase flow ends unpaid unless a test paid
 * for it with payInTest; answers come later on the main looper (stubs/, not the real helper).
 */
package pl.telratix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class IabHelper {
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_UNPAID = -1005;

	/** The store account of each application, keyed by its application context. */
	private static final Map<Context, Account> accounts = new WeakHashMap<Context, Account>();

	private final Context appContext;
	private boolean setupDone = false;
	private boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static class Account {
		final Map<String, Purchase> owned = new HashMap<String, Purchase>();
		final Set<String> paid = new HashSet<String>();
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		appContext = ctx.getApplicationContext();
	}

	/** Only tests call this: the next purchase flow for sku in this application is paid. */
	public static void payInTest(Context context, String sku) {
		synchronized (accounts) {
			account(context.getApplicationContext()).paid.add(sku);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		post(new Runnable() {
			public void run() {
				setupDone = true;
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
				}
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone();
		post(new Runnable() {
			public void run() {
				Inventory inventory;
				synchronized (accounts) {
					inventory = new Inventory(account(appContext).owned);
				}
				if (listener != null) {
					listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode, final OnIabPurchaseFinishedListener listener, final String extraData) {
		checkSetupDone();
		post(new Runnable() {
			public void run() {
				Purchase purchase = null;
				synchronized (accounts) {
					Account account = account(appContext);
					if (account.paid.remove(sku)) {
						purchase = new Purchase(sku, extraData);
						account.owned.put(sku, purchase);
					}
				}
				if (listener == null) {
					return;
				}
				if (purchase != null) {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(RESPONSE_UNPAID, "Purchase unpaid"), null);
				}
			}
		});
	}

	/** The stand-in starts no purchase screen, so no result is ever its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Nothing to end: the stand-in never keeps an operation running. */
	public void flagEndAsync() {
	}

	public void dispose() {
		disposed = true;
		setupDone = false;
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of.");
		}
	}

	private void checkSetupDone() {
		checkNotDisposed();
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}

	/** Posts an answer to the main looper; a helper disposed of by then answers nothing. */
	private void post(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!disposed) {
					answer.run();
				}
			}
		});
	}

	/** Call while holding the accounts lock. */
	private static Account account(Context appContext) {
		Account account = accounts.get(appContext);
		if (account == null) {
			account = new Account();
			accounts.put(appContext, account);
		}
		return account;
	}
}
