/*
 * Countdown TimerTask that moves each tick onto the activity's UI thread and reports begin,
 * remaining time and finish to an optional callback. The caller schedules it on a java.util.Timer
 * with its own period; with no activity, run does nothing.
 */
package com.talvetor.common.baseclass;

import android.app.Activity;

import java.util.TimerTask;

public class BaseTimerTask extends TimerTask {
	private int mTimeLength = 0; // 总共执行时间
	private int mRemainTime = 0; // 执行剩余时间

	public interface TimerTaskCallback {
		void onTimerBegin();

		void onTimerRemainTime(int remainTime);

		void onTimerFinish();
	}

	private TimerTaskCallback mTimerTaskCallback = null;
	private Activity mContext = null;

	public BaseTimerTask(Activity context, int TimeLength) {
		this.mTimeLength = TimeLength;
		verifyParam();
		this.mRemainTime = mTimeLength;
		mContext = context;
	}

	private void verifyParam() {
		// A negative length is treated as 0, which makes the first tick finish at once.
		if (mTimeLength < 0) {
			mTimeLength = 0;
		}
	}

	public void setTimerCallback(TimerTaskCallback timerCallback) {
		mTimerTaskCallback = timerCallback;
	}

	@Override
	public void run() {
		if (mContext != null) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Trace for length 3: first tick calls onTimerBegin and leaves 2, then
					// onTimerRemainTime(2) and onTimerRemainTime(1), then at 0 the task resets to
					// 3, cancels itself and calls onTimerFinish.
					if (mRemainTime == 0) {
						mRemainTime = mTimeLength;
						cancel();
						if (mTimerTaskCallback != null) {
							mTimerTaskCallback.onTimerFinish();
						}
					} else if (mRemainTime == mTimeLength) {
						if (mTimerTaskCallback != null) {
							mTimerTaskCallback.onTimerBegin();
						}
						mRemainTime--;
					} else {
						if (mTimerTaskCallback != null) {
							mTimerTaskCallback.onTimerRemainTime(mRemainTime);
						}
						mRemainTime--;
					}
				}
			});
		}
	}

}
