package com.melvetro;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.melvetro.callback.AddDeviceCallback;
import com.melvetro.callback.BeeCallback;
import com.melvetro.callback.ConnectCallback;
import com.melvetro.callback.DisconnectCallback;
import com.melvetro.callback.EditDeviceCallback;
import com.melvetro.callback.GetDeviceListCallback;
import com.melvetro.callback.GetDeviceListCallbackJ;
import com.melvetro.callback.LoginCallback;
import com.melvetro.callback.LogoutCallback;
import com.melvetro.callback.RegistrationCallback;
import com.melvetro.callback.RemoveDeviceCallback;
import com.melvetro.callback.ResetPasswordCallback;
import com.melvetro.callback.SendDataCallback;
import com.melvetro.utility.Log;
import com.melvetro.utility.Util;
import com.google.gson.Gson;
import com.fenraRio.AddDevice;
import com.fenraRio.Define;
import com.fenraRio.EditDevice;
import com.fenraRio.GetDeviceList;
import com.fenraRio.RemoveDevice;
import com.fenraRio.UserCentralServiceRegistration;
import com.fenraRio.UserRegistration;
import com.fenraRio.UserResetPassword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class supply the Bee APIs.
 * <p>
 * This class let you do connect, disconnect and send/receive data with other
 * device. You can also do login/logout to the cloud via this class.
 * <p>
 * It uses Callback function to notify the result of invoked API. You will get
 * notify via one of callback you invoked. You can also get some event that
 * local/cloud change via {@link BeeCallback}
 * <p>
 * See {@link BeeCallback} to find out how to setup. See
 * {@link com.melvetro.callback} for the all callback you can config.
 */
public class Bee extends AbstractBee {

	// Local Constant
	private final static boolean DEBUG = true;
	private final static String TAG = "Bee-Android";

	private BeeJNI mBeeJNI;

	// BeeCallback
	private BeeCallback mBeeCallback;

	// ConnectCallback Map (Key: peerId, Value: ConnectCallback)
	private Map<String, ConnectCallback> mConnectCallbackMap = new HashMap<String, ConnectCallback>();

	// API Key for Service Security
	private String mApiKey = "";
	private String mApiSecret = "";

	// Handler of Bee Thread
	private Handler mHandler;

	// Second Thread to handle Bee Operation
	private HandlerThread mThread = new HandlerThread("BeeThread");

	// Local API Action enum
	private enum ACTION {
		LOGIN, SOCIAL_LOGIN, LOGOUT, LOCAL_CONNECT, REMOTE_CONNECT, DISCONNECT, DISCONNECT_LOCAL, DISCONNECT_REMOTE, DISCONNECT_ALL, SEND_DATA, PUSH_MESSAGE, REGISTRATION_BY_EMAIL, RESET_PASSWORD, GET_DEVICE_LIST, ADD_DEVICE, REMOVE_DEVICE, EDIT_DEVICE, CENTRAL_SERVICE_REGISTRATION_BY_EMAIL
	};

	private static enum RETURN_TYPE {
		DEVICE_LIST, RAW_JSON
	}

