/*
 * Turns the client's raffle result into the wheel's slot list and runs a draw for a phone number.
 * getRaffleList builds the slots once, putting a fixed "thanks" slot with id 0 after each prize.
 * getRaffleNames gives those labels to the wheel, and getIndexFromRaffles maps a drawn id back to
 * a slot. luck_draw calls the client off the UI thread, then asks the activity to spin the wheel.
 * getRaffleInfo later reads the stored result for the closing dialog.
 */
package com.ralveria.cloudgameclient.prize;

import android.text.TextUtils;

import com.ralveria.client.MychClient;
import com.ralveria.client.RaffleResult;
import com.ralveria.module.baseFunction.ThreadManager;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;

import java.util.ArrayList;

public class DataManager {
    private String TAG = "xlh*DataManager";

    private MychClient mMychClient;
    private RaffleResult.Raffle mRaffle;
    private PrizeActivity mActivity;
    // One draw at a time: set from the press on, cleared only when the draw fails (the result of
    // a draw closes the screen).
    private boolean mDrawing = false;

    public DataManager(PrizeActivity activity, MychClient mychClient) {
        mMychClient = mychClient;
        mActivity = activity;
    }

    /**
     * Cache filled on a getRaffleList call made while it is empty.
     */
    ArrayList<DataDefine.ItemDataRaffle> mRaffleList = new ArrayList<DataDefine.ItemDataRaffle>();

    /**
     * Returns the first slot whose id matches, or 0 when none does; prizes with ids 5 and 7 give
     * slots [5, 0, 7, 0], so id 7 maps to 2, id 0 to 1 and id 9 to 0.
     */
    public int getIndexFromRaffles(int id) {
        LogHelper.debugLog(TAG, "getIndexFromRaffles id=" + id);
        int index = 0;
        ArrayList<DataDefine.ItemDataRaffle> itemList = getRaffleList();
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            if (id == itemList.get(i).id) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getRaffleInfo() {
        String info = "谢谢参与";
        // Reads the last draw's result, so it needs a completed non-null draw; null or empty info
        // falls back to the thanks text.
        if (!TextUtils.isEmpty(mRaffle.info)) {
            info = mRaffle.info;
        }
        return info;
    }

    public ArrayList<DataDefine.ItemDataRaffle> getRaffleList() {
        // If the client's list is empty, the cache stays empty and this check runs again on every
        // call.
        if (mRaffleList.size() == 0) {
            int count = mMychClient.mRaffleResult.mRaffleList.size();
            for (int i = 0; i < count; i++) {
                DataDefine.ItemDataRaffle itemData = new DataDefine.ItemDataRaffle();
                itemData.id = mMychClient.mRaffleResult.mRaffleList.get(i).id;
                itemData.name = mMychClient.mRaffleResult.mRaffleList.get(i).name;
                itemData.img = mMychClient.mRaffleResult.mRaffleList.get(i).img;
                // The wheel position comes from list order, not from this field; the prize gets i
                // here and its filler gets i * 2.
                itemData.index = i;
                mRaffleList.add(itemData);
                LogHelper.debugLog(TAG, "getRaffleList name=" + itemData.name + "/id=" + itemData.id);
                itemData = new DataDefine.ItemDataRaffle();
                itemData.id = 0;
                itemData.name = "谢谢参与";
                itemData.img = "";
                itemData.index = i * 2;
                mRaffleList.add(itemData);
            }
        }
        return mRaffleList;
    }

    public ArrayList<String> getRaffleNames() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<DataDefine.ItemDataRaffle> itemList = getRaffleList();
        for (int i = 0; i < itemList.size(); i++) {
            names.add(itemList.get(i).name);
        }
        return names;
    }

    /**
     * The draw runs on a worker thread, and the wheel spin is posted back to the UI thread, with a
     * delay argument of 10. Called on the UI thread; a call while a draw runs starts none.
     */
    public void luck_draw(final String phone) {
        if (mDrawing) {
            return;
        }
        mDrawing = true;
        ThreadManager.getThreadManager().executeThread(new Runnable() {
            @Override
            public void run() {
                // The blocking client call runs on the worker; its result is kept in a field and
                // read when the posted UI-thread runnable runs.
                mRaffle = mMychClient.luck_draw(phone);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRaffle == null) {
                            // A failed draw clears the flag so another press can start a new one.
                            mDrawing = false;
                            return;
                        }
                        mActivity.rotation(getIndexFromRaffles(mRaffle.id), 10);
                    }
                });
            }
        });
    }
}
