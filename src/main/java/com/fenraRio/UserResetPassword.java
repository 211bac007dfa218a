/*
 * Asks the cloud server to start a password reset for a user name and email. RequestParams turns
 * the two values into form pairs, and run posts them and maps the reply into a Result. The
 * Result's message is never null, and failures come back as status -1 instead of being thrown.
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

public class UserResetPassword
{
	private static final String TAG = "ServicManager_ResetPassword";

	/* Constants. */
	private static final String RESET_PASSWORD_URI = "/v1/user/request_pwd_reset";

	/**
	 * The reply has a message at top level as well as inside status, and run joins the two.
	 */
	private static class ResponseJsonObject
	{
		class Status
		{
			String code;
			String message;
		}

		Status status;
		String message;
	}

	public static class Result
	{
		public final int statusCode;
		public final String message;

		public Result(int statusCode, String message)
		{
			this.statusCode = statusCode;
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
		public final String userName;
		public final String email;

		public RequestParams(String userName, String email)
		{
			this.userName = userName;
			this.email = email;
		}

		public void showInfo()
		{
			Log.i(TAG, "User Name = " + this.userName);
			Log.i(TAG, "Email = " + this.email);
		}

		public List<NameValuePair> getNameValuePairList()
		{
			List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair("username", this.userName));
			nameValuePairList.add(new BasicNameValuePair("email", this.email));

			return nameValuePairList;
		}
	}

	public static Result run(String userName, String email, int timeout)
	{
		return run(new RequestParams(userName, email), timeout);
	}

	public static Result run(RequestParams params, int timeout)
	{
		Result result;
		try {
			HttpResponse response = Util.httpsPost(Define.CLOUD_SERVER_URL + RESET_PASSWORD_URI, params.getNameValuePairList(), timeout);
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				// A non-200 status returns that code with Define's text for it, without reading
				// the body.
				result = new Result(code, Define.HTTP_STATUS_CODE(code));
			} else {
				String jsonResult = EntityUtils.toString(response.getEntity());
				ResponseJsonObject responseJsonObj = new Gson().fromJson(jsonResult, ResponseJsonObject.class);
				// The messages are joined with a comma, e.g. "ok" and "sent" give "ok, sent"; a
				// missing one prints as null, as in "ok, null".
				result = new Result(Integer.parseInt(responseJsonObj.status.code),
						String.format("%s, %s", responseJsonObj.status.message, responseJsonObj.message));
			}
		} catch (Exception e) {
			// Network, parse and format errors map to status -1 with the exception's message,
			// stored as "null" if absent.
			result = new Result(-1, e.getMessage());
		}

		return result;
	}
}
