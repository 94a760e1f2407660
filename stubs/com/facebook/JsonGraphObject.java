/** Part of the Facebook SDK 3 stand-in: a graph object (or user) wrapping a JSONObject (stubs/, not the real SDK). */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

class JsonGraphObject implements GraphUser {
	private final JSONObject json;

	JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
