/*
 * Inflates a layout holding an image, a text and a focus overlay, and switches the image's
 * background among four drawables by the focus and selected states kept in the MAbsoluteLayout
 * base class. Sizes come from styled attributes read once at construction, and setImageFocused
 * uses them to centre the image inside the shadow area. setImageSource should be called before any
 * focus or selection change, since both overrides index its array 0 to 3. A centre key press goes
 * to the click listener.
 */
package com.ralveria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MImageView;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

public class CustomButton extends MAbsoluteLayout {

	private Context mContext;
	private String TAG = "xlh*CustomButton";

	private MImageView mViewFocused, mViewImg;
	private MTextView mViewText;

	private float VIEW_WIDTH_SHADOW, VIEW_HEIGHT_SHADOW;
	private float VIEW_WIDTH_SRC, VIEW_HEIGHT_SRC;

	private InterfaceDefine.IClickListener mClickListener;
	/**
	 * Holds the four background ids in the order default, selected, focused, focused and selected;
	 * until setImageSource runs it is four zeros.
	 */
	private int drawableState[] = new int[4];
	/**
	 * -1 means no focus overlay was set; any other value makes setMFocus show or hide the overlay.
	 */
	private int drawable = -1;

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attribute pass runs first but only fills the size fields; the child views exist only
		// after init(context) inflates the layout.
		init(attrs, defStyle);
		init(context);
	}

	public CustomButton(Context context) {
		super(context);
		init(null, 0);
		init(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.getLayoutRes(mContext, "view_btn_custom"), this, true);
		mViewImg = (MImageView) findViewById(R.getIdRes(mContext, "view_btn_custom_button_img"));
		mViewText = (MTextView) findViewById(R.getIdRes(mContext, "view_btn_custom_button_text"));
		mViewFocused = (MImageView) findViewById(R.getIdRes(mContext, "view_btn_custom_button_focused"));
	}

	private void init(AttributeSet attrs, int defStyle) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.getStyleableArray(getContext(), "CustomButton"), defStyle, 0);

		VIEW_WIDTH_SHADOW = a.getDimension(R.getStyleable(getContext(), "CustomButton_shadow_width"), 0);
		VIEW_HEIGHT_SHADOW = a.getDimension(R.getStyleable(getContext(), "CustomButton_shadow_height"), 0);

		VIEW_WIDTH_SRC = a.getDimension(R.getStyleable(getContext(), "CustomButton_src_width"), 0);
		VIEW_HEIGHT_SRC = a.getDimension(R.getStyleable(getContext(), "CustomButton_src_height"), 0);

		LogHelper.debugLog(TAG, "init VIEW_WIDTH_SRC=" + VIEW_WIDTH_SRC + "/VIEW_HEIGHT_SRC=" + VIEW_HEIGHT_SRC);
		a.recycle();
	}

	private void setButtonImgParams() {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) mViewImg.getLayoutParams();
		p.width = (int) VIEW_WIDTH_SRC;
		p.height = (int) VIEW_HEIGHT_SRC;
		// The offsets centre the image within the shadow box: a shadow of 120 by 60 and a source
		// of 100 by 40 give x = 10 and y = 10. A source larger than the shadow gives negative
		// offsets.
		p.x = (int) ((VIEW_WIDTH_SHADOW - VIEW_WIDTH_SRC) / 2);
		p.y = (int) ((VIEW_HEIGHT_SHADOW - VIEW_HEIGHT_SRC) / 2);
		mViewImg.setMLayoutParams(p);
		LogHelper.debugLog(TAG, "setButtonShadow w=" + mViewImg.getLayoutParams().width);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only a down event whose mapped code is the centre key, with a listener set, is consumed;
		// every other event returns false here without reaching super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_DPAD_CENTER == KeyCode.getKeyCode(event) && mClickListener != null) {
				mClickListener.onViewClick(this);
				return true;
			}
		}
		return false;
	}

	public void setButtonClickListener(InterfaceDefine.IClickListener l) {
		mClickListener = l;
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param text
	 */
	public void setButtonText(String text) {
		mViewText.setText(text);
		mViewText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置按钮文字的颜色
	 * 
	 * @param color
	 */
	public void setButtonTextColor(int color) {
		// The argument is a color resource id resolved through getResources, not an ARGB value.
		mViewText.setTextColor(getResources().getColor(color));
	}

	/**
	 * 设置按钮文字的大小
	 * 
	 * @param textSize
	 */
	public void setButtonTextSize(int textSize) {
		mViewText.setMTextSize(textSize);
	}

	public void setImageFocused(int resId) {
		drawable = resId;
		mViewFocused.setBackgroundResource(drawable);
		// Sizing runs only here, so the image keeps its layout from the inflated XML until a focus
		// overlay is set.
		setButtonImgParams();
	}

	/**
	 * 设置资源
	 * 
	 * defaultRes defaultSelectedRes focusRes focusSelectedRes
	 * 
	 * @param drawableState
	 */
	public void setImageSource(int[] drawableState) {
		this.drawableState = drawableState;
		// Applies the new array at once through the unfocused branch, which also hides any focus
		// overlay.
		setMFocus(false);
	}

	@Override
	public void setMFocus(boolean focus) {
		super.setMFocus(focus);
		if (focus) {
			// Selection is read from the base class, so the index depends on both states: focused
			// and selected picks 3, focused alone picks 2.
			if (isMSelected())
				mViewImg.setBackgroundResource(drawableState[3]);
			else
				mViewImg.setBackgroundResource(drawableState[2]);

			if (drawable != -1) {
				mViewFocused.setVisibility(View.VISIBLE);
			}
		} else {
			if (isMSelected())
				mViewImg.setBackgroundResource(drawableState[1]);
			else
				mViewImg.setBackgroundResource(drawableState[0]);

			if (drawable != -1) {
				mViewFocused.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setMSelected(boolean isSelected) {
		super.setMSelected(isSelected);
		// Mirrors setMFocus: the current focus from the base class picks between the focused ids 3
		// and 2 and the plain ids 1 and 0.
		if (isSelected) {
			if (hasMFocus())
				mViewImg.setBackgroundResource(drawableState[3]);
			else
				mViewImg.setBackgroundResource(drawableState[1]);
		} else {
			if (hasMFocus())
				mViewImg.setBackgroundResource(drawableState[2]);
			else
				mViewImg.setBackgroundResource(drawableState[0]);
		}
	}

}
