/*
 * Normalises Android key codes into a small shared set. The constant fields alias KeyEvent codes.
 * getKeyCode folds confirm-like keys (DPAD center, Enter, gamepad A) into OK and back-like keys
 * (Back, gamepad B) into BACK, and passes every other code through unchanged. initPSKey lazily
 * fills a static table that maps each gamepad button code to another button code.
 */
package com.ralveria.module.baseFunction;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class KeyCode 
{
	public static final int BACK  = KeyEvent.KEYCODE_BACK;//返回:4  
	public static final int MENU  = KeyEvent.KEYCODE_MENU;//菜单：:82  
	public static final int OK  = KeyEvent.KEYCODE_DPAD_CENTER;//确定：23  
	public static final int UP  = KeyEvent.KEYCODE_DPAD_UP;//上:19  
	public static final int DOWN  = KeyEvent.KEYCODE_DPAD_DOWN;//下:20  
	public static final int LEFT  = KeyEvent.KEYCODE_DPAD_LEFT;//左:21  
	public static final int RIGHT  = KeyEvent.KEYCODE_DPAD_RIGHT;//右:22  
	public static final int HOME  = KeyEvent.KEYCODE_HOME;//Home：3  
	public static final int VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;
	public static final int VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
	
	private static Map<Integer,Integer> mapKeyCodePS = null;
	
	/**
	 * Needs a non-null event. It reads the raw code and delegates to the int overload, so both
	 * paths apply the same folding.
	 */
	public static int getKeyCode(KeyEvent event)
	{
		int key = event.getKeyCode();
		
		return getKeyCode(key);
	}
	
	// 将确认类和返回类按键统一转换为OK和BACK
	public static int getKeyCode(int key)
	{
		// Starts as the input, so unmatched keys come back as they are. For example,
		// KEYCODE_DPAD_UP (19) returns 19, while KEYCODE_ENTER (66) returns 23.
		int nKeyCode = key;
		
		switch (key) 
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
		{
			
			nKeyCode = KeyCode.OK;
		}
			break;
			
		// Back already equals BACK. It is listed so gamepad B joins the same case and returns BACK
		// too.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_B:
		{
			nKeyCode = KeyCode.BACK;
		}

			
			break;

		}
		
		return nKeyCode;
	}
	
	// PS按键转化表
	public static void initPSKey()
	{
		// The table is built only on the first call. Later calls keep the existing map unchanged.
		if (mapKeyCodePS == null) {
			mapKeyCodePS = new HashMap<Integer, Integer>();
			// The entries form a chain: A to X, X to Y, Y to L1, L1 to L2, L2 to SELECT, SELECT to
			// THUMBL, and so on. B maps to itself. Each source key appears once, so no put
			// overwrites an earlier entry.
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_X);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_B);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_C, KeyEvent.KEYCODE_BUTTON_A);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_L1);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_Z, KeyEvent.KEYCODE_BUTTON_R1);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L2);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R2);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_SELECT);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_START);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_THUMBL);
			
			mapKeyCodePS.put(KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_THUMBR);
		}
	}
}
