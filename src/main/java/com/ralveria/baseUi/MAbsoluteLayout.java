/*
 * An AbsoluteLayout that takes IView children and converts the child positions and sizes you give
 * in design units to this screen's pixels as it adds them.
 */
package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

public class MAbsoluteLayout extends AbsoluteLayout implements IView {

	public MAbsoluteLayout(Context context) {
		super(context);
	}

	public MAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The child gets the layout's default params, which are not converted.
	 */
	public void addIView(IView view) {
		addView((View) view);
	}

	/**
	 * params are in design units.
	 */
	public void addIView(IView view, AbsoluteLayout.LayoutParams params) {
		addView((View) view, Util.convertIn(params));
	}

	public void removeIView(IView view) {
		removeView((View) view);
	}
}
