/*
 * Measures the delay of a URL off the calling thread. startDelay runs UtilHelper.getUrlDelayTime
 * on a thread from Common.startThread, then reports the milliseconds, with the caller's tag, to
 * the registered callback.
 */
package com.ralveria.module.baseFunction;

import com.ralveria.common.Common;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.UtilHelper;

public class NetDelayUrl {
	private String TAG = "xlh*NetDelayServer";


	private NetDelayCallBack mCallback;
	
	public interface NetDelayCallBack {
		public void onDelaySpeed(int tag, long nMilliseconds);
	}
	
	public NetDelayUrl setNetDelayCallBack(NetDelayCallBack callback)
	{
		this.mCallback = callback;
		return this;
	}
	
	// tag用于区分请求，delayUrl为测速请求的URL
	public void startDelay(final int tag, final String delayUrl)
	{
		LogHelper.debugLog(TAG,"startDelay tag="+tag +"/delayUrl="+delayUrl);
		
		Common.startThread(new Runnable() {
			
			@Override
			public void run() {
				long nMilliseconds = UtilHelper.getUrlDelayTime(delayUrl);
				// The callback is read only once the measurement ends. A callback set before then
				// still receives the result, and a null callback drops it.
				if (mCallback != null) {
					mCallback.onDelaySpeed(tag, nMilliseconds);
				}
			}
		});
	}
}
