/*
 * Shows a compact two-button dialog with the same D-pad handling as the larger form. LEFT and
 * RIGHT move focus between confirm and cancel, CENTER calls operation or cancle, and BACK calls
 * dismissDialog. The body is a single description MTextView from the layout rather than views
 * added at runtime, and setData fills it from the first list entry.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;

import java.util.ArrayList;

public class DialogTwoButtonMini extends MAbsoluteLayout {

    private String TAG = "xlh*DialogTwoButton";

    private MAbsoluteLayout mLayoutRoot;
    private MTextView mTextViewTitle;
    private MTextView mTextViewDiscrt;

    private DialogButton mBtnConfirm;
    private DialogButton mBtnCancle;

    private DialogCallback mCallback;

    public DialogTwoButtonMini(Context context) {
        super(context);
        initView(context);
    }

    public DialogTwoButtonMini(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogTwoButtonMini(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Sets the resource default labels and gives confirm the first focus, so CENTER pressed before
     * any arrow key means confirm.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_two_button_mini"), this, true);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_two_button_mini_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context, "view_dialog_two_button_mini_title"));
        mTextViewDiscrt = (MTextView) findViewById(R.getIdRes(context, "view_dialog_two_button_mini_discort"));
        mBtnConfirm = (DialogButton) findViewById(R.getIdRes(context, "view_dialog_two_button_mini_confirm"));
        mBtnCancle = (DialogButton) findViewById(R.getIdRes(context, "view_dialog_two_button_mini_cancle"));

        mBtnConfirm.setText(getResources().getString(R.getStringRes(context, "button_game_confirm")));
        mBtnCancle.setText(getResources().getString(R.getStringRes(context, "button_game_cancel")));

        mBtnConfirm.setMFocus(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // The cases are compared to the value of KeyCode.getKeyCode, not to the raw key code.
            // Each arrow key sets one focus flag and clears the other, so exactly one button holds
            // focus.
            switch (KeyCode.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!mBtnConfirm.hasMFocus()) {
                        mBtnConfirm.setMFocus(true);
                        mBtnCancle.setMFocus(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!mBtnCancle.hasMFocus()) {
                        mBtnCancle.setMFocus(true);
                        mBtnConfirm.setMFocus(false);
                    }
                    break;
                // Requires setDialogCallBack to have been called. Whenever confirm lacks focus,
                // the press counts as cancel.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (mBtnConfirm.hasMFocus()) {
                        mCallback.operation();
                    } else {
                        mCallback.cancle();
                    }

                    break;
                // BACK does nothing without a callback. The event then reaches super either way.
                case KeyEvent.KEYCODE_BACK:
                    if (mCallback != null) {
                        mCallback.dismissDialog();
                    }
                    break;
            }
        }


        return super.dispatchKeyEvent(event);
    }


    /**
     * Only the first entry is shown and any others are ignored. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void setData(String title, ArrayList<String> textList) {

        mTextViewTitle.setText(title);
        mTextViewDiscrt.setText(textList.get(0));
    }

    /**
     * A button label is replaced only when the given text is non-empty. The body is then filled by
     * the two-argument form.
     */
    public void setData(String title, ArrayList<String> textList, String btnConfirm, String btnCancle) {

        if (!TextUtils.isEmpty(btnConfirm)) {
            mBtnConfirm.setText(btnConfirm);
        }

        if (!TextUtils.isEmpty(btnCancle)) {
            mBtnCancle.setText(btnCancle);
        }

        setData(title, textList);
    }

    public void setDialogCallBack(DialogCallback mCallback) {
        this.mCallback = mCallback;
    }

}
