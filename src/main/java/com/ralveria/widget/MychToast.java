/*
 * Shows text toasts through GlobalToast while keeping only the latest one: it is held in a static
 * field and hidden before the next is built. Each overload fixes a position or argument order and
 * forwards to the four-argument showText, whose default is 3000 ms at the centre.
 */
package com.ralveria.widget;

import android.content.Context;
import android.view.Gravity;

import com.ralveria.module.baseFunction.Define;

public class MychToast {

	/**
	 * Shared by all callers and contexts, and replaced on each showText call.
	 */
	static GlobalToast mToast;

	public static void showText(Context context, String text) {
		showText(context, text, 3000, Define.TYPE_TOAST.TYPE_TOAST_CENTER);
	}

	/**
	 * 弹出Toast
	 * 
	 * @param context
	 * @param text
	 * @param time
	 *            显示时间
	 * @param type
	 *            显示位置
	 */
	public static void showText(Context context, String text, int time, Define.TYPE_TOAST type) {

		if (mToast != null) {
			mToast.hide();
			mToast = null;
		}
		int gravity = Gravity.CENTER;
		// Both offsets are 10 px for every position, the centred one included.
		int offsetX = 10;
		int offsetY = 10;
		switch (type) {
		case TYPE_TOAST_CENTER_TOP:
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			break;
		case TYPE_TOAST_CENTER_BOTTOM:
			gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			break;
		case TYPE_TOAST_LEFT_TOP:
			gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case TYPE_TOAST_RIGHT_TOP:
			gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case TYPE_TOAST_RIGHT_BOTTON:
			gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case TYPE_TOAST_LEFT_BOTTOM:
			gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		// TYPE_TOAST_CENTER and any other unlisted type keep Gravity.CENTER.
		default:
			break;
		}
		GlobalToast textToast = GlobalToast.makeText(context, text, time).setGravity(gravity, offsetX, offsetY);

		mToast = textToast;
		textToast.show();
	}

	/**
	 * Same as the four-argument form, with type and time swapped.
	 */
	public static void showText(Context context, String text, Define.TYPE_TOAST toast_type, int time) {

		showText(context, text, time, toast_type);
	}

	public static void showTextOnCenterBottom(Context context, String text, int time) {
		showText(context, text, time, Define.TYPE_TOAST.TYPE_TOAST_CENTER_BOTTOM);
	}

	public static void showTextOnCenterTop(Context context, String text, int time) {
		showText(context, text, time, Define.TYPE_TOAST.TYPE_TOAST_CENTER_TOP);
	}

	public static void showTextOnLeftTop(Context context, String text, int time) {
		showText(context, text, time, Define.TYPE_TOAST.TYPE_TOAST_LEFT_TOP);
	}

	public static void showTextOnRightTop(Context context, String text, int time) {
		showText(context, text, time, Define.TYPE_TOAST.TYPE_TOAST_RIGHT_TOP);
	}
}
