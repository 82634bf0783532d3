/*
 * Shows a progress dialog with a title, a description, a ProgressBar and one cancel button, which
 * has focus from the start. The setData forms and setDataContent change text only for non-empty
 * values. On key-down, Back asks the DialogCallback to dismiss. Center calls cancle() when the
 * button has focus, or reports index 0 to the click listener otherwise. setProgressValue moves the
 * bar and calls operation() when it gets exactly 100.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;

//Progress
public class DialogProgress extends MAbsoluteLayout{
    private String TAG = "xlh*DialogTwoButton";
    private MAbsoluteLayout mLayoutRoot;

    private MTextView mTextViewTitle;
    private MTextView mTextViewDiscrt;
    private ProgressBar mProgressBar;
    private DialogButton mBtnCancle;

    private DialogCallback mCallback;
    private DialogItemClickListener mClickListener;

    public DialogProgress(Context context) {
        super(context);
        initView(context);
    }

    public DialogProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching the inflated layout to this view lets the lookups below find the title,
        // description, bar and button.
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context,"view_dialog_progress"),this, true);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context,"view_dialog_progress_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context,"view_dialog_progress_title"));
        mTextViewDiscrt = (MTextView) findViewById(R.getIdRes(context,"view_dialog_progress_discort"));
        mProgressBar = findViewById(R.getIdRes(context,"view_dialog_progress_progress"));

        mBtnCancle = (DialogButton) findViewById(R.getIdRes(context,"view_dialog_progress_button_cancle"));
        // The default label is replaced only by a non-empty btnName in setData.
        mBtnCancle.setText("取消");
        mBtnCancle.setStatusImg(R.getBitmapRes(context,"button_dialog_single_focused")
                ,R.getBitmapRes(context,"button_dialog_single_normal"));
        // The button starts focused, so center reaches the callback's cancle() until something
        // else takes focus.
        mBtnCancle.setMFocus(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled, so a single press of Back or center acts once. The event still
        // goes to the superclass afterwards.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = KeyCode.getKeyCode(event);
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if(mCallback != null){
                        mCallback.dismissDialog();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if(mBtnCancle.hasMFocus()) {
                        if (mCallback != null) {
                            mCallback.cancle();
                        }
                    }else{
                        // When the button does not have focus, center reports index 0 with no item
                        // to the click listener, if one is set.
                        if(mClickListener != null){
                            mClickListener.onItemClickListener(0, null);
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setData(String title, String content){
        // A null or empty title or content leaves the text already shown, so callers can update
        // one field without clearing the other.
        if (!TextUtils.isEmpty(title)) {
            mTextViewTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mTextViewDiscrt.setText(content);
        }
    }

    public void setData(String title, String content, String btnName){
        setData(title, content);
        if (!TextUtils.isEmpty(btnName)) {
            mBtnCancle.setText(btnName);
        }
    }

    /**
     * Updates only the description, for example to show changing status while progress runs; empty
     * text is ignored.
     */
    public void setDataContent(String content){
        if (!TextUtils.isEmpty(content)) {
            mTextViewDiscrt.setText(content);
        }
    }

    public void setDialogCallBack(DialogCallback bl){
        this.mCallback = bl;
    }
    public void setDialogListClick(DialogItemClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public void setProgressValue(int progress){
          mProgressBar.setProgress(progress);
          // Only the exact value 100 calls operation(). For example, values 40, 99 and 100 trigger
          // it once, on the 100. A second call with 100 triggers it again, and a value above 100
          // does not trigger it.
          if (progress == 100) {
              if (mCallback != null){
                  mCallback.operation();
              }
          }
    }

}
