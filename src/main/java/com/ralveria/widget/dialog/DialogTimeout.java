/*
 * Shows a title, a description and a countdown in a TimerTextView, and reports to a
 * DialogCallback. When the timer calls its time-out callback, the dialog calls operation, and a
 * BACK key press calls dismissDialog. Both paths use the callback directly, so setDialogCallBack
 * must be called before the countdown ends or BACK is pressed. setData fills both texts and then
 * starts the countdown through startTimes.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MRelativeLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.utils.R;
import com.ralveria.widget.TimerTextView;
import com.ralveria.widget.dialog.callback.DialogCallback;

public class DialogTimeout extends MRelativeLayout {

    private String TAG = "xlh*DialogTimeout";

    private MAbsoluteLayout mRootLayout;
    private MTextView mTextViewTitle;
    private MTextView mTextViewDiscrt;
    private TimerTextView mTimerTextView;

    private DialogCallback mDialogCallback;

    public DialogTimeout(Context context) {
        super(context);
        init(context);
    }

    public DialogTimeout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogTimeout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor. Inflating with attachToRoot true makes the layout's views
     * children of this view, so findViewById can find them here.
     */
    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_timeout"), this, true);
        mRootLayout = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_timeout_root"));
        mTextViewTitle = (MTextView) findViewById(R.getIdRes(context, "view_dialog_timeout_text_title"));
        mTextViewDiscrt = (MTextView) findViewById(R.getIdRes(context, "view_dialog_timeout_text_discort"));
        mTimerTextView = (TimerTextView) findViewById(R.getIdRes(context, "view_dialog_timeout_text_time"));

        // The listener reads mDialogCallback only when the timer fires, so a callback set any time
        // before then is the one that gets used.
        mTimerTextView.setTimeOutCallBack(new TimerTextView.TimeOutCallBack() {
            @Override
            public void onTimeOperation() {
                mDialogCallback.operation();
            }
        });
    }

    /**
     * Only the ACTION_DOWN of BACK is acted on. The method returns false without calling super, so
     * no key event reaches child views through this view, and every event is reported as not
     * handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mDialogCallback.dismissDialog();
            }
        }
        return false;
    }

    /**
     * The texts are set before the countdown starts, and time is passed unchanged to
     * TimerTextView.setTimes.
     */
    public void setData(String title, String discrt, int time) {

        mTextViewTitle.setText(title);
        mTextViewDiscrt.setText(discrt);
        startTimes(time);
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * DialogTimeout(ctx).setDialogCallBack(cb).startTimes(10).
     */
    public DialogTimeout setDialogCallBack(DialogCallback mDialogCallback) {
        this.mDialogCallback = mDialogCallback;
        return this;
    }

    /**
     * The count is set before beginRun so the run uses the new value. Returns this for chaining.
     */
    public DialogTimeout startTimes(int times) {

        mTimerTextView.setTimes(times);
        mTimerTextView.beginRun();
        return this;
    }
}
