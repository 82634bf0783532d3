/*
 * A TextView with IView's methods whose text size is given in design pixels and scaled to this
 * screen.
 */
package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MTextView extends TextView implements IView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Text size in design pixels.
	 */
	public void setMTextSize(int size) {
		setMTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * The size is cut to an int before scaling, so 20.7 becomes 20, and on a 1280-wide screen that
	 * gives 13.
	 */
	public void setMTextSize(int unit, float size) {
		setTextSize(unit, Util.convertIn((int) size));
	}
}
