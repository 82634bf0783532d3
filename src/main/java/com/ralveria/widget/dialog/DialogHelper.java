/*
 * Keeps one PromDialog on screen at a time for the whole app through a single shared instance.
 * Each show method dismisses the current dialog, builds a new PromDialog of one Define.TYPE_DIALOG
 * type from curContext, loads its data, attaches the proxy listeners and shows it. setContext has
 * to run before any show call, because every dialog is built from the context stored there. Key
 * outcomes pass through mListenerProxy, which hides the dialog and then calls the user key
 * listener. Item clicks pass through mItemClickProxy to the user item listener.
 */
package com.ralveria.widget.dialog;

import android.content.Context;

import com.ralveria.baseUi.IView;
import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

import java.util.ArrayList;

public class DialogHelper {
    private String TAG = "xlh*DialogHelper";
    /**
     * Created lazily by getInstance, then shared by every caller, so all callers see the same
     * current dialog and listeners.
     */
    private static DialogHelper mDialogHelper = null;
    /**
     * The only dialog tracked; null when nothing is shown or after hideDialog, and replaced by
     * each show call.
     */
    private PromDialog mCurrentDialog = null;
    /**
     * Null until setContext runs; each new PromDialog is built with whatever context is stored
     * here at that moment.
     */
    private Context curContext;

    /**
     * The proxies read these two fields at call time, so setting a new listener also redirects
     * events from a dialog already on screen.
     */
    private DialogKeyListener mListenerUser;
    private DialogItemClickListener mItemClickUser;

    /**
     * The second null check inside the class lock stops two threads that both saw null from
     * creating two instances.
     */
    public static DialogHelper getInstance(){
        if (mDialogHelper == null) {
            synchronized (DialogHelper.class) {
                if (mDialogHelper == null) {
                    mDialogHelper = new DialogHelper();
                }
            }
        }
        return mDialogHelper;
    }

