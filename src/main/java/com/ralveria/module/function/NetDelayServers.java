package com.ralveria.module.function;

import com.ralveria.module.baseFunction.NetDelayUrl;
import com.ralveria.module.data.DataDefine;
import com.ralveria.module.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Measures delay for every entry in a list, then reports the same list sorted from smallest to
 * largest gameSpeed.
 */
public class NetDelayServers{
	private String TAG="xlh*NetDelayServers";
	public interface ServersDelayCallBack{
		public void onServersDelayFinish(ArrayList<DataDefine.ItemDataListVer> data);
	}
	private ArrayList<DataDefine.ItemDataListVer> mDataList;
	private int mResultCount = 0;
	private ServersDelayCallBack mCallback;
	
	private NetDelayUrl.NetDelayCallBack mDelayCallBack = new NetDelayUrl.NetDelayCallBack() {
		
		// The probes answer on pool threads at once, so results are counted one at a time.
		@Override
		public synchronized void onDelaySpeed(int tag, long nMilliseconds) {
			LogHelper.debugLog(TAG, "onDelaySpeed tag="+tag+"/nMilliseconds="+nMilliseconds);
			// Tags outside the current list are ignored and not counted, so they cannot finish the
			// run early.
			if(tag<mDataList.size()){
				mDataList.get(tag).gameSpeed = (int)nMilliseconds;
				mResultCount++;
			}
			// Sorting and the callback happen only when the count equals the list size. A repeated
			// tag is counted twice, so the count can pass the size and the callback is then never
			// fired.
			if(mResultCount==mDataList.size()){
				Collections.sort(mDataList, new MyComparator());//从小到大排序
				if(mCallback!=null) mCallback.onServersDelayFinish(mDataList);
			}
		}
	};
	
	public NetDelayServers setServersDelayCallBack(ServersDelayCallBack callBack){
		mCallback = callBack;
		return this;
	}
	
	/**
	 * Each call counts its results from zero. An empty or null list starts no probes and never
	 * calls back.
	 */
	public void testDelayServers(ArrayList<DataDefine.ItemDataListVer> list){
		mDataList = list;
		mResultCount = 0;
		if(mDataList!=null && mDataList.size()>0){
			for(int i=0;i<mDataList.size();i++){
				// The loop index is passed as the tag, so each result can be matched back to its
				// list position.
				new NetDelayUrl().setNetDelayCallBack(mDelayCallBack).startDelay(i, mDataList.get(i).gameSpeedUrl);
			}
		}
	}
}
