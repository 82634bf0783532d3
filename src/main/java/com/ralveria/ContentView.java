/*
 * An absolute-layout panel holds a start button, a play-time button and a gamepad button, plus a
 * scrolling banner, a remaining-time label and a user label, all inflated from a layout found by
 * name. It tracks its own focused button in mCurrentView and moves it with D-pad keys, giving the
 * focused button the first chance at each key. Button clicks reach an internal proxy and go on to
 * the single listener set with setButtonClickListener. showTimeFreeButton switches between a
 * two-button column and a lone start button.
 */
package com.ralveria;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.baseUi.MView;
import com.ralveria.baseUi.Util;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.module.utils.UtilHelper;
import com.ralveria.widget.CustomButton;
import com.ralveria.widget.ScrollingTextView;

public class ContentView extends MAbsoluteLayout {
	private String TAG = "xlh*" + ContentView.class.getSimpleName();

	/**
	 * Changed only through setMFocus(false) on the old button followed by setMFocus(true) on the
	 * new one, so the old button loses its focus look before the new one gains it.
	 */
	private IView mCurrentView;
	private CustomButton mButtonGamepad;
	private CustomButton mButtonStart;
	private CustomButton mButtonTime;
	private MView mViewBannerBg;
	private ScrollingTextView mScrollingView;
	private MTextView mTextViewRemainTime;
	private MTextView mTextViewUser;
	private InterfaceDefine.IClickListener mClickUser;
	
	/**
	 * Start button positions are in design pixels: y 618 when the time button is shown below it,
	 * and 708 when it is alone. x, width and height stay 688, 537 and 253 in both layouts.
	 */
	private int YButton = 618;//此变量用于切换开始按钮位置
	private int YButtonOriginal = 708;
	private int XButton = 688;
	
	private int mWidth =537;
	private int mHeight = 253;
	
	AbsoluteLayout.LayoutParams mRemainTimeParams;

	/**
	 * Forwards clicks from the three buttons only, each as itself, and drops them while no user
	 * listener is set.
	 */
	private InterfaceDefine.IClickListener mClickProxy = new InterfaceDefine.IClickListener() {

		@Override
		public void onViewClick(IView v) {
			LogHelper.debugLog(TAG, "onViewClick v=" + v);
			if (v == mButtonStart) {
				if (mClickUser != null) {
					mClickUser.onViewClick(mButtonStart);
				}
			} else if (v == mButtonGamepad) {
				if (mClickUser != null) {
					mClickUser.onViewClick(mButtonGamepad);
				}
			} else if(v == mButtonTime){
				if (mClickUser != null) {
					mClickUser.onViewClick(mButtonTime);
				}
			}
		}

	};

	public ContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ContentView(Context context) {
		super(context);
		initView();
	}

	

	/**
	 * Resource ids come from name lookups at run time. The remaining-time layout params are kept
	 * in a field because showTimeLeft edits and reapplies them on each call.
	 */
	private void initView() {
		// inflate内部会add自身
		LayoutInflater.from(getContext()).inflate(R.getLayoutRes(getContext(), "view_content"), this, true);
		mTextViewRemainTime = (MTextView) findViewById(R.getIdRes(getContext(), "view_content_text_remaining_time"));
		mTextViewUser = (MTextView) findViewById(R.getIdRes(getContext(), "view_content_text_user"));
		mRemainTimeParams = (AbsoluteLayout.LayoutParams) mTextViewRemainTime.getLayoutParams();
		mButtonStart = (CustomButton) findViewById(R.getIdRes(getContext(), "view_content_btn_start"));
		mButtonStart.setImageSource(new int[] { R.getBitmapRes(getContext(), "button_game_start_normal"),
				R.getBitmapRes(getContext(), "button_game_start_normal"),
				R.getBitmapRes(getContext(), "button_game_start_selected"),
				R.getBitmapRes(getContext(), "button_game_start_selected") });
		mButtonStart.setImageFocused(R.getBitmapRes(getContext(), "button_game_start_focused"));
		mButtonStart.setButtonClickListener(mClickProxy);

		mButtonTime = (CustomButton) findViewById(R.getIdRes(getContext(), "view_content_btn_time"));
		mButtonTime.setImageSource(new int[] { R.getBitmapRes(getContext(), "button_game_common_normal"),
				R.getBitmapRes(getContext(), "button_game_common_normal"),
				R.getBitmapRes(getContext(), "button_game_common_selected"),
				R.getBitmapRes(getContext(), "button_game_common_selected") });
		mButtonTime.setImageFocused(R.getBitmapRes(getContext(), "button_game_common_focused"));
		mButtonTime.setButtonText(getResources().getString(R.getStringRes(getContext(), "button_game_time")));
		mButtonTime.setButtonTextSize(54);
		mButtonTime.setButtonClickListener(mClickProxy);

		mButtonGamepad = (CustomButton) findViewById(R.getIdRes(getContext(), "view_content_btn_gamepad"));
		mButtonGamepad.setImageSource(new int[] { R.getBitmapRes(getContext(), "button_gamepad_normal"),
				R.getBitmapRes(getContext(), "button_gamepad_normal"),
				R.getBitmapRes(getContext(), "button_gamepad_focused"),
				R.getBitmapRes(getContext(), "button_gamepad_focused") });
		mButtonGamepad.setButtonClickListener(mClickProxy);

		// Start holds focus first; this follows the button lookups so mCurrentView is set before
		// any key arrives.
		mCurrentView = mButtonStart;
		mCurrentView.setMFocus(true);

		mScrollingView = (ScrollingTextView) findViewById(R.getIdRes(getContext(), "view_content_text_scroll"));
		mViewBannerBg = (MView) findViewById(R.getIdRes(getContext(), "view_content_img_bg_banner"));
	}

