/*
 * Holds a user's document type, account details, times and list of services, and logs them.
 * initProperties must run before showInfo, because showInfo dereferences account and iterates
 * service_list without null checks.
 */
package com.fenraRio;

import com.melvetro.utility.Log;

public class UserInfo
{
	private static final String TAG = "User Info";

	public String doc_type;
	public Account account;
	public String reg_time;
	public String update_time;
	public ServiceInfo[] service_list;

	public class Account
	{
		public String uid;
		public String cc;
		public String mobile;
		public String email;
		public String email_vd;

		/**
		 * Each null field becomes the text "null", so showInfo prints a value for every field.
		 */
		public Account initProperties()
		{
			if (this.uid == null)
				this.uid = "null";
			if (this.cc == null)
				this.cc = "null";
			if (this.mobile == null)
				this.mobile = "null";
			if (this.email == null)
				this.email = "null";
			if (this.email_vd == null)
				this.email_vd = "null";
			return this;
		}

		public Account showInfo()
		{
			Log.i(TAG, "account.uid      = %s", this.uid);
			Log.i(TAG, "account.cc       = %s", this.cc);
			Log.i(TAG, "account.mobile   = %s", this.mobile);
			Log.i(TAG, "account.email    = %s", this.email);
			Log.i(TAG, "account.email_vd = %s", this.email_vd);

			return this;
		}
	}

	/**
	 * Besides the text defaults, a missing account gets a defaulted Account and a missing list an
	 * empty array; the ServiceInfo entries inside the list are not initialised.
	 */
	public UserInfo initProperties()
	{
		if (this.doc_type == null)
			this.doc_type = "null";
		if (this.account == null)
			this.account = new Account().initProperties();
		if (this.reg_time == null)
			this.reg_time = "null";
		if (this.update_time == null)
			this.update_time = "null";
		if (this.service_list == null)
			this.service_list = new ServiceInfo[0];

		return this;
	}

	public void showInfo()
	{
		Log.i(TAG, "doc_type         = %s", this.doc_type);
		this.account.showInfo();
		Log.i(TAG, "reg_time         = %s", this.reg_time);
		Log.i(TAG, "update_time      = %s", this.update_time);
		Log.i(TAG, "service_list:");
		Log.i(TAG, "===============================================");
		{
			// i both numbers the entries from 0 and counts them, so zero after the loop means the
			// list was empty, and that is logged at error level.
			int i = 0;
			for (ServiceInfo serviceInfo : this.service_list)
				Log.i(TAG, "%d. %s", i++, serviceInfo);

			if (i == 0)
				Log.e(TAG, "Empty");
		}
		Log.i(TAG, "===============================================");
	}
}
