/*
 * Supplies horizontal dialog rows through IAdapter. getView reuses the passed ItemViewListHorOrder
 * or creates one, then binds the list entry at that index.
 */
package com.ralveria.widget.dialog.data;

import android.content.Context;

import com.ralveria.baseUi.IView;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.dialog.ItemViewListHorOrder;
import com.ralveria.widget.grid.ass.IAdapter;

import java.util.ArrayList;

/**
* @param 水平的,数据适配器.
*
*/
public class DialogListHorAdapter implements IAdapter {

	private String TAG = "xlh*DialogItemAdapter";
	private Context mContext;// 上下文
	private ArrayList<DataDefine.ItemDataListHor> mDataList;// 数据源

	public DialogListHorAdapter(Context context, ArrayList<DataDefine.ItemDataListHor> dataList) {
		mContext = context;
		this.mDataList = dataList;
		LogHelper.debugLog(TAG, "DialogItemAdapter size=" + getCount());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so every getView call then binds null.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public IView getView(int index, IView iv) {
		ItemViewListHorOrder itemViewListHor = null;

		if (iv == null) {
			itemViewListHor = new ItemViewListHorOrder(mContext);
		} else {
			// A recycled view must be an ItemViewListHorOrder; any other IView type fails this
			// cast.
			itemViewListHor = (ItemViewListHorOrder) iv;
		}

		DataDefine.ItemDataListHor item = null;
		// An index at or past the count binds null instead of throwing. For example, index 3 with
		// 3 items gives an empty row.
		if (index < getCount()) {
			item = mDataList.get(index);
		}
		itemViewListHor.setData(item);

		return itemViewListHor;
	}

}
