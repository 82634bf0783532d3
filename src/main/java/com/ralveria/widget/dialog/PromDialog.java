/*
 * Wraps one of several prebuilt dialog content views in a full-screen translucent Android dialog,
 * chosen once by the TYPE_DIALOG passed to the constructor, and routes data, keys and results to
 * it. While shown, the dialog listens on the socket message channel and turns gamepad key messages
 * into injected key events. Key presses reach dispatchKeyEvent, which handles back itself and
 * hands other down presses to the active content view. Content views report results through one
 * shared DialogCallback, which notifies the DialogKeyListener and dismisses, and dismissal unbinds
 * the socket listener that show bound.
 */
package com.ralveria.widget.dialog;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralveria.baseUi.IView;
import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.baseFunction.Define.TYPE_DIALOG;
import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.SocketPackage;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

import java.util.ArrayList;

public class PromDialog extends Dialog{
	private String TAG="xlh*PromDialog";
	//显示类型
	private TYPE_DIALOG mShowType;
	/**
	 * Optional receiver of backDismiss, operation and cancle; every use is null-checked, so
	 * leaving it unset only skips the notifications.
	 */
	private DialogKeyListener mDialogListener;
	//自定义列表点击监听
	private DialogItemClickListener mDialogListUser;

	/**
	 * 加载的布局
	 */
	private DialogTimeout mDialogTimeOut;
	/**
	 * Only the field matching mShowType is created and the rest stay null, which is why every
	 * setter and the key dispatch check for null before use.
	 */
	private DialogImg mDialogImg;
	private DialogGif mDialogGif;
	private DialogListHor mDialogListHor;
	private DialogListVer mDialogListVer;
	private DialogNoButton mDialogNoButton;
	private DialogOneButton mDialogOneButton;
	private DialogTwoButton mDialogTwo;
	private DialogTwoButtonMini mDialogTwoMini;
	private DialogProgress mDialogProgress;

	public PromDialog(Context context) {
		super(context);
	}

	public PromDialog(Context context, int theme) {
		super(context, theme);
	}

