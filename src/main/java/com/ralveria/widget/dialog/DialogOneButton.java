/*
 * Shows a dialog with a title, a description or a caller-supplied content view, and one confirm
 * button. initView inflates the layout and sets the button's label and focused/normal images. One
 * setData form swaps the description for an IView, and the other forms fill the text and focus the
 * button. On key-down, up and down move focus between the content view and the button. Center
 * calls operation() when the button has focus, or reports index 0 to the click listener otherwise.
 * Back dismisses. All events are then passed to the superclass.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;

import java.util.ArrayList;

public class DialogOneButton extends MAbsoluteLayout {
    private String TAG = "xlh*DialogTwoButton";
    private MAbsoluteLayout mLayoutRoot;

    private MTextView mTextViewTitle;
    private MTextView mTextViewDiscrt;
    private DialogButton mBtnConfirm;
    /**
     * Set only by the IView setData form. While it is null, up and down do nothing.
     */
    private IView mContentView;

    private DialogCallback mCallback;
    private DialogItemClickListener mClickListener;

    public DialogOneButton(Context context) {
        super(context);
        initView(context);
    }

    public DialogOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogOneButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context,"view_dialog_one_button"),this, true);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context,"view_dialog_one_button_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context,"view_dialog_one_button_title"));
        mTextViewDiscrt = (MTextView) findViewById(R.getIdRes(context,"view_dialog_one_button_discort"));

        mBtnConfirm = (DialogButton) findViewById(R.getIdRes(context,"view_dialog_one_button_confirm"));
        // Default label, kept unless a setData form supplies a non-empty btnName.
        mBtnConfirm.setText("确定");
        // The first image is the button's focused state and the second its normal state.
        mBtnConfirm.setStatusImg(R.getBitmapRes(context,"button_dialog_single_focused")
                ,R.getBitmapRes(context,"button_dialog_single_normal"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down is handled, so each press acts once.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = KeyCode.getKeyCode(event);
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if(mCallback != null){
                        mCallback.dismissDialog();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Which action center triggers depends on where focus is. With the button
                    // focused, the callback's operation() runs. Otherwise the content view is
                    // taken as focused and the listener gets index 0 with a null item.
                    if(mBtnConfirm.hasMFocus()) {
                        if (mCallback != null) {
                            mCallback.operation();
                        }
                    }else{
                        if(mClickListener != null){
                            mClickListener.onItemClickListener(0, null);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down move focus between content and button. mContentView is set only
                    // by the IView setData; without it the button keeps the focus.
                    if(mContentView != null && !mContentView.hasMFocus()){
                        mContentView.setMFocus(true);
                        mBtnConfirm.setMFocus(false);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down moves focus to the button only when a content view exists and the
                    // button is not already focused.
                    if(mContentView != null && !mBtnConfirm.hasMFocus()){
                        mBtnConfirm.setMFocus(true);
                        mContentView.setMFocus(false);
                    }
                    break;
            }
        }
        // Events are always passed on to the superclass after the handling above, which decides
        // the return value.
        return super.dispatchKeyEvent(event);
    }

    public void setData(String title, IView contentView, String btnName){
        mTextViewTitle.setText(title);
        // Unlike the list-based form, this sets btnName even when it is empty.
        mBtnConfirm.setText(btnName);

        // The description view is removed and its field set to null, and contentView takes its
        // place. The layout params make it 893 wide and 90 high at x 75, y 160.
        mLayoutRoot.removeIView(mTextViewDiscrt);
        mTextViewDiscrt = null;
        mContentView = contentView;
        // The content view gets focus first, so center goes to the click listener until down moves
        // focus to the button.
        mContentView.setMFocus(true);
        mLayoutRoot.addIView(mContentView, new AbsoluteLayout.LayoutParams(893, 90, 75, 160));

    }

    public void setData(String title, ArrayList<String> mDiscrtList){
        mTextViewTitle.setText(title);
        // Only the first string is shown; an empty list throws on get(0). The button, the only
        // thing to choose, has the focus.
        mTextViewDiscrt.setText(mDiscrtList.get(0));
        mBtnConfirm.setMFocus(true);
    }

    public void setData(String title, ArrayList<String> mDiscrtList, String btnName){
        setData(title, mDiscrtList);

        // A null or empty btnName keeps the label already on the button.
        if (!TextUtils.isEmpty(btnName)) {
            mBtnConfirm.setText(btnName);
        }
    }

    public void setDialogCallBack(DialogCallback bl){
        this.mCallback = bl;
    }
    /**
     * Used when center is pressed while the button does not have focus.
     */
    public void setDialogListClick(DialogItemClickListener clickListener){
        this.mClickListener = clickListener;
    }

}
