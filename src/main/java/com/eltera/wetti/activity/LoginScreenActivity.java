/*
 * Drives the sign-in screen. It checks the typed name and password, confirms the network can reach
 * a server by fetching a page, asks the service layer whether the identifier exists and has a
 * verified email, and only then logs in. Two handlers bound to the main looper split the work:
 * mDialogHandler runs the progress, alert and resend dialogs and starts the ping thread, while
 * mLoginHandler turns a login outcome into navigation or a result for the caller. Results arrive
 * through mServiceManagerCallback and mLoginCallback, which read fields filled earlier in the flow
 * (mNameField, mPwField, verifiedEmail, builder), so those must be set before the matching request
 * is sent.
 */
package com.eltera.wetti.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetro.callback.LoginCallback;
import com.eltera.cloud.Define;
import com.eltera.cloud.Event.LoginEvent;
import com.eltera.cloud.OkhttpServiceManager;
import com.eltera.cloud.ServiceManager;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.mainscreen.GemUser;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.utils.DataUtility;
import com.eltera.utils.ServerResponse;
import com.eltera.utils.UIUtils;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending AccountAuthenticatorActivity lets setAccountAuthenticatorResult hand the account
 * bundle back to the account framework when this screen finishes.
 */
public class LoginScreenActivity extends AccountAuthenticatorActivity {

	/* Log Tag */
	private final String TAG = getClass().getSimpleName();

	/* Widgets */
	private Button btnSignin;
	private Button btnFogotPass;
	private Button btnResendEmail;
	private EditText etUserName;
	private EditText etPass;
	private AlertDialog 					mDialog;
	private LoginScreenActivity 			mActivity;
	private AlertDialog.Builder 			builder ;
	TextView 								tvCreateAccount;

	/*
	 * Variables
	 */
	private String 							pingAddress = System.getProperty("wetti.server", "http://www.google.com");
	/**
	 * Written by the ping thread and read by the runnable only after join, so the value seen is
	 * the one from the finished request.
	 */
	private boolean 						mIsNetworkAvailable = false;
	/**
	 * Set on a redirect so the runnable posts another START_TO_PING instead of deciding about the
	 * network.
	 */
	private boolean 						isNeedPingAgain = false;
	/**
	 * Kept from getCurrentWifiState for the logging after the ping. The ping only starts when it
	 * is non-null, so the runnable can dereference it.
	 */
	private NetworkInfo 					mNetworkInfo;
	/**
	 * Captured by isFieldDataValid and read later by the callbacks; doLogin lowercases it in
	 * place.
	 */
	private String 							mNameField;
	private String 							mPwField;
	private WettiApplication 				mApp;
	/**
	 * Read from the "fromRemoteAccess" extra, defaulting to false. When true, the screen returns a
	 * result to its caller instead of opening MainActivity.
	 */
	private boolean 						mFromRemoteAccess;
	/**
	 * Created lazily on SHOW_DIALOG and set to null on DISMISS_DIALOG, so each new SHOW builds a
	 * fresh dialog.
	 */
	private ProgressDialog 					mProgressDialog;
	private ServiceManager 					mServiceManager;
	/**
	 * Filled from the check-identifier reply when the email is unverified, then used by the resend
	 * prompt and mEmailVerifiedListener.
	 */
	private String 							verifiedEmail;

	/**
	 * Ordinals travel as msg.what to mLoginHandler, which maps them back with values(), so any
	 * what value must be a valid ordinal of this enum.
	 */
	private enum LOGIN_RESU {
		SUCCESS, SUCCESS_FOR_REMO, FAIL;
	}

	/**
	 * Same ordinal scheme for mDialogHandler; a what value outside this enum would throw when
	 * indexing values().
	 */
	private enum ACTION {
		SHOW_DIALOG, DISMISS_DIALOG, SHOW_ALERT_DIALOG, SHOW_RESEND_DIALOG, SHOW_ERROR_DIALOG, START_TO_PING, SHOW_RESEND_EMAIL_DIALOG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_screen);

		Log.d(TAG, "onCreate");

		mActivity = this;
		mApp = (WettiApplication)getApplication();
		mFromRemoteAccess = getIntent().getBooleanExtra("fromRemoteAccess",
				false);

		initView();