	/**
	 * Bee Constructor
	 * 
	 * @param callback
	 *            BeeCallback, if null will only react some system event
	 */
	public Bee(BeeCallback callback) {

		// Set Bee Callback
		setCallback(callback);

		// Init JNI Module and Bee internal settings.
		mBeeJNI = new BeeJNI(this);

		// Create Bee Thread
		mThread.start();
		// Every queued API runs here, one at a time, on the single "BeeThread" looper. A slow
		// native or network call, such as a cloud request with its timeout, delays every request
		// queued behind it. Callbacks also run on this thread, not on the caller's thread.
		mHandler = new Handler(mThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// Login
				if (msg.what == ACTION.LOGIN.ordinal()) {

					// Receive Input Parameter
					Bundle val = msg.getData();
					String id = val.getString("id");
					String passd = val.getString("password");

					// Login Callback
					LoginCallback loginCallback = (LoginCallback) msg.obj;

					// Input is checked on the Bee thread, not in login(). Invalid input is
					// reported through the failure callback with code -1, never thrown back to the
					// caller.
					if (id == null || id.length() == 0) { // Invalid Login ID
						invokeLogCallback(TAG, 8, "Login id should not be null or empty");
						invokeLoginFailureCallback(loginCallback, id, -1);
					} else { // Valid Login ID
						if (passd == null || passd.length() == 0) { // Invalid
																	// Login
																	// Password
							invokeLogCallback(TAG, 8, "Login password should not be null or empty");
							invokeLoginFailureCallback(loginCallback, id, -1);
						} else {
							String jsonString = mBeeJNI.loginIdPw(id, passd);

							// Parse Login Return JSON String
							try {
								// The native login result is parsed twice. The first parse reads
								// only "return_code", so a failure can be reported with that code.
								// Only a zero code reaches the Gson mapping below.
								JSONObject jsonObj = new JSONObject(jsonString);
								int returnCode = jsonObj.getInt("return_code");

								// Return Code Error
								if (returnCode != 0) {
									invokeLoginFailureCallback(loginCallback, id, returnCode);
									return;
								}
							}

							// Return JSON String Parsing error, return failed by -1
							catch (JSONException e) {
								invokeLoginFailureCallback(loginCallback, id, -1);
								return;
							}

							// JSON String from return is better already, if exception occur, please check error msg
							LoginCallback.LoginResponse loginResponse;
							// Gson can throw unchecked exceptions on a malformed body. Any
							// exception is turned into a -1 failure, so the callback always
							// receives exactly one result.
							try {
								loginResponse = new Gson().fromJson(jsonString, LoginCallback.LoginResponse.class);
							} catch (Exception e) {
								invokeLogCallback(TAG, 8, "Login: " + e.getMessage());
								invokeLoginFailureCallback(loginCallback, id, -1);
								return;
							}

							// Success
							try {
								loginCallback.onSuccess(id, loginResponse);
							} catch (Exception e) {
								showCallbackExceptionLog("LoginCallback.onSuccess", e);
							}
						}
					}
				}

				// Social Login
				else if (msg.what == ACTION.SOCIAL_LOGIN.ordinal()) {

					// Receive Input Parameter
					Bundle val = msg.getData();
					String socialType = val.getString("social_type");
					String socialId = val.getString("social_id");
					String socialUsername = val.getString("social_username");
					String socialJsonInfo = val.getString("social_json_info");

					// Login Callback
					LoginCallback loginCallback = (LoginCallback) msg.obj;

					if (socialType == null || socialType.length() == 0) { // Invalid Social Type
						invokeLogCallback(TAG, 8, "social type should not be null or empty");
						// The failure is reported with socialId, which may itself be null or empty
						// here. socialJsonInfo is the only input that is not validated.
						invokeLoginFailureCallback(loginCallback, socialId, -1);
					} else { // Valid Social Type
						if (socialId == null || socialId.length() == 0) { // Invalid social ID
							invokeLogCallback(TAG, 8, "social id should not be null or empty");
							invokeLoginFailureCallback(loginCallback, socialId, -1);
						} else {
							if (socialUsername == null || socialUsername.length() == 0) { // Invalid Social Username
								invokeLogCallback(TAG, 8, "social username should not be null or empty");
								invokeLoginFailureCallback(loginCallback, socialId, -1);
							} else {
								String jsonString = mBeeJNI.socialLogin(socialType, socialId, socialUsername, socialJsonInfo);

								// Parse Login Return JSON String
								try {
									JSONObject jsonObj = new JSONObject(jsonString);
									int returnCode = jsonObj.getInt("return_code");

									// Return Code Error
									if (returnCode != 0) {
										invokeLoginFailureCallback(loginCallback, socialId, returnCode);
										return;
									}
								}

								// Return JSON String Parsing error, return failed by -1
								catch (JSONException e) {
									invokeLoginFailureCallback(loginCallback, socialId, -1);
									return;
								}

								// JSON String from return is better already, if exception occur, please check error msg
								LoginCallback.LoginResponse loginResponse;
								try {
									loginResponse = new Gson().fromJson(jsonString, LoginCallback.LoginResponse.class);
								} catch (Exception e) {
									invokeLogCallback(TAG, 8, "Login: " + e.getMessage());
									invokeLoginFailureCallback(loginCallback, socialId, -1);
									return;
								}

								// Success
								try {
									loginCallback.onSuccess(socialId, loginResponse);
								} catch (Exception e) {
									showCallbackExceptionLog("LoginCallback.onSuccess", e);
								}
							}
						}
					}
				}

				// Logout
				else if (msg.what == ACTION.LOGOUT.ordinal()) {

					// Set Callback Function
					LogoutCallback logoutCallback = (LogoutCallback) msg.obj;
					int ret = mBeeJNI.logout();

					if (ret != 0) { // Fail of Logout
						invokeLogCallback(TAG, 4, "Logout Failed: %s", getDescription(ret));
					}

					// Always invoke callback function and don't depends on return value
					try {
						logoutCallback.onCompleted();
					} catch (Exception e) {
						showCallbackExceptionLog("LogoutCallback.onCompleted", e);
					}
				}

				// Local Connect
				else if (msg.what == ACTION.LOCAL_CONNECT.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Local Connection Callback
					ConnectCallback connectCallback = (ConnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Connect id should not be null or empty");
						invokeConnectFailureCallback(connectCallback, peerId, -1);
					} else { // Valid Peer ID
						int ret = mBeeJNI.localConnect(peerId);
						if (ret == 0) { // Success
							int cid = getFirstLocalConnectionCid(peerId);
							invokeConnectSuccessCallback(connectCallback, peerId, cid);
						} else { // Fail
							invokeConnectFailureCallback(connectCallback, peerId, ret);
						}
					}
				}

				// Remote Connect
				else if (msg.what == ACTION.REMOTE_CONNECT.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Remote Connection Callback
					ConnectCallback remoteCallback = (ConnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Connect id should not be null or empty");
						invokeConnectFailureCallback(remoteCallback, peerId, -1);
					} else { // Valid Peer ID
						int ret = mBeeJNI.remoteConnect(peerId);
						// A zero here only means the remote attempt started. The outcome arrives
						// later through onRemoteConnectCallback, which looks up the callback
						// stored under this peerId.
						if (ret == 0) { // Wait for the remote connect result callback
							// There is one pending callback per peerId. A second remote connect to
							// the same peer before the first completes replaces the stored
							// callback, so only the newer caller is notified.
							mConnectCallbackMap.put(peerId, remoteCallback);
						} else { // Fail
							invokeConnectFailureCallback(remoteCallback, peerId, ret);
						}
					}
				}

				// Disconnect Connection by peerId
				else if (msg.what == ACTION.DISCONNECT.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Disconnect Callback
					DisconnectCallback disconnectCallback = (DisconnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Disconnect peerId shoud not be null or empty");
						invokeDisconnectFailureCallback(disconnectCallback, peerId, 0, -1);
					} else { // Valid Peer ID
						// cid may be -1 when there is no local connection. The native disconnect
						// still runs with it, unlike DISCONNECT_LOCAL, which refuses in that case.
						int cid = getFirstLocalConnectionCid(peerId);
						int ret = mBeeJNI.disconnect(peerId, cid);
						if (ret == 0) { // Success
							try {
								disconnectCallback.onSuccess(peerId, cid);
							} catch (Exception e) {
								showCallbackExceptionLog("DisconnectCallback.onSuccess", e);
							}
						} else { // Fail
							invokeDisconnectFailureCallback(disconnectCallback, peerId, cid, ret);
						}
					}
				}

				// Disconnect Local Connection
				else if (msg.what == ACTION.DISCONNECT_LOCAL.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Disconnect Callback
					DisconnectCallback disconnectCallback = (DisconnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Disconnect peerId shoud not be null or empty");
						invokeDisconnectFailureCallback(disconnectCallback, peerId, 0, -1);
					} else { // Valid Peer ID
						int cid = getFirstLocalConnectionCid(peerId);
						// Fails with -1 instead of calling the native layer when no local
						// connection exists. The cid reported on that failure is 0, not -1.
						if (cid > 0) {
							int ret = mBeeJNI.disconnect(peerId, cid);
							if (ret == 0) { // Success
								try {
									disconnectCallback.onSuccess(peerId, cid);
								} catch (Exception e) {
									showCallbackExceptionLog("DisconnectCallback.onSuccess", e);
								}
							} else { // Fail
								invokeDisconnectFailureCallback(disconnectCallback, peerId, cid, ret);
							}
						} else {
							invokeLogCallback(TAG, 8, "Disconnect peerId not found");
							invokeDisconnectFailureCallback(disconnectCallback, peerId, 0, -1);
						}
					}
				}

				// Disconnect Remote Connection
				else if (msg.what == ACTION.DISCONNECT_REMOTE.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Disconnect Callback
					DisconnectCallback disconnectCallback = (DisconnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Disconnect peerId shoud not be null or empty");
						invokeDisconnectFailureCallback(disconnectCallback, peerId, 0, -1);
					} else { // Valid Peer ID
						// Always passes cid -1, which targets the remote link rather than a local
						// connection.
						int ret = mBeeJNI.disconnect(peerId, -1);
						if (ret == 0) { // Success
							try {
								disconnectCallback.onSuccess(peerId, -1);
							} catch (Exception e) {
								showCallbackExceptionLog("DisconnectCallback.onSuccess", e);
							}
						} else { // Fail
							invokeDisconnectFailureCallback(disconnectCallback, peerId, -1, ret);
						}
					}
				}

				// Disconnect All Connection by peerId
				else if (msg.what == ACTION.DISCONNECT_ALL.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");

					// Disconnect Callback
					DisconnectCallback disconnectCallback = (DisconnectCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "Disconnect peerId shoud not be null or empty");
						invokeDisconnectFailureCallback(disconnectCallback, peerId, 0, -1);
					} else { // Valid Peer ID
						// The cid is read before disconnectAll, while the connection still exists.
						// It is used only for the callback report; the native call disconnects by
						// peerId alone.
						int cid = getFirstLocalConnectionCid(peerId);
						int ret = mBeeJNI.disconnectAll(peerId);
						if (ret == 0) { // Success
							try {
								disconnectCallback.onSuccess(peerId, cid);
							} catch (Exception e) {
								showCallbackExceptionLog("DisconnectCallback.onSuccess", e);
							}
						} else { // Fail
							invokeDisconnectFailureCallback(disconnectCallback, peerId, cid, ret);
						}
					}
				}

				// SendData by peerId
				else if (msg.what == ACTION.SEND_DATA.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");
					// Resolved before peerId is validated. This is only safe because the lookup
					// returns -1 for a null peerId.
					int cid = getFirstLocalConnectionCid(peerId);
					byte[] data = val.getByteArray("data");

					// Send Data Callback
					SendDataCallback sendDataCallback = (SendDataCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "sendData: peerId shoud not be null or empty");
						invokeSendDataFailureCallback(sendDataCallback, peerId, cid, data, -1);
					} else { // Valid Peer ID
						if (data == null || data.length == 0) { // Invalid Data
							invokeLogCallback(TAG, 8, "sendData: data shoud not be null or empty");
							invokeSendDataFailureCallback(sendDataCallback, peerId, cid, data, -1);
						} else { // Valid Data
							int ret = mBeeJNI.sendData(peerId, cid, data);
							if (ret == 0) { // Success
								try {
									sendDataCallback.onSuccess(peerId, cid, data);
								} catch (Exception e) {
									showCallbackExceptionLog("SendDataCallback.onSuccess", e);
								}
							} else { // Fail
								invokeSendDataFailureCallback(sendDataCallback, peerId, cid, data, ret);
							}
						}
					}
				}

