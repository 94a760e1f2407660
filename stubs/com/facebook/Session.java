/**
 * Stand-in for Facebook SDK 3's Session: opening signs in a fixed stand-in user with "basic_info",
 * and asked publish permissions are granted; callbacks come later on the main looper (stubs/, not
 * the real SDK).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	static final String USER_ID = "100000000000001";
	static final String USER_NAME = "U\u017cytkownik testowy";

	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private boolean opened = false;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		activeSession = session;
		session.opened = true;
		session.permissions.add("basic_info");
		if (callback != null) {
			session.callbacks.add(callback);
		}
		session.notifyCallbacks(SessionState.OPENED);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return opened;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		notifyCallbacks(SessionState.OPENED);
	}

	/** The stand-in shows no login screen, so no result is ever its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void notifyCallbacks(final SessionState state) {
		final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback callback : targets) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}
}
