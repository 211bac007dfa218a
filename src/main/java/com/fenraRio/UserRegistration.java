/*
 * Registers a user with the cloud server and reads back a status and a key store. RequestParams
 * turns the mobile, email, password, SMS pin and service fields into form pairs. run posts them
 * with Util.httpsPost to Define.CLOUD_SERVER_URL plus the registration path and builds a Result.
 * Errors come back inside the Result as status -1 rather than being thrown.
 */
package com.fenraRio;

import com.melvetro.utility.Log;
import com.melvetro.utility.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UserRegistration
{
	private static final String TAG = "ServicManager_UserRegistration";

	/* Constants. */
	private static final String REGISTRATION_URI = "/v1/user/registration";

	/**
	 * Gson target for a 200 reply; keystore is copied into Result, and any field missing from the
	 * JSON is null.
	 */
	private static class ResponseJsonObject
	{
		class Status
		{
			String code;
			String message;
		}

		Status status;
		String keystore;
	}

	public static class Result
	{
		public final int statusCode;
		public final String message;
		public final String keyStore;

		public Result(int statusCode, String message, String keyStore)
		{
			this.statusCode = statusCode;
			this.message = message == null ? "null" : message;
			// A null message or key store becomes the text "null", so even a failed call's Result
			// holds no null fields.
			this.keyStore = keyStore == null ? "null" : keyStore;
		}

		public void showInfo()
		{
			Log.i(TAG, "Status Code: %d", this.statusCode);
			Log.i(TAG, "Message: %s", this.message);
			Log.i(TAG, "Key Store: %s", this.keyStore);
		}
	}

	public static class RequestParams
	{
		public final String registrationType;
		public final String countryCode;
		public final String mobileNumber;
		public final String password;
		public final String smsValidationPinCode;
		public final String email;
		public final String userName;
		public final String serviceName;
		public final boolean generateCertificate;

		public RequestParams(String registrationType, String countryCode, String mobileNumber, String password,
				String smsValidationPinCode, String email, String userName, String serviceName, boolean generateCertificate)
		{
			this.registrationType = registrationType;
			this.countryCode = countryCode;
			this.mobileNumber = mobileNumber;
			this.password = password;
			this.smsValidationPinCode = smsValidationPinCode;
			this.email = email;
			this.userName = userName;
			this.serviceName = serviceName;
			this.generateCertificate = generateCertificate;

		}

		/**
		 * Only the password is masked; the SMS pin code and every other field are logged as given.
		 */
		public void showInfo()
		{
			Log.i(TAG, "Registration Type = " + this.registrationType);
			Log.i(TAG, "Country Code = " + this.countryCode);
			Log.i(TAG, "Mobile Number = " + this.mobileNumber);
			Log.i(TAG, "Password = ********");
			Log.i(TAG, "SMS Validation Pin Code = " + this.smsValidationPinCode);
			Log.i(TAG, "Email = " + this.email);
			Log.i(TAG, "User Name = " + this.userName);
			Log.i(TAG, "Service Name = " + this.serviceName);
			Log.i(TAG, "Generate Certificate = " + this.generateCertificate);
		}

		/**
		 * Builds nine form pairs in a fixed order, one per field.
		 */
		public List<NameValuePair> getNameValuePairList()
		{
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair("type", this.registrationType));
			nameValuePairList.add(new BasicNameValuePair("cc", this.countryCode));
			nameValuePairList.add(new BasicNameValuePair("mobile_number", this.mobileNumber));
			nameValuePairList.add(new BasicNameValuePair("pw", this.password));
			nameValuePairList.add(new BasicNameValuePair("vd_code", this.smsValidationPinCode));
			nameValuePairList.add(new BasicNameValuePair("email", this.email));
			nameValuePairList.add(new BasicNameValuePair("username", this.userName));
			nameValuePairList.add(new BasicNameValuePair("reg_service", this.serviceName));
			// The boolean is sent as the text "true" or "false".
			nameValuePairList.add(new BasicNameValuePair("genCert", String.valueOf(this.generateCertificate)));

			return nameValuePairList;
		}
	}

	public static Result run(String registrationType, String countryCode, String mobileNumber, String password,
			String smsValidationPinCode, String email, String userName, String serviceName, boolean generateCertificate, int timeout)
	{
		// Packs the separate arguments into RequestParams, then calls run.
		return run(new RequestParams(registrationType, countryCode, mobileNumber, password, smsValidationPinCode,
				email, userName, serviceName, generateCertificate), timeout);
	}

	public static Result run(RequestParams params, int timeout)
	{
		Result result;
		try {
			// The host comes from Define.CLOUD_SERVER_URL rather than from the caller, and the
			// body is form pairs, not JSON.
			HttpResponse response = Util.httpsPost(Define.CLOUD_SERVER_URL + REGISTRATION_URI, params.getNameValuePairList(), timeout);
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				// A non-200 status returns the code with Define's text for it and no key store;
				// the body is left unread.
				result = new Result(code, Define.HTTP_STATUS_CODE(code), null);
			} else {
				String jsonResult = EntityUtils.toString(response.getEntity());
				ResponseJsonObject responseJsonObj = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
				// status.code arrives as a string and is parsed to int; a missing status or a
				// non-numeric code throws and ends in the catch.
				result = new Result(Integer.parseInt(responseJsonObj.status.code), responseJsonObj.status.message, responseJsonObj.keystore);
			}
		} catch (Exception e) {
			// Any exception, from the network, Gson or parseInt, gives status -1 with its message
			// and key store "null".
			result = new Result(-1, e.getMessage(), null);
		}

		return result;
	}
}
