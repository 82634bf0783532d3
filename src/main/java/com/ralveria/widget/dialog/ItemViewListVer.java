/*
 * Shows one row of a vertical list with area, speed, quality and a coloured state from a
 * DataDefine.ItemDataListVer, plus a focus background and an optional recommend tag. setData keeps
 * the item in mData, and setModule reads mData later, so setModule needs a successful setData
 * first.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.baseUi.MView;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

public class ItemViewListVer extends MAbsoluteLayout {
    private String TAG = "xlh*ItemViewListVer";

    /**
     * Kept from the constructor for the resource lookups in setData, setMFocus and setModule.
     */
    private Context mContext;

    private MAbsoluteLayout mLayoutRoot;

    private MTextView mTextViewArea;
    private MTextView mTextViewSpeed;
    private MTextView mTextViewState;
    private MTextView mTextViewQuality;

    private DataDefine.ItemDataListVer mData;

    private MView mViewTag;

    public ItemViewListVer(Context context) {
        super(context);
        init(context);
    }

    public ItemViewListVer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemViewListVer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "item_dialog_list_ver"), this, true);

        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "item_dialog_list_ver_root"));
        mTextViewArea = (MTextView) findViewById(R.getIdRes(context, "item_dialog_list_ver_area"));
        mTextViewSpeed = (MTextView) findViewById(R.getIdRes(context, "item_dialog_list_ver_speed"));
        mTextViewState = (MTextView) findViewById(R.getIdRes(context, "item_dialog_list_ver_state"));
        mTextViewQuality = (MTextView) findViewById(R.getIdRes(context, "item_dialog_list_ver_quality"));
        mViewTag = (MView) findViewById(R.getIdRes(context, "item_dialog_list_ver_tag_recommond"));
    }

    /**
     * Null input or another type returns early, leaving mData and the shown texts as they were.
     * Speed gets an "ms" suffix, so 35 shows as "35ms".
     */
    public void setData(Object itemData) {

        if (itemData == null || !(itemData instanceof DataDefine.ItemDataListVer)) {
            return;
        }

        mData = (DataDefine.ItemDataListVer) itemData;

        mTextViewArea.setText(mData.gameArea);

        mTextViewQuality.setText(mData.gameQuality);

        mTextViewSpeed.setText(mData.gameSpeed + "ms");

        // enable values 0, 1 and 2 each pick a state text and colour. Any other value leaves the
        // state view as it was.
        if (mData.enable == 0) {
            mTextViewState.setText(R.getStringRes(mContext, "item_list_dialog_state_full"));
            mTextViewState.setTextColor(getResources().getColor(R.getColorRes(mContext, "orange_light")));
        } else if (mData.enable == 1) {
            mTextViewState.setText(R.getStringRes(mContext, "item_list_dialog_state_flow"));
            mTextViewState.setTextColor(getResources().getColor(R.getColorRes(mContext, "green")));
        } else if (mData.enable == 2) {
            mTextViewState.setText(R.getStringRes(mContext, "item_list_dialog_state_normal"));
            mTextViewState.setTextColor(getResources().getColor(R.getColorRes(mContext, "red")));
        }
    }

    /**
     * Null or empty input is ignored. Otherwise the text is set as given, without the "ms" suffix
     * that setData adds.
     */
    public void setDataSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            mTextViewSpeed.setText(speed);
        }
    }

    /**
     * Swaps the root background between the focused and normal images.
     */
    @Override
    public void setMFocus(boolean mFocus) {
        super.setMFocus(mFocus);

        LogHelper.debugLog(TAG, "setMFocus focused=" + mFocus);

        if (mFocus) {
            mLayoutRoot.setBackgroundResource(R.getBitmapRes(mContext, "item_list_ver_bg_focused"));
        } else {
            mLayoutRoot.setBackgroundResource(R.getBitmapRes(mContext, "item_list_ver_bg_normal"));
        }

    }

    /**
     * true lays the four views out as one row of 202x90 cells at x = 0, 202, 404 and 606, in the
     * order area, speed, quality, state. It replaces the state text with mData.gameStatus and sets
     * another background. false changes nothing. A later setMFocus call replaces that background.
     */
    public void setModule(boolean isGameStart) {

        if (isGameStart) {
            mTextViewArea.setMLayoutParams(new AbsoluteLayout.LayoutParams(202, 90, 0, 0));
            mTextViewSpeed.setMLayoutParams(new AbsoluteLayout.LayoutParams(202, 90, 202, 0));
            mTextViewQuality.setMLayoutParams(new AbsoluteLayout.LayoutParams(202, 90, 404, 0));
            mTextViewState.setMLayoutParams(new AbsoluteLayout.LayoutParams(202, 90, 606, 0));

            mTextViewState.setText(mData.gameStatus);
            mLayoutRoot.setBackgroundResource(R.getBitmapRes(mContext, "item_list_ver_bg_little_focused"));
        }

    }

    /**
     * false uses GONE, so the tag also stops taking up layout space.
     */
    public void setTagVisibility(boolean isRecommond) {
        if (isRecommond) {
            mViewTag.setVisibility(VISIBLE);
        } else {
            mViewTag.setVisibility(GONE);
        }
    }
}
