/*
 * Holds one service's type, state and accounting times, logs them and gives a one-line summary.
 * Call initProperties before showInfo, because initProperties gives accounting a value and
 * showInfo reads accounting without a null check.
 */
package com.fenraRio;

import com.melvetro.utility.Log;

public class ServiceInfo
{
	private static final String TAG = "Service Info";

	public String type;
	public String state;
	public Accounting accounting;

	public class Accounting
	{
		public String reg_time;
		public String start_time;
		public String period;
		public String expire_time;

		/**
		 * Replaces a null reg_time, period or expire_time with the text "null" and returns this
		 * for chaining; start_time is left as it is.
		 */
		public Accounting initProperties()
		{
			if (this.reg_time == null)
				this.reg_time = "null";
			if (this.expire_time == null)
				this.expire_time = "null";
			if (this.period == null)
				this.period = "null";
			if (this.expire_time == null)
				this.expire_time = "null";
			return this;
		}

		public void showInfo()
		{
			Log.i(TAG, "accounting.reg_time    = %s", this.reg_time);
			Log.i(TAG, "accounting.start_time  = %s", this.start_time);
			Log.i(TAG, "accounting.period      = %s", this.period);
			Log.i(TAG, "accounting.expire_time = %s", this.expire_time);
		}
	}

	public ServiceInfo initProperties()
	{
		if (this.type == null)
			this.type = null;
		if (this.state == null)
			this.state = null;
		if (this.accounting == null)
			this.accounting = new Accounting().initProperties();
		return this;
	}

	public ServiceInfo showInfo()
	{
		Log.i(TAG, "type  = %s", this.type);
		Log.i(TAG, "state = %s", this.state);
		this.accounting.showInfo();
		return this;
	}

	@Override
	public String toString()
	{
		// Pads type to four and state to eight characters, left-justified, so type "ab" prints as
		// "type = ab  , state = ...".
		return String.format("type = %-4s, state = %-8s", this.type, this.state);
	}
}
