/** Stand-in for Facebook SDK 3's GraphObject: a Graph API answer as JSON (stubs/, not the real SDK). */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
