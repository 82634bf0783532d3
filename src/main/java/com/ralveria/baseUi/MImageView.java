/*
 * An ImageView that gets the app's M-focus, M-selection and design-unit layout params from IView's
 * default methods, and adds nothing more.
 */
package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MImageView extends ImageView implements IView {

	public MImageView(Context context) {
		super(context);
	}

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
