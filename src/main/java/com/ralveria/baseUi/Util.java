package com.ralveria.baseUi;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Converts between design units (the UI is laid out for a 1920-pixel-wide screen) and this
 * screen's pixels.
 */
public class Util {
	public static final int DESIGN_WIDTH = 1920;
	/**
	 * Stays 1 until init runs, so before then design units pass through unchanged.
	 */
	private static float mRatio = 1f;

	public static void init(Context context) {
		// A 1280-pixel-wide screen gives 0.667, so 300 design units become 200 pixels. Heights use
		// the same ratio, so proportions hold whatever the screen's height.
		mRatio = context.getResources().getDisplayMetrics().widthPixels / (float) DESIGN_WIDTH;
	}

	public static int convertIn(int design) {
		return Math.round(design * mRatio);
	}

	public static int convertOut(int pixels) {
		return Math.round(pixels / mRatio);
	}

	// MATCH_PARENT and WRAP_CONTENT are kept as they are.
	private static int convertSize(int size, boolean in) {
		return size < 0 ? size : (in ? convertIn(size) : convertOut(size));
	}

	/**
	 * Returns a new object; p stays in design units.
	 */
	public static AbsoluteLayout.LayoutParams convertIn(AbsoluteLayout.LayoutParams p) {
		return new AbsoluteLayout.LayoutParams(convertSize(p.width, true), convertSize(p.height, true),
				convertIn(p.x), convertIn(p.y));
	}

	/**
	 * The view's layout params in design units, or null when it is not in an AbsoluteLayout.
	 */
	public static AbsoluteLayout.LayoutParams getMLayoutParams(View view) {
		if (!(view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
			return null;
		}
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		return new AbsoluteLayout.LayoutParams(convertSize(p.width, false), convertSize(p.height, false),
				convertOut(p.x), convertOut(p.y));
	}
}
