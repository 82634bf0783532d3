/*
 * Hosts the raffle screen: a phone-number field, a draw button and a prize wheel whose labels come
 * from DataManager. Typed text is kept in mPhoneNumber, and a press with a valid number starts a
 * draw. DataManager then calls rotation with the won slot. When the wheel's animation ends, a
 * one-button dialog shows the result, and any action on that dialog closes the screen. The back
 * key instead asks whether to give up the draw and closes only on confirmation, while a highlight
 * image follows focus between the field and the button.
 */
package com.ralveria.cloudgameclient.prize;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.ralveria.BaseActivity;
import com.ralveria.baseUi.MImageView;
import com.ralveria.cloudgameclient.main.MainApplication;
import com.ralveria.cloudgameclient.main.view.LuckPanLayout;
import com.ralveria.cloudgameclient.main.view.RotatePan;
import com.ralveria.dangbei.vidas.R;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.ValidateUtil;
import com.ralveria.widget.MychToast;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

public class PrizeActivity extends BaseActivity {
    private String TAG = "xlh*PrizeActivity";

    private RotatePan mRotatePan;
    private LuckPanLayout mLayoutLuckPan;
    private Button mButtonPrize;
    private EditText mEditText;
    private MImageView mImgViewFocused;
    private String mPhoneNumber;
    private DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        mButtonPrize = (Button) findViewById(R.id.activity_prize_button_prize);
        mButtonPrize.setOnClickListener(mClickListener);
        mButtonPrize.setOnFocusChangeListener(mFocusChangeListener);
        mEditText = (EditText) findViewById(R.id.activity_prize_edit_phone);
        mEditText.setOnFocusChangeListener(mFocusChangeListener);
        mEditText.addTextChangedListener(mTextWatcher);
        mLayoutLuckPan = (LuckPanLayout) findViewById(R.id.activity_prize_layout_luckpan);
        mLayoutLuckPan.setAnimationEndListener(mAnimEndListener);
        mRotatePan = (RotatePan) findViewById(R.id.activity_prize_rotatePan);
        mImgViewFocused = (MImageView) findViewById(R.id.activity_prize_focused);
        mDataManager = new DataManager(this, MainApplication.mychClient);
        // Labels are given in slot order, the same order getIndexFromRaffles uses, so the spun
        // index lands on the matching label.
        mRotatePan.setData(mDataManager.getRaffleNames());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogHelper.debugLog(TAG, "dispatchKeyEvent keyCode=" + event.getKeyCode());
        boolean res = false;
        // Only the press of the back key is consumed and turned into the give-up dialog; its
        // release and all other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_BACK) {
                // 询问是否放弃抽奖
                dialogBack();
                res = true;
            } else {
                res = super.dispatchKeyEvent(event);
            }
        } else {
            res = super.dispatchKeyEvent(event);
        }
        return res;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mPhoneNumber holds the field's full text as last reported by the text watcher, or
            // null if nothing was typed.
            if (ValidateUtil.validatePhoneNumber(mPhoneNumber)) {
                mDataManager.luck_draw(mPhoneNumber);
            } else {
                // Shown for three seconds at the bottom center, and no draw is started.
                MychToast.showTextOnCenterBottom(PrizeActivity.this.getBaseContext(),
                        "您输入的手机号有误，请重新输入！", 3000);
            }
        }
    };

    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus leaves the highlight where it is; gaining it moves the highlight to y
            // 325 for the phone field and to 547 for the only other view with this listener, the
            // button.
            if (hasFocus) {
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mImgViewFocused.getLayoutParams();
                if (v.getId() == R.id.activity_prize_edit_phone) {
                    params.y = 325;
                    mImgViewFocused.setLayoutParams(params);
                } else {
                    params.y = 547;
                    mImgViewFocused.setLayoutParams(params);
                }
                LogHelper.debugLog(TAG, "onFocusChange hasFocus=" + hasFocus + "/y=" + params.y);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogHelper.debugLog(TAG, "beforeTextChanged s=" + s + "/start=" + start + "/after=" + after + "/count=" + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogHelper.debugLog(TAG, "onTextChanged s=" + s  + "/start=" + start + "/before=" + before + "/count=" + count);
            // Keeps the number current after each edit, so the click handler never reads the view
            // itself.
            mPhoneNumber = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogHelper.debugLog(TAG, "afterTextChanged s=" + s.length());
        }
    };

    private LuckPanLayout.AnimationEndListener mAnimEndListener = new LuckPanLayout.AnimationEndListener() {
        @Override
        public void endAnimation(int position) {
            // Context and listener are set before the dialog is shown, and the item listener is
            // cleared so none left from an earlier dialog can fire.
            StaticFunction.getDialogHelper().setContext(PrizeActivity.this);
            StaticFunction.getDialogHelper().setDialogItemClickListener(null);
            StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {

                @Override
                public void operation() {
                    // Confirming, cancelling or dismissing the result dialog all close the screen.
                    finish();
                }

                @Override
                public void cancle() {
                    finish();
                }

                @Override
                public void backDismiss() {
                    finish();
                }
            });
            StaticFunction.getDialogHelper().showDialogOneButton("提示！",
                    mDataManager.getRaffleInfo(), "确定");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dialogExit() {
        // Overrides the base handler by closing the screen.
        finish();
    }

    public void dialogBack() {
        StaticFunction.getDialogHelper().setContext(this);
        // The dialog is shown before its listener is set; confirming closes the screen, while
        // cancel or back leave the draw available.
        StaticFunction.getDialogHelper().showDialogTwoButtonMini(
                "提示！", "是否要放弃抽奖资格？");
        StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {

            @Override
            public void operation() {
                finish();
            }

            @Override
            public void cancle() {
            }

            @Override
            public void backDismiss() {
            }
        });
    }

    public void rotation(int index, int delayTime) {
        LogHelper.debugLog(TAG, "rotation pos=" + index + "/delayTime=" + delayTime);
        // delayTime is passed on unchanged; DataManager sends 10.
        mLayoutLuckPan.rotate(index, delayTime);
    }
}
