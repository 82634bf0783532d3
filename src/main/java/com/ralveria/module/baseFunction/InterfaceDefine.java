package com.ralveria.module.baseFunction;

import android.view.KeyEvent;

import com.ralveria.baseUi.IView;
import com.ralveria.module.baseFunction.Define.HTTP_STATE;

/**
 * Listener interfaces for IView events. The boolean returned by onViewKey and onViewLongClick
 * follows Android convention: true means the event was consumed.
 */
public class InterfaceDefine {
	public interface IKeyListener {
		/*
		 * 按键回调监听
		 * @param v :当前View 
		 * @param keyCode: 按键KeyCode
		 * @param event :key事件
		 */
		public boolean onViewKey(IView v, int keyCode, KeyEvent event);
	}
	
	
	public interface ILongClickListener {
		/*
		 * 长按回调监听
		 * @param v :当前View 
		 */
		public boolean onViewLongClick(IView v);
	}
	
	
	public interface IClickListener {
		/* 点击回调监听
		 * @param v :当前View 
		 */
		public void onViewClick(IView v);
	}
	
	
	public interface IFocusChangeListener {
		/* 焦点变化回调监听
		 * @param v :当前View 
		 * @param hasFocus: 是否获得焦点
		 */
		public void onViewFocusChange(IView v, boolean hasFocus);
	}
	
	
	
	
	
	
	//网络请求回调
	public interface HttpCallbackListener {
		public void callback(String requestId,HTTP_STATE status ,int reCount);
	};
	
	//网络请求回调
	public interface HttpCallback {
		// 返回网络请求状态：成功或失败，返回的 jsonObject
		public void onState(HTTP_STATE status, Object obj );
	};
	
	//网络资源请求回调
	public interface HttpResourceCallback {
		// 返回网络请求状态：成功或失败
		public void onState(HTTP_STATE status);
		
		// 请求进度回调
		public void onProgress(int nProgress);
	};
	
	//线程事件回调
	public interface ThreadEventCallback {
		public void onFinish();
		
	};

	
	//http下载回调
	public interface HttpFileCallback {
		// 返回网络请求状态：成功或失败
		public void onCallback(HTTP_STATE status, int nVersion);
		
		// 文件下载进度回调
		public void onProgress(int nCurrentSize, int nTotalSize);
	};
	
	/**
	 * Carries no argument. InternetStateCallback below passes the connected flag instead.
	 */
	public static interface NetworkStateCallback {
		public void onState();
	}
	
	// 网络变化回调
	public interface InternetStateCallback {
		public void onState(boolean bConnect);
	};
}
