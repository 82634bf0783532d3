/*
 * Holds the view_dialog_gif layout with its GIF view and lets the host close the dialog through a
 * callback. Each back key press calls dismissDialog once, on key-down. The event still goes to
 * normal dispatch, so child views see it too.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MImageView;
import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.utils.R;
import com.ralveria.widget.GifImageView;
import com.ralveria.widget.dialog.callback.DialogCallback;

public class DialogGif extends MAbsoluteLayout {
	private String TAG = "xlh*DialogImg";
	private MAbsoluteLayout mLayoutRoot;
	private MImageView mImgView;
	private GifImageView gifView;
	
	/** dialog回调接口 */
	private DialogCallback mCallback;
	
	/*************************************  构造方法  ************************************/
	
	public DialogGif(Context context) {
		super(context);
		initView(context);
	}

	public DialogGif(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DialogGif(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The two-argument inflate attaches the inflated views to this layout, so findViewById can
		// reach them.
		LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_gif"), this);
		mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_gif_root"));
		gifView = (GifImageView) findViewById(R.getIdRes(context, "view_dialog_gif_gif"));
	}

	public void setData(int resID, Define.TYPE_IMG type) {
	}

	/*************************************  公共方法  ************************************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on ACTION_DOWN keeps the key-up of the same press from calling dismissDialog
		// a second time; with no callback set, back is only passed on.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK && null != mCallback) {
			mCallback.dismissDialog();
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 设置dialog回调接口
	 * @param callback
	 */
	public void setDialogCallBack (DialogCallback callback) {
		this.mCallback = callback;
	}
}
