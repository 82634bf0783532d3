/*
 * Shows a themed dialog with a title, a message, one button and a QR image that encodes a local
 * HTTP address built from the device IP and HttpWebServer's port. The text setters only store
 * values, and onCreate copies them into the inflated views. Those setters must therefore run
 * before the dialog is first shown, because later values are not pushed to the views. Button
 * clicks and every dismissal are reported through OnPositiveListener.
 */
package com.ralveria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.module.http.ConnectionManager;
import com.ralveria.module.joystick.HttpWebServer;
import com.ralveria.module.utils.CodeUtils;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

public class CustomDialog extends Dialog implements View.OnClickListener{
    private final static String TAG = "CustomDialog";
    private Context mcontext;
    private CharSequence mTitleText;
    private CharSequence mContentText;
    private TextView tv_title;
    private TextView tv_content;
    private Button mPositiveBtn;
    private ImageView img_code;
    private CharSequence mPositiveText;
    private OnPositiveListener mPositiveListener;

    /**
     * Callback for the single button, plus backDismiss, which runs on every dismissal.
     */
    public interface OnPositiveListener {
        void onClick(CustomDialog dialog);
        void backDismiss();
    }

    public CustomDialog setPositiveListener(OnPositiveListener listener) {
        this.mPositiveListener = listener;
        return this;
    }

   @Override
    public void dismiss() {
        super.dismiss();
        // Runs after any dismiss, including one made from the positive click handler.
        if (mPositiveListener != null) {
            mPositiveListener.backDismiss();
        }
    }

    private CharSequence mNegativeText;
    public CustomDialog(Context context) {
        super(context, R.getStyleRes(context, "MyDialog"));
        mcontext = context;
    }

    public CustomDialog(Context context, int themeResId) {
        // Resolves the same MyDialog style by name, as the one-argument constructor does.
        super(context, R.getStyleRes(context, "MyDialog"));
        mcontext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by resource name through R, so the layout must define custom_title,
        // custom_content, custom_img and custom_btn.
        View view = LayoutInflater.from(getContext()).inflate(R.getLayoutRes(mcontext,"layout_customdialog"), null);
        setContentView(view);
        tv_title = (TextView) view.findViewById(R.getIdRes(mcontext, "custom_title"));
        tv_content = (TextView) view.findViewById(R.getIdRes(mcontext, "custom_content"));
        img_code = (ImageView) view.findViewById(R.getIdRes(mcontext,"custom_img"));

        mPositiveBtn = (Button)view.findViewById(R.getIdRes(mcontext,"custom_btn"));

        tv_title.setText(mTitleText);
        tv_content.setText(mContentText);
        mPositiveBtn.setText(mPositiveText);

        mPositiveBtn.setOnClickListener(this);
        // The QR image is built once, when the dialog is created; the address it holds is not
        // refreshed on later shows.
        createImg_web();

    }

    //创建一个二维码
    private void createImg_web()
    {
        // The timestamp query parameter makes each generated address different; the port is the
        // one HttpWebServer serves the phone-gamepad page on.
        String urlStr = "http://"+ ConnectionManager.getLocalIP()+":"+HttpWebServer.HTTP_SERVER_PORT+"?_t="+System.currentTimeMillis();
        LogHelper.debugLog(TAG,"creeateImg ip=========="+urlStr);
        // Encodes the address as a 500 by 500 bitmap and shows it in the image view.
        img_code.setImageBitmap(CodeUtils.createImage(urlStr,500,500, null));
    }

    //实现 OnClick 方法
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is resolved by name each click and compared with the clicked view's id.
        if (R.getIdRes(mcontext,"custom_btn")==id) {
            mPositiveListener.onClick(this);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setmContentText(int contentId){
        setmContentText(getContext().getText(contentId));
    }

    public void setPositiveText(int postiveButtonTextId) {
        setPositiveText(getContext().getText(postiveButtonTextId));
    }

    public void setPositiveText(CharSequence postiveButtonText) {
        this.mPositiveText = postiveButtonText;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the text for onCreate instead of setting the window title.
        this.mTitleText = title;
    }

    public void setmContentText(CharSequence contentText){
        this.mContentText = contentText;
    }

}
