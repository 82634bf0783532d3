/*
 * Supplies vertical dialog rows through IAdapter. getView reuses or creates an ItemViewListVer,
 * shows its tag only on the first row and binds the entry at the index, or null past the end.
 */
package com.ralveria.widget.dialog.data;

import android.content.Context;

import com.ralveria.baseUi.IView;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.dialog.ItemViewListVer;
import com.ralveria.widget.grid.ass.IAdapter;

import java.util.ArrayList;

/**
* @param 垂直的,数据适配器.
*
*/
public class DialogListVerAdapter implements IAdapter {

	private String TAG = "xlh*DialogItemAdapter";
	private Context mContext;// 上下文
	private ArrayList<DataDefine.ItemDataListVer> mDataList;// 数据源

	public DialogListVerAdapter(Context context, ArrayList<DataDefine.ItemDataListVer> dataList) {
		mContext = context;
		this.mDataList = dataList;
		LogHelper.debugLog(TAG, "DialogItemAdapter size=" + getCount());
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public IView getView(int index, IView iv) {
		LogHelper.debugLog(TAG, "getView index=" + index);
		ItemViewListVer itemViewListVer = null;

		if (iv == null) {
			itemViewListVer = new ItemViewListVer(mContext);
		} else {
			// A recycled view must be an ItemViewListVer, or this cast fails.
			itemViewListVer = (ItemViewListVer) iv;
		}

		// The tag is set on every call, including false for other rows. A reused view that was
		// once row 0 would otherwise keep its tag visible.
		if (index == 0) {
			itemViewListVer.setTagVisibility(true);
		} else {
			itemViewListVer.setTagVisibility(false);
		}

		DataDefine.ItemDataListVer item = null;
		// A null list or an index at or past the count binds null rather than throwing.
		if (index < getCount()) {
			item = mDataList.get(index);
		}
		itemViewListVer.setData(item);

		return itemViewListVer;
	}

}
