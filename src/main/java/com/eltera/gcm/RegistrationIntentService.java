package com.eltera.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Checks the push token on a worker thread and announces REGISTRATION_COMPLETE. The token goes to
 * the cloud with the login data: LoginScreenActivity sends a new token and keeps it under
 * GCM_TOKEN. So SENT_TOKEN_TO_SERVER is true when the current token is the one kept there.
 */
public class RegistrationIntentService extends IntentService {
	private static final String TAG = "RegIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// getToken returns null while the token is still being created. sent is then false.
		String token = FirebaseInstanceId.getInstance().getToken();
		Log.i(TAG, "token: " + token);
		// A token never kept under GCM_TOKEN reads as the default and never matches.
		boolean sent = token != null && token.equals(sharedPreferences.getString(QuickstartPreferences.GCM_TOKEN, ""));
		sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, sent).apply();
		// apply() updates the in-memory preferences at once, so receivers of the broadcast already
		// read the new flag.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
	}
}
