/*
 * Turns socket messages from remote gamepad helpers into local key events and gamepad bookkeeping.
 * The socket listener is bound in onResume and unbound in onPause, so only the activity in the
 * foreground reacts. A message with id 1 carries a key as text and is replayed through
 * Instrumentation. Ids 0 and 2 add or remove a gamepad helper keyed by the sender's IPv4 address
 * and show a toast.
 */
package com.ralveria;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.joystick.IPv4Util;
import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.MsgUtils;
import com.ralveria.module.msg.SocketPackage;
import com.ralveria.module.utils.LogHelper;

public abstract class MychBaseActivity extends BaseActivity{

	private static final String TAG = "MychBaseActivity";

	
	IMsgListener mHelperListener = new IMsgListener() {
		@Override
		public boolean onRaised(MsgPackage msg) {
			
			// While the shared dialog is showing, messages are left unconsumed and no keys are
			// injected.
			if (StaticFunction.getDialogHelper().isShowing()) {
				Log.d(TAG, "mMsgListener isShowing false .");
				return false;
			}
			
			try {
				SocketPackage socketMsg = (SocketPackage) msg;
				LogHelper.debugLog(TAG, "onRaised event=" + socketMsg.event + "/msg=" + socketMsg.sender
						+ "socketMsg.mId=" + socketMsg.mId);
				String message = (String) msg.sender;

				// For id 1 the text is eventType&action&keyCode; "1&0&21" parses to eventType 1,
				// action 0 and keyCode 21, and fewer than three fields are ignored. Cast or parse
				// failures are caught, and the message still counts as consumed.
				String[] s = message.split("&");
				if (socketMsg.mId == 1) {
					LogHelper.debugLog(TAG, "message===" + message + "/length=" + s.length);
					if (s.length <= 2) {
						return false;
					}
					final int eventType = Integer.parseInt(s[0]);
					final int action = Integer.parseInt(s[1]);
					final int keyCode = Integer.parseInt(s[2]);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// ACTION_MULTIPLE events are dropped. Gamepad B is replayed as BACK
							// and A as DPAD_CENTER, so screens driven by remote keys respond to
							// them.
							if (action != KeyEvent.ACTION_MULTIPLE) {
								LogHelper.debugLog(TAG, "action===" + action + "eventType==" + eventType + "keyCode=="
										+ keyCode);
								if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
									handleKey(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
									return;
								}
								if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
									handleKey(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER));
									return;
								}
								handleKey(new KeyEvent(action, keyCode));
								return;
							}
						}

					});
				} else if (socketMsg.mId == 2) {
					GamePadManager.CreateGamePadManager(getBaseContext())
							.deleteGamePadHelper(IPv4Util.ipToInt(message));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToastBottom("手柄已经断开");
						}
					});
				} else if (socketMsg.mId == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToastBottom("连接手柄成功");
						}
					});
					GamePadManager.CreateGamePadManager(getBaseContext()).addGamePadHelper(IPv4Util.ipToInt(message));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	public void handleKey(final KeyEvent event) {
		// sendKeySync cannot run on the main thread, so each injection gets its own thread; errors
		// are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new Instrumentation().sendKeySync(event);
				} catch (Exception e) {
					LogHelper.debugError("sendKeyDownUpSync", e.toString());
				}
			}
		}).start();
	}
	
	/**
	 * 不可见时 退出循环监听
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MsgUtils.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, mHelperListener);
	}
	
	/**
	 * 可见时开启循环监听
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MsgUtils.bindListener(MsgEvent.MSG_MANAGER_SOCKET, mHelperListener);
	}
	
	
	public void showToastBottom(String s){
		Toast toast = Toast.makeText(this, s ,Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
