/*
 * Android bound service that gives out the binder of one Authenticator, created lazily and reused,
 * but only for the account-authenticator action; any other action gets null.
 */
package com.eltera.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
	private Authenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;

		if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
			ret = getAuthenticator().getIBinder();
		return ret;
	}

	private Authenticator getAuthenticator() {
		if (authenticator == null)
			authenticator = new Authenticator(this);
		return authenticator;
	}
}