				// PushMessage by peerId
				else if (msg.what == ACTION.PUSH_MESSAGE.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String peerId = val.getString("peerId");
					byte[] data = val.getByteArray("data");

					// Send Data Callback
					SendDataCallback sendDataCallback = (SendDataCallback) msg.obj;

					if (peerId == null || peerId.equals("")) { // Invalid Peer ID
						invokeLogCallback(TAG, 8, "pushMessage: peerId shoud not be null or empty");
						// Push messages are not tied to a connection, so every callback for them
						// reports cid -1.
						invokeSendDataFailureCallback(sendDataCallback, peerId, -1, data, -1);
					} else { // Valid Peer ID
						if (data == null || data.length == 0) { // Invalid Data
							invokeLogCallback(TAG, 8, "pushMessage: data shoud not be null or empty");
							invokeSendDataFailureCallback(sendDataCallback, peerId, -1, data, -1);
						} else { // Valid Data
							int ret = mBeeJNI.pushMessage(peerId, data);
							if (ret == 0) { // Success
								try {
									sendDataCallback.onSuccess(peerId, -1, data);
								} catch (Exception e) {
									showCallbackExceptionLog("SendDataCallback.onSuccess", e);
								}
							} else { // Fail
								invokeSendDataFailureCallback(sendDataCallback, peerId, -1, data, ret);
							}
						}
					}
				}