	protected PromDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Only this constructor sets mShowType and a content view. Instance field initializers,
	 * including mDialogCallback and mDialogListProxy, run right after super returns, so they are
	 * already non-null when the switch wires them into the chosen view.
	 */
	public PromDialog(Context c,TYPE_DIALOG mType ) {
		super(c,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mShowType = mType;
		switch (mShowType) {
		// TIMEOUTGAME and TIMEOUT build the same DialogTimeout view; they differ only in
		// dispatchKeyEvent, which forwards keys for TIMEOUTGAME alone.
		case TYPE_DIALOG_TIMEOUTGAME:
			mDialogTimeOut = new DialogTimeout(getContext());
			setContentView(mDialogTimeOut, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogTimeOut.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_GIF:
			mDialogGif = new DialogGif(getContext());
			setContentView(mDialogGif, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogGif.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_IMG:
			mDialogImg = new DialogImg(getContext());
			setContentView(mDialogImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogImg.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_LIST_HORIZONTAL:
			mDialogListHor = new DialogListHor(getContext());
			setContentView(mDialogListHor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogListHor.setDialogCallBack(mDialogCallback);
			// Item clicks go through mDialogListProxy rather than straight to the user listener,
			// so the dialog is dismissed before the user listener runs.
			mDialogListHor.setDialogListClick(mDialogListProxy);
			break;
		case TYPE_DIALOG_LIST_VERTICAL:
			mDialogListVer = new DialogListVer(getContext());
			setContentView(mDialogListVer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogListVer.setDialogCallBack(mDialogCallback);
			mDialogListVer.setDialogListClick(mDialogListProxy);
			break;
		case TYPE_DIALOG_ONEBUTTON:
			mDialogOneButton = new DialogOneButton(getContext());
			setContentView(mDialogOneButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogOneButton.setDialogCallBack(mDialogCallback);
			mDialogOneButton.setDialogListClick(mDialogListProxy);
			break;
		case TYPE_DIALOG_TWOBUTTON:
			mDialogTwo = new DialogTwoButton(getContext());
			setContentView(mDialogTwo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogTwo.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_TWOBUTTON_MINI:
			mDialogTwoMini = new DialogTwoButtonMini(getContext());
			setContentView(mDialogTwoMini, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogTwoMini.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_TIMEOUT:
			mDialogTimeOut = new DialogTimeout(getContext());
			setContentView(mDialogTimeOut, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogTimeOut.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_NOBUTTON:
			mDialogNoButton = new DialogNoButton(getContext());
			setContentView(mDialogNoButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogNoButton.setDialogCallBack(mDialogCallback);
			break;
		case TYPE_DIALOG_PROGRESS:
			mDialogProgress = new DialogProgress(getContext());
			setContentView(mDialogProgress, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mDialogProgress.setDialogCallBack(mDialogCallback);
			break;
		// An unmatched type leaves the dialog with no content view.
		default:
			break;
		}
		getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
	}


	@Override
	public void show() {
		super.show();
		// Paired with the unbind in dismiss, so socket key messages are handled only between show
		// and dismiss.
		MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mHelperListener);
	}

	@Override
	public void dismiss() {	
		super.dismiss();
		// The back key and every path in mDialogCallback end here, so each close removes the
		// socket listener.
		MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mHelperListener);
	}

	@Override
	public void onDetachedFromWindow() {
		// Any exception from the base detach is swallowed, so detaching never propagates it.
		try {
			super.onDetachedFromWindow();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setDialogListener(DialogKeyListener mDialogListener) {
		this.mDialogListener = mDialogListener;
	}

	public Define.TYPE_DIALOG getDialogType() {
		return mShowType;
	}

	/**
	 * 设置手柄监听
	 */
	IMsgListener mHelperListener = new IMsgListener() {
		@Override
		public boolean onRaised(MsgPackage msg) {
			// Expects a SocketPackage whose sender is a string of the form eventType&action&key.
			// For mId 1 with text 0&0&96, action is ACTION_DOWN and key is KEYCODE_BUTTON_A, so a
			// DPAD_CENTER down event is injected.
			try {
				SocketPackage socketMsg = (SocketPackage)msg;
				LogHelper.debugLog(TAG, "onRaised event="+socketMsg.event+"/msg="+socketMsg.sender+"socketMsg.mId="+socketMsg.mId);
				String message = (String) msg.sender;
				String[] array = message.split("&");
				if(socketMsg.mId == 1){
					LogHelper.debugLog(TAG, "message==="+message+"/length="+array.length);
					// Fewer than three fields is the only case that returns false; a non-numeric
					// field throws, is caught below and still returns true.
					if(array.length>2){
						int eventType = Integer.parseInt(array[0]);
						int action = Integer.parseInt(array[1]);
						int key = Integer.parseInt(array[2]);
						// Messages with ACTION_MULTIPLE are consumed without injecting any key.
						if(action==KeyEvent.ACTION_MULTIPLE){
						}else{
							LogHelper.debugLog(TAG, "action==="+action+"eventType=="+eventType+"keyCode=="+key);
							// BUTTON_B is mapped to BACK and BUTTON_A to DPAD_CENTER. Any other code is
							// passed through as an Android key code.
							if(key==KeyEvent.KEYCODE_BUTTON_B){
								handleKey(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
							}else if(key==KeyEvent.KEYCODE_BUTTON_A){
								handleKey(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
							}else{
								handleKey(new KeyEvent(action, key));
							}
						}
					}else{
						return false;
					}
				}else if(socketMsg.mId == 2){
				}else if(socketMsg.mId == 0){

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Messages with mId 2, 0 or any other value, and messages that threw, are all reported
			// as handled.
			return true;
		}
	};
	/**
	 * 模拟手柄事件
	 * @param k
	 */
	public void handleKey(KeyEvent k){
		try {
			// Injects the event through Instrumentation.sendKeySync, which delivers it
			// synchronously to the focused window; any failure is only logged.
			Instrumentation inst = new Instrumentation();
			inst.sendKeySync(k);
		} catch (Exception e) {
			LogHelper.debugError("sendKeyDownUpSync", e.toString());
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only down events are acted on; up events return false without reaching super or the
		// content view.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// BUTTON_B is matched here as well as BACK, so a raw gamepad B press closes the dialog
			// too, not only one remapped by the socket listener.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
				if(mDialogListener!=null){
					mDialogListener.backDismiss();
				}
				// The listener is notified before dismiss, while the dialog is still showing.
				dismiss();
				flag=true;
			}else{
				// For other down keys the active content view's result becomes the return value;
				// NOBUTTON, GIF and TIMEOUT dialogs fall through and return false.
				switch (mShowType) {
				case TYPE_DIALOG_TIMEOUTGAME:
					if(mDialogTimeOut!=null){
						flag=mDialogTimeOut.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_IMG:
					if(mDialogImg!=null){
						flag=mDialogImg.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_LIST_HORIZONTAL:
					if(mDialogListHor!=null){
						flag=mDialogListHor.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_LIST_VERTICAL:
					if(mDialogListVer!=null){
						flag=mDialogListVer.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_NOBUTTON:
					break;
				case TYPE_DIALOG_ONEBUTTON:
					if(mDialogOneButton!=null){
						flag=mDialogOneButton.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_TWOBUTTON:
					if(mDialogTwo!=null){
						flag=mDialogTwo.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_TWOBUTTON_MINI:
					if(mDialogTwoMini!=null){
						flag=mDialogTwoMini.dispatchKeyEvent(event);
					}
					break;
				case TYPE_DIALOG_PROGRESS:
					if(mDialogProgress!=null){
						flag=mDialogProgress.dispatchKeyEvent(event);
					}
					break;
				default:
					break;
				}
			}
		}
		return flag;
	}
	/**********************************设置数据和监听********************************************/

	public void setDataTimeOut(String title,String content,int timeout){
		// Works for both TIMEOUT and TIMEOUTGAME dialogs, since both create mDialogTimeOut.
		if(mDialogTimeOut!=null){
			mDialogTimeOut.setData(title, content, timeout);
		}
	}

	public void setDataTimeOutGameStart(int time){
		LogHelper.debugLog(TAG, "setDataTimeOutGameStart time="+time);
	}

	public void setDataImg(String url, String btnMsg) {
		// Ignored unless this is an IMG dialog.
		if(getDialogType()==TYPE_DIALOG.TYPE_DIALOG_IMG&&mDialogImg!=null){
			mDialogImg.setData(url, btnMsg);
		}
	}
	public void setDataImg(int resoure) {
		if(getDialogType()==TYPE_DIALOG.TYPE_DIALOG_IMG&&mDialogImg!=null){
			mDialogImg.setData(resoure);
		}
	}

	/**
	 * 设置ProgressDialog 数据
	 * @param title
	 * @param dataContent
	 * @param defValue
	 */
	public void setDataProgress(String title, String dataContent,int defValue) {
		if(getDialogType()==TYPE_DIALOG.TYPE_DIALOG_PROGRESS&&mDialogProgress!=null){
			// Title and content are set first, then defValue becomes the initial bar value.
			mDialogProgress.setData(title, dataContent);
			mDialogProgress.setProgressValue(defValue);
		}
	}

	/**
	 * 设置进度
	 * @param mProcess
	 */
	public void setProgress(int mProcess) {
		if(getDialogType()==TYPE_DIALOG.TYPE_DIALOG_PROGRESS&&mDialogProgress!=null){
			// Builds the text from the dialog_progress_value string resource, passing the number
			// and a literal percent sign as two separate format arguments; for 45 the arguments
			// are 45 and "%". The bar then moves to the same value.
			mDialogProgress.setDataContent(String.format(getContext().getString(R.getStringRes(getContext(), "dialog_progress_value")), mProcess,"%"));
			mDialogProgress.setProgressValue(mProcess);
		}
	}

	/**
	 * 设置横向或纵向列表数据
	 * @param mTitle
	 * @param mContent
	 * @param nowInfo
	 */
	public void setDataList(String mTitle, String mContent,ArrayList<?> nowInfo) {
		// Any type other than LIST_HORIZONTAL takes the vertical branch; for non-list dialogs
		// mDialogListVer is null, so the call does nothing. The raw ArrayList cast passes the
		// items on without an element type check.
		if(mShowType==Define.TYPE_DIALOG.TYPE_DIALOG_LIST_HORIZONTAL){
			if(mDialogListHor!=null){
				mDialogListHor.setData(mTitle, mContent, (ArrayList) nowInfo);
			}
		}else{
			if(mDialogListVer!=null){
				mDialogListVer.setData(mTitle, mContent, (ArrayList) nowInfo);
			}
		}
	}
	
	/**
	 * 初始化弹出菜单
	 * @param mInfoContent
	 */
	public void setDataNoButton(String mInfoContent) {
		if(mShowType==Define.TYPE_DIALOG.TYPE_DIALOG_NOBUTTON){ 
			if(mDialogNoButton!=null){
				mDialogNoButton.setData(mInfoContent);
			}
		}
	}

	/**
	 * 设置一个按钮的弹出框
	 * @param mTitle
	 * @param contentView
	 * @param mBtnMsg
	 */
	public void setOneButton(String mTitle, IView contentView, String mBtnMsg) {
		// No type check here: the null check alone makes this a no-op for dialogs other than
		// ONEBUTTON.
		if(mDialogOneButton!=null) mDialogOneButton.setData(mTitle, contentView, mBtnMsg);
	}
	/**
	 * 设置按钮弹出框
	 * @param mTitle
	 * @param mInfoContent
	 */
	public void setDataButtons(String mTitle, ArrayList<String> mInfoContent) {
		// The title and lines go to whichever button view mShowType selected; other types ignore
		// the call.
		switch (mShowType) {
		case TYPE_DIALOG_ONEBUTTON:
			if(mDialogOneButton!=null){
				mDialogOneButton.setData(mTitle, mInfoContent);
			}
			break;
		case TYPE_DIALOG_TWOBUTTON:
			if(mDialogTwo!=null){
				mDialogTwo.setData(mTitle, mInfoContent);
			}
			break;
		case TYPE_DIALOG_TWOBUTTON_MINI:
			if(mDialogTwoMini!=null){
				mDialogTwoMini.setData(mTitle, mInfoContent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 设置按钮弹出框
	 * @param mTitle
	 * @param mInfoContent
	 * @param mTextOne
	 * @param mTextTwo
	 */
	public void setDataButtons(String mTitle, ArrayList<String> mInfoContent,String mTextOne,String mTextTwo) {
		switch (mShowType) {
		case TYPE_DIALOG_ONEBUTTON:
			if(mDialogOneButton!=null){
				// A one-button dialog takes only mTextOne; mTextTwo is not used on this path.
				mDialogOneButton.setData(mTitle, mInfoContent, mTextOne);
			}
			break;
		case TYPE_DIALOG_TWOBUTTON:
			if(mDialogTwo!=null){
				mDialogTwo.setData(mTitle, mInfoContent, mTextOne, mTextTwo);
			}
			break;
		case TYPE_DIALOG_TWOBUTTON_MINI:
			if(mDialogTwoMini!=null){
				mDialogTwoMini.setData(mTitle, mInfoContent, mTextOne, mTextTwo);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 自定义Adater 的监听，返回position 即可
	 * @param listener
	 */
	public void setDialogItemClickListener(DialogItemClickListener listener){
		// Called only through mDialogListProxy, after the dialog has already been dismissed.
		this.mDialogListUser = listener;
	}
	/**
	 * DialogCallback 回调
	 */
	DialogCallback mDialogCallback = new DialogCallback() {
		// Each of the three callbacks notifies the key listener first and then dismisses, so the
		// listener runs while the dialog is still on screen and the socket listener is unbound
		// afterwards.
		@Override
		public void dismissDialog() {
			if(mDialogListener!=null){
				mDialogListener.backDismiss();
			}
			dismiss();
		}
		@Override
		public void operation() {
			if(mDialogListener!=null){
				mDialogListener.operation();
			}
			dismiss();
		}
		@Override
		public void cancle() {
			if(mDialogListener!=null){
				mDialogListener.cancle();
			}
			dismiss();
		}
	};


	/**
	 * Closes the dialog through the same path as a back dismissal and then forwards an item click
	 * to the user listener, if one is set, so a dialog that the click opens stays on screen. A list
	 * selection therefore also fires backDismiss on the key listener.
	 */
	private DialogItemClickListener mDialogListProxy = new DialogItemClickListener() {
		@Override
		public void onItemClickListener(int position, Object data) {
			mDialogCallback.dismissDialog();
			if(mDialogListUser!=null){
				mDialogListUser.onItemClickListener(position, data);
			}
		}
	};
}
