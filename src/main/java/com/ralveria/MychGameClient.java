/*
 * Starts a cloud game: it holds the calling activity, launch settings and start tips, then opens
 * PlayerActivitySW for a result with those settings packed into the intent. The playGame overloads
 * all funnel into one method, filling in request code 1, the stored timeout and hardware decoding
 * where these are not given. Gamepad counts and reset are delegated to a GamePadManager created
 * from the application context.
 */
package com.ralveria;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralveria.cloudgameclient.player.GamePadManager;
import com.ralveria.cloudgameclient.player.PlayerActivitySW;

import java.io.Serializable;
import java.util.ArrayList;

public class MychGameClient {
	private static final String mVersion = "1.0.2";
	private static final String TAG = "MychGameClient";
	public enum GameStatus {
		Idle, Launching, Playing, Stop, Terminal, Error,
	}

	public enum DecodeType {
		DECODE_SOFTWARE(0), DECODE_HARDWARE(1), DECODE_HARDWARE2(2), DECODE_AUTO(3), large(153);
		private int value;

		private DecodeType(int value) {
			this.value = value;
		}

		public int Get() {
			return value;
		}
	}

	public class MychGameClientEvent {
		public GameStatus mStatus;
		public String mInfo;

	}

	public interface IMychGameClientListener extends Serializable {
		void onGameEvent(MychGameClientEvent event);
	}

	private Activity mActivity;

	private IMychGameClientListener mListener;

	private GamePadManager mGamePadManager = null;
	/**
	 * With the default of -1, the launched player receives a time extra of 59.
	 */
	private int mOprationTimeout = -1;
	private String[] mStartTips = new String[] { 
			"【请稍等，正在初始化游戏...】",
			"【使用手柄时，同时按下RB+back键，可快速退出游戏】",
			"【关注微信公众号51游戏GO，获取更多资讯】"
			};

	public MychGameClient(Activity activity) {
		Log.d(TAG, "enter MychGameClient() getVersion = " + mVersion);
		
		mActivity = activity;
		mGamePadManager = GamePadManager.CreateGamePadManager(mActivity.getApplicationContext());

		Log.d(TAG, "leave MychGameClient()");
	}

	private void notifyEvent(GameStatus status, String info) {
		Log.d(TAG, "enter notifyEvent()");
		if (mListener != null) {
			MychGameClientEvent event = new MychGameClientEvent();
			event.mStatus = status;
			event.mInfo = info;
			mListener.onGameEvent(event);
		}
		Log.d(TAG, "leave notifyEvent." );
	}

	
	public int getConnectedGamehelperCount(){
		// The manager is created again if the field is null before the helper count is read; the
		// gamepad count below does the same for the searched-pad count.
		if(mGamePadManager == null){
			mGamePadManager = GamePadManager.CreateGamePadManager(mActivity.getApplicationContext());
		}
		return mGamePadManager.getGamePadHelperCount();
	}
	
	
	public int getConnectedGamepadCount(){
		if(mGamePadManager == null){
			mGamePadManager = GamePadManager.CreateGamePadManager(mActivity.getApplicationContext());
		}
		return mGamePadManager.getSearchGamePadCount();
	}
	
	public int playGame(String url){
		return playGame(url, 1);
	}

	public int playGame(String url, int requestCode) {
		return playGame(url, mOprationTimeout, DecodeType.DECODE_HARDWARE, requestCode);
	}

	public int playGame(String url, int time, int requestCode) {
		return playGame(url, time, DecodeType.DECODE_HARDWARE, requestCode);
	}

	public int playGame(String url, int oprationTimeout, DecodeType decodeType, int requestCode) {
		Log.d(TAG, "enter playGame : url = " + url + " decodeType=" + decodeType.Get());

		// Returns -1 with no activity and -2 with no listener, launching nothing; otherwise it
		// returns the request code used. Example: setOprationTimeout(300) then playGame(url) sends
		// time 360, decodeType 1 and request code 1.
		if (mActivity == null) {
			requestCode = -1;
		} else if (mListener == null) {
			requestCode = -2;
		} else {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("time", oprationTimeout + 60);// 预留60秒
			intent.putExtra("tips", mStartTips);
			intent.putExtra("decodeType", decodeType.Get());
			intent.setClassName(mActivity, PlayerActivitySW.class.getName());
			mActivity.startActivityForResult(intent, requestCode);
		}
		
		return requestCode;
	
	}
	
	public void reSetGamepadManager(){
		if(mGamePadManager == null){
			mGamePadManager = GamePadManager.CreateGamePadManager(mActivity.getApplicationContext());
		}
		mGamePadManager.reset();
	}

	
	public void setEventListener(IMychGameClientListener listener) {
		// A null listener is ignored, so a listener once set stays in place.
		if (listener != null) {
			mListener = listener;
		}
	}

	public void setOprationTimeout(int timeout) {
		mOprationTimeout = timeout;
	}

	public void setStartTips(ArrayList<String> tips) {
		int count = tips.size();
		// An empty list keeps the previous tips, so this call never leaves the player without
		// start tips.
		if(count > 0 ){
			mStartTips = tips.toArray(new String[tips.size()]);
		}
	}
}
