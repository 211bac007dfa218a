/*
 * Registers a user with a central service. RequestParams builds a JSON body, and run posts it to
 * the caller's base URL plus the registration path. Each outcome comes back as a Result with an
 * int status and a non-null message, and failures are folded into that Result rather than thrown.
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
import org.json.JSONObject;

public class UserCentralServiceRegistration
{
	private static final String TAG = "ServicManager_UserCentralServiceRegistration";

	/* Constants. */
	private static final String REGISTRATION_URI = "/cs/v1/module_cloud/register_user";

	/**
	 * Gson fills this from a 200 reply; any field absent from the JSON stays null.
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

		public Result(int statusCode, String message)
		{
			this.statusCode = statusCode;
			// A null message is stored as the text "null", so callers can print it without a
			// check.
			this.message = message == null ? "null" : message;
		}

		public void showInfo()
		{
			Log.i(TAG, "Status Code: %d", this.statusCode);
			Log.i(TAG, "Message: %s", this.message);
		}
	}

	public static class RequestParams
	{
		public final String registrationType;
		public final String password;
		public final String email;
		public final String userName;
		public final String accessID;
		public final String accessKey;

		public RequestParams(String registrationType, String password, String email, String userName, String accessID, String accessKey)
		{
			this.registrationType = registrationType;
			this.password = password;
			this.email = email;
			this.userName = userName;
			this.accessID = accessID;
			this.accessKey = accessKey;
		}

		/**
		 * Password and access key are masked; accessID is not logged at all.
		 */
		public void showInfo()
		{
			Log.i(TAG, "Registration Type = " + this.registrationType);
			Log.i(TAG, "Password = ********");
			Log.i(TAG, "Email = " + this.email);
			Log.i(TAG, "User Name = " + this.userName);
			Log.i(TAG, "Access Key = ********");
		}

		public List<NameValuePair> getNameValuePairList()
		{
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair("type", this.registrationType));
			nameValuePairList.add(new BasicNameValuePair("pw", this.password));
			// Email and user name are both prefixed with accessID and a percent sign, e.g.
			// accessID "abc" and user name "bob" give "abc%bob".
			nameValuePairList.add(new BasicNameValuePair("email", this.accessID + "%" + this.email));
			nameValuePairList.add(new BasicNameValuePair("username", this.accessID + "%" + this.userName));
			nameValuePairList.add(new BasicNameValuePair("access_key", this.accessKey));


			return nameValuePairList;
		}
		
		public JSONObject getNameValueJson()
		{
			JSONObject jobj = new JSONObject();
			
			// If any put throws, the remaining keys are skipped and the partly filled object is
			// still returned.
			try {
				jobj.put("type", this.registrationType);
				jobj.put("pw", this.password);
				jobj.put("email", this.accessID + "%" + this.email);
				jobj.put("username", this.accessID + "%" + this.userName);
				jobj.put("access_key", this.accessKey);
			} catch (Exception e) {			
			}
			
			return jobj;
		}
	}

	public static Result run(String CentralService_Url, String registrationType, String password, String email,
			String userName, int timeout, String accessID, String accessKey)
	{
		return run(CentralService_Url, new RequestParams(registrationType, password, email, userName, accessID, accessKey), timeout);
	}

	public static Result run(String CentralService_Url, RequestParams params, int timeout)
	{
		Result result;
		try {
			
			// The body is the JSON from getNameValueJson, not the name-value list; timeout is
			// handed to Util.httpsPostJson unchanged.
			HttpResponse response = Util.httpsPostJson(CentralService_Url+REGISTRATION_URI, params.getNameValueJson(), timeout);
			
			/* Check if the status code is 200 (OK) */
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				// Any status other than 200 returns that code with the text
				// Define.HTTP_STATUS_CODE gives for it, and the body is not read.
				result = new Result(code, Define.HTTP_STATUS_CODE(code));
			} else {
				/* Parse the response. */
				String jsonResult = EntityUtils.toString(response.getEntity());
				ResponseJsonObject responseJsonObj = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
				// The reply carries the status code as a string, parsed here to int; a missing
				// status object or a non-numeric code throws into the catch below.
				result = new Result(Integer.parseInt(responseJsonObj.status.code),responseJsonObj.status.message);
			}
				
		} catch (Exception e) {
			// Network, parse and format errors all map to status -1 with the exception's message,
			// which Result turns into "null" when absent.
			result = new Result(-1, e.getMessage());
		}
		
		return result;
	}
}
