/*
 * Shows one order row: a name with styled leading digits, a price with a suffix character, and a
 * CustomButton that follows the row's focus. setData builds both texts as SpannableStringBuilder
 * objects with colour and size spans per range. setMFocus copies the row's focus to the button and
 * switches the button's text colour.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.baseUi.Util;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.module.utils.UtilHelper;
import com.ralveria.widget.CustomButton;

public class ItemViewListHorOrder extends MAbsoluteLayout {

    private String TAG = "xlh*ItemDialogPay";

    private MTextView mTextTime;
    private MTextView mTextMoney;
    private CustomButton mButtonConfirm;

    public ItemViewListHorOrder(Context context) {
        super(context);
        initView(context);
    }

    public ItemViewListHorOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemViewListHorOrder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "item_dialog_list_hor_order"), this, true);

        mTextTime = (MTextView) findViewById(R.getIdRes(context, "view_item_dialog_list_hor_order_lay_text_time"));
        mTextMoney = (MTextView) findViewById(R.getIdRes(context, "view_item_dialog_list_hor_order_lay_text_money"));
        mButtonConfirm = (CustomButton) findViewById(R.getIdRes(context, "view_item_dialog_list_hor_order_lay_button"));

        // Four image entries are given, the first two normal and the last two focused. What each
        // position means is decided by CustomButton.
        mButtonConfirm.setImageSource(new int[]{R.getBitmapRes(getContext(), "button_dialog_order_normal"),
                R.getBitmapRes(getContext(), "button_dialog_order_normal"),
                R.getBitmapRes(getContext(), "button_dialog_order_focused"),
                R.getBitmapRes(getContext(), "button_dialog_order_focused")});
        mButtonConfirm.setButtonText("购买");
        mButtonConfirm.setButtonTextSize(40);
        mButtonConfirm.setButtonTextColor(R.getColorRes(getContext(), "color_dialog_item_button_normal"));
    }

    public void setData(DataDefine.ItemDataListHor mData) {
        // Both colours come from the same resource, so splitting the name changes only the text
        // size: 50 for the leading part and 32 for the rest, each passed through Util.convertIn.
        int colorDay = getResources().getColor(R.getColorRes(getContext(), "white"));
        int colorHours = getResources().getColor(R.getColorRes(getContext(), "white"));
        int sizeDay = Util.convertIn(50);
        int sizeHour = Util.convertIn(32);
        String numberText = UtilHelper.getNumberFromString(mData.name);
        SpannableStringBuilder sb = new SpannableStringBuilder(mData.name);
        // The large span covers as many leading characters as getNumberFromString returned. One
        // more is added when a dot appears after index 0, so a two-character number with a dot
        // gives days = 3 and indices 0 to 2 get the large size. If no number is found, the name is
        // shown without spans.
        if (!numberText.isEmpty()) {
            int days = numberText.length();
            if (mData.name.indexOf(".") > 0) {
                days += 1;
            }
            sb.setSpan(new ForegroundColorSpan(colorDay), 0, days, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(sizeDay, false), 0, days, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(colorHours), days, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(sizeHour, false), days, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mTextTime.setText(sb);
        int colorPrice = getResources().getColor(R.getColorRes(getContext(), "orange_light"));

        // yuanIndex keeps the price length from before the suffix is appended. For price "12",
        // yuanIndex is 2 and the suffix spans [2, 3).
        SpannableStringBuilder ssb = new SpannableStringBuilder(mData.price);
        int yuanIndex = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(colorPrice), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(sizeDay, false), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // On append, the first colour span (EXCLUSIVE_INCLUSIVE) grows over the new character, but
        // the size span (INCLUSIVE_EXCLUSIVE) does not. The spans set next therefore give the
        // suffix the smaller size.
        ssb.append("元");
        ssb.setSpan(new ForegroundColorSpan(colorPrice), yuanIndex, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(sizeHour, false), yuanIndex, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mTextMoney.setText(ssb);
    }

    /**
     * The button's focus follows the row's. Its text turns white when focused and goes back to the
     * normal item colour otherwise.
     */
    @Override
    public void setMFocus(boolean mFocus) {
        super.setMFocus(mFocus);

        LogHelper.debugLog(TAG, "setMFocus focused=" + mFocus);

        mButtonConfirm.setMFocus(mFocus);
        if (mFocus) {
            mButtonConfirm.setButtonTextColor(R.getColorRes(getContext(), "white"));
        } else {
            mButtonConfirm.setButtonTextColor(R.getColorRes(getContext(), "color_dialog_item_button_normal"));
        }
    }
}
