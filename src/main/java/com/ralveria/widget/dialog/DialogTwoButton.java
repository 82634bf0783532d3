/*
 * Shows a confirmation dialog with a title, body text and two DialogButtons, confirm and cancel,
 * driven by D-pad keys. Focus is kept in the buttons' MFocus flags and starts on confirm. LEFT
 * moves it to confirm and RIGHT to cancel. CENTER calls operation or cancle on the DialogCallback,
 * depending on which button holds focus, and BACK calls dismissDialog. The setData overloads add
 * the body as new MTextView children of the root layout. The four-argument form can relabel the
 * buttons and picks the single-block or line-per-entry layout by list size.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;

import java.util.ArrayList;

public class DialogTwoButton extends MAbsoluteLayout {

    private String TAG = "xlh*DialogTwoButton";

    private MAbsoluteLayout mLayoutRoot;
    private MTextView mTextViewTitle;

    private DialogButton mBtnConfirm;
    private DialogButton mBtnCancle;

    private DialogCallback mCallback;

    /**
     * Pixel geometry for the added body text inside the root layout. Each line is 1292 wide and 80
     * tall, and the first starts at (27, 157).
     */
    private final int VIEW_TEXT_WIDTH = 1292;
    private final int VIEW_TEXT_HEIGHT = 80;
    private final int VIEW_TEXT_X = 27;
    private final int VIEW_TEXT_Y = 157;

    public DialogTwoButton(Context context) {
        super(context);
        initView(context);
    }

    public DialogTwoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogTwoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Default button labels come from string resources. Confirm gets focus first, so CENTER
     * pressed before any arrow key counts as confirm.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_two_button"), this, true);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_two_button_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context, "view_dialog_two_button_title"));
        mBtnConfirm = (DialogButton) findViewById(R.getIdRes(context, "view_dialog_two_button_confirm"));
        mBtnCancle = (DialogButton) findViewById(R.getIdRes(context, "view_dialog_two_button_cancle"));

        mBtnConfirm.setText(getResources().getString(R.getStringRes(context, "button_game_confirm")));
        mBtnCancle.setText(getResources().getString(R.getStringRes(context, "button_game_cancel")));

        mBtnConfirm.setMFocus(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // The cases are compared to the value of KeyCode.getKeyCode, not to the raw key
            // code.
            switch (KeyCode.getKeyCode(event)) {
                // LEFT and RIGHT always set one flag true and the other false, so exactly one
                // button holds focus. The check skips the update when the target button already
                // has it.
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
                // This branch needs a callback to be set. Any state in which confirm lacks focus
                // counts as cancel.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (mBtnConfirm.hasMFocus()) {
                        mCallback.operation();
                    } else {
                        mCallback.cancle();
                    }

                    break;
                // BACK is ignored when no callback has been set.
                case KeyEvent.KEYCODE_BACK:
                    if (mCallback != null) {
                        mCallback.dismissDialog();
                    }
                    break;
            }
        }


        // The event is still passed to super after handling, so children also see it, and super's
        // result is returned.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces each backslash that is followed by a newline with the newline alone. The text is
     * centred in one 1292x450 box at (27, 157). Each call adds another view and never removes
     * earlier ones.
     */
    public void setData(String title, String text) {

        mTextViewTitle.setText(title);

        MTextView textView = new MTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        textView.setTextColor(getContext().getResources().getColor(R.getColorRes(getContext(), "white")));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text.replace("\\\n", "\n"));

        mLayoutRoot.addIView(textView, new AbsoluteLayout.LayoutParams(VIEW_TEXT_WIDTH, 450, VIEW_TEXT_X, VIEW_TEXT_Y));
    }

    /**
     * Lines are added only when the list has more than one entry. Line i is placed at y = 157 +
     * 80*i, so the third line (i = 2) sits at y = 317. A list of zero or one entries only sets the
     * title.
     */
    public void setData(String title, ArrayList<String> textList) {

        mTextViewTitle.setText(title);

        if (textList.size() > 1) {

            for (int i = 0; i < textList.size(); i++) {
                MTextView textView = new MTextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                textView.setTextColor(getContext().getResources().getColor(R.getColorRes(getContext(), "white")));
                textView.setGravity(Gravity.CENTER);
                textView.setText(textList.get(i));

                mLayoutRoot.addIView(textView, new AbsoluteLayout.LayoutParams(VIEW_TEXT_WIDTH, VIEW_TEXT_HEIGHT, VIEW_TEXT_X, VIEW_TEXT_Y + VIEW_TEXT_HEIGHT * i));
            }
        }
    }

    /**
     * Null or empty labels keep the resource defaults. A single entry goes to the one-block form,
     * so only that case replaces backslash-newline pairs. An empty list matches neither branch and
     * leaves the title unchanged.
     */
    public void setData(String title, ArrayList<String> textList, String btnConfirm, String btnCancle) {

        if (!TextUtils.isEmpty(btnConfirm)) {
            mBtnConfirm.setText(btnConfirm);
        }

        if (!TextUtils.isEmpty(btnCancle)) {
            mBtnCancle.setText(btnCancle);
        }

        if (textList.size() == 1) {
            setData(title, textList.get(0));
        } else if (textList.size() > 1) {
            setData(title, textList);
        }
    }

    public void setDialogCallBack(DialogCallback mCallback) {
        this.mCallback = mCallback;
    }

}
