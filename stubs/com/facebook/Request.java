/**
 * Stand-in for Facebook SDK 3's Request: answers "me" with the stand-in user and keeps "me/feed"
 * posts in memory; anything else, or a request without the needed session or permission, answers
 * an error (stubs/, not the real SDK).
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	/**
	 * The feed is a static list shared by every Request in this class loader, so posts pile up
	 * from one test to the next. The Facebook SDK keeps no feed itself; it asks the Graph API
	 * server.
	 */
	private static final List<JSONObject> feed = new ArrayList<JSONObject>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				if (callback == null) {
					return;
				}
				GraphUser user = null;
				if (response.getGraphObject() != null) {
					user = new JsonGraphObject(response.getGraphObject().getInnerJSONObject());
				}
				callback.onCompleted(user, response);
			}
		});
		return new RequestAsyncTask(request).execute();
	}

	/** Works out the answer and hands it to the callback; RequestAsyncTask calls this on the main looper. */
	void run() {
		Response response = answer();
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return error("(#104) An active access token must be used to query information about the current user.");
		}
		HttpMethod method = httpMethod == null ? HttpMethod.GET : httpMethod;
		if (method == HttpMethod.POST && !session.getPermissions().contains("publish_actions")) {
			return error("(#200) The user hasn't authorized the application to perform this action");
		}
		String path = graphPath == null ? "" : graphPath;
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		try {
			if (path.equals("me") && method == HttpMethod.GET) {
				JSONObject user = new JSONObject();
				user.put("id", Session.USER_ID);
				user.put("name", Session.USER_NAME);
				return success(user);
			}
			if (path.equals("me/feed") && method == HttpMethod.GET) {
				JSONArray data = new JSONArray();
				synchronized (feed) {
					for (JSONObject post : feed) {
						data.put(post);
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("data", data);
				return success(answer);
			}
			if (path.equals("me/feed") && method == HttpMethod.POST) {
				JSONObject post = new JSONObject();
				if (parameters != null) {
					for (String key : parameters.keySet()) {
						post.put(key, String.valueOf(parameters.get(key)));
					}
				}
				String id;
				synchronized (feed) {
					// Ids here are the user id and a running count; the Graph API assigns its own
					// post ids.
					id = Session.USER_ID + "_" + (feed.size() + 1);
					post.put("id", id);
					feed.add(post);
				}
				JSONObject answer = new JSONObject();
				answer.put("id", id);
				return success(answer);
			}
		} catch (JSONException e) {
			return error(e.getMessage());
		}
		return error("(#803) Unsupported " + method + " request to \"" + graphPath + "\"");
	}

	private static Response success(JSONObject json) {
		return new Response(new JsonGraphObject(json), null);
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
