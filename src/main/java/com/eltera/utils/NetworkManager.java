package com.eltera.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP client for the JSON calls of ServiceManager; it must run off the main thread.
 * Connection failures are thrown as they come (SocketTimeoutException, ConnectException,
 * UnknownHostException...), so the caller can tell a timeout from no network. Any HTTP status is
 * a response: the body of an error status is parsed as well.
 */
public class NetworkManager {
	private static final String TAG = "NetworkManager";
	/** Connect and read timeout, in milliseconds. */
	private static final int TIMEOUT = 15000;

	/**
	 * POSTs the object as a UTF-8 JSON body.
	 */
	public ServerResponse postJsonData(String url, JSONObject jsonObject) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Without timeouts a stalled server could block the calling thread indefinitely. Each
		// phase gets 15 s.
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		connection.setRequestProperty("Accept", "application/json");
		// Opening the output stream sends the request line and headers, so every property must be
		// set before this.
		OutputStream out = connection.getOutputStream();
		// Encoded explicitly so the bytes match the charset named in Content-Type.
		out.write(jsonObject.toString().getBytes("UTF-8"));
		out.close();
		return readResponse(connection);
	}

	/**
	 * GETs the URL, which carries the query itself. A GET sends no body, so jsonObject (the
	 * callers pass an empty one) is not sent.
	 */
	public static ServerResponse getJsonData(String url, JSONObject jsonObject) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod("GET");
		connection.setRequestProperty("Accept", "application/json");
		return readResponse(connection);
	}

	private static ServerResponse readResponse(HttpURLConnection connection) throws IOException {
		try {
			// This sends the request and waits for the status. Connection failures are thrown from
			// here.
			int statusCode = connection.getResponseCode();
			// An error status has its body on the error stream, which is null when there is none.
			InputStream in = (statusCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
			String body = "";
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				// Reads until end of stream (-1). Each chunk is up to 4096 bytes.
				while ((count = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				in.close();
				// Decoding the collected bytes at once keeps a multi-byte character split across
				// two reads intact.
				body = bytes.toString("UTF-8");
			}
			Log.d(TAG, "status:" + statusCode + " body:" + body);
			// An empty or non-JSON body still yields a response, carrying a null object.
			return new ServerResponse(statusCode, parseJson(body));
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			connection.disconnect();
		}
	}

	/**
	 * A JSONObject or JSONArray for a JSON body; null for an empty body or any other text.
	 */
	private static Object parseJson(String body) {
		try {
			// Empty text or malformed JSON throws JSONException and ends as null.
			Object value = new JSONTokener(body).nextValue();
			// Bare strings, numbers and booleans become null, so callers see only objects or
			// arrays.
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value;
			}
		} catch (JSONException e) {
			Log.d(TAG, "not a JSON body: " + e.getMessage());
		}
		return null;
	}
}
