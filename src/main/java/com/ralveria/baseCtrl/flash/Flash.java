package com.ralveria.baseCtrl.flash;

import android.graphics.Canvas;

import com.ralveria.baseUi.IView;

/**
 * An effect played on one view. Subclasses do the work in the do* hooks and call finish() when
 * done; a listener hears of the start and the end.
 */
public abstract class Flash {
	protected IView mView;
	private IFlashListener mListener;

	public Flash(IView iview) {
		mView = iview;
	}

	public Flash setFlashListener(IFlashListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * The listener hears onStart before doStart runs, so it sees the start even when an effect
	 * ends at once.
	 */
	public void start() {
		if (mListener != null) {
			mListener.onStart();
		}
		doStart();
	}

	/**
	 * Subclasses call this when the effect is over; without it the listener never hears onFinish.
	 */
	protected void finish() {
		if (mListener != null) {
			mListener.onFinish();
		}
	}

	protected abstract void doStart();

	// Drawing hooks for effects that paint around the view.
	protected abstract void doBefore(Canvas canvas);

	protected abstract void doAfter(Canvas canvas);

	protected abstract void doCancel(boolean force);
}
