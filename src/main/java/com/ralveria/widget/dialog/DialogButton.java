/*
 * Builds a dialog button from the view_dialog_button layout, with a text view and an image whose
 * background marks the state. setMFocus switches that background between a focused and a normal
 * drawable, resolved by name in initView or replaced through setStatusImg. Key events pass through
 * unchanged after a center press is logged.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MImageView;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

/**
 * 双选dialog按钮
 */
public class DialogButton extends MAbsoluteLayout {
	
	private String TAG = "xlh*DialogButton";
	
	private MTextView mText;
	private MImageView mImage;
	
	/** 焦点状态背景 */
	private int mImgIdFocused;
	/** 普通状态背景 */
	private int mImgIdNormal;
	/** 是否为焦点状态标志 */
	private boolean mFocused;

	public DialogButton(Context context) {
		super(context);
		initView(context);
	}

	public DialogButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DialogButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mImgIdFocused = R.getBitmapRes(context, "button_dialog_double_focused");
		mImgIdNormal = R.getBitmapRes(context, "button_dialog_double_normal");

		// Attaching to this layout puts the text and image inside this view, so the following
		// findViewById calls find them.
		LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_button"), this, true);
		mText = (MTextView) findViewById(R.getIdRes(context, "view_dialog_button_text"));
		mImage = (MImageView) findViewById(R.getIdRes(context, "view_dialog_button_img"));
		// Starts in the normal look until setMFocus is first called.
		mImage.setBackgroundResource(R.getBitmapRes(context, "button_dialog_double_normal"));//设置为普通状态
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		//当事件点击时触发
		if(event.getAction() == KeyEvent.ACTION_DOWN && KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_CENTER){
				LogHelper.debugLog(TAG, "clicked");
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void setMFocus(boolean focus) {
		super.setMFocus(focus);
		mFocused = focus;
		if(focus){//焦点状态
			mImage.setBackgroundResource(mImgIdFocused);
		} else {//普通状态
			mImage.setBackgroundResource(mImgIdNormal);
		}
	}
	
	/**
	 * 设置文字
	 * @param text
	 */
	public void setText (String text){
		// A null or empty string keeps the previous text.
		if(null != text  && !"".equals(text)) {
			mText.setText(text);
		}
	}
	
	/**
	 * 设置状态切换图片
	 * @param focused 焦点图片
	 * @param normal 普通图片
	 */
	public void setStatusImg(int focused ,int normal){
		// New ids apply only at the next setMFocus call; the current background stays as it is.
		mImgIdFocused = focused;
		mImgIdNormal = normal;
	}
}