		// The callback passed here is the one that receives every API result handled below.
		if(mServiceManager == null){
			mServiceManager = new ServiceManager(mApp, mServiceManagerCallback);
		}
	}

	private void initView() {


		((TextView) findViewById(R.id.tvTitle)).setText(R.string.LoginScreenActivity_btn_signin_texts);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserName.requestFocus();
		// Prefills the saved login id; otherwise it falls back to the name of the first account of
		// the given type, if there is one.
		if (!mApp.getLoginId(this).equals(""))
			etUserName.setText(mApp.getLoginId(this));
		else {
			AccountManager account = AccountManager.get(this);
			Account[] accounts = account.getAccountsByType("com.eltera");
			if (accounts != null && accounts.length >= 1) {
				Log.d(TAG, "AccountManager name:" + accounts[0].name);
				etUserName.setText(accounts[0].name);
			}
		}
		etPass = (EditText) findViewById(R.id.etPass);
		final ImageView imgBarleft = (ImageView) findViewById(R.id.imgBarLeft);
		boolean state = mApp.getLastLoginState(this);
		if (state)
			imgBarleft.setVisibility(View.INVISIBLE);
		else
			imgBarleft.setVisibility(View.INVISIBLE);

		imgBarleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView imgBarRight = (TextView) findViewById(R.id.imgBarRight);
		imgBarRight.setVisibility(View.VISIBLE);
		imgBarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginScreenActivity.this,
						RegisterScreenActivity.class);
				startActivity(intent);
			}
		});
		
		btnSignin = (Button) findViewById(R.id.btnSignin);
		btnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed check has already shown its own alert, so nothing else runs.
				if (isFieldDataValid()) {
					mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG
							.ordinal());
					// The progress dialog is up before the network check, so every later exit of
					// the flow has to send DISMISS_DIALOG.
					getCurrentWifiState();
				}
			}
		});
		
		btnFogotPass = (Button) findViewById(R.id.btnFogotPass);
		btnFogotPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginScreenActivity.this,
						ForgotPasswordActivity.class);
				Bundle bundle = new Bundle();
				// Passes the name on only when it is a well-formed email; otherwise the reset
				// screen gets an empty string.
				if(etUserName.getText().toString().contains("@") && UIUtils.isEmailValid(etUserName.getText().toString()))
					bundle.putString("username", etUserName.getText().toString());
				else
					bundle.putString("username", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		btnResendEmail = (Button) findViewById(R.id.btnResendEmail);
		// Starts hidden; it only acts if something makes it visible.
		btnResendEmail.setVisibility(View.GONE);
		btnResendEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
						.ordinal());

				// Replaces the shared builder field, which SHOW_RESEND_DIALOG reads. The message
				// at the end of this method is therefore sent only after the builder is fully
				// configured.
				builder = new AlertDialog.Builder(mActivity);
				final EditText input = new EditText(LoginScreenActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.MATCH_PARENT,
				        LinearLayout.LayoutParams.MATCH_PARENT);
				input.setLayoutParams(lp);
				builder.setView(input);
				builder.setTitle(getResources().getString(R.string.forgot_email_text_hint));
				builder.setPositiveButton(
						mActivity
								.getResources()
								.getString(
										R.string.LoginScreenActivity_login_email_verified_resent_btn),
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									int which) {
										// An invalid address is reported through
										// SHOW_ERROR_DIALOG. A valid one starts a network request
										// on a worker thread, whose result comes back as
										// EMAIL_VALIDATION_SUCCESS or EMAIL_VALIDATION_FAILURE.
										if (isEmailValid(input.getText().toString())) {
											mDialog.dismiss();
											mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
											new Thread() {
												public void run() {
													mServiceManager.requestEmailValidation(input.getText().toString());
												}
											}.start();
										}
										
									}
						});

				mDialogHandler.sendEmptyMessage(ACTION.SHOW_RESEND_DIALOG.ordinal());
			}
		});

		tvCreateAccount = (TextView) findViewById(R.id.tvCreateAccount);
		tvCreateAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginScreenActivity.this,
						RegisterScreenActivity.class);
				startActivity(intent);

			}
		});
		// Under a Spanish locale, the text size is set to 14 scaled pixels on these widgets.
		if (Locale.getDefault().getLanguage().equals("es")) {
			etUserName.setTextSize(14);
			etPass.setTextSize(14);
			btnSignin.setTextSize(14);
			btnFogotPass.setTextSize(14);
			btnResendEmail.setTextSize(14);
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure shows an alert, focuses the bad field and
	 * returns false. For example, "bob" has no "@", so it goes through the user-name format and
	 * length checks. An empty password is caught by the length-zero test before the format check.
	 */
	private boolean isFieldDataValid() {
		boolean result = false;

		mNameField = etUserName.getText().toString();
		mPwField = etPass.getText().toString();

		if (mNameField.contains("@")) {
			if (!UIUtils.isEmailValid(mNameField)) {
				UIUtils.showAlertDialog(this,
						R.string.LoginScreenActivity_email_is_not_valid);
				etUserName.requestFocus();
				return result;
			}
		} else {
			if (!UIUtils.isUserNameValid(mNameField)) {
				UIUtils.showAlertDialog(this,
						R.string.LoginScreenActivity_user_name_isnot_valid);
				etUserName.requestFocus();
				return result;
			}
			if(!UIUtils.isUserNameLengthValid(mNameField)){
				UIUtils.showAlertDialog(this,
						R.string.LoginScreenActivity_user_name_length_valid_message);
				etUserName.requestFocus();
				return result;
			}
		}

		if (mPwField.length() == 0) {
			UIUtils.showAlertDialog(this,
					R.string.LoginScreenActivity_password_is_not_valid);
			etPass.requestFocus();
			return result;
		}

		if (!UIUtils.isPasswordValid(mPwField)) {
			UIUtils.showAlertDialog(this,
					R.string.LoginScreenActivity_password_is_not_valid);
			etPass.requestFocus();
			return result;
		}
		
		if (!UIUtils.isPasswordLengthValid(mPwField)){
			UIUtils.showAlertDialog(this,
					R.string.LoginScreenActivity_password_length_valid_message);
			etPass.requestFocus();
			return result;
		}

		result = true;

		return result;
	}
	
	/**
	 * A string without "@" is rejected without calling UIUtils. Unlike isFieldDataValid, failures
	 * are reported by posting SHOW_ERROR_DIALOG to the handler.
	 */
	private boolean isEmailValid(String resendEmail) {
		boolean result = false;

		if (resendEmail.contains("@")) {
			if (!UIUtils.isEmailValid(resendEmail)) {
				Log.d(TAG,"email error");
				mDialogHandler
				.sendEmptyMessage(ACTION.SHOW_ERROR_DIALOG
						.ordinal());
				return result;
			}
		} else {
			Log.d(TAG,"email error");
			mDialogHandler
			.sendEmptyMessage(ACTION.SHOW_ERROR_DIALOG
					.ordinal());
			return result;
		}
		result = true;

		return result;
	}

	/**
	 * Looks at whatever network is active, not only Wi-Fi. A null result means no network, and it
	 * goes straight to the no-internet alert.
	 */
	private void getCurrentWifiState() {

		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			mDialogHandler.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
		} else {
			Log.i(TAG, "mNetworkInfo is null");
			mIsNetworkAvailable = false;
			checkNetworkAvailable(mIsNetworkAvailable);
		}
	}

	/**
	 * Runs on a worker thread started by START_TO_PING. It starts a second thread for the request
	 * and joins it, so this thread blocks for up to about 3 s to connect plus 3 s to read. For
	 * example, a 302 pointing elsewhere stores that target and reposts START_TO_PING; a 200 on the
	 * next round sets the flag true and leads to doLogin.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			Log.i(TAG, "start to ping");

			Thread th = new Thread() {
				public void run() {
					try {
						URL url = new URL(pingAddress);

						HttpURLConnection urlc = (HttpURLConnection) url
								.openConnection();
						urlc.setConnectTimeout(3000);
						urlc.setReadTimeout(3000);
						urlc.connect();
						// Only an exact 200 counts as reachable; any other code, such as 204 or
						// 404, marks the network unavailable.
						if (urlc.getResponseCode() == 200) {
							Log.i(TAG, "ping result, true");
							mIsNetworkAvailable = true;
						} else if (urlc.getResponseCode() == 301
								|| urlc.getResponseCode() == 302) {
							Log.i(TAG, "ping result, false "
									+ urlc.getResponseCode());
							// If the header is absent this stores null, and new URL(null) on the
							// next round throws MalformedURLException, which marks the network
							// unavailable.
							pingAddress = urlc.getHeaderField("Location");
							isNeedPingAgain = true;
						} else {
							Log.i(TAG, "ping result, false");
							mIsNetworkAvailable = false;
						}
					} catch (MalformedURLException e1) {
						Log.i(TAG, "ping result, false2");
						mIsNetworkAvailable = false;
					} catch (IOException e) {
						Log.i(TAG, "ping result, false3");
						mIsNetworkAvailable = false;
					}
				}
			};
			th.start();
			Log.i(TAG, "stop pinging");

			try {
				// Waits for the request thread so the flags it wrote are final before they are
				// read below.
				th.join();
			} catch (InterruptedException e) {
				Log.i(TAG, "===time out===");

				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG
						.ordinal());
				UIUtils.showAlertDialog(
						LoginScreenActivity.this,
						R.string.login_timeout);
			}

			// The flag is cleared before reposting so the next round starts clean; each redirect
			// adds one more round through START_TO_PING.
			if (isNeedPingAgain) {
				isNeedPingAgain = false;
				mDialogHandler
						.sendEmptyMessage(ACTION.START_TO_PING.ordinal());
			} else {
				Log.i(TAG, "mNetworkInfo.isConnected() = "
						+ mNetworkInfo.isConnected());
				Log.i(TAG, "mNetworkInfo.getTypeName() = "
						+ mNetworkInfo.getTypeName());
				Log.i(TAG,
						"mNetworkInfo.getState() = "
								+ mNetworkInfo.getState());
				Log.i(TAG,
						"mNetworkInfo.isAvailable() = "
								+ mNetworkInfo.isAvailable());
				Log.i(TAG,
						"mNetworkInfo.isConnectedOrConnecting() = "
								+ mNetworkInfo
										.isConnectedOrConnecting());
				Log.i(TAG,
						"mNetworkInfo.isFailover() = "
								+ mNetworkInfo.isFailover());
				Log.i(TAG,
						"mNetworkInfo.isRoaming() = "
								+ mNetworkInfo.isRoaming());
				// Runs on this worker thread, so doLogin and checkIdentifier are called off the
				// main thread.
				checkNetworkAvailable(mIsNetworkAvailable);
			}
		}
	};

	private Handler mLoginHandler = new Handler() {

		public void handleMessage(Message msg) {

			// msg.what must be a LOGIN_RESU ordinal.
			LOGIN_RESU res = LOGIN_RESU.values()[msg.what];
			switch (res) {
			case SUCCESS:
				Intent intent = new Intent(LoginScreenActivity.this,
						MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen, so Back from MainActivity does not return
				// here.
				finish();
				break;
			case SUCCESS_FOR_REMO:
				Intent intent2 = new Intent();
				intent2.putExtra("login_resu", true);
				// Tells the remote-access caller that login succeeded through the "login_resu"
				// extra.
				setResult(RESULT_OK, intent2);
				finish();
				break;
			case FAIL:
				String message = getResources()
						.getString(
								R.string.LoginScreenActivity_login_fail_message);
				AlertDialog.Builder ad;
				ad = new AlertDialog.Builder(
						LoginScreenActivity.this);
				ad.setTitle(mActivity
						.getResources()
						.getString(R.string.LoginScreenActivity_information));
				ad.setMessage(message);
				ad.setPositiveButton(
						getResources().getString(
								R.string.LoginScreenActivity_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The result code is RESULT_OK even on failure, so the caller must
								// read "login_resu" to learn the outcome.
								Intent intent = new Intent();
								intent.putExtra("login_resu", false);
								setResult(RESULT_OK, intent);
								finish();
							}
						});

				ad.show();
				break;
			}
		}
	};

	private void doLogin() {
		Log.i(TAG, "doLogin(), mNameField = " + mNameField);
		mNameField = mNameField.toLowerCase();
		mServiceManager.checkIdentifier(mNameField);
	}

	/**
	 * Builds the bundle the account framework expects (name, type from auth_type, token and a
	 * UserID user-data entry) and registers the account. addAccountExplicitly returns false when
	 * the account already exists or cannot be added. In that case the token is not stored and no
	 * authenticator result is set.
	 */
	private void setupToAccountManager(
			LoginCallback.LoginResponse mLoginResponse) {
		AccountManager mAccountManager = AccountManager.get(this);
		Bundle data = new Bundle();
		data.putString(AccountManager.KEY_ACCOUNT_NAME,
				mLoginResponse.username);
		data.putString(AccountManager.KEY_ACCOUNT_TYPE,
				getString(R.string.auth_type));
		data.putString(AccountManager.KEY_AUTHTOKEN, mLoginResponse.token);
		Bundle userData = new Bundle();
		userData.putString("UserID", mLoginResponse.uid);
		data.putBundle(AccountManager.KEY_USERDATA, userData);

		final Intent intent = new Intent();
		intent.putExtras(data);
		final Account account = new Account(mLoginResponse.username,
				getString(R.string.auth_type));
		if (mAccountManager.addAccountExplicitly(account, "11111111", userData)) {
			Log.d(TAG, "Account added");
			mAccountManager.setAuthToken(account, getString(R.string.auth_type), mLoginResponse.token);
			// The bundle is delivered to the account framework when this activity finishes.
			setAccountAuthenticatorResult(data);
			setResult(RESULT_OK, intent);
		} else {
			Log.d(TAG, "Account NOT added");
		}
	}
	private LoginCallback mLoginCallback = new LoginCallback() {

		@Override
		public void onSuccess(String loginId, LoginCallback.LoginResponse response) {
			Log.i(TAG, "mLoginCallback(), login success, loginId = " + loginId);

			response.showInfo();

			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

			// Persists id, login name, password, session and expiry before the event and
			// navigation below, so whatever they trigger sees the new login.
			mApp.setUserId(LoginScreenActivity.this, response.uid);
			mApp.setLoginId(LoginScreenActivity.this, loginId);
			mApp.setLoginPW(LoginScreenActivity.this, mPwField);
			GemUser.getInstance().setLogin(response);
			mApp.setLastLoginState(LoginScreenActivity.this, true);

			// The server's expiration value is converted by DataUtility.getTimeStamp before it is
			// stored.
			mApp.setLoginExpirationTime(mApp, DataUtility.getTimeStamp(response.expiration));
			
			EventBus.getDefault().post(new LoginEvent(response));
			
			// The push token is sent only when it differs, ignoring case, from the one saved under
			// "registrationComplete". It is saved before the background send, so a later login
			// with the same token skips the send whatever the outcome of this one.
			final String token = FirebaseInstanceId.getInstance().getToken();
			if (token != null) {
				final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginScreenActivity.this);
				if (!token.equalsIgnoreCase(sharedPreferences.getString("registrationComplete", ""))) {
					sharedPreferences.edit().putString("registrationComplete", token).apply();
					Log.d(TAG, "regToken :"+ token);
					new Thread(new Runnable() {
						@Override
						public void run(){
							sendRegistrationToServer(token);
						}
					}).start();
				}
			}

			// Picks the remote-access result path or normal navigation; the account step below
			// runs in both cases.
			if (mFromRemoteAccess) {
				mLoginHandler.sendEmptyMessage(LOGIN_RESU.SUCCESS_FOR_REMO
						.ordinal());
			} else {
				mLoginHandler.sendEmptyMessage(LOGIN_RESU.SUCCESS.ordinal());
			}

			setupToAccountManager(response);
		}

		@Override
		public void onFailure(String loginId, int errorCode) {
			Log.i(TAG, "mLoginCallback(), login fail, loginId = " + loginId
					+ ", errorCode = " + errorCode);

			if (mFromRemoteAccess) {
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				mLoginHandler.sendEmptyMessage(LOGIN_RESU.FAIL.ordinal());
			} else {
				if (UIUtils.isEmailValid(mNameField)) {
					Log.i(TAG, "requestUserOwnInformation");
					new Thread() {
						public void run() {
							// mNameField is already lowercased by doLogin here.
							mServiceManager.requestUserOwnInformation(mNameField);
						}
					}.start();
				} else {
					mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
					String content = mActivity.getResources().getString(R.string.LoginScreenActivity_login_fail_message);
					Message msg = new Message();
					msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
					msg.obj = content;
					mDialogHandler.sendMessage(msg);
				}
			}
		}
	};

	private Handler mDialogHandler = new Handler() {

		// msg.what must be an ACTION ordinal.
		public void handleMessage(Message msg) {
			ACTION state = ACTION.values()[msg.what];
			switch (state) {
			case SHOW_DIALOG:
				// Reuses an existing dialog if one is still showing, so repeated SHOW messages do
				// not stack dialogs.
				if (mProgressDialog == null)
					mProgressDialog = new ProgressDialog(mActivity);
				mProgressDialog.setText(getResources().getString(R.string.common_please_wait));
				mProgressDialog.show();
				
				break;
			case DISMISS_DIALOG:
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case SHOW_ALERT_DIALOG:
				String content = (String) msg.obj;
				AlertDialog.Builder ad;
				ad = new AlertDialog.Builder(mActivity);
				ad.setTitle(mActivity
						.getResources()
						.getString(R.string.LoginScreenActivity_information));
				ad.setMessage(content);
				ad.setPositiveButton(
						mActivity
								.getResources()
								.getString(
										R.string.LoginScreenActivity_ok),
						null);
				ad.show();
				break;
			case SHOW_RESEND_DIALOG:
					// Relies on the caller having set builder first. The same case serves both the
					// email-input prompt and the resend-failure message, and mDialog always points
					// at the latest one shown.
					mDialog = builder.create();
					mDialog.show();
				break;
			case SHOW_ERROR_DIALOG:
				UIUtils.showAlertDialog(
						LoginScreenActivity.this,
						R.string.LoginScreenActivity_email_is_not_valid);
				break;
			case START_TO_PING:
				// Each START_TO_PING starts a new thread, including the repeats caused by
				// redirects.
				new Thread(runnable).start();
				break;
			case SHOW_RESEND_EMAIL_DIALOG:
				// Inserts verifiedEmail into the verification message; mEmailVerifiedListener
				// handles the resend and not-now buttons.
				UIUtils.showAlertDialog(
						LoginScreenActivity.this,
						String.format(
			    				   LoginScreenActivity.this
										.getText(
												R.string.LoginScreenActivity_login_email_verified_message)
										.toString(), verifiedEmail), 
							R.string.LoginScreenActivity_login_email_verified_resent_btn, 
							R.string.LoginScreenActivity_login_email_verified_no_not_now, 
							mEmailVerifiedListener);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The parameter shadows the field of the same name; callers pass the field's current value.
	 */
	private void checkNetworkAvailable(boolean mIsNetworkAvailable) {
		if (mIsNetworkAvailable)
			doLogin();
		else {
			mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
			String content = mActivity.getResources().getString(R.string.LoginScreenActivity_no_internet_message);
			Message msg = new Message();
			msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
			msg.obj = content;
			mDialogHandler.sendMessage(msg);
		}
	}

	/**
	 * Only queues the failure alert; callers send DISMISS_DIALOG before it.
	 */
	private void checkFailureDialog() {
		String content = mActivity.getResources().getString(
				R.string.LoginScreenActivity_login_fail_message);
		Message msg = new Message();
		msg.what = ACTION.SHOW_ALERT_DIALOG.ordinal();
		msg.obj = content;
		mDialogHandler.sendMessage(msg);
	}

	private ServiceManager.ServiceManagerCallback mServiceManagerCallback = new ServiceManager.ServiceManagerCallback() {

		@Override
		public void handleUICallback(int status) {

		}

		// status is compared against Define.CallbackState ordinals, and only the six states below
		// are handled; any other is ignored.
		@Override
		public void handleAPICallback(int status, ServerResponse response) {
			if(status == Define.CallbackState.USER_INFO_SUCCESS.ordinal()){
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				try {
					Log.d(TAG,"USER_INFO_SUCCESS");
					final JSONObject obj = (JSONObject) response.getJsonObj();
					// email_vd is compared as the string "false"; any other value is treated as a
					// wrong password. Missing keys throw JSONException, which is logged; the
					// progress dialog is already gone at that point.
					if(obj.getJSONObject("info").getJSONObject("account").getString("email_vd").equals("false")){
						Log.d(TAG,"User email is not validation, open validation email dialog.");
						final String emailAddress = obj.getJSONObject("info").getJSONObject("account").getString("email");
						// Posted to the UI thread because this callback's thread is not assumed to
						// be the main one.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
							UIUtils.showAlertDialog(
									LoginScreenActivity.this,
									String.format(
						    				   LoginScreenActivity.this
													.getText(
															R.string.LoginScreenActivity_login_email_verified_message)
													.toString(), emailAddress), 
										R.string.LoginScreenActivity_login_email_verified_resent_btn, 
										R.string.LoginScreenActivity_login_email_verified_no_not_now, 
										mEmailVerifiedListener);						
							}
						});

					}
					else{
						Log.d(TAG,"User input validation email with wrong password");
						checkFailureDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if(status == Define.CallbackState.USER_INFO_FAILURE.ordinal()){
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				checkFailureDialog();
			}
			else if(status == Define.CallbackState.EMAIL_VALIDATION_SUCCESS.ordinal()){
				Log.d(TAG, "email validation success");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				Intent intent = new Intent(
						getApplicationContext(),
						VerifyEmailAddressSuccessActivity.class);
				startActivity(intent);
			}
			else if(status == Define.CallbackState.EMAIL_VALIDATION_FAILURE.ordinal()){
				Log.d(TAG, "email validation fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());

				// Replaces builder with a message-only dialog. SHOW_RESEND_DIALOG then assigns it
				// to mDialog, so the OK handler's mDialog.dismiss closes this dialog.
				builder = new AlertDialog.Builder(mActivity);

				String message = getResources().getString(R.string.LoginScreenActivity_resend_email_verified_fail);
				builder.setMessage(message);
				builder.setPositiveButton(getResources().getString(R.string.LoginScreenActivity_ok),
						new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,  int which) {
							mDialog.dismiss();
					}});

					mDialogHandler.sendEmptyMessage(ACTION.SHOW_RESEND_DIALOG.ordinal());
			}
			else if(status == Define.CallbackState.CHECK_IDENTIFIER_SUCCESS.ordinal()){
				Log.d(TAG,"check identifier success");
				JSONObject obj = (JSONObject) response.getJsonObj();
				try {
					// Only a verified email leads to the real login; the result then comes back
					// through mLoginCallback.
					if(obj.getJSONObject("value").getString("email_vd").equals("true")){
						mApp.doLogin(mNameField, mPwField, mLoginCallback);
					}
					else{
						// Saved before the dialog message is posted because
						// SHOW_RESEND_EMAIL_DIALOG formats it into its text.
						verifiedEmail = obj.getJSONObject("value").getString("email");
						mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
						mDialogHandler.sendEmptyMessage(ACTION.SHOW_RESEND_EMAIL_DIALOG.ordinal());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(status == Define.CallbackState.CHECK_IDENTIFIER_FAILURE.ordinal()){
				Log.d(TAG,"check identifier fail");
				mDialogHandler.sendEmptyMessage(ACTION.DISMISS_DIALOG.ordinal());
				checkFailureDialog();
			}
		}
	};
	/**
	 * The positive button shows progress and requests a new verification email for verifiedEmail
	 * on a worker thread. Any other button only logs.
	 */
	private DialogInterface.OnClickListener mEmailVerifiedListener = new DialogInterface.OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Log.d(TAG, "Press resend email!");
				mDialogHandler.sendEmptyMessage(ACTION.SHOW_DIALOG.ordinal());
				new Thread() {
					public void run() {
						mServiceManager.requestEmailValidation(verifiedEmail);
					}
				}.start();

			}else {
				Log.d(TAG,"not now!");
			}
		}
	};	
	/**
	 * Sends the current session token from GemUser, the new push token and a device id. Success
	 * and failure are only logged.
	 */
	private void sendRegistrationToServer(String refreshedToken) {
		OkhttpServiceManager okhttpServiceManager = OkhttpServiceManager.getInstance();
		okhttpServiceManager.updateLoginData(GemUser.getInstance().getToken(),
				refreshedToken,
				getPhoneDeviceID(), 
				new OkhttpServiceManager.OnResponseListener() {
					@Override
					public void onSuccess() {
						Log.i(TAG, "send gcm token to cloud server success.");
					}
					@Override
					public void onFailure() {
						Log.i(TAG, "send gcm token to cloud server fail.");
					}
				});
	}
	/**
	 * Tries the telephony device id first, then Build.SERIAL, then ANDROID_ID, moving on whenever
	 * the previous value is null or empty.
	 */
	private String getPhoneDeviceID(){
		String deviceId = null;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.equals("")) {
			deviceId = Build.SERIAL;
			if (deviceId == null || deviceId.equals("")) {
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		}
		return deviceId;
	}


}
