package com.ralveria.baseCtrl.protocol;

import android.view.View;

import com.ralveria.baseCtrl.flash.IFlashListener;
import com.ralveria.baseCtrl.flash.TransFlash;
import com.ralveria.baseUi.IView;

/**
 * The short animations the lists and grids use.
 */
public class Anim {
	private static final int SCALE_DURATION = 150;

	/**
	 * ViewPropertyAnimator starts by itself; a later call on the same view takes over from a
	 * running scale.
	 */
	public static void scaleFocused(IView view, float scale) {
		((View) view).animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION);
	}

	public static void scaleNormal(IView view) {
		scaleFocused(view, 1f);
	}

	/**
	 * Slides the view to x, y (design units).
	 */
	public static void trans(IView view, int x, int y) {
		// With no listener, nobody hears when the slide ends.
		trans(view, x, y, null);
	}

	public static void trans(IView view, int x, int y, IFlashListener listener) {
		new TransFlash(view, x, y).setFlashListener(listener).start();
	}
}
