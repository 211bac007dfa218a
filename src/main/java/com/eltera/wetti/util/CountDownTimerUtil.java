package com.eltera.wetti.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down of millisInFuture with onTick every countDownInterval and onFinish at the end,
 * like android.os.CountDownTimer, but start() returns this class so the timer can be kept in a
 * CountDownTimerUtil field. The callbacks run on the main thread, one at a time; a cancel() from
 * any callback stops the rest.
 */
public abstract class CountDownTimerUtil {
	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// This is the same lock as start() and cancel(), so a message is never handled halfway
			// through a cancel.
			synchronized (CountDownTimerUtil.this) {
				if (mCancelled) {
					return;
				}
				long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					// onFinish posts nothing more, so the count-down ends here.
					onFinish();
				} else if (millisLeft < mCountdownInterval) {
					// Less than one interval is left: no more ticks, only the finish.
					sendMessageDelayed(obtainMessage(MSG), millisLeft);
				} else {
					onTick(millisLeft);
					// onTick may have called cancel().
					if (!mCancelled) {
						// The delay counts from when onTick returns, so time spent in onTick
						// pushes later ticks back.
						sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
					}
				}
			}
		}
	};

	public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	/**
	 * Starts or restarts the count-down; the first onTick comes at once.
	 */
	public synchronized final CountDownTimerUtil start() {
		mCancelled = false;
		// Drops a pending message from an earlier run, so a restart never runs two chains of
		// ticks.
		mHandler.removeMessages(MSG);
		if (mMillisInFuture <= 0) {
			// A zero or negative length finishes at once, on the thread that called start().
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	/**
	 * @param millisUntilFinished time left until onFinish
	 */
	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
