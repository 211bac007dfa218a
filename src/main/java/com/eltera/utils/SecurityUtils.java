package com.eltera.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helper for the api_token of the cloud requests.
 */
public class SecurityUtils {
	private static final String TAG = "SecurityUtils";

	/**
	 * The digest of the UTF-8 bytes of text with the named algorithm (e.g. "SHA-1"), as lower-case
	 * hex, two digits per byte like com.melvetro.utility.Util.getSHA1. Null when the algorithm is
	 * unknown.
	 */
	public static String hash(String algorithm, String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			// text must not be null.
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the byte into 0..255, and %02x pads it: -1 gives "ff", 10 gives
				// "0a". A SHA-1 digest gives 40 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "hash(): " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not reached.
			Log.e(TAG, "hash(): " + e.getMessage());
		}
		return null;
	}
}
