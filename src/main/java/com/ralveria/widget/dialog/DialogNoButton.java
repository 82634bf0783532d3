/*
 * Shows a title and a description line with no buttons. The only key it acts on is Back on
 * key-down, which asks the DialogCallback to dismiss. Every event still goes on to the normal view
 * dispatch.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;

import java.util.ArrayList;

// 没有按钮
public class DialogNoButton extends MAbsoluteLayout{
    private String TAG = "xlh*DialogNoButton";
    private MAbsoluteLayout mLayoutRoot;
    private MTextView mTextViewTitle;
    private MTextView mTextViewDiscrt;

    private DialogCallback mCallback;

    public DialogNoButton(Context context) {
        super(context);
        initView(context);
    }

    public DialogNoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogNoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with attach set to true, so the layout's views become children of this dialog
        // and can be found below.
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context,"view_dialog_no_button"),this, true);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context,"view_dialog_no_button_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context,"view_dialog_no_button_title"));
        mTextViewDiscrt = (MTextView) findViewById(R.getIdRes(context,"view_dialog_no_button_discort"));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down counts, so one press of Back calls dismissDialog once, not once on press
        // and again on release.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if(mCallback != null){
                        mCallback.dismissDialog();
                    }
                    break;
            }
        }
        // This dialog never marks an event as consumed itself; the superclass decides the return
        // value.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Changes only the title; the description keeps its current text.
     */
    public void setData(String title){
        mTextViewTitle.setText(title);
    }

    /**
     * Only the first string of the list goes into the description; any later entries are ignored.
     */
    public void setData(String title, ArrayList<String> mDiscrtList){
        mTextViewTitle.setText(title);
        mTextViewDiscrt.setText(mDiscrtList.get(0));
    }

    public void setDialogCallBack(DialogCallback bl){
        this.mCallback = bl;
    }

}
