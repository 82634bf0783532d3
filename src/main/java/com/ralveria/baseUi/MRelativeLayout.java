/*
 * A RelativeLayout with IView's M-focus, M-selection and design-unit layout methods;
 * getMLayoutParams returns null unless it sits in an AbsoluteLayout.
 */
package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MRelativeLayout extends RelativeLayout implements IView {

	public MRelativeLayout(Context context) {
		super(context);
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
