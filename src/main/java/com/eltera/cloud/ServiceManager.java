/*
 * Wraps the cloud account and device REST calls. Each public request method builds a JSON body and
 * sends it through NetworkManager to a base URL fixed once in the constructor. A reply succeeds
 * only with HTTP 200 and an expected application code in its status object. Progress and results
 * go to one target set at construction: an Android Handler gets only UI state ordinals as empty
 * messages, while a ServiceManagerCallback also gets an API result ordinal together with the
 * reply. Exceptions go to handleExceptionWithUI, which maps network errors to UI states, and the
 * method then returns null.
 */
package com.eltera.cloud;

import android.os.Handler;
import android.util.Log;

import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.NetworkManager;
import com.eltera.utils.SecurityUtils;
import com.eltera.utils.ServerResponse;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.HttpHostConnectException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceManager {
	/**
	 * handleAPICallback receives a CallbackState ordinal plus the reply, and handleUICallback
	 * receives a UIState ordinal. These come from two separate enums, so the same integer means
	 * different things in each method.
	 */
	public interface ServiceManagerCallback {
		void handleAPICallback(int resultCode, ServerResponse response);
		void handleUICallback(int handlerCode);
	}
	private String TAG = ServiceManager.class.getSimpleName();
	/**
	 * Static, so each constructor call replaces the application reference for every instance.
	 * getDeviceList reads it again on each call to pick its API key.
	 */
	private static WettiApplication mWettiApp;
	/**
	 * Either an Android Handler or a ServiceManagerCallback. When it is null, every notification
	 * in this class is skipped, and callers rely only on the returned value.
	 */
	private Object mCallbackHandler;
	/**
	 * Set only in the constructor. Every notification site uses it to choose how to cast and call
	 * mCallbackHandler.
	 */
	private boolean mUseAndroidHandler;
	private NetworkManager mNetworkManager;
	/**
	 * The constructor keeps this initial value when the debug mode reaches the switch default. The
	 * wetti.server system property can still override it afterwards.
	 */
	private String SERVER = "https://staging.cloudservice.example";
    /**
     * Each path is joined to SERVER by plain string concatenation, so each one starts with a slash
     * and SERVER must not end with one.
     */
    private String USER_REGISTRACTION = "/v1/user/registration";
    private String USER_PWD_RESET = "/v1/user/request_pwd_reset";
    /**
     * Ends with name= because requestUserOwnInformation appends the URL-encoded email directly as
     * the query value.
     */
    private String GET_USER_ID_INFO = "/v1/user?name=";
    private String GET_DEVICE_LIST = "/v1/user/get_device_list";
	private String REQUEST_EMAIL = "/v1/user/request_email_validation";
	private String CHECK_IDENTIFIER = "/v1/user/check_identifier";

	/*
	 * construct method
	 */
	public ServiceManager(WettiApplication wettiApp, Object callbackHandler) {
		this.mWettiApp = wettiApp;
		// The stored debug mode is an ordinal into DEBUG_MODE. A value outside the enum's range
		// throws ArrayIndexOutOfBoundsException here, so the constructor fails before the callback
		// target or network manager are set.
		WettiApplication.DEBUG_MODE debug_mode = WettiApplication.DEBUG_MODE.values()[mWettiApp.getDebugMode(mWettiApp.getApplicationContext())];
		Log.i(TAG, "Debug mode:" + WettiApplication.DEBUG_MODE.values()[mWettiApp.getDebugMode(mWettiApp.getApplicationContext())]);
		switch (debug_mode) {
			case DEVELOP:
			case DEBUG_DEVELOP:
				SERVER = "https://staging.cloudservice.example";
				break;
			case PRODUCTION:
			case DEBUG_PRODUCTION:
				SERVER = "https://api.cloudservice.example";
				break;
			default:
				break;
		}
		// When set, the wetti.server system property wins over the choice made by debug mode.
		// checkIdentifier and requestEmailValidation pick their API key from this final URL, not
		// from the debug mode.
		SERVER = System.getProperty("wetti.server", SERVER);
		Log.i(TAG, "server location:" + SERVER);
		mCallbackHandler = callbackHandler;
		// A Handler target gets empty messages, delivered on that Handler's looper thread. A
		// ServiceManagerCallback target is called directly on the thread that runs the request.
		if (mCallbackHandler instanceof ServiceManagerCallback)
			mUseAndroidHandler = false;
		else if (mCallbackHandler instanceof Handler)
			mUseAndroidHandler = true;
		// One NetworkManager per instance, used for every POST. requestUserOwnInformation uses the
		// static getJsonData instead.
		mNetworkManager = new NetworkManager();
	}

	/**
	 * Sends only a UI state, never an API result. registerAccount, checkIdentifier and
	 * requestEmailValidation use it to show the waiting dialog, while the other paths write out
	 * the same two-way dispatch inline.
	 */
	private void handleCallback(int handlerCode) {
		if (mCallbackHandler != null) {
			if (mUseAndroidHandler)
				((Handler) mCallbackHandler).sendEmptyMessage(handlerCode);
			else
				((ServiceManagerCallback) mCallbackHandler).handleUICallback(handlerCode);
		}
	}

	/*
	 * The method to register
	 */
	public ServerResponse registerAccount(String password, String email, String userName) {
		try {
			// Shown before the blocking post. When a target is set, every later path sends
			// DISMISS_WAITING_DIALOG: the success block, the failure block below, and each branch
			// of handleExceptionWithUI.
			handleCallback(Define.UIState.SHOW_WAITING_DIALOG.ordinal());
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "EMAIL");
			jsonObject.put("pw", password);
			jsonObject.put("email", email);
			jsonObject.put("username", userName);
			jsonObject.put("reg_service", "HA");
			jsonObject.put("genCert", false);
			Log.d(TAG, "registerAccount() email:" + email + " username:" + userName);
			ServerResponse response = mNetworkManager.postJsonData(SERVER + USER_REGISTRACTION, jsonObject);
			// Success needs all four: HTTP 200, a JSONObject body, a status object, and code 1235
			// or 1236. A miss on any of them falls through to the REGISTER_FAILURE block.
			if (response.getStatusCode() == 200) {
				if(response.getJsonObj() != null){
					Log.d(TAG, "json:" + response.getJsonObj().toString());
					if (response.getJsonObj() instanceof JSONObject) {
					    JSONObject json = (JSONObject) response.getJsonObj();
					    if(json.has("status")){
					    	// getJSONObject throws JSONException when status is not an object, and
					    	// getString throws when code or message is missing. That exception
					    	// reaches handleExceptionWithUI, which only dismisses the dialog, so
					    	// no REGISTER_FAILURE is sent.
					    	Log.d(TAG, "code:"+ json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
					    	String code = json.getJSONObject("status").getString("code");
					    	// Codes are compared as strings. Android's getString coerces a number,
					    	// so a numeric 1235 and the string "1235" in the reply both match.
					    	if(code.equals(String.valueOf(1235)) || code.equals(String.valueOf(1236))){
					    		Log.d(TAG, "registerAccount successed");
					    		if (mCallbackHandler != null) {								
									// A Handler target gets only the dismiss message and must read
									// the returned response. A callback target also gets
									// REGISTER_SUCCESS with the same response.
									if (mUseAndroidHandler) {
										((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
									} else {
										((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.REGISTER_SUCCESS.ordinal(), response);
									}
								}
					    		return response;
					    	}else{
					    		Log.d(TAG, "registerAccount failed");
					    	}
					    }
					}
				}else{
					Log.d(TAG, "jsonObj = null");
				}
			}

			// Reached on a non-200 status, a null or non-object body, a missing status, or an
			// unmatched code. The reply still goes to REGISTER_FAILURE so the callback can read
			// the server's message, but the method itself returns null.
			if (mCallbackHandler != null) {								
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.REGISTER_FAILURE.ordinal(), response);
				}
			}
		} catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		// Also returned after any exception. A null result alone cannot tell a server rejection
		// from a network error; only the callbacks tell them apart.
		return null;
	}
	
	/**
	 * No waiting dialog is shown here, yet both outcomes send DISMISS_WAITING_DIALOG, so any
	 * dialog the caller opened before the call is closed.
	 */
	public ServerResponse getDeviceList(String token) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);

			// Both start empty. When the debug mode reaches the switch default, the request
			// carries api_token and time as empty strings and has no api_key at all.
			String time = "";
			String api_token = "";
			Log.i(TAG, "Debug mode:" + mWettiApp.getDebugMode(mWettiApp.getApplicationContext()));
			// The key here follows the debug mode, not the server URL as in checkIdentifier, so a
			// wetti.server override does not change it. An out-of-range mode index throws inside
			// the try and reaches handleExceptionWithUI.
			WettiApplication.DEBUG_MODE debug_mode = WettiApplication.DEBUG_MODE.values()[mWettiApp.getDebugMode(mWettiApp.getApplicationContext())];
			switch (debug_mode) {
				case DEVELOP:
				case DEBUG_DEVELOP:
					jsonObject.put("api_key", "YOUR_DEV_API_KEY");
					// time is the current epoch milliseconds as a decimal string. The token is the
					// SHA-1 of the secret with that string appended: for time 1000, the secret
					// followed by 1000 is hashed. The same time is sent alongside so the two
					// values match.
					time = String.valueOf(Calendar.getInstance().getTimeInMillis());
					api_token = SecurityUtils.hash("SHA-1", "YOUR_DEV_API_SECRET" + time);
					break;
				case PRODUCTION:
				case DEBUG_PRODUCTION:
					jsonObject.put("api_key", "YOUR_PROD_API_KEY");
					time = String.valueOf(Calendar.getInstance().getTimeInMillis());
					api_token = SecurityUtils.hash("SHA-1", "YOUR_PROD_API_SECRET" + time);
					break;
				default:
					break;
			}
			jsonObject.put("api_token", api_token);
			jsonObject.put("time", time);
			Log.d(TAG, "getDeviceList() api_key: " + jsonObject.optString("api_key") + " time: " + time);
			ServerResponse response = mNetworkManager.postJsonData(SERVER + GET_DEVICE_LIST, jsonObject);
			// A null reply skips every check and reaches the failure block, where
			// GET_DEVICE_LIST_FAILURE is sent with a null response.
			if (null != response) {
				if (response.getStatusCode() == 200) {
					if(response.getJsonObj() != null){
						Log.d(TAG, "json:" + response.getJsonObj().toString());
						if (response.getJsonObj() instanceof JSONObject) {
							JSONObject json = (JSONObject) response.getJsonObj();
							if (json.has("status")) {
								Log.d(TAG, "code:" + json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
								String code = json.getJSONObject("status").getString("code");
								// 1232 is the only success code for this endpoint. The device
								// entries stay in the returned reply, and the caller parses them
								// with parseDeviceList.
								if (code.equals(String.valueOf(1232))) {
									Log.d(TAG, "getDeviceList successed");
									if (mCallbackHandler != null) {
										if (mUseAndroidHandler) {
											((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										} else {
											((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
											((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.GET_DEVICE_LIST_SUCCESS.ordinal(), response);
										}
									}
									return response;
								} else {
									Log.d(TAG, "getDeviceList failed");
								}
							}
						}
					} else {
						Log.d(TAG, "jsonObj = null");
					}
				}
			}

			// Same fall-through rule as registerAccount: any failed check ends here, and the
			// method returns null.
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.GET_DEVICE_LIST_FAILURE.ordinal(), response);
				}
			}
		} catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		return null;
	}

	/**
	 * Parses only and makes no network call or callback. json must not be null, because has is
	 * called on it right away.
	 */
	public ArrayList<Device> parseDeviceList(JSONObject json) {
		ArrayList<Device> deviceList = new ArrayList<Device>();
		// A body without device_list yields an empty list, never null.
		if (json.has("device_list")) {
			// A JSONException, for example an entry that is not an object, stops the loop. The
			// devices parsed before it are still returned, so the list can be partial without any
			// sign besides the log.
			try {
				JSONArray cast = json.getJSONArray("device_list");
				Log.d(TAG, "length=" + cast.length());
				for (int i = 0; i < cast.length(); i++) {
					Device device = new Device();
					JSONObject lnObj = cast.getJSONObject(i);
					// Each field is copied only when its key is present. Absent keys leave the
					// value that Device's constructor set.
					if (lnObj.has("type"))
						device.setDeviceType(lnObj.getString("type"));
					if (lnObj.has("gid"))
						device.setGid(lnObj.getString("gid"));
					if (lnObj.has("time"))
						device.setTime(lnObj.getString("time"));
					if (lnObj.has("mac"))
						device.setMac(lnObj.getString("mac"));
					// Set for every entry, whatever its fields contain.
					device.setPaired(true);
					if (lnObj.has("key"))
						device.setUserKey(lnObj.getString("key"));
					deviceList.add(device);
				}
				Log.d(TAG, "device.list=" + deviceList.size());
			} catch (JSONException e) {
				Log.d(TAG, "error" + e.getMessage());
			}
		} else {
			Log.d(TAG, "there is no device_list in response.");
		}
		return deviceList;
	}

	public ServerResponse retestPassword(String userEmail) {
		try {
			// The same dispatch as handleCallback, written inline. A Handler target gets the show
			// message as an empty message.
			if (mCallbackHandler != null) {								
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.SHOW_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.SHOW_WAITING_DIALOG.ordinal());
				}
			}

			JSONObject jsonObject = new JSONObject();
			// Only the email is sent. Unlike checkIdentifier and requestEmailValidation, this
			// request has no api_key, api_token or time.
			jsonObject.put("email", userEmail);
			Log.d(TAG, "retestPWD() jsonObject:" + jsonObject.toString());
			ServerResponse response = mNetworkManager.postJsonData(SERVER + USER_PWD_RESET, jsonObject);
			// Status code 1200 is the only success and leads to RESET_PASSWD_SUCCESS. Every other
			// result ends at RESET_PASSWD_FAILURE and a null return.
			if (response.getStatusCode() == 200) {
				if (response.getJsonObj() != null) {
					Log.d(TAG, "json:" + response.getJsonObj().toString());
					if (response.getJsonObj() instanceof JSONObject) {
					    JSONObject json = (JSONObject) response.getJsonObj();
					    if (json.has("status")) {
					    	Log.d(TAG, "code:" + json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
					    	String code = json.getJSONObject("status").getString("code");
					    	if (code.equals(String.valueOf(1200))) {
					    		Log.d(TAG, "retestPWD successed");
					    		if (mCallbackHandler != null) {								
									if (mUseAndroidHandler) {
										((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
									} else {
										((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.RESET_PASSWD_SUCCESS.ordinal(), response);
									}
								}
					    		return response;
					    	}else{
					    		Log.d(TAG, "retestPWD failed");
					    	}
					    }
					}
				} else {
					Log.d(TAG, "jsonObj = null");
				}
			}

			if (mCallbackHandler != null) {								
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.RESET_PASSWD_FAILURE.ordinal(), response);
				}
			}
		}catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		return null;
	}
	
	/**
	 * Sends get_id as the string "true", not a JSON boolean. A non-200 reply or an unexpected body
	 * dismisses the waiting dialog, reports CHECK_IDENTIFIER_FAILURE and returns null.
	 */
	public ServerResponse checkIdentifier(String userEmail) {
		try {
			handleCallback(Define.UIState.SHOW_WAITING_DIALOG.ordinal());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("identifier", userEmail);
			// One timestamp feeds both the hash and the time field, so the server gets the exact
			// string that was hashed.
			String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
			String api_token = "";
			// The key follows the final SERVER string. Any URL containing staging, including one
			// set through wetti.server, takes the dev key, and every other URL takes the prod key.
			if (SERVER.contains("staging")) {
				jsonObject.put("api_key", "YOUR_DEV_API_KEY");
				api_token = SecurityUtils.hash("SHA-1", "YOUR_DEV_API_SECRET" + time);
			} else {
				jsonObject.put("api_key", "YOUR_PROD_API_KEY");
				api_token = SecurityUtils.hash("SHA-1", "YOUR_PROD_API_SECRET" + time);
			}
			jsonObject.put("api_token", api_token);
			jsonObject.put("get_id", "true");
			jsonObject.put("time", time);
			Log.d(TAG, "checkIdentifier() jsonObject:" + jsonObject.toString());
			ServerResponse response = mNetworkManager.postJsonData(SERVER + CHECK_IDENTIFIER, jsonObject);
			Log.d(TAG, "response.getStatusCode():" + response.getStatusCode());
			if (response.getStatusCode() == 200) {
				if (response.getJsonObj() != null) {
					Log.d(TAG, "json:" + response.getJsonObj().toString());
					if (response.getJsonObj() instanceof JSONObject) {
					    JSONObject json = (JSONObject) response.getJsonObj();
					    if (json.has("status")) {
					    	Log.d(TAG, "code:" + json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
					    	String code = json.getJSONObject("status").getString("code");
					    	// 1200 is the only success code here, the same value retestPassword
					    	// accepts.
					    	if (code.equals(String.valueOf(1200))) {
					    		Log.d(TAG, "checkIdentifier success");
					    		if (mCallbackHandler != null) {								
									if (mUseAndroidHandler) {
										((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
									} else {
										((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.CHECK_IDENTIFIER_SUCCESS.ordinal(), response);
									}
								}
					    		return response;
					    	} else {
								// Unlike the other request methods, a well-formed reply with an
								// unexpected code returns the response rather than null. Callers
								// therefore cannot treat a non-null result as success.
								reportCheckIdentifierFailure(response);
					    		Log.d(TAG, "checkIdentifier failed");
								// Any other status code also returns the response, after the
								// same waiting-dialog dismissal that the other methods send on
								// failure.
								return response;
					    	}
					    }
					}
				}
			}
			reportCheckIdentifierFailure(response);
		} catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		return null;
	}

	/** Dismisses the waiting dialog and reports CHECK_IDENTIFIER_FAILURE with the reply. */
	private void reportCheckIdentifierFailure(ServerResponse response) {
		if (mCallbackHandler != null) {
			if (mUseAndroidHandler) {
				((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
			} else {
				((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.CHECK_IDENTIFIER_FAILURE.ordinal(), response);
			}
		}
	}
	
	/**
	 * Uses the static NetworkManager.getJsonData. userEmail is URL-encoded into the query string,
	 * and the body object is empty. No waiting dialog is shown here, but one is dismissed
	 * at the end.
	 */
	public ServerResponse requestUserOwnInformation(String userEmail) {
		try {
			JSONObject jsonObject = new JSONObject();
			ServerResponse response = NetworkManager.getJsonData(SERVER + GET_USER_ID_INFO + URLEncoder.encode(userEmail, "UTF-8"),jsonObject);
			Log.d(TAG, "response.getStatusCode():" + response.getStatusCode());
			if (response.getStatusCode() == 200) {
				if (response.getJsonObj() != null) {
					Log.d(TAG, "json:" + response.getJsonObj().toString());
					if (response.getJsonObj() instanceof JSONObject) {
					    JSONObject json = (JSONObject) response.getJsonObj();
					    if (json.has("status")) {
					    	Log.d(TAG, "code:" + json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
					    	String code = json.getJSONObject("status").getString("code");
					    	// 1211 means the user exists and is the only success. 1415 is logged
					    	// as a missing user but still ends at USER_INFO_FAILURE, so that
					    	// callback must read the response's code to tell "no such user" from a
					    	// real failure.
					    	if (code.equals(String.valueOf(1211))) {
					    		Log.d(TAG, "requestUserOwnInformation successed user exist!");
					    		if (mCallbackHandler != null) {								
									if (mUseAndroidHandler) {
										((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
									} else {
										((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.USER_INFO_SUCCESS.ordinal(), response);
									}
								}
					    		return response;
					    	} else if (code.equals(String.valueOf(1415))) {
					    		Log.d(TAG, "requestUserOwnInformation successed but user does not exist!");
					    	} else {
					    		Log.d(TAG, "requestUserOwnInformation failed");
					    	}
					    }
					}
				}
			}
			// Reached for 1415, any other code, or a malformed reply. Each of these sends
			// USER_INFO_FAILURE with the reply and returns null.
			if (mCallbackHandler != null) {								
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.USER_INFO_FAILURE.ordinal(), response);
				}
			}
		} catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		return null;
	}

	public ServerResponse requestEmailValidation(String userEmail) {
		try {
			handleCallback(Define.UIState.SHOW_WAITING_DIALOG.ordinal());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("email", userEmail);
			String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
			String api_token = "";
			// The key is chosen from the server URL, as in checkIdentifier, with a fresh timestamp
			// for the hash.
			if (SERVER.contains("staging")) {
				jsonObject.put("api_key", "YOUR_DEV_API_KEY");
				api_token = SecurityUtils.hash("SHA-1", "YOUR_DEV_API_SECRET" + time);
			} else {
				jsonObject.put("api_key", "YOUR_PROD_API_KEY");
				api_token = SecurityUtils.hash("SHA-1", "YOUR_PROD_API_SECRET" + time);
			}
			jsonObject.put("api_token", api_token);
			jsonObject.put("time", time);
			Log.d(TAG, "requestEmailValidation() jsonObject:" + jsonObject.toString());
			ServerResponse response = mNetworkManager.postJsonData(SERVER + REQUEST_EMAIL, jsonObject);
			Log.d(TAG, "response.getStatusCode():" + response.getStatusCode());
			if (response.getStatusCode() == 200) {
				if (response.getJsonObj() != null) {
					Log.d(TAG, "json:" + response.getJsonObj().toString());
					if (response.getJsonObj() instanceof JSONObject) {
					    JSONObject json = (JSONObject) response.getJsonObj();
					    if (json.has("status")) {
					    	Log.d(TAG, "code:" + json.getJSONObject("status").getString("code") + " status:" + json.getJSONObject("status").getString("message"));
					    	String code = json.getJSONObject("status").getString("code");
					    	// 1238 is the only success code. Any other result sends
					    	// EMAIL_VALIDATION_FAILURE and returns null.
					    	if (code.equals(String.valueOf(1238))) {
					    		Log.d(TAG, "requestEmailValidation successe");
					    		if (mCallbackHandler != null) {								
									if (mUseAndroidHandler) {
										((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
									} else {
										((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
										((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.EMAIL_VALIDATION_SUCCESS.ordinal(), response);
									}
								}
					    		return response;
					    	}else{
					    		Log.d(TAG, "requestEmailValidation failed");
					    	}
					    }
					}
				}
			}
			if (mCallbackHandler != null) {								
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleAPICallback(Define.CallbackState.EMAIL_VALIDATION_FAILURE.ordinal(), response);
				}
			}
		} catch (Exception ex) {
			handleExceptionWithUI(ex);
		}
		return null;
	}
	
	/**
	 * Every branch first dismisses the waiting dialog, then for a recognised network error sends
	 * one more UI state. No CallbackState is ever sent, so on an exception a
	 * ServiceManagerCallback learns of the failure only through UI states, and the request method
	 * returns null.
	 */
	private void handleExceptionWithUI(Exception ex) {
		// Both timeout kinds below lead to CONNECTION_TIME_OUT. Every connection or
		// host-resolution failure after them leads to NO_NETWORKCONNECTIVITY.
		if (ex instanceof SocketTimeoutException) {/*host connected but response time out*/
			ex.printStackTrace();
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.CONNECTION_TIME_OUT.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.CONNECTION_TIME_OUT.ordinal());
				}
			}
			return;
		}
		if (ex instanceof ConnectTimeoutException) { /*connecting to host timed out*/
			ex.printStackTrace();
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.CONNECTION_TIME_OUT.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.CONNECTION_TIME_OUT.ordinal());
				}
			}
			return;
		}
		if (ex instanceof HttpHostConnectException) {/*unable to connect to host*/
			ex.printStackTrace();
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				}
			}
			return;
		}
		// ConnectException is a subclass of SocketException, so the SocketException branch below
		// would also catch it, with the same UI state.
		if (ex instanceof ConnectException) {
			ex.printStackTrace();/*connection to server refused*/
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				}
			}
			return;
		}
		// Catches every remaining SocketException subtype, so it must stay after the more specific
		// checks above it.
		if (ex instanceof SocketException) {/*other socket errors, reported as no connectivity*/
			ex.printStackTrace();
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				}
			}
			return;
		}
		// UnknownHostException is not a SocketException, so it needs its own branch to map to
		// NO_NETWORKCONNECTIVITY.
		if (ex instanceof UnknownHostException) {/*server host name could not be resolved*/
			ex.printStackTrace();
			if (mCallbackHandler != null) {
				if (mUseAndroidHandler) {
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				} else {
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
					((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.NO_NETWORKCONNECTIVITY.ordinal());
				}
			}
			return;
		}
		// Everything else only dismisses the dialog, with no further UI state. This includes a
		// JSONException from a malformed reply and runtime errors such as NullPointerException.
		ex.printStackTrace();
		if (mCallbackHandler != null) {
			if (mUseAndroidHandler) {
				((Handler) mCallbackHandler).sendEmptyMessage(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
			} else {
				((ServiceManagerCallback) mCallbackHandler).handleUICallback(Define.UIState.DISMISS_WAITING_DIALOG.ordinal());
			}
		}
	}
}
