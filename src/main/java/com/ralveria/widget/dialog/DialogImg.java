/*
 * Shows an image with one confirm button and turns key presses into DialogCallback calls. initView
 * inflates the layout and sets up the button. setData fills the image, and dispatchKeyEvent maps
 * back to dismissDialog and center to operation.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.NetImageView;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;

public class DialogImg extends MAbsoluteLayout{
    private String TAG = "xlh*DialogImg";
    private MAbsoluteLayout mLayoutRoot;
    private NetImageView mImgView;
    private DialogButton mBtnConfirm;
    private DialogCallback mCallback;
    public DialogImg(Context context) {
        super(context);
        initView(context);
    }

    public DialogImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view itself, so the lookups that follow find the children of
        // view_dialog_img.
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_img"), this);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_img_root"));
        mImgView = (NetImageView) findViewById(R.getIdRes(context, "view_dialog_img_img"));

        mBtnConfirm = (DialogButton) findViewById(R.getIdRes(context, "view_dialog_img_button_confirm"));
        mBtnConfirm.setText("确定");
        mBtnConfirm.setStatusImg(R.getBitmapRes(context, "button_dialog_single_focused"),
                R.getBitmapRes(context, "button_dialog_single_normal"));
        // Starts the confirm button focused, since it is the only control.
        mBtnConfirm.setMFocus(true);
    }

    /**
     * Sets the resource as the view background, not through setSrc.
     */
    public void setData(int imgId){
        mImgView.setBackgroundResource(imgId);
    }

    /**
     * Only titleStr reaches setSrc, and only when non-empty; otherwise the image stays as it was.
     */
    public void setData(String url, String titleStr){
        if(!TextUtils.isEmpty(titleStr)){
            mImgView.setSrc(titleStr);
        }
    }

    public void setDialogCallBack(DialogCallback callback) {
        mCallback = callback;
    }


    /**
     * Acts only on ACTION_DOWN, so one press calls the callback once. The event then always goes
     * on to super, whose result is returned, so child views still receive it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        int action = ev.getAction();
        if(action == KeyEvent.ACTION_DOWN){
            int keyCode = KeyCode.getKeyCode(ev);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (mCallback != null) {
                        mCallback.dismissDialog();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (mCallback != null) {
                        mCallback.operation();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(ev);
    }
}
