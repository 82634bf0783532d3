/*
 * Animates a view's design-unit position over 150 ms by building new AbsoluteLayout params on
 * every animation frame, keeping the width and height, and then reports the end to the Flash
 * listener through finish().
 */
package com.ralveria.baseCtrl.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.IView;

/**
 * Slides a view from where it is to a new position (design units) in its AbsoluteLayout.
 */
public class TransFlash extends Flash {
	private static final int DURATION = 150;
	private final int mToX;
	private final int mToY;

	public TransFlash(IView iview, int x, int y) {
		super(iview);
		mToX = x;
		mToY = y;
	}

	@Override
	protected void doStart() {
		// Read once at the start, so every frame works from the starting position rather than the
		// current one; the view must already sit in an AbsoluteLayout, because the start is read
		// from its params.
		final AbsoluteLayout.LayoutParams from = mView.getMLayoutParams();
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// With from.x 100, mToX 300 and f 0.5, x becomes 200 design units, and
				// setMLayoutParams converts that to screen pixels.
				mView.setMLayoutParams(new AbsoluteLayout.LayoutParams(from.width, from.height,
						Math.round(from.x + (mToX - from.x) * f), Math.round(from.y + (mToY - from.y) * f)));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}
		});
		animator.start();
	}

	@Override
	protected void doBefore(Canvas canvas) {
	}

	@Override
	protected void doAfter(Canvas canvas) {
	}

	@Override
	protected void doCancel(boolean force) {
	}
}
