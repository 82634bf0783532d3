/*
 * A plain View with IView's M-focus, M-selection and design-unit layout methods, and nothing
 * added.
 */
package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MView extends View implements IView {

	public MView(Context context) {
		super(context);
	}

	public MView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