    /**
     * Only the key proxy is attached here, so item clicks from this dialog never reach
     * mItemClickUser.
     */
    public void showDialogGif(int resId){
        // Dismissing first keeps at most one dialog; without it the old dialog would stay on
        // screen with no reference left to dismiss it.
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_GIF);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * The time value goes straight to setDataTimeOutGameStart; what it counts is decided inside
     * PromDialog.
     */
    public void showDialogGameTimeOut(int time){
        LogHelper.debugLog(TAG,"showDialogGameTimeOut time="+time);
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_TIMEOUTGAME);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDataTimeOutGameStart(time);
        mCurrentDialog.show();
    }


    /**
     * Ignored unless the current dialog is the progress type, so a call after another dialog
     * replaced the progress dialog does nothing.
     */
    public void setProgress(int progress) {
        if (mCurrentDialog != null && mCurrentDialog.getDialogType() == Define.TYPE_DIALOG.TYPE_DIALOG_PROGRESS) {
            mCurrentDialog.setProgress(progress);
        }
    }

    /**
     * Call this before any show method; a later call changes only dialogs built afterwards.
     */
    public void setContext(Context context){
        curContext = context;
    }

    /**
     * Only one key listener is kept; a new call replaces the old one for the current and later
     * dialogs.
     */
    public void setDialogKeyListener(DialogKeyListener listenerUser) {
        mListenerUser = listenerUser;
    }

    public void setDialogItemClickListener(DialogItemClickListener listenerUser) {
        mItemClickUser = listenerUser;
    }

    /**
     * Runs before each show and inside every key proxy callback; any exception from dismiss is
     * caught so callers never see it.
     */
    public void hideDialog() {
        try {
            if (mCurrentDialog != null) {
                mCurrentDialog.dismiss();
                // Clearing the field lets isShowing and setProgress treat the helper as having no
                // dialog.
                mCurrentDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false with no current dialog, for example right after hideDialog or before any show
     * call.
     */
    public boolean isShowing(){
        return mCurrentDialog != null ? mCurrentDialog.isShowing() : false;
    }

    public void showDialogProgress(String titleStr, String textStr,int progress) {
        LogHelper.debugLog(TAG,"showDialogProgress title="+titleStr+"/content="+textStr);
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_PROGRESS);
        mCurrentDialog.setDataProgress(titleStr,textStr, progress);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * Wraps the text as a one-element list, e.g. "ok" becomes ["ok"], and uses the list variant.
     */
    public void showDialogOneButton(String titleStr, String text,String btnName) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(text);
        showDialogOneButton(titleStr, arrayList,btnName);
    }

    /**
     * Takes a ready content view and fills the dialog through setOneButton instead of
     * setDataButtons.
     */
    public void showDialogOneButton(String titleStr, IView contentView,String btnName) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_ONEBUTTON);
        mCurrentDialog.setOneButton(titleStr, contentView,btnName);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
        mCurrentDialog.show();
    }

    /**
     * btnName is the button's label; an empty one keeps the default.
     */
    public void showDialogOneButton(String titleStr, ArrayList<String> arrayList,String btnName) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_ONEBUTTON);
        mCurrentDialog.setDataButtons(titleStr, arrayList, btnName, null);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
        mCurrentDialog.show();
    }

    /**
     * Passes null for both button names, leaving their labels to PromDialog.
     */
    public void showDialogTwoButton(String titleStr, String text) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(text);
        showDialogTwoButton(titleStr, arrayList,null,null);
    }

    public void showDialogTwoButton(String titleStr, String text,String btnConfirm,String btnCancel) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(text);
        showDialogTwoButton(titleStr, arrayList,btnConfirm,btnCancel);
    }

    /**
     * Delegates with null button names to the four-argument mini variant.
     */
    public void showDialogTwoButtonMini(String titleStr, String text) {
        showDialogTwoButtonMini(titleStr,text,null,null);
    }

    public void showDialogTwoButtonMini(String titleStr, String text,String btnConfirm,String btnCancel) {
        LogHelper.debugLog(TAG,"showDialogTwoButtonMini title="+titleStr);
        // Any exception thrown while building or showing is caught, so this variant never throws
        // to its caller.
        try {
            if (mCurrentDialog != null) {
                hideDialog();
            }
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(text);
            mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_TWOBUTTON_MINI);
            mCurrentDialog.setDataButtons(titleStr, arrayList,btnConfirm,btnCancel);
            mCurrentDialog.setDialogListener(mListenerProxy);
            mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
            mCurrentDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * Title, content and time go to setDataTimeOut; no item listener is attached for this type.
     */
    public void showDialogTimeOut(String titleStr, String strContent,int time) {
        LogHelper.debugLog(TAG,"showDialogTimeOut time="+time);
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_TIMEOUT);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDataTimeOut(titleStr,strContent,time);
        mCurrentDialog.show();
    }
    public void showDialogTwoButton(String titleStr, ArrayList<String> arrayList,String btnConfirm,String btnCancel) {
        LogHelper.debugLog(TAG,"showDialogTwoButton title="+titleStr);
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_TWOBUTTON);
        mCurrentDialog.setDataButtons(titleStr, arrayList,btnConfirm,btnCancel);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
        mCurrentDialog.show();
    }

    /**
     * Fills the image dialog from a resource id; the string overload below passes its two strings
     * to setDataImg instead.
     */
    public void showDialogImg(int imgId) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_IMG);
        mCurrentDialog.setDataImg(imgId);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }
    public void showDialogImg(String str1,String str2) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_IMG);
        mCurrentDialog.setDataImg(str1,str2);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * The horizontal and vertical list variants differ only in dialog type and item class; clicks
     * reach mItemClickUser with the item index.
     */
    public void showDialogListHor(String titleStr, String strContent, ArrayList<DataDefine.ItemDataListHor> arrayList) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_LIST_HORIZONTAL);
        mCurrentDialog.setDataList(titleStr,strContent,arrayList);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
        mCurrentDialog.show();
    }

    public void showDialogListVer(String titleStr, String strContent, ArrayList<DataDefine.ItemDataListVer> arrayList) {
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_LIST_VERTICAL);
        mCurrentDialog.setDataList(titleStr,strContent,arrayList);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.setDialogItemClickListener(mItemClickProxy);
        mCurrentDialog.show();
    }

    /**
     * A title-only dialog; with no buttons, back and other key outcomes still come through
     * mListenerProxy.
     */
    public void showDialogNoButton(String titleStr) {
        LogHelper.debugLog(TAG,"showDialogNoButton title="+titleStr);
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_NOBUTTON);
        mCurrentDialog.setDataNoButton(titleStr);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * Builds the update-type dialog with only the key proxy attached; no data is set on it here.
     */
    public void showUpdateDialog(String titleStr, String istolower){
        if (mCurrentDialog != null) {
            hideDialog();
        }
        mCurrentDialog = new PromDialog(curContext, Define.TYPE_DIALOG.TYPE_DIALOG_UPDATE);
        mCurrentDialog.setDialogListener(mListenerProxy);
        mCurrentDialog.show();
    }

    /**
     * Every key outcome dismisses the dialog first and then forwards to the user listener, so a
     * dialog that the user callback opens stays current and on screen.
     */
    private DialogKeyListener mListenerProxy = new DialogKeyListener() {

		// The three callbacks differ only in which user method they forward to after hideDialog.
		@Override
		public void operation() {
			hideDialog();
			if (mListenerUser != null) {
				mListenerUser.operation();
			}
        }

		@Override
		public void backDismiss() {
			hideDialog();
			if (mListenerUser != null) {
				mListenerUser.backDismiss();
			}
		}

		@Override
		public void cancle() {
			hideDialog();
			if (mListenerUser != null) {
				mListenerUser.cancle();
			}
		}
    };

    /**
     * Unlike the key proxy it does not hide the dialog, so it stays open after an item click
     * unless the user listener closes it.
     */
    private DialogItemClickListener mItemClickProxy = new DialogItemClickListener() {

        @Override
        public void onItemClickListener(int index, Object object) {
            if (mItemClickUser != null) {
                mItemClickUser.onItemClickListener(index, object);
            }
        }
    };
}
