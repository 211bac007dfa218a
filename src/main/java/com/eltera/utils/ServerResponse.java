package com.eltera.utils;

/**
 * The result of one NetworkManager request: the HTTP status code and the parsed body, which is a
 * JSONObject or a JSONArray, or null when the body is empty or not JSON.
 */
public class ServerResponse {
	private int mStatusCode;
	private Object mJsonObj;

	public ServerResponse(int statusCode, Object jsonObj) {
		mStatusCode = statusCode;
		mJsonObj = jsonObj;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	/**
	 * May be null for any status. Callers check with instanceof before casting.
	 */
	public Object getJsonObj() {
		return mJsonObj;
	}
}
