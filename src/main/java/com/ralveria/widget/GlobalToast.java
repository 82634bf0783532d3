/*
 * Shows a view in its own window through the WindowManager, in the manner of a system toast but
 * with the timing done here. show posts an add on the Handler of the thread that built the object
 * and, for a positive duration, a delayed hide, so both run on that thread. setView and makeText
 * stage a pending view in mNextView, and handleShow swaps it into mView after removing any earlier
 * one. Each instance listens for app-state messages and hides itself when the app stops.
 */
package com.ralveria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.pack.AppStatePackage;
import com.ralveria.module.utils.R;
import com.ralveria.module.utils.UtilHelper;

public class GlobalToast {

	// 显示多长时间
	public static final int LENGTH_LONG = 3500;
	/**
	 * Durations are milliseconds passed straight to postDelayed.
	 */
	public static final int LENGTH_SHORT = 2000;

	/**
	 * new Handler() binds to the constructing thread's Looper, so construction needs a thread that
	 * has one, such as the main thread.
	 */
	private final Handler mHandler = new Handler();
	private int mDuration = LENGTH_SHORT;
	private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	private int mX;
	private int mY;
	private View mView;
	/**
	 * Pending view for the next show; mView is the one currently in the window, or null.
	 */
	private View mNextView;
	private float mHorizontalMargin;
	private float mVerticalMargin;
	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private WindowManager mWM;

	public GlobalToast(Context context) {
		init(context);
	}

	private void init(Context context) {
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable or touchable, so key and touch input keep going to the windows below.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = android.R.style.Animation_Toast;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.setTitle("Toast");

		mWM = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// Every instance binds its own listener.
		MsgUtils.bindListener(MsgEvent.APP_STATE, mMsgListener);
	}

	public static GlobalToast makeText(Context context, String text, int duration) {
		GlobalToast result = new GlobalToast(context);
		MAbsoluteLayout layout = new MAbsoluteLayout(context);
		MTextView tv = new MTextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setMTextSize(TypedValue.COMPLEX_UNIT_PX, 32f);
		tv.setText(text);
		tv.setBackgroundResource(R.getBitmapRes(context, "bg_corner"));
		// The width is the measured text at 32 px plus 20 px of padding; the height is fixed at
		// 100 px.
		int width = UtilHelper.getStringWidth(text, 32f);
		layout.addIView(tv, new AbsoluteLayout.LayoutParams(width + 20, 100, 0, 0));
		result.mNextView = layout;
		result.mDuration = duration;

		return result;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getGravity() {
		return mGravity;
	}

	public float getHorizontalMargin() {
		return mHorizontalMargin;
	}

	public float getVerticalMargin() {
		return mVerticalMargin;
	}

	public View getView() {
		return mNextView;
	}

	public int getXOffset() {
		return mX;
	}

	public int getYOffset() {
		return mY;
	}

	public void hide() {
		mHandler.post(mHide);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public GlobalToast setGravity(int gravity, int xOffset, int yOffset) {
		mGravity = gravity;
		mX = xOffset;
		mY = yOffset;
		return this;
	}

	public void setMargin(float horizontalMargin, float verticalMargin) {
		mHorizontalMargin = horizontalMargin;
		mVerticalMargin = verticalMargin;
	}

	public void setView(View view) {
		mNextView = view;
	}

	public void show() {
		mHandler.post(mShow);
		// A duration of 0 or less posts no hide, leaving the view up until hide runs or the stop
		// message arrives.
		if (mDuration > 0)
			mHandler.postDelayed(mHide, mDuration);
	}

	private final Runnable mShow = new Runnable() {
		@Override
		public void run() {
			handleShow();
		}
	};

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			handleHide();
		}
	};

	private void handleShow() {
		// Showing the same view again does nothing, so a second show of one toast neither re-adds
		// nor moves it.
		if (mView != mNextView) {
			// remove the old view if necessary
			handleHide();
			mView = mNextView;
			int gravity = mGravity;
			mParams.gravity = gravity;
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
				mParams.horizontalWeight = 1.0f;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
				mParams.verticalWeight = 1.0f;
			}
			mParams.x = mX;
			mParams.y = mY;
			mParams.verticalMargin = mVerticalMargin;
			mParams.horizontalMargin = mHorizontalMargin;
			// A view still attached is removed first, since addView does not accept a view that
			// already has a parent.
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			mWM.addView(mView, mParams);
		}
	}

	private void handleHide() {
		if (mView != null) {
			// only remove the view if it has actually been added
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
			mView = null;
		}
	}

	private IMsgListener mMsgListener = new IMsgListener() {
		@Override
		public boolean onRaised(MsgPackage data) {
			// The cast assumes every APP_STATE message carries an AppStatePackage.
			if (((AppStatePackage) data).id == AppStatePackage.AppStateID.STOP) {
				hide();
			}
			return true;
		}
	};
}
