package com.ralveria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.ralveria.baseUi.MTextView;

/**
 * @class TimerTextView
 * @description 继承自MTextView.为该类提供了倒计时效果,两次设置间隔为1s
 * 
 */
public class TimerTextView extends MTextView implements Runnable {
	private long msecond;// 默认为秒
	private TimeOutCallBack mCallBack;// 亲，倒计时没了就回调哦~

	private String mTAG = "xlh*TimerTextView";

	// 自身构建方法，传入context和atts
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean run = false;// 标记倒计时

	/**
	 * @Title: ComputeTime
	 * @Description: 时间计数逻辑，若需要变为毫秒可在此进行计算
	 * @return: void
	 */
	private void ComputeTime() {
		// Counts down by one per tick; run posts ticks 1000 ms apart.
		msecond--;
	}

	/**
	 * @Title: beginRun
	 * @Description: 开始倒计时
	 * @return: void
	 */
	public void beginRun() {
		run = true;
		// Drops a pending tick of an earlier run, so one chain of ticks counts down. Runs the first
		// tick immediately, so the text shows times-1 right away rather than waiting a second.
		removeCallbacks(this);
		run();
	}

	/**
	 * @Title: getTime
	 * @Description: 获取当前倒计时的时间
	 * @return: long
	 */
	public long getTime() {
		return msecond;
	}

	/**
	 * @Title: isRun
	 * @Description: 判断是否正在倒计时
	 * @return: boolean
	 */
	public boolean isRun() {
		return run;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes pending ticks so no run is posted to a detached view.
		this.removeCallbacks(this);
		Log.d(mTAG, "onDetachedFromWindow");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		// The callback fires on any tick reached with msecond at zero, including a first tick when
		// setTimes(0) was used.
		if (msecond == 0 && mCallBack != null)
			mCallBack.onTimeOperation();

		// Negative values never decrement and stop the loop; stopRun takes effect at the next
		// tick.
		if (run && msecond > 0) {
			ComputeTime();
			this.setText("倒计时 " + msecond + " 秒");// 默认就在更新时间咯
			this.postDelayed(this, 1000);
		} else {
			removeCallbacks(this);// 未在倒计时时，结束掉倒计时
		}

	}

	/**************************** 外层调用设置方法 **********************************/
	/**
	 * @Title: setTimeOutCallBack
	 * @Description: 设置超时监听器
	 * @param: @param timeOutCallBack
	 * @return: void
	 */
	public void setTimeOutCallBack(TimeOutCallBack timeOutCallBack) {
		mCallBack = timeOutCallBack;
	}

	/**
	 * @Title: setTimes
	 * @Description: 设置倒计时的时间
	 * @param: @param times 倒计时的时间
	 * @return: void
	 */
	public void setTimes(long times) {
		msecond = times;
	}

	/**
	 * @Title: stopRun
	 * @Description: 停止倒计时
	 * @return: void
	 */
	public void stopRun() {
		run = false;
	}

	/************************************ 接口 ********************************/
	/**
	 * @class TimeOutCallBack
	 * @description 超时监听
	 * 
	 */
	public interface TimeOutCallBack {
		public void onTimeOperation();
	}
}
