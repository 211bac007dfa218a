/*
 * Answers the system's account requests for this app's account type. addAccount returns no account
 * but a bundle whose KEY_INTENT tells AccountManager which screen to start, and the request's
 * response object rides in that intent under KEY_ACCOUNT_AUTHENTICATOR_RESPONSE so the started
 * screen is handed it. Each other override returns null at once without using the response.
 */
package com.eltera.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eltera.wetti.activity.LoginScreenActivity;

/**
 * Authenticator of the app's accounts. The sign-in screen adds the account itself after a login
 * (LoginScreenActivity.setupToAccountManager), so adding an account from the system settings
 * opens that screen; the other requests are not supported and answer null.
 */
public class Authenticator extends AbstractAccountAuthenticator {

	/**
	 * Used only to build the intent's target in addAccount; kept from the constructor.
	 */
	private Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		// An explicit intent to the login screen; accountType, authTokenType, requiredFeatures and
		// options are not read, so every add request opens the same screen.
		Intent intent = new Intent(mContext, LoginScreenActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
			String[] features) {
		return null;
	}
}
