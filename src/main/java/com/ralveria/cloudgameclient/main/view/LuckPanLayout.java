/*
 * Spins the first RotatePan child with an ObjectAnimator on its rotation until a chosen cell stops
 * under a pointer. The pointer is painted over the wheel's top centre after the children draw.
 * rotate needs that child to be present and to hold names, and the listener gets the requested
 * index when the spin ends.
 */
package com.ralveria.cloudgameclient.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ralveria.module.utils.LogHelper;

/**
 * 装着转盘(RotatePan)的布局，在转盘正上方画一个固定的指针，并让转盘转到指定的格子。
 */
public class LuckPanLayout extends RelativeLayout {

	private String TAG = "xlh*LuckPanLayout";

	private static final int TURNS = 4;// 停下前转的整圈数
	private static final int DEGREES_PER_STEP = 4;

	private RotatePan mRotatePan;
	private AnimationEndListener mAnimationEndListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	public LuckPanLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LuckPanLayout(Context context) {
		super(context);
	}

	public LuckPanLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface AnimationEndListener {
		void endAnimation(int position);
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		mAnimationEndListener = listener;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (mRotatePan == null && child instanceof RotatePan) {
			mRotatePan = (RotatePan) child;
		}
	}

	/**
	 * 转几圈后停在格子index上(指针在正上方)
	 * 
	 * @param delayTime 平均每转4度所用的毫秒数，决定转动的总时长(10约为4秒)
	 */
	public void rotate(final int index, int delayTime) {
		float sweep = 360f / mRotatePan.getCount();
		float start = mRotatePan.getRotation();
		// 格子index的中心在 index*sweep 度，转盘顺时针转到 -index*sweep (mod 360) 时它在正上方
		float end = start - start % 360 + TURNS * 360 + (360 - index * sweep) % 360;
		LogHelper.debugLog(TAG, "rotate index=" + index + "/start=" + start + "/end=" + end);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mRotatePan, View.ROTATION, start, end);
		// The time grows with the angle turned: 1565 degrees with delayTime 10 gives (1565 / 4) *
		// 10, or 3912 ms.
		animator.setDuration((long) ((end - start) / DEGREES_PER_STEP * delayTime));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimationEndListener != null) {
					mAnimationEndListener.endAnimation(index);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRotatePan == null) {
			return;
		}
		// 指针：转盘顶部中间朝下的三角形
		float cx = mRotatePan.getLeft() + mRotatePan.getWidth() / 2f;
		// RotatePan centres its circle in the view, so a view taller than it is wide moves the
		// circle's top down by half the difference.
		float top = mRotatePan.getTop() + (mRotatePan.getHeight() - Math.min(mRotatePan.getWidth(), mRotatePan.getHeight())) / 2f;
		float size = Math.min(mRotatePan.getWidth(), mRotatePan.getHeight()) / 12f;
		mPath.reset();
		mPath.moveTo(cx - size / 2, top);
		mPath.lineTo(cx + size / 2, top);
		mPath.lineTo(cx, top + size);
		mPath.close();
		mPaint.setColor(0xFFD32F2F);
		canvas.drawPath(mPath, mPaint);
	}
}
