/** Stand-in for Facebook SDK 3's RequestAsyncTask: runs requests later on the main looper (stubs/, not the real SDK). */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests.clone();
	}

	public RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					request.run();
				}
			}
		});
		return this;
	}
}