				// User Registration by email
				else if (msg.what == ACTION.REGISTRATION_BY_EMAIL.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String userName = val.getString("userName");
					String userPassword = val.getString("userPassword");
					String userEmail = val.getString("userEmail");
					String serviceName = val.getString("serviceName");
					int timeout = val.getInt("timeout");

					// User Registration by email
					RegistrationCallback registationCallback = (RegistrationCallback) msg.obj;
					UserRegistration.Result result = UserRegistration.run("EMAIL", null, null, userPassword, null, userEmail, userName, serviceName, false, timeout);
					// Two status codes count as a successful email registration. Any other code,
					// including a timeout result, goes to onFailure with the server's message.
					if (result.statusCode == 1235 || result.statusCode == 1212) { // Success Registration
						try {
							registationCallback.onSuccess(userName, result.keyStore);
						} catch (Exception e) {
							showCallbackExceptionLog("RegistationCallback.onSuccess", e);
						}
					} else { // Fail Registration
						try {
							registationCallback.onFailure(userName, result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("RegistationCallback.onFailure", e);
						}
					}
				}

				// Central Service Registration by email
				else if (msg.what == ACTION.CENTRAL_SERVICE_REGISTRATION_BY_EMAIL.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String userName = val.getString("userName");
					String userPassword = val.getString("userPassword");
					String userEmail = val.getString("userEmail");
					String cs_url = val.getString("central_service_url");
					String accessID = val.getString("accessID");
					String accessKey = val.getString("accessKey");
					int timeout = val.getInt("timeout");

					// Central Service Registration by email
					RegistrationCallback registationCallback = (RegistrationCallback) msg.obj;
					UserCentralServiceRegistration.Result result = UserCentralServiceRegistration.run(cs_url, "EMAIL", userPassword, userEmail, userName, timeout, accessID, accessKey);
					// Central service registration accepts only one success code, and onSuccess
					// gets no key store.
					if (result.statusCode == 1212) { // Success Registration
						try {
							registationCallback.onSuccess(userName, null);
						} catch (Exception e) {
							showCallbackExceptionLog("RegistationCallback.onSuccess", e);
						}
					} else { // Fail Registration
						try {
							registationCallback.onFailure(userName, result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("RegistationCallback.onFailure", e);
						}
					}
				}

				// Reset password
				else if (msg.what == ACTION.RESET_PASSWORD.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String userName = val.getString("userName");
					String userEmail = val.getString("userEmail");
					int timeout = val.getInt("timeout");

					// Reset password
					ResetPasswordCallback resetPasswordCallback = (ResetPasswordCallback) msg.obj;
					UserResetPassword.Result result = UserResetPassword.run(userName, userEmail, timeout);
					if (result.statusCode == 1200) { // Success Reset Password
						try {
							resetPasswordCallback.onSuccess(userName, userEmail);
						} catch (Exception e) {
							showCallbackExceptionLog("ResetPasswordCallback.onSuccess", e);
						}
					} else { // Fail Reset Password
						try {
							resetPasswordCallback.onFailure(userName, userEmail, result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("ResetPasswordCallback.onFailure", e);
						}
					}
				}

				// Get Device List from Cloud Server
				else if (msg.what == ACTION.GET_DEVICE_LIST.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					int returnType = val.getInt("returnType");
					int timeout = val.getInt("timeout");

					// The same millisecond timestamp is sent as a string and hashed with the API
					// secret. The request carries SHA-1(secret + time) and time, so both must come
					// from this single reading. For example, with time 1000 and secret "s", the
					// hash input is "s1000".
					long time = System.currentTimeMillis();

					// The token comes from the native layer and is null when none is stored, for
					// example before a successful login. The secret comes from setService, and an
					// empty string is used if setService was never called.
					GetDeviceList.RequestParams requestParams = new GetDeviceList.RequestParams(getToken(), mApiKey, Util.getSHA1(mApiSecret + time), String.valueOf(time));

					GetDeviceList.Result result = GetDeviceList.run(requestParams, timeout);
					if (result.statusCode != 1232) { // Fail Get Device List
						try {
							// One action serves both list callback types. returnType decides how
							// msg.obj is cast, so the sender must pair DEVICE_LIST with
							// GetDeviceListCallback and RAW_JSON with GetDeviceListCallbackJ.
							// Otherwise a ClassCastException is caught and only logged.
							if (returnType == RETURN_TYPE.DEVICE_LIST.ordinal()) {
								((GetDeviceListCallback) msg.obj).onFailure(result.statusCode, result.message);
							} else if (returnType == RETURN_TYPE.RAW_JSON.ordinal()) {
								((GetDeviceListCallbackJ) msg.obj).onFailure(result.statusCode, result.message);
							}
						} catch (Exception e) {
							showCallbackExceptionLog("GetDeviceListCallback.onFailure", e);
						}
					} else { // Success Get Device List
						try {
							if (returnType == RETURN_TYPE.DEVICE_LIST.ordinal()) {
								((GetDeviceListCallback) msg.obj).onSuccess(result.deviceList);
							} else if (returnType == RETURN_TYPE.RAW_JSON.ordinal()) {
								((GetDeviceListCallbackJ) msg.obj).onSuccess(result.rawJSON);
							}
						} catch (Exception e) {
							showCallbackExceptionLog("GetDeviceListCallback.onSuccess", e);
						}
					}
				}

				// AddDevice from Cloud Server
				else if (msg.what == ACTION.ADD_DEVICE.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String deviceMac = val.getString("deviceMac");
					String devicePinCode = val.getString("devicePinCode");
					String deviceType = val.getString("deviceType");
					String deviceName = val.getString("deviceName");
					int timeout = val.getInt("timeout");

					AddDeviceCallback addDeviceCallback = (AddDeviceCallback) msg.obj;

					// Building the device info JSON can fail. In that case the request is still
					// sent, with whatever fields were set before the error.
					JSONObject deviceInfo = new JSONObject();
					try {
						deviceInfo.put("type", deviceType);
						deviceInfo.put("name", deviceName);
					} catch (JSONException e) {
						invokeLogCallback(TAG, 8, "addDevice: " + e.getMessage());
						invokeLogCallback(TAG, 2, "device info: " + deviceInfo.toString());
					}

					long time = System.currentTimeMillis();

					AddDevice.RequestParams requestParams = new AddDevice.RequestParams(deviceMac, devicePinCode, deviceInfo, true, getToken(), mApiKey, Util.getSHA1(mApiSecret + time), String.valueOf(time));

					AddDevice.Result result = AddDevice.run(requestParams, timeout);
					if (result.statusCode != 1231) { // Fail Add Device
						try {
							addDeviceCallback.onFailure(deviceMac, result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("AddDeviceCallback.onFailure", e);
						}
					} else { // Success Add Device
						try {
							addDeviceCallback.onSuccess(deviceMac, result.key);
						} catch (Exception e) {
							showCallbackExceptionLog("AddDeviceCallback.onSuccess", e);
						}
					}
				}

				// RemoveDevice from Cloud Server
				else if (msg.what == ACTION.REMOVE_DEVICE.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String deviceMac = val.getString("deviceMac");
					int timeout = val.getInt("timeout");

					RemoveDeviceCallback removeDeviceCallback = (RemoveDeviceCallback) msg.obj;

					long time = System.currentTimeMillis();

					RemoveDevice.RequestParams requestParams = new RemoveDevice.RequestParams(deviceMac, getToken(), mApiKey, Util.getSHA1(mApiSecret + time), String.valueOf(time));

					RemoveDevice.Result result = RemoveDevice.run(requestParams, timeout);
					if (result.statusCode != 1234) { // Fail Remove Device
						try {
							removeDeviceCallback.onFailure(deviceMac, result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("RemoveDeviceCallback.onFailure", e);
						}
					} else { // Success Remove Device
						try {
							removeDeviceCallback.onSuccess(deviceMac);
						} catch (Exception e) {
							showCallbackExceptionLog("RemoveDeviceCallback.onSuccess", e);
						}
					}
				}

				// EditDevice from Cloud Server
				else if (msg.what == ACTION.EDIT_DEVICE.ordinal()) {

					// Input Parameter
					Bundle val = msg.getData();
					String deviceID = val.getString("deviceID");
					String deviceInfo = val.getString("deviceInfo");
					int timeout = val.getInt("timeout");

					EditDeviceCallback editDeviceCallback = (EditDeviceCallback) msg.obj;

					long time = System.currentTimeMillis();

					EditDevice.RequestParams requestParams = new EditDevice.RequestParams(getToken(), deviceID, mApiKey, Util.getSHA1(mApiSecret + time), String.valueOf(time), deviceInfo);

					EditDevice.Result result = EditDevice.run(requestParams, timeout);
					if (result.statusCode != 1213) { // Fail Edit Device info
						try {
							editDeviceCallback.onFailure(result.statusCode, result.message);
						} catch (Exception e) {
							showCallbackExceptionLog("EditDeviceCallback.onFailure", e);
						}
					} else { // Success Edit Device info
						try {
							editDeviceCallback.onSuccess();
						} catch (Exception e) {
							showCallbackExceptionLog("EditDeviceCallback.onSuccess", e);
						}
					}
				}

				// Invalid Action occur
				else {
					// A message whose code matches no action is only logged, and no callback is
					// called.
					invokeLogCallback(TAG, 8, "Unknown Action " + msg.what);
				}
			}
		};
	}

	/**
	 * Set Callback Function
	 * 
	 * @param beeCallback
	 *            the callback object want to assign, set null for default callback.
	 */
	protected void setCallback(BeeCallback beeCallback) {
		// A null callback is replaced by BeeCallback.DEFAULT, so later mBeeCallback calls never
		// need a null check.
		mBeeCallback = beeCallback == null ? BeeCallback.DEFAULT : beeCallback;
	}

	/** Protected constructor (Do not use this) */
	protected Bee() {
		this(null);
	}

	/**
	 * Setting cloud server url before call login
	 * 
	 * @param url
	 * @see {@link Bee#login(String, String, LoginCallback)}
	 */
	@Override
	public void setCloudServerUrl(String url) {
		// A null or empty URL is logged and ignored. A valid URL is set in both the native module
		// and Define, so the native and Java cloud calls use the same server.
		if (url == null || url.length() == 0) {
			invokeLogCallback(TAG, 8, "setCloudServerUrl: url should not be null or empty");
		} else {
			mBeeJNI.setCloudServerUrl(url);
			Define.setCloudServerUrl(url);
		}
	}

	@Override
	public void setService(String apiKey, String apiSecret) {

		// Record API Key
		mApiKey = apiKey;
		mApiSecret = apiSecret;

		// Pass API Key to Bee Module
		mBeeJNI.setService(apiKey, apiSecret);
	}

	@Override
	public void setMobileInfo(Context context) {
		if (context == null) { // Invalid Context
			invokeLogCallback(TAG, 8, "setMobileInfo: context should not be null");
		} else {
			try {
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				String phoneIMEI = tm.getDeviceId();
				String macAddress = wifiManager.getConnectionInfo().getMacAddress();

				if (phoneIMEI == null && macAddress == null) {
					invokeLogCallback(TAG, 8, "setMobileInfo: get Phone IMEI and Mac Address all failed");
				} else {
					String appId = context.getPackageName();
					if (appId == null) {
						invokeLogCallback(TAG, 8, "setMobileInfo: get App Package Name failed");
					} else {
						// The IMEI is preferred. The MAC address is used only when the IMEI is
						// null, with colons removed; for example, "aa:bb:cc:dd:ee:ff" becomes
						// "aabbccddeeff". At least one of the two is non-null here.
						String deviceId = phoneIMEI != null ? phoneIMEI : macAddress.replaceAll(":", "");
						String type = phoneIMEI != null ? "Phone IMEI" : "Mac Address";

						invokeLogCallback(TAG, 2, "APP ID: %s", appId);
						invokeLogCallback(TAG, 2, "DEVICE ID: %s (%s)", deviceId, type);

						setMobileInfo(deviceId, appId);
					}
				}
			} catch (SecurityException e) {
				invokeLogCallback(TAG, 8, "setMobileInfo throw Security Exception:");
				invokeLogCallback(TAG, 8, "-------------------------------------------------------------------");
				invokeLogCallback(TAG, 8, "Please ensure to add Permission 'READ_PHONE_STATE' and 'ACCESS_WIFI_STATE' to AndroidManifest.xml");
				invokeLogCallback(TAG, 4, e.getMessage());
				invokeLogCallback(TAG, 8, "-------------------------------------------------------------------");
			}
		}
	}

	/**
	 * Setup Mobile info manually via this API
	 * 
	 * @param deviceId
	 *            Device id, it can be phone imei (android.permission.READ_PHONE_STATE is needed) or custom setting
	 * @param appId
	 *            App package name (Get by Context.getPackageName() method)
	 * @see #setMobileInfo(Context)
	 */
	@Override
	public void setMobileInfo(String deviceId, String appId) {

		// Both ids must be non-empty. Otherwise the call only logs, and the native module keeps
		// its previous values.
		if (deviceId == null || deviceId.length() == 0) { // Invalid Device ID
			invokeLogCallback(TAG, 8, "setMobileInfo: deviceId should not be null or empty");
		} else { // Valid Device ID
			if (appId == null || appId.length() == 0) { // Invalid APP ID
				invokeLogCallback(TAG, 8, "setMobileInfo: appId should not be null or empty");
			} else { // Vaild APP ID
				mBeeJNI.setMobileInfo(deviceId, appId);
			}
		}
	}

	@Override
	public int setTimeZone(int vTzMinute) {
		return mBeeJNI.setTimeZone(vTzMinute);
	}

	@Override
	public String getVersion() {
		return mBeeJNI.getVersion();
	}

	@Override
	public String getUid() {
		String uid;
		// The native layer reports "no value" as an empty string, and callers get null instead.
		if ((uid = mBeeJNI.getUid()).equals("")) { // Empty uid from JNI, return null
			uid = null;
		}
		return uid;
	}

	@Override
	public String getToken() {
		String token;
		// The native layer reports "no value" as an empty string, and callers get null instead.
		// The cloud request builders pass this null on as the token.
		if ((token = mBeeJNI.getToken()).equals("")) { // Empty token from JNI, return null
			token = null;
		}
		return token;
	}

	@Override
	public boolean getMqttStatus() {
		// The native status is an int; only 1 means connected.
		return mBeeJNI.getMqttStatus() == 1;
	}

	@Override
	public String getDescription(int errorCode) {
		return mBeeJNI.getDescription(errorCode);
	}

	@Override
	public String getRememberableVersion() {
		return mBeeJNI.getRememberableVersion();
	}

	@Override
	public String getReleaseDate() {
		return mBeeJNI.getReleaseDate();
	}

	@Override
	public void login(String id, String password, LoginCallback loginCallback) {

		// Send Msg
		Bundle inputVal = new Bundle();
		inputVal.putString("id", id);
		inputVal.putString("password", password);
		Message msg = Message.obtain();
		msg.what = ACTION.LOGIN.ordinal();
		msg.setData(inputVal);
		// Every sender swaps a null callback for the type's DEFAULT. The handler casts and calls
		// msg.obj without checking for null.
		msg.obj = loginCallback == null ? LoginCallback.DEFAULT : loginCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void socialLogin(String socialType, String socialId, String socialUsername, String socialJsonInfo, LoginCallback loginCallback) {
		// Send Msg
		Bundle inputVal = new Bundle();
		inputVal.putString("social_type", socialType);
		inputVal.putString("social_id", socialId);
		inputVal.putString("social_username", socialUsername);
		inputVal.putString("social_json_info", socialJsonInfo);
		Message msg = Message.obtain();
		msg.what = ACTION.SOCIAL_LOGIN.ordinal();
		msg.setData(inputVal);
		msg.obj = loginCallback == null ? LoginCallback.DEFAULT : loginCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void logout(LogoutCallback logoutCallback) {

		// Send Msg
		Message msg = Message.obtain();
		msg.what = ACTION.LOGOUT.ordinal();
		msg.obj = logoutCallback == null ? LogoutCallback.DEFAULT : logoutCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void ssdpEnable(int enabled) {
		mBeeJNI.ssdpEnable(enabled);
	}

	@Override
	public void ssdpDebug(boolean enabled) {
		mBeeJNI.ssdpDebug(enabled ? 1 : 0);
	}

	@Override
	public void ssdpSetPort(int port) {
		mBeeJNI.ssdpSetPort(port);
	}

	@Override
	public List<Peer> getPeerListInCurrentLAN() {
		// A peer entry with a missing field is skipped and logged, and the rest are kept. If the
		// whole string is not a JSON array, the result is an empty list, never null.
		String peerListJsonString = mBeeJNI.getPeerJsonArrayInCurrentLAN();
		try {
			List<Peer> peerList = new ArrayList<Peer>();

			JSONArray peerListJsonArray = new JSONArray(peerListJsonString);

			for (int i = 0; i < peerListJsonArray.length(); i += 1) {
				try {
					JSONObject peerJsonObject = (JSONObject) peerListJsonArray.get(i);
					String id = peerJsonObject.getString("id");
					String ip = peerJsonObject.getString("ip");
					String name = peerJsonObject.getString("name");
					String deviceType = peerJsonObject.getString("dev_type");
					String profile = peerJsonObject.getString("profile");
					// LAN discovery entries carry no connection, so cid is 0.
					peerList.add(new Peer(id, 0, ip, name, deviceType, profile));
				} catch (Exception e) {
					invokeLogCallback(TAG, 8, "JSON format error");
				}
			}
			return peerList;
		} catch (JSONException e) {
			e.printStackTrace();
			invokeLogCallback(TAG, 8, "getPeerListInCurrentLAN(): JSON parse error");
			invokeLogCallback(TAG, 8, "JSON string return from JNI: " + peerListJsonString);
			return new ArrayList<Peer>();
		}
	}

	@Override
	public void ssdpSetProfile(String profile) {
		mBeeJNI.ssdpSetProfile(profile);
	}

	@Override
	public int ssdpSetSearchTarget(String target) {
		return mBeeJNI.ssdpSetSearchTarget(target);
	}

	@Override
	public int ssdpSetMulticastPeriod(int seconds) {
		return mBeeJNI.ssdpSetMulticastPeriod(seconds);
	}

	@Override
	public int ssdpGetEnableStatus() {
		return mBeeJNI.ssdpGetEnableStatus();
	}

	@Override
	public List<Peer> getConnectedPeerList() {
		String clientListJsonString = mBeeJNI.getConnectedClientJsonArray();
		try {
			List<Peer> clientList = new ArrayList<Peer>();

			JSONArray clientJsonArray = new JSONArray(clientListJsonString);

			for (int i = 0; i < clientJsonArray.length(); i += 1) {
				// Unlike the LAN list, one bad entry here aborts the whole parse, and the method
				// returns an empty list.
				JSONObject clientJsonObject = (JSONObject) clientJsonArray.get(i);
				String uid = clientJsonObject.getString("uid");
				int fd = clientJsonObject.getInt("fd");
				// The native "fd" becomes the Peer cid that getFirstLocalConnectionCid relies on.
				clientList.add(new Peer(uid, fd, null, null, null, null));
			}
			return clientList;
		} catch (JSONException e) {
			e.printStackTrace();
			invokeLogCallback(TAG, 8, "getConnectedPeerList(): JSON parse error");
			invokeLogCallback(TAG, 8, "JSON string return from JNI: " + clientListJsonString);
			return new ArrayList<Peer>();
		}
	}

	/**
	 * Tries a local connection first and falls back to a remote one only when the local attempt
	 * reports failure. The caller's callback is called once, either by the local success or by the
	 * remote attempt's outcome. The local error code is never passed on to the caller.
	 */
	@Override
	public void connect(final String peerId, final ConnectCallback connectCallback) {

		// Try Local Connect First
		localConnect(peerId, new ConnectCallback() {

			@Override
			public void onSuccess(String peerId, int cid) {
				invokeConnectSuccessCallback(connectCallback, peerId, cid);
			}

			// Local Connect Fail, Do Remote Connect Immediately
			@Override
			public void onFailure(final String peerId, int errorCode) {
				// This runs on the Bee thread, inside the local failure callback. remoteConnect
				// only queues a new message, so the remote attempt starts after the current
				// message finishes, not inside it.
				remoteConnect(peerId, connectCallback);
			}
		});
	}

	@Override
	public void localConnect(String peerId, ConnectCallback connectCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.LOCAL_CONNECT.ordinal();
		msg.setData(inputVal);
		msg.obj = connectCallback == null ? ConnectCallback.DEFAULT : connectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void remoteConnect(String peerId, ConnectCallback connectCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.REMOTE_CONNECT.ordinal();
		msg.setData(inputVal);
		msg.obj = connectCallback == null ? ConnectCallback.DEFAULT : connectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void disconnect(String peerId, DisconnectCallback disconnectCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.DISCONNECT.ordinal();
		msg.setData(inputVal);
		msg.obj = disconnectCallback == null ? DisconnectCallback.DEFAULT : disconnectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void disconnectLocal(String peerId, DisconnectCallback disconnectCallback) {
		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.DISCONNECT_LOCAL.ordinal();
		msg.setData(inputVal);
		msg.obj = disconnectCallback == null ? DisconnectCallback.DEFAULT : disconnectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void disconnectRemote(String peerId, DisconnectCallback disconnectCallback) {
		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.DISCONNECT_REMOTE.ordinal();
		msg.setData(inputVal);
		msg.obj = disconnectCallback == null ? DisconnectCallback.DEFAULT : disconnectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void disconnectAll(String peerId, DisconnectCallback disconnectCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		Message msg = Message.obtain();
		msg.what = ACTION.DISCONNECT_ALL.ordinal();
		msg.setData(inputVal);
		msg.obj = disconnectCallback == null ? DisconnectCallback.DEFAULT : disconnectCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public int getConnectionStatus(String peerId, int cid) {
		return mBeeJNI.getConnectionStatus(peerId, cid);
	}

	@Override
	public int getConnectionStatusAll(String peerId) {
		return mBeeJNI.getConnectionStatusAll(peerId);
	}

	@Override
	public int getConnectionNumber(String peerId) {
		return mBeeJNI.getConnectionNumber(peerId);
	}

	@Override
	public void sendData(String peerId, byte[] data, SendDataCallback sendDataCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		inputVal.putByteArray("data", data);
		Message msg = Message.obtain();
		msg.what = ACTION.SEND_DATA.ordinal();
		msg.setData(inputVal);
		msg.obj = sendDataCallback == null ? SendDataCallback.DEFAULT : sendDataCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void pushMessage(String peerId, byte[] data, SendDataCallback sendDataCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("peerId", peerId);
		inputVal.putByteArray("data", data);
		Message msg = Message.obtain();
		msg.what = ACTION.PUSH_MESSAGE.ordinal();
		msg.setData(inputVal);
		msg.obj = sendDataCallback == null ? SendDataCallback.DEFAULT : sendDataCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void userRegistrationByEmail(String userName, String userPassword, String userEmail, String serviceName, int timeout, RegistrationCallback registrationCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("userName", userName);
		inputVal.putString("userPassword", userPassword);
		inputVal.putString("userEmail", userEmail);
		inputVal.putString("serviceName", serviceName);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.REGISTRATION_BY_EMAIL.ordinal();
		msg.setData(inputVal);
		msg.obj = registrationCallback == null ? RegistrationCallback.DEFAULT : registrationCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void userRegistrationByEmail(String userName, String userPassword, String userEmail, String serviceName, RegistrationCallback registrationCallback) {
		// The overloads without a timeout use 10000, in the same unit the service call expects.
		userRegistrationByEmail(userName, userPassword, userEmail, serviceName, 10000, registrationCallback);
	}

	@Override
	public void userCentralServiceRegistrationByEmail(String cs_url, String userName, String userPassword, String userEmail, String accessID, String accessKey, int timeout,
			RegistrationCallback registrationCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("central_service_url", cs_url);
		inputVal.putString("userName", userName);
		inputVal.putString("userPassword", userPassword);
		inputVal.putString("userEmail", userEmail);
		inputVal.putString("accessID", accessID);
		inputVal.putString("accessKey", accessKey);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.CENTRAL_SERVICE_REGISTRATION_BY_EMAIL.ordinal();
		msg.setData(inputVal);
		msg.obj = registrationCallback == null ? RegistrationCallback.DEFAULT : registrationCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void userCentralServiceRegistrationByEmail(String cs_url, String userName, String userPassword, String userEmail, String accessID, String accessKey, RegistrationCallback registrationCallback) {
		userCentralServiceRegistrationByEmail(cs_url, userName, userPassword, userEmail, accessID, accessKey, 10000, registrationCallback);
	}

	@Override
	public void resetPassword(String userName, String userEmail, int timeout, ResetPasswordCallback resetPasswordCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("userName", userName);
		inputVal.putString("userEmail", userEmail);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.RESET_PASSWORD.ordinal();
		msg.setData(inputVal);
		msg.obj = resetPasswordCallback == null ? ResetPasswordCallback.DEFAULT : resetPasswordCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void resetPassword(String userName, String userEmail, ResetPasswordCallback resetPasswordCallback) {
		resetPassword(userName, userEmail, 10000, resetPasswordCallback);
	}

	@Override
	public void getDeviceListFromCloud(int timeout, GetDeviceListCallback getDeviceListCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putInt("returnType", RETURN_TYPE.DEVICE_LIST.ordinal());
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.GET_DEVICE_LIST.ordinal();
		msg.setData(inputVal);
		msg.obj = getDeviceListCallback == null ? GetDeviceListCallback.DEFAULT : getDeviceListCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getDeviceListFromCloud(GetDeviceListCallback getDeviceListCallback) {
		getDeviceListFromCloud(10000, getDeviceListCallback);
	}

	@Override
	public void getDeviceListFromCloud(int timeout, GetDeviceListCallbackJ getDeviceListCallbackJ) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putInt("returnType", RETURN_TYPE.RAW_JSON.ordinal());
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.GET_DEVICE_LIST.ordinal();
		msg.setData(inputVal);
		msg.obj = getDeviceListCallbackJ == null ? GetDeviceListCallbackJ.DEFAULT : getDeviceListCallbackJ;
		mHandler.sendMessage(msg);
	}

	@Override
	public void getDeviceListFromCloud(GetDeviceListCallbackJ getDeviceListCallbackJ) {
		getDeviceListFromCloud(10000, getDeviceListCallbackJ);
	}

	@Override
	public void addDeviceFromCloud(String deviceMac, String devicePinCode, String deviceType, String deviceName, int timeout, AddDeviceCallback addDeviceCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("deviceMac", deviceMac);
		inputVal.putString("devicePinCode", devicePinCode);
		inputVal.putString("deviceType", deviceType);
		inputVal.putString("deviceName", deviceName);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.ADD_DEVICE.ordinal();
		msg.setData(inputVal);
		msg.obj = addDeviceCallback == null ? AddDeviceCallback.DEFAULT : addDeviceCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void addDeviceFromCloud(String deviceMac, String devicePinCode, String deviceType, String deviceName, AddDeviceCallback addDeviceCallback) {
		addDeviceFromCloud(deviceMac, devicePinCode, deviceType, deviceName, 10000, addDeviceCallback);
	}

	@Override
	public void removeDeviceFromCloud(String deviceMac, int timeout, RemoveDeviceCallback removeDeviceCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("deviceMac", deviceMac);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.REMOVE_DEVICE.ordinal();
		msg.setData(inputVal);
		msg.obj = removeDeviceCallback == null ? RemoveDeviceCallback.DEFAULT : removeDeviceCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void removeDeviceFromCloud(String deviceMac, RemoveDeviceCallback removeDeviceCallback) {
		removeDeviceFromCloud(deviceMac, 10000, removeDeviceCallback);
	}

	@Override
	public void editDeviceFromCloud(String deviceID, String deviceInfo, int timeout, EditDeviceCallback editDeviceCallback) {

		// Send Msg to local thread
		Bundle inputVal = new Bundle();
		inputVal.putString("deviceID", deviceID);
		inputVal.putString("deviceInfo", deviceInfo);
		inputVal.putInt("timeout", timeout);
		Message msg = Message.obtain();
		msg.what = ACTION.EDIT_DEVICE.ordinal();
		msg.setData(inputVal);
		msg.obj = editDeviceCallback == null ? EditDeviceCallback.DEFAULT : editDeviceCallback;
		mHandler.sendMessage(msg);
	}

	@Override
	public void editDeviceFromCloud(String deviceID, String deviceInfo, EditDeviceCallback editDeviceCallback) {
		editDeviceFromCloud(deviceID, deviceInfo, 10000, editDeviceCallback);
	}

	/**
	 * Get the first local connection cid by remote device id, uses to do disconnectLocal or other action that
	 * only specific local connection
	 * 
	 * @param peerId
	 *            Peer id the target device's id
	 * @return Connection cid or -1 if there no local connection
	 */
	private int getFirstLocalConnectionCid(String peerId) {
		if (peerId != null) {
			List<Peer> peerList = getConnectedPeerList();

			for (Peer peer : peerList) {
				// The first matching local connection wins when a peer has several.
				if (peerId.equalsIgnoreCase(peer.id) && peer.cid > 0) {
					return peer.cid;
				}
			}
		}

		return -1;
	}

	/**
	 * Show Standard Callback Function Error message, uses by Bee module
	 * 
	 * @param callbackName
	 *            the callback occurs exception, ex: onDataReceived
	 * @param exception
	 *            that throw out, that user send back via exception
	 */
	protected void showCallbackExceptionLog(String callbackName, Exception exception) {
		// Exceptions thrown by user callbacks are swallowed here so they cannot stop the Bee
		// thread. They are only printed while DEBUG is true.
		if (DEBUG) {
			Log.e(TAG, "============================================================");
			Log.e(TAG, "'%s' occur Exception: %s", callbackName, exception.getMessage());
			Log.e(TAG, "Please handle this exception in your callback function.");
			exception.printStackTrace();
			Log.e(TAG, "============================================================");
		}
	}

	/**
	 * Invoke login failure callback function
	 * 
	 * @param callback
	 *            invoke callback function
	 * @param id
	 *            user id want to response
	 * @param error
	 *            error code
	 */
	protected void invokeLoginFailureCallback(LoginCallback callback, String id, int error) {
		try {
			callback.onFailure(id, error);
		} catch (Exception e) {
			showCallbackExceptionLog("LoginCallback.onFailure", e);
		}
	}

	/**
	 * Invoke Connect Success callback function
	 * 
	 * @param callback
	 *            invoke callback function object
	 * @param peerId
	 *            peerId want to response
	 * @param cid
	 *            cid want to response
	 */
	protected void invokeConnectSuccessCallback(ConnectCallback callback, String peerId, int cid) {
		try {
			callback.onSuccess(peerId, cid);
		} catch (Exception e) {
			showCallbackExceptionLog("ConnectCallback.onSuccess", e);
		}
	}

	/**
	 * Invoke Connect Failure callback function
	 * 
	 * @param callback
	 *            invoke callback function
	 * @param peerId
	 *            user peerId want to response
	 * @param error
	 *            error code
	 */
	protected void invokeConnectFailureCallback(ConnectCallback callback, String peerId, int error) {
		try {
			callback.onFailure(peerId, error);
		} catch (Exception e) {
			showCallbackExceptionLog("ConnectCallback.onFailure", e);
		}
	}

	/**
	 * Invoke Disconnect Failure callback function
	 * 
	 * @param callback
	 *            invoke callback function
	 * @param peerId
	 *            user peerId want to response
	 * @param cid
	 *            cid want to response
	 * @param error
	 *            error code
	 */
	protected void invokeDisconnectFailureCallback(DisconnectCallback callback, String peerId, int cid, int error) {
		try {
			callback.onFailure(peerId, cid, error);
		} catch (Exception e) {
			showCallbackExceptionLog("DisconnectCallback.onFailure", e);
		}
	}

	/**
	 * Invoke SendData Failure callback function
	 * 
	 * @param callback
	 *            invoke callback function
	 * @param peerId
	 *            user peerId want to response
	 * @param cid
	 *            cid want to response
	 * @param data
	 *            data that failed to send
	 * @param error
	 *            error code
	 */
	protected void invokeSendDataFailureCallback(SendDataCallback callback, String peerId, int cid, byte[] data, int error) {
		try {
			callback.onFailure(peerId, cid, data, error);
		} catch (Exception e) {
			showCallbackExceptionLog("SendDataCallback.onFailure", e);
		}
	}

	// --------------------------------------------------------------------------------------------------------
	// Private API
	// --------------------------------------------------------------------------------------------------------

	/**
	 * Executes onLogCallback() and catches the exception
	 * 
	 * @param tag
	 *            please set TAG in Bee for the special information in your Apps. (private static final String TAG =
	 *            "PUT_YOUR_TAG";)
	 * @param level
	 *            priority/type of this log message (DEBUG, INFO, WARNING, ERROR, and so on.)
	 * @param message
	 *            the message you would like logged
	 */
	private void invokeLogCallback(String tag, int level, String message) {
		// Pass the Data to User's Callback Function
		try {
			// Logging goes through the user callback. If it throws, the exception is printed and
			// not rethrown.
			mBeeCallback.onLogCallback(tag, level, message);
		} catch (Exception e) {
			showCallbackExceptionLog("Bee.onLogCallback", e);
		}
	}

	/**
	 * Invoke Log Callback Function (with format options)
	 * 
	 * @param tag
	 *            please set TAG in Bee for the special information in your Apps. (private static final String TAG =
	 *            "PUT_YOUR_TAG";)
	 * @param level
	 *            priority/type of this log message (DEBUG, INFO, WARNING, ERROR, and so on.)
	 * @param format
	 *            explain the format for the special message
	 * @param objs
	 *            arguments referenced by the format specifiers in the format string
	 */
	private void invokeLogCallback(String tag, int level, String format, Object... objs) {
		// Formats before logging, so a format string with a stray '%' throws from String.format on
		// the calling thread.
		invokeLogCallback(tag, level, String.format(format, objs));
	}

	// --------------------------------------------------------------------------------------------------------
	// Bee Callback Function
	// --------------------------------------------------------------------------------------------------------
	// JNI Callback Function

	@Override
	public void onSsdpNeighborCallback() {

		// Invoke Callback Function
		try {
			mBeeCallback.onSsdpNeighborChanged();
		} catch (Exception e) {
			showCallbackExceptionLog("Bee.onSsdpNeighborChanged", e);
		}
	}

	@Override
	public void onMqttStatusCallback(boolean status) {

		// Invoke Callback Function
		try {
			mBeeCallback.onMqttStatusChanged(status);
		} catch (Exception e) {
			showCallbackExceptionLog("Bee.onMqttStatusChanged", e);
		}
	}

	/**
	 * Completes a pending remote connect. Success reports cid -1, because remote links have no
	 * local connection id. If no callback is stored for the peer, the event is dropped.
	 */
	@Override
	public void onRemoteConnectCallback(String peerId, int error) {

		// Get ConnectCallback by peerId
		ConnectCallback remoteConnCallback = mConnectCallbackMap.get(peerId);

		if (remoteConnCallback != null) {

			// Remote Connect Success
			if (error == 0) {
				invokeConnectSuccessCallback(remoteConnCallback, peerId, -1);
			}

			// Remote Connect Failed
			else {
				invokeConnectFailureCallback(remoteConnCallback, peerId, error);
			}

			// Remove Callback after success or fail
			mConnectCallbackMap.remove(peerId);
		}
	}

	@Override
	public void onDisconnectCallback(String peerId, int cid, int reason) {

		// Invoke and return Disconnect Function
		try {
			mBeeCallback.onDisconnected(peerId, cid, reason);
		} catch (Exception e) {
			showCallbackExceptionLog("Bee.onDisconnected", e);
		}
	}

	@Override
	public void onMessageCallback(String peerId, int cid, byte[] data) {

		// Invoke and return onDataReceived Function
		try {
			mBeeCallback.onDataReceived(peerId, cid, data);
		} catch (Exception e) {
			showCallbackExceptionLog("Bee.onDataReceived", e);
		}
	}

	@Override
	public void onServiceManagerCallback(byte[] data) {

		// Empty or null service manager data is logged, and the user callback is not called.
		if (data == null || data.length <= 0) { // Empty data
			invokeLogCallback(TAG, 4, "Bee.onServiceManagerCallback: received data is null or empty");
		} else { // Decode to String

			// Decodes the bytes with the platform default charset.
			String dataString = new String(data, 0, data.length);
			String jsonType;
			String jsonCommand;
			String jsonValue;

			// The payload must be a JSON object with "cmd_type", "cmd" and "val". Anything else is
			// passed on as type and command "unknown", with the raw text as the value.
			try {
				// Get information, if it is json
				JSONObject jsonObject = new JSONObject(dataString);
				jsonType = jsonObject.getString("cmd_type");
				jsonCommand = jsonObject.getString("cmd");
				jsonValue = jsonObject.getString("val");
			} catch (Exception e) {

				// Error when trying to decode json, pass the raw data instead
				invokeLogCallback(TAG, 4, "Bee.onServiceManagerCallback: received nonstandard data\n%s", dataString);
				jsonType = "unknown";
				jsonCommand = "unknown";
				jsonValue = dataString;
			}

			// Invoke Callback Function
			try {
				mBeeCallback.onServiceManagerCallback(jsonType, jsonCommand, jsonValue);
			} catch (Exception e) {
				showCallbackExceptionLog("Bee.onServiceManagerCallback", e);
			}
		}
	}

	@Override
	public void onLogCallback(String file, String tag, int level, int line, String func, String message) {
		// Native logs are forwarded with the native tag and level. The file, line and function are
		// dropped.
		invokeLogCallback(tag, level, message);
	}
}
