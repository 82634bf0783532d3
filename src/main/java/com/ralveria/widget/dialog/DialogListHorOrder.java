/*
 * Shows a dialog with a title, a content line and a horizontal row of selectable items drawn by an
 * MOmnipotentListView. initView inflates the layout and hooks up the list's focus listener.
 * setData then copies the items into mDataList and, from a BaseTimer callback, sets up the list's
 * focus frame, item size, gap and adapter and gives it focus. Key events go to the list first;
 * only keys it does not consume reach the Back and center handling, which goes to the
 * DialogCallback from setDialogCallBack. A clicked item is reported with its index and the
 * matching mDataList entry to the DialogItemClickListener.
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
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogItemClickListener;
import com.ralveria.widget.dialog.data.DialogListHorAdapter;
import com.ralveria.widget.grid.ItemAttr;
import com.ralveria.widget.grid.ListAttr;
import com.ralveria.widget.grid.MOmnipotentListView;
import com.ralveria.widget.grid.OnFocusChangedListener;

import java.util.ArrayList;

public class DialogListHorOrder extends MAbsoluteLayout {
    public static final String TAG = "xlh*DialogItems";
    private MAbsoluteLayout mLayoutRoot;
    private MTextView mTextTitle;
    private MTextView mTextContent;
    private MOmnipotentListView mListView;
    private DialogCallback keyCb = null;
    private static final int mOrigFocusedX = 95;
    private static final int mOrigFocusedY = 285;

    /**
     * ITEM_ORIG_X and ITEM_ORIG_Y (132, 320) place the focus frame view built in setData.
     * VIEW_ITEM_WIDTH and VIEW_ITEM_HEIGHT (342 x 345) size both that frame and every list item.
     */
    private static final int ITEM_ORIG_X  = 132;
    private static final int ITEM_ORIG_Y = 320;
    private static final int  ITEM_GAP= 368;

    private static final int refuseLayoutX = ITEM_GAP;
    private static final int VIEW_ITEM_WIDTH = 342;
    private static final int VIEW_ITEM_HEIGHT= 345;

    /**
     * This list is filled by setData, handed to the adapter and read by onViewClicked, so an index
     * from the list view maps straight to an entry here.
     */
    private ArrayList<DataDefine.ItemDataListHor> mDataList = new ArrayList<>();
    private DialogItemClickListener mItemClickListener;
    /**
     * The list view reports focus moves and clicks here. Focus moves are only logged; clicks are
     * passed on to the dialog's item listener.
     */
    private OnFocusChangedListener mOnFocusChangedListener = new OnFocusChangedListener() {
        @Override
        public void onFocusChanged(int index) {
            LogHelper.debugLog(TAG, "onFocusChanged index=" + index);
        }

        @Override
        public void onViewClicked(int index) {
            LogHelper.debugLog(TAG, "onViewClicked index="+index);
            if(mItemClickListener != null){
                // index comes from the list view and picks the item from mDataList; nothing
                // happens when no click listener has been set.
                mItemClickListener.onItemClickListener(index, mDataList.get(index));
            }
        }
    };

    public DialogListHorOrder(Context context) {
        super(context);
        initView(context);
    }

    public DialogListHorOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogListHorOrder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    //当被inflate时，initView会被直接调用
    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // calls below search the new children.
        LayoutInflater.from(getContext()).inflate(R.getLayoutRes(context, "view_dialog_list_hor"),this);
        mLayoutRoot = (MAbsoluteLayout)findViewById(R.getIdRes(context, "view_dialog_items_root"));
        mTextTitle = (MTextView)findViewById(R.getIdRes(context, "view_dialog_items_title"));
        mTextContent = (MTextView)findViewById(R.getIdRes(context, "view_dialog_items_discort"));

        mListView = (MOmnipotentListView)findViewById(R.getIdRes(context, "view_dialog_items_list"));
        // The list keeps its own focus instead of global focus and allows selection. Only the
        // listener is set here; layout and adapter wait for setData.
        mListView.getBuilder().setUseGlobalFocus(false).setCanSelected(true)
                .setOnFocusChangedListener(mOnFocusChangedListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The list gets every key first. If it consumes the key, this dialog reports it as handled
        // and does nothing else.
        if(!mListView.dispatchKeyEvent(event)) {
            switch (KeyCode.getKeyCode(event)){
                case KeyEvent.KEYCODE_BACK:
                    if (keyCb!= null){
                        // Back dismisses through the callback but still falls through to return
                        // false, so the key stays unconsumed.
                        keyCb.dismissDialog();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (keyCb!= null){
                        keyCb.operation();
                    }
                    // Center is reported as handled even when no callback is set.
                    return true;
            }
            return false;
        }else{
            return true;
        }
    }

    public void setData(String title, String content, ArrayList<DataDefine.ItemDataListHor> dataList){
        mTextTitle.setText(title);
        mTextContent.setText(content);
        // The title and content are set before this check, so an empty or null list still updates
        // the text but keeps the items already shown.
        if (dataList == null || dataList.size() == 0){
            return;
        }
        LogHelper.debugLog(TAG, "setData title="+title+"/size="+dataList.size());
        // Clearing first makes each call replace the items rather than append to them.
        mDataList.clear();
        mDataList.addAll(dataList);

        BaseTimer baseTimer = new BaseTimer();
        // The list is built in this timer callback, not at once, with 20 passed to startTimer. It
        // reads mDataList when it fires, so a later setData before then changes what gets built.
        baseTimer.startTimer(20, new BaseTimer.TimerCallBack() {
            @Override
            public void callback() {
                LogHelper.debugLog(TAG, "setData mDataList.size="+mDataList.size());
                ItemAttr focusTempAtr = new ItemAttr();
                // Padding of 31 on each side is applied to the focus frame, which is a 342 x 345
                // view with the focused item background at 132, 320.
                int temp = 31;
                focusTempAtr.paddingLeft = temp;
                focusTempAtr.paddingRight = temp;
                focusTempAtr.paddingTop = temp;
                focusTempAtr.paddingBottom = temp;
                MView focusTempView = new MView(getContext());
                focusTempView.setMLayoutParams(new AbsoluteLayout.LayoutParams(VIEW_ITEM_WIDTH, VIEW_ITEM_HEIGHT, ITEM_ORIG_X, ITEM_ORIG_Y));
                focusTempView.setBackgroundResource(R.getBitmapRes(getContext(), "bg_dialog_item_price_pressed"));

                ListAttr listAttr = new ListAttr();
                listAttr.mOrientation = ListAttr.Orientation.HORIZONTAL;
                listAttr.gap = 18;      //解决item之间的距离

                ItemAttr itemAttr = new ItemAttr();
                itemAttr.width = VIEW_ITEM_WIDTH;
                itemAttr.height = VIEW_ITEM_HEIGHT;

                // apply() is called last to commit the whole chain. setFocusIndex(0) starts with
                // the first item highlighted, and global view offsets of 0 keep positions relative
                // to this list.
                mListView.getBuilder()
                        .setFocusView(focusTempView)
                        .setFocusAttr(focusTempAtr)
                        .setIsFilter(false)
                        .setGlobalViewX(0)
                        .setGlobalViewY(0)
                        .setListAttr(listAttr)
                        .setItemAttr(itemAttr)
                        .setMinSelectedIndex(0)
                        .setAdapter(new DialogListHorAdapter(getContext(), mDataList))
                        .setFocusIndex(0).apply();
                // Focus is given only after apply(), so the list holds focus only once its adapter
                // and layout are in place.
                mListView.setMFocus(true);
            }
        });

    }

    public void setDialogCallBack(DialogCallback keyCb){
        this.keyCb = keyCb;
    }

    public void setDialogListClick(DialogItemClickListener clickListener){
        this.mItemClickListener = clickListener;
    }


}
