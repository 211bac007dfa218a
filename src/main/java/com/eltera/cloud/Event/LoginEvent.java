/*
 * Wraps a LoginCallback.LoginResponse in one object, holding it in a private field.
 */
package com.eltera.cloud.Event;

import com.melvetro.callback.LoginCallback;

public class LoginEvent {
	private LoginCallback.LoginResponse mLoginResponse;

	public LoginEvent(LoginCallback.LoginResponse response) {
		mLoginResponse = response;
	}
}