	/**
	 * 按键事件，上下在开始按钮和时长按钮间切换，右键切换到手柄按钮，左键反之
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled and can return true. The focused button sees each one
		// first, and only keys it leaves unconsumed move focus.
		super.dispatchKeyEvent(event);
		LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());
		boolean ret = false;

		int keyCode = 0;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			keyCode = KeyCode.getKeyCode(event);

			if (mCurrentView.dispatchKeyEvent(event)) {
				ret = true;
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:// 下
					// Down moves from start to time only while the time button is visible; from
					// any other button the key is left unconsumed.
					if(mCurrentView == mButtonStart && mButtonTime.getVisibility() == View.VISIBLE){
						mCurrentView.setMFocus(false);
						mCurrentView = mButtonTime;
						mCurrentView.setMFocus(true);
						ret = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:// 上
					if(mButtonTime.getVisibility() == View.VISIBLE && mCurrentView == mButtonTime){
						mCurrentView.setMFocus(false);
						mCurrentView = mButtonStart;
						mCurrentView.setMFocus(true);
						ret = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
					// From start or time, right moves to the gamepad only while it is visible; a
					// hidden gamepad leaves the key unconsumed.
					if ((mCurrentView == mButtonStart || mCurrentView == mButtonTime)&& mButtonGamepad.getVisibility() == View.VISIBLE) {
						mCurrentView.setMFocus(false);
						mCurrentView = mButtonGamepad;
						mCurrentView.setMFocus(true);
						ret = true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:// 左
					// Left always lands on the start button, even when the gamepad was reached
					// from the time button.
					if (mCurrentView == mButtonGamepad) {
						mCurrentView.setMFocus(false);
						mCurrentView = mButtonStart;
						mCurrentView.setMFocus(true);
						ret = true;
					}
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}

	public CustomButton getButtonGamepad() {
		return mButtonGamepad;
	}

	public CustomButton getButtonStart() {
		return mButtonStart;
	}

	public CustomButton getButtonTime(){
		return mButtonTime;
	}
	
	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setBanner(String banner) {
		// A null or empty banner changes nothing, so the banner and its background keep their
		// current visibility.
		if (!TextUtils.isEmpty(banner)) {
			mScrollingView.setText(banner);
			mScrollingView.setMFocus(true);
			mScrollingView.setVisibility(VISIBLE);
			mViewBannerBg.setVisibility(VISIBLE);
		}
	}

	public void setButtonClickListener(InterfaceDefine.IClickListener listener) {
		mClickUser = listener;
	}

	public void setDownloadProgress(int progress) {
		StaticFunction.getDialogHelper().setProgress(progress);
	}

	public void showDialogPopup(String title, String msg) {
		// Both listeners on the shared helper are cleared first, so callbacks left by an earlier
		// dialog, such as BaseActivity's exit handler, do not fire for this one.
		StaticFunction.getDialogHelper().setContext(getContext());
		StaticFunction.getDialogHelper().setDialogItemClickListener(null);
		StaticFunction.getDialogHelper().setDialogKeyListener(null);
		StaticFunction.getDialogHelper().showDialogImg(title, msg);
	}

	public void showDialogProgress(String title, String msg) {
		StaticFunction.getDialogHelper().setContext(getContext());
		StaticFunction.getDialogHelper().setDialogItemClickListener(null);
		StaticFunction.getDialogHelper().setDialogKeyListener(null);
		StaticFunction.getDialogHelper().showDialogProgress(title, msg, 10);
	}

	/**
	 * 按钮位置调整
	 */
	public void showTimeFreeButton(boolean isLimited) {
		// showTimeFreeButton(true) shows the time button and raises start to (688, 618). false
		// hides the time button, drops start to (688, 708) and moves focus to start, so focus is
		// not left on the gone button.
		if (isLimited) {
			mButtonTime.setVisibility(View.VISIBLE);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mButtonStart.getLayoutParams();
			params.x = XButton;
			params.y = YButton;
			params.width = mWidth;
			params.height = mHeight;
			mButtonStart.setMLayoutParams(params);
		} else {
			mButtonTime.setVisibility(View.GONE);
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mButtonStart.getLayoutParams();
			params.y = YButtonOriginal;
			params.x = XButton;
			params.width = mWidth;
			params.height = mHeight;
			mButtonStart.setMLayoutParams(params);
			mCurrentView.setMFocus(false);
			mCurrentView = mButtonStart;
			mCurrentView.setMFocus(true);
		}
	}

	public void showTimeLeft(String time) {
		if (time == null) {
			time = "";
		}
		// The text is measured at size 42 and placed so its right edge sits 45 design pixels in
		// from Util.DESIGN_WIDTH; a 200-pixel string gets x = DESIGN_WIDTH - 245. Null becomes an
		// empty string, which measures 0 and is placed at x = DESIGN_WIDTH.
		int width = UtilHelper.getStringWidth(time, 42);
		mTextViewRemainTime.setText(time);
		int right = 45;
		if (width > 0) {
			mRemainTimeParams.x = Util.DESIGN_WIDTH - width - right;
		} else {
			mRemainTimeParams.x = Util.DESIGN_WIDTH;
		}
		// 宽高
		mRemainTimeParams.width = (int) (mRemainTimeParams.width / this.getScaleX());
		mRemainTimeParams.height = (int) (mRemainTimeParams.height / this.getScaleY());
		mTextViewRemainTime.setMLayoutParams(mRemainTimeParams);
	}

	public void showUserId(String userId) {
		mTextViewUser.setText(userId);
	}

}
