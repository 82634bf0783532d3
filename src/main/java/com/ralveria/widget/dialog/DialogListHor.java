/*
 * Shows a title, a content text and a horizontal list of items, and reports item clicks and keys.
 * initView finds the views and registers a focus and click listener on the list. setData copies
 * the items into mDataList and defers the list layout and adapter through a timer. Key events
 * reach the list first, and only keys it leaves unconsumed go to the DialogCallback.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.baseUi.MView;
import com.ralveria.module.baseFunction.BaseTimer;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.data.DialogListHorAdapter;
import com.ralveria.widget.grid.ItemAttr;
import com.ralveria.widget.grid.ListAttr;
import com.ralveria.widget.grid.MOmnipotentListView;
import com.ralveria.widget.grid.OnFocusChangedListener;

import java.util.ArrayList;

public class DialogListHor extends MAbsoluteLayout {
    public static final String TAG = "xlh*DialogItems";
    private MAbsoluteLayout mLayoutRoot;
    private MOmnipotentListView mListView;
    private MTextView mTextTitle, mTextContent;

    private DialogItemClickListener mItemClickListener;

    private static final int mOrigFocusedX = 95;
    private static final int mOrigFocusedY = 285;

    private static final int ITEM_ORIG_X = 132;
    private static final int ITEM_ORIG_Y = 320;
    private static final int ITEM_GAP = 368;
    private static final int VIEW_ITEM_WIDTH = 380;
    private static final int VIEW_ITEM_HEIGHT = 380;

    private static final int refuseLayoutX = ITEM_GAP;
    private DialogCallback keyCb = null;
    /**
     * Holds the shown items; the adapter is given this same list that onViewClicked indexes, so a
     * clicked index maps to the matching entry.
     */
    private ArrayList<DataDefine.ItemDataListHor> mDataList = new ArrayList<DataDefine.ItemDataListHor>();

    public DialogListHor(Context context) {
        super(context);
        initView(context);
    }

    public DialogListHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogListHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_list_hor"), this);
        mLayoutRoot = (MAbsoluteLayout) findViewById(R.getIdRes(context, "view_dialog_items_root"));
        mTextTitle = (MTextView) findViewById(R.getIdRes(context, "view_dialog_items_title"));
        mTextContent = (MTextView) findViewById(R.getIdRes(context, "view_dialog_items_discort"));
        mListView = (MOmnipotentListView) findViewById(R.getIdRes(context, "view_dialog_items_list"));
        OnFocusChangedListener mOnFocusChangedListener = new OnFocusChangedListener() {
            @Override
            public void onFocusChanged(int index) {
                LogHelper.debugLog(TAG,"onFocusChanged index="+index);
            }

            @Override
            public void onViewClicked(int index) {
                LogHelper.debugLog(TAG,"onViewClicked index="+index);
                if(mItemClickListener != null){
                    // The index comes from the list view and must be below mDataList.size(), which
                    // holds because the adapter is built from mDataList.
                    mItemClickListener.onItemClickListener(index, mDataList.get(index));
                }
            }
        };

        // Only focus mode, selectability and the listener are set here; layout, adapter and focus
        // index wait for setData.
        mListView.getBuilder().setUseGlobalFocus(false).setCanSelected(true).setOnFocusChangedListener(mOnFocusChangedListener);
    }

    /**
     * Can run again for a new list: mDataList is cleared before refilling, so old items are not
     * kept.
     */
    public void setData(String titleStr, String strContent, ArrayList<DataDefine.ItemDataListHor> mList){
        mTextTitle.setText(titleStr);
        mTextContent.setText(strContent);
        // Title and content are set before this check, so an empty or null list still updates the
        // texts but leaves the old items and adapter as they were.
        if(mList == null || mList.size() == 0){
            return;
        }
        LogHelper.debugLog(TAG, "setData title="+titleStr+"/size="+mList.size());
        mDataList.clear();
        mDataList.addAll(mList);
        // Building the list runs in the timer callback rather than right away; the callback reads
        // mDataList when it fires, not the argument.
        BaseTimer baseTimer = new BaseTimer();
        baseTimer.startTimer(20, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                LogHelper.debugLog(TAG, "setData mDataList.size="+mDataList.size());
                ItemAttr focusAttr = new ItemAttr();
                MView focusView = new MView(getContext());
                ListAttr listAttr = new ListAttr();
                listAttr.mOrientation = ListAttr.Orientation.HORIZONTAL;
                listAttr.gap = 10;
                ItemAttr itemAttr = new ItemAttr();
                // Each item is 380 by 380, with a gap of 10 between items along the horizontal
                // axis.
                itemAttr.width = VIEW_ITEM_WIDTH;
                itemAttr.height = VIEW_ITEM_HEIGHT;

                mListView.getBuilder().
                        setFocusView(focusView).
                        setFocusAttr(focusAttr).
                        setIsFilter(false).
                        setGlobalViewX(0).
                        setGlobalViewY(0).
                        setListAttr(listAttr).
                        setItemAttr(itemAttr).
                        setMinSelectedIndex(0).
                        setAdapter(new DialogListHorAdapter(getContext(), mDataList)).
                        setFocusIndex(0).
                        apply();
                // Focus moves to the list only after the adapter is applied, starting on index 0.
                mListView.setMFocus(true);
            }
        });
    }

    /**
     * Returns true when the list consumed the event or the key was center, so center never reaches
     * the parent. Back returns false even after dismissDialog, and any other key also returns
     * false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the press of back or center reaches the callback when the list does not consume
        // it; the release is passed over.
        if (mListView.dispatchKeyEvent(ev)) {
            return true;
        }
        int keycode = KeyCode.getKeyCode(ev);
        boolean ret = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键
                if (null != keyCb && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    keyCb.dismissDialog();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (keyCb != null && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    keyCb.operation();
                }
                // Set for both press and release of center, so the release is consumed too even
                // though it calls nothing.
                ret = true;
                break;
        }
        return ret;
    }

    public void setDialogCallBack(DialogCallback callback) {
        keyCb = callback;
    }

    /**
     * Only one item listener is kept; the list's click listener reads this field each time, so a
     * later call takes effect at once.
     */
    public void setDialogListClick(DialogItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
