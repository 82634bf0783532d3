/*
 * Draws a single-line text as a looping marquee while the view holds the custom focus flag, and
 * draws it plainly otherwise. setMFocus arms a restart flag, onDraw turns it into a start time,
 * and scroll measures the natural text width and draws the text twice with shifted left padding.
 * It then calls invalidate so each frame requests the next.
 */
package com.ralveria.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralveria.baseUi.MTextView;

/**
 * @class ScrollingTextView 
 * @description 继承自TextView.为该类提供了跑马灯效果。需要获焦才有效果
 *
 */
public class ScrollingTextView extends MTextView {

	/**
	 * Pixels moved per elapsed millisecond, so 40 pixels per second.
	 */
	private double mScrollRatio = 0.04;
	/**
	 * Blank pixels between the end of one copy and the start of the next.
	 */
	private int mTextGap = 50;
	private long mStart;
	/**
	 * Milliseconds the text stays still before each scroll cycle begins.
	 */
	private long mScrollWait = 1000;
	private int mMeasureSpec;
	private boolean mReseted;

	/**
	 * 构造方法，初始化控件
	 * @param context
	 */
	public ScrollingTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * 构造方法，初始化控件
	 * @param context
	 * @param attrs
	 */
	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 构造方法，初始化控件,带style
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		setSingleLine(true);
		setMFocus(false);
		mReseted = true;
		// An UNSPECIFIED spec lets measure report the full text width rather than the laid-out
		// width.
		mMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	/**
	 * 跑马灯逻辑
	 * @param canvas
	 */
	@SuppressLint("WrongCall")
	private void scroll(Canvas canvas) {
		long t = System.currentTimeMillis();
		long delta = t - mStart;
		measure(mMeasureSpec, mMeasureSpec);
		int w = getMeasuredWidth();
		// Text that fits the view, or the first second of a cycle, is drawn unshifted.
		if (delta > this.mScrollWait && w > getWidth()) {
			// For example, 3500 ms after the start the offset is (3500 - 1000) * 0.04 = 100
			// pixels.
			int offset = (int) ((delta - mScrollWait) * mScrollRatio);
			int mw = w + mTextGap;
			if (offset > mw) {
				// Resetting the start time makes the next frame begin a new still wait.
				offset = offset % mw;
				mStart = t;
			}
			int a = -offset;
			// The second copy starts one text width plus the gap after the first, so it fills the
			// space the first leaves.
			int b = a + w + mTextGap;
			setPadding(a, 0, 0, 0);
			super.onDraw(canvas);
			setPadding(b, 0, 0, 0);
			super.onDraw(canvas);
		} else {
			super.onDraw(canvas);
		}
		setPadding(0, 0, 0, 0);
		invalidate();
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (hasMFocus()) {
			if (mReseted) {
				mStart = System.currentTimeMillis();
				mReseted = false;
			}
			scroll(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#requestFocus(int, android.graphics.Rect)
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// The view never takes Android focus; scrolling follows setMFocus only.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralveria.baseUi.MTextView#setMFocus(boolean)
	 */
	@Override
	public void setMFocus(boolean focus) {
		super.setMFocus(focus);
		// Makes the next onDraw restart the wait and scroll from zero.
		mReseted = true;

		if (hasMFocus()) {
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 makes the platform marquee repeat without end.
			setMarqueeRepeatLimit(-1);
		} else {
			setEllipsize(TextUtils.TruncateAt.END);
		}
		invalidate();
	}
}
