package com.ralveria.module.baseFunction;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot or repeating timer whose callback runs on the main thread. Starting again replaces the
 * previous schedule.
 */
public class BaseTimer {

	public interface TimerCallBack {
		public void callback();
	}

	/**
	 * Uses the main looper whatever thread builds the timer, so callbacks always run on the main
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mTask;

	public void startTimer(int delayMillis, TimerCallBack callBack) {
		start(delayMillis, callBack, false);
	}

	public void startInterval(int intervalMillis, TimerCallBack callBack) {
		start(intervalMillis, callBack, true);
	}

	/**
	 * Does nothing when no timer is scheduled.
	 */
	public void killTimer() {
		if (mTask != null) {
			mHandler.removeCallbacks(mTask);
			mTask = null;
		}
	}

	/**
	 * Killing first keeps one schedule at a time.
	 */
	private void start(final int millis, final TimerCallBack callBack, final boolean repeat) {
		killTimer();
		mTask = new Runnable() {
			@Override
			public void run() {
				// The next tick is queued before the callback, so a callback may kill the timer.
				if (repeat) {
					mHandler.postDelayed(this, millis);
				} else {
					// A one-shot is cleared before its callback, so killTimer inside it finds
					// nothing to remove.
					mTask = null;
				}
				callBack.callback();
			}
		};
		mHandler.postDelayed(mTask, millis);
	}
}
