/*
 * Shows a dialog with a title and a vertical list of selectable rows, plus a ListVerticalBar that
 * tracks the focused row. initView inflates the layout, finds the title, bar and list, and hooks
 * up the focus listener. setData copies the rows into mDataList and sets the bar's size. A
 * BaseTimer callback then sets up the list's focus frame, orientation, gap and adapter, focuses it
 * and refreshes it. Keys go to the list first, and only those it leaves reach the Back and center
 * handling, which calls the DialogCallback. A clicked row is passed with its index and data to the
 * DialogItemClickListener.
 */
package com.ralveria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;

import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MTextView;
import com.ralveria.baseUi.MView;
import com.ralveria.module.baseFunction.BaseTimer;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.R;
import com.ralveria.widget.ListVerticalBar;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.data.DialogListVerAdapter;
import com.ralveria.widget.grid.ItemAttr;
import com.ralveria.widget.grid.ListAttr;
import com.ralveria.widget.grid.MOmnipotentListView;
import com.ralveria.widget.grid.OnFocusChangedListener;

import java.util.ArrayList;

public class DialogListVer extends MAbsoluteLayout {
    public static final String TAG = "xlh*DialogItems";
    private MAbsoluteLayout mLayoutRoot;
    private MTextView mTextViewTitle;
    private MOmnipotentListView mListView;
    private ListVerticalBar mListBar;
    private DialogCallback keyCb = null;

    /**
     * The focus frame and each row are 1119 x 90. The frame sits at 0, 0 in its layout params.
     */
    private static final int ITEM_ORIG_X  = 0;
    private static final int ITEM_ORIG_Y = 0;
    private static final int VIEW_ITEM_WIDTH = 1119;
    private static final int VIEW_ITEM_HEIGHT= 90;

    /**
     * Shared by the adapter and onViewClicked, so a row index from the list view picks the same
     * entry the adapter drew.
     */
    private ArrayList<DataDefine.ItemDataListVer> mDataList = new ArrayList<>();
    private DialogItemClickListener mItemClickListener;
    /**
     * Every focus move also scrolls the side bar to the new index, keeping the bar in step with
     * the highlighted row.
     */
    private OnFocusChangedListener mOnFocusChangedListener = new OnFocusChangedListener() {
        @Override
        public void onFocusChanged(int index) {
            LogHelper.debugLog(TAG, "onFocusChanged index=" + index);
            mListBar.setBarScrollTo(index);
        }

        @Override
        public void onViewClicked(int index) {
            LogHelper.debugLog(TAG, "onViewClicked index="+index);
            if(mItemClickListener != null){
                // With no listener set, a click is only logged.
                mItemClickListener.onItemClickListener(index, mDataList.get(index));
            }
        }
    };

    public DialogListVer(Context context) {
        super(context);
        initView(context);
    }

    public DialogListVer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogListVer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    //当被inflate时，initView会被直接调用
    private void initView(Context context) {
        // Inflating with this as root attaches the layout, so the lookups below find its children.
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_list_ver"),this);
        mLayoutRoot = (MAbsoluteLayout)findViewById(R.getIdRes(context, "view_dialog_list_ver_root"));
        mTextViewTitle= (MTextView)findViewById(R.getIdRes(context, "view_dialog_list_ver_title"));
        mListBar = (ListVerticalBar)findViewById(R.getIdRes(context, "view_dialog_list_ver_bar"));

        mListView = (MOmnipotentListView)findViewById(R.getIdRes(context, "view_dialog_list_ver_list"));
        // Only focus mode, selection and the listener are set here. Sizes and the adapter are
        // supplied by setData.
        mListView.getBuilder().setUseGlobalFocus(false).setCanSelected(true)
                .setOnFocusChangedListener(mOnFocusChangedListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the list consumes stop here as handled; the rest go to the switch.
        if(!mListView.dispatchKeyEvent(event)) {
            switch (KeyCode.getKeyCode(event)){
                case KeyEvent.KEYCODE_BACK:
                    if (keyCb!= null){
                        keyCb.dismissDialog();
                    }
                    // After Back dismisses through the callback, the method still returns false.
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (keyCb!= null){
                        keyCb.operation();
                    }
                    // Center counts as handled whether or not a callback is set.
                    return true;
            }
            return false;
        }else{
            return true;
        }
    }

    public void setData(String title, String content, ArrayList<DataDefine.ItemDataListVer> dataList){
        mTextViewTitle.setText(title);
        // The title is set even when dataList is empty or null, but the rows, the bar and the list
        // stay as they were.
        if (dataList == null || dataList.size() == 0){
            return;
        }
        LogHelper.debugLog(TAG, "setData title="+title+"/size="+dataList.size());
        // Replaces any earlier rows rather than adding to them.
        mDataList.clear();
        mDataList.addAll(dataList);
        // The bar must know the item count before focus changes start calling setBarScrollTo.
        mListBar.setBarScrollSize(dataList.size());

        BaseTimer baseTimer = new BaseTimer();
        // The list is set up inside this timer callback, started with 20. It uses whatever
        // mDataList holds when it fires.
        baseTimer.startTimer(20, new BaseTimer.TimerCallBack() {
                    @Override
                    public void callback() {
                        LogHelper.debugLog(TAG, "setData mDataList.size="+mDataList.size());
                        ItemAttr focusTempAtr = new ItemAttr();
                        // A padding of 1 on every side for the focus frame, a 1119 x 90 view using
                        // the focused row background.
                        int temp = 1;
                        focusTempAtr.paddingLeft = temp;
                        focusTempAtr.paddingRight = temp;
                        focusTempAtr.paddingTop = temp;
                        focusTempAtr.paddingBottom = temp;
                        MView focusTempView = new MView(getContext());
                        focusTempView.setMLayoutParams(new AbsoluteLayout.LayoutParams(VIEW_ITEM_WIDTH, VIEW_ITEM_HEIGHT, ITEM_ORIG_X, ITEM_ORIG_Y));
                        focusTempView.setBackgroundResource(R.getBitmapRes(getContext(), "item_list_ver_focused"));

                        ListAttr listAttr = new ListAttr();
                        listAttr.mOrientation = ListAttr.Orientation.VERTICAL;
                        // Rows are stacked vertically with a gap of 24 between them.
                        listAttr.gap = 24;      //解决item之间的距离

                        ItemAttr itemAttr = new ItemAttr();
                        itemAttr.width = VIEW_ITEM_WIDTH;
                        itemAttr.height = VIEW_ITEM_HEIGHT;

                        // The chain is committed by apply(). Focus index 0 starts on the first
                        // row, which also sends index 0 to the bar when the listener reports it.
                        mListView.getBuilder()
                                .setFocusView(focusTempView)
                                .setFocusAttr(focusTempAtr)
                                .setIsFilter(false)
                                .setGlobalViewX(0)
                                .setGlobalViewY(0)
                                .setListAttr(listAttr)
                                .setItemAttr(itemAttr)
                                .setMinSelectedIndex(0)
                                .setAdapter(new DialogListVerAdapter(getContext(), mDataList))
                                .setFocusIndex(0).apply();
                        mListView.setMFocus(true);

                        // After the new adapter is applied and the list focused, the list view is
                        // told to refresh from its data.
                        mListView.notifyDataSetChanged();
                    }
                });
    }

    public void setDialogCallBack(DialogCallback  keyCb){
        this.keyCb = keyCb;
    }

    public void setDialogListClick(DialogItemClickListener clickListener){
        this.mItemClickListener = clickListener;
    }


}
