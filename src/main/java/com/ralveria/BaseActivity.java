/*
 * Makes every screen fullscreen with the display kept on, reports each lifecycle step as an
 * APP_STATE message through MsgUtils, and shows confirmation dialogs through the shared dialog
 * helper. Between onCreate and onDestroy it listens for network-state changes and shows a dialog
 * when the network is down. That dialog, and the exit dialog opened by BACK, both end in the
 * subclass's dialogExit when confirmed.
 */
package com.ralveria;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.pack.AppStatePackage;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.callback.DialogKeyListener;

public abstract class BaseActivity extends Activity{

	private static final String TAG = "BaseActivity";

	public Context context;
	
	/**
	 * 此处用于整个应用程序的网络状态检测，网络断开时弹出提示框，
	 * 如果需要特定提示可自行在各个页面oncreate中新加监听实现
	 */
	IMsgListener mMsgListener = new IMsgListener() {
		
		@Override
		public boolean onRaised(MsgPackage msg) {
			if(!StaticFunction.getNetworkManager().isNetworkConnected()){
				dialogBack("dialog_network_unnect");
			}
			return false;
		}
	};
	
	/**
	 * msg is a string resource name, resolved at call time like the fixed title. The key listener
	 * is installed after the dialog is shown, and only its confirm callback acts, calling
	 * dialogExit.
	 */
	public void dialogBack(String msg){
		StaticFunction.getDialogHelper().setContext(this);
		StaticFunction.getDialogHelper().showDialogTwoButtonMini(getResources().getString(R.getStringRes(getBaseContext(), "dialog_game_title")),
				getResources().getString(R.getStringRes(getBaseContext(), msg)));
		StaticFunction.getDialogHelper().setDialogKeyListener(new DialogKeyListener() {
			
			@Override
			public void operation() {
				dialogExit();
			}
			
			@Override
			public void cancle() {
			}
			
			@Override
			public void backDismiss() {
			}
		});
	}
	
	
	public abstract void dialogExit();
	
	/**
	 * 按返回键时弹出退出确认框
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is consumed; its key-up and every other key go through the
		// normal Activity dispatch.
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = KeyCode.getKeyCode(event);
			
			if (keyCode == KeyEvent.KEYCODE_BACK){
				dialogBack("dialog_game_exit");
				ret =  true;
			}
			else{
				ret = super.dispatchKeyEvent(event);
			}
		}
		else{
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	public Context getcontext(){
		return context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticFunction.putActivity(this);
		context = this;
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.CREATE));
		// Window features must be requested before content is set, which holds because subclasses
		// call setContentView after this super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MsgUtils.bindListener(MsgEvent.NETWORK_STATE_CHANGED, mMsgListener);//绑定网络变化
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unbound before DESTROY is raised, pairing the bind made in onCreate.
		MsgUtils.unBindListener(MsgEvent.NETWORK_STATE_CHANGED, mMsgListener);
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.DESTROY));
	}

	protected void onPause() {
		super.onPause();
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.PAUSE));
	}

	protected void onRestart() {
		super.onRestart();
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.RESTART));
	}

	protected void onResume() {
		super.onResume();
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.RESUME));
	}

	protected void onStart() {
		super.onStart();
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.START));
	}

	protected void onStop() {
		super.onStop();
		MsgUtils.raiseMsg(new AppStatePackage(MsgEvent.APP_STATE, this, AppStatePackage.AppStateID.STOP));
	}
}
