/*
 * Shows one row of a horizontal list, putting the name and price from a DataDefine.ItemDataListHor
 * into two text views inflated from its layout. Focus changes go to the base class and are logged,
 * and nothing visual changes here.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;

public class ItemViewListHor extends MAbsoluteLayout {

    private String TAG = "xlh*ItemDialogPay";

    private MTextView mTextTime;
    private MTextView mTextMoney;

    public ItemViewListHor(Context context) {
        super(context);
        initView(context);
    }

    public ItemViewListHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemViewListHor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "item_dialog_list_hor"), this, true);

        mTextTime = (MTextView) findViewById(R.getIdRes(context, "view_item_dialog_lay_text_time"));
        mTextMoney = (MTextView) findViewById(R.getIdRes(context, "view_item_dialog_lay_text_money"));
    }

    /**
     * The name goes into the time view and the price into the money view. mData must not be null.
     */
    public void setData(DataDefine.ItemDataListHor mData) {
        mTextTime.setText(mData.name);
        mTextMoney.setText(mData.price);
    }

    /**
     * Passes focus to the base class and logs it, and adds no visual change.
     */
    @Override
    public void setMFocus(boolean mFocus) {
        super.setMFocus(mFocus);

        LogHelper.debugLog(TAG, "setMFocus focused=" + mFocus);

    }


}
