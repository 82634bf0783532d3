/*
 * Translates Android KeyEvent keycodes into Win32 virtual-key codes through one lookup table.
 * getInstance lazily creates a single shared instance, whose constructor fills the table through
 * init. getWin32KeyState then answers each lookup, returning KEY_INIT_VALUE for any keycode the
 * table lacks. No method changes the table after init, so every lookup sees the same mapping.
 */
package com.ralveria.cloudgameclient.player;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class KeyMouseBase {
    private final static String TAG = "keyMouseBase";

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static KeyMouseBase instance = null;

    /**
     * Sentinel returned by getWin32KeyState for keycodes with no mapping; 0xFFFF lies above every
     * value in the table, the largest being 0xA5, so it cannot be mistaken for a real key.
     */
    public final static int KEY_INIT_VALUE = 0xFFFF;

    /**
     * Keys are Android KeyEvent codes and values are Win32 virtual-key codes; filled once by init.
     */
    private Map<Integer, Integer> mKeyCodeMap;

    private static final int WIN32_KEYCODE_BREAK = 0x13;
    private static final int WIN32_KEYCODE_INSERT = 0x2D;
    /**
     * DEL and BACK share the value 8, so getWin32KeyState returns 8 for both KEYCODE_DEL and
     * KEYCODE_BACK.
     */
    private static final int WIN32_KEYCODE_DEL = 8;
    private static final int WIN32_KEYCODE_BACK = 8;
    private static final int WIN32_KEYCODE_CAPS_LOCK = 0x14;
    private static final int WIN32_KEYCODE_SCROLL_LOCK = 0x0091;
    private static final int WIN32_KEYCODE_NUM_LOCK = 0x90;

    private static final int WIN32_KEYCODE_TAB = 9;

    /**
     * The digit codes run consecutively from 48 to 57, matching the character codes of '0' to '9'.
     */
    private static final int WIN32_KEYCODE_0 = 48;
    private static final int WIN32_KEYCODE_1 = 49;
    private static final int WIN32_KEYCODE_2 = 50;
    private static final int WIN32_KEYCODE_3 = 51;
    private static final int WIN32_KEYCODE_4 = 52;
    private static final int WIN32_KEYCODE_5 = 53;
    private static final int WIN32_KEYCODE_6 = 54;
    private static final int WIN32_KEYCODE_7 = 55;
    private static final int WIN32_KEYCODE_8 = 56;
    private static final int WIN32_KEYCODE_9 = 57;

    /**
     * The letter codes run from 65 to 90, matching the uppercase characters 'A' to 'Z'; case is
     * not encoded here, since Shift is mapped as its own key.
     */
    private static final int WIN32_KEYCODE_A = 65;
    private static final int WIN32_KEYCODE_B = 66;
    private static final int WIN32_KEYCODE_C = 67;
    private static final int WIN32_KEYCODE_D = 68;
    private static final int WIN32_KEYCODE_E = 69;
    private static final int WIN32_KEYCODE_F = 70;
    private static final int WIN32_KEYCODE_G = 71;
    private static final int WIN32_KEYCODE_H = 72;
    private static final int WIN32_KEYCODE_I = 73;
    private static final int WIN32_KEYCODE_J = 74;
    private static final int WIN32_KEYCODE_K = 75;
    private static final int WIN32_KEYCODE_L = 76;
    private static final int WIN32_KEYCODE_M = 77;
    private static final int WIN32_KEYCODE_N = 78;
    private static final int WIN32_KEYCODE_O = 79;
    private static final int WIN32_KEYCODE_P = 80;
    private static final int WIN32_KEYCODE_Q = 81;
    private static final int WIN32_KEYCODE_R = 82;
    private static final int WIN32_KEYCODE_S = 83;
    private static final int WIN32_KEYCODE_T = 84;
    private static final int WIN32_KEYCODE_U = 85;
    private static final int WIN32_KEYCODE_V = 86;
    private static final int WIN32_KEYCODE_W = 87;
    private static final int WIN32_KEYCODE_X = 88;
    private static final int WIN32_KEYCODE_Y = 89;
    private static final int WIN32_KEYCODE_Z = 90;

    private static final int WIN32_KEYCODE_MOVE_END = 0x23;
    private static final int WIN32_KEYCODE_MOVE_HOME = 0x24;
    private static final int WIN32_KEYCODE_PAGE_UP = 0x21;
    private static final int WIN32_KEYCODE_PAGE_DOWN = 0x22;

    /**
     * The arrow codes are consecutive in the order left 37, up 38, right 39, down 40.
     */
    private static final int WIN32_KEYCODE_DPAD_LEFT = 37;
    private static final int WIN32_KEYCODE_DPAD_RIGHT = 39;
    private static final int WIN32_KEYCODE_DPAD_UP = 38;
    private static final int WIN32_KEYCODE_DPAD_DOWN = 40;

    /**
     * Keypad digits are consecutive, so NUMPADn equals 0x60 + n; for example, NUMPAD7 is 0x67.
     */
    private static final int WIN32_NUMPAD0 = 0x60;
    private static final int WIN32_NUMPAD1 = 0x61;
    private static final int WIN32_NUMPAD2 = 0x62;
    private static final int WIN32_NUMPAD3 = 0x63;
    private static final int WIN32_NUMPAD4 = 0x64;
    private static final int WIN32_NUMPAD5 = 0x65;
    private static final int WIN32_NUMPAD6 = 0x66;
    private static final int WIN32_NUMPAD7 = 0x67;
    private static final int WIN32_NUMPAD8 = 0x68;
    private static final int WIN32_NUMPAD9 = 0x69;

    /**
     * Function keys are consecutive from 0x70, so Fn equals 0x70 + n - 1; for example, F12 is 0x70
     * + 11 = 0x7b.
     */
    private static final int WIN32_F1 = 0x70;
    private static final int WIN32_F2 = 0x71;
    private static final int WIN32_F3 = 0x72;
    private static final int WIN32_F4 = 0x73;
    private static final int WIN32_F5 = 0x74;
    private static final int WIN32_F6 = 0x75;
    private static final int WIN32_F7 = 0x76;
    private static final int WIN32_F8 = 0x77;
    private static final int WIN32_F9 = 0x78;
    private static final int WIN32_F10 = 0x79;
    private static final int WIN32_F11 = 0x7a;
    private static final int WIN32_F12 = 0x7b;

    private static final int WIN32_KEYCODE_SPACE = 0x20;
    private static final int WIN32_KEYCODE_ENTER = 13;
    private static final int WIN32_KEYCODE_FORWARD_DEL = 46;
    private static final int WIN32_KEYCODE_ESCAPE = 27;


    /**
     * The left and right variants of each modifier are adjacent: the left code is even and the
     * right code is one higher, as with LSHIFT 0xA0 and RSHIFT 0xA1.
     */
    private static final int WIN32_KEYCODE_LSHIFT = 0x00A0;
    private static final int WIN32_KEYCODE_LCONTROL = 0x00A2;
    private static final int WIN32_KEYCODE_LMENU = 0x00A4;

    private static final int WIN32_KEYCODE_RSHIFT = 0x00A1;
    private static final int WIN32_KEYCODE_RCONTROL = 0x00A3;
    private static final int WIN32_KEYCODE_RMENU = 0x00A5;

    /**
     * Builds the table at construction, so any instance, including the shared one, is ready for
     * lookups as soon as it exists.
     */
    protected KeyMouseBase(){
        init();
    }

    /**
     * Lazy creation: the first call constructs and fills the table, and every later call returns
     * that same object without rebuilding it.
     */
    public static KeyMouseBase getInstance(){
        if (instance==null) instance = new KeyMouseBase();
        return instance;
    }

    /**
     * Each put adds one Android keycode with its Win32 code; a keycode put twice would keep only
     * the last value. Keys not listed here, such as punctuation and gamepad buttons, resolve to
     * KEY_INIT_VALUE.
     */
    private void init(){

        mKeyCodeMap = new HashMap<Integer, Integer>();

        // Android's back key is sent as the same Win32 code that DEL uses.
        mKeyCodeMap.put(KeyEvent.KEYCODE_BACK, KeyMouseBase.WIN32_KEYCODE_BACK);
        mKeyCodeMap.put(KeyEvent.KEYCODE_TAB, WIN32_KEYCODE_TAB);

        mKeyCodeMap.put(KeyEvent.KEYCODE_ENTER, WIN32_KEYCODE_ENTER);
        mKeyCodeMap.put(KeyEvent.KEYCODE_BREAK, KeyMouseBase.WIN32_KEYCODE_BREAK);

        mKeyCodeMap.put(KeyEvent.KEYCODE_CAPS_LOCK, KeyMouseBase.WIN32_KEYCODE_CAPS_LOCK);
        mKeyCodeMap.put(KeyEvent.KEYCODE_ESCAPE, WIN32_KEYCODE_ESCAPE);

        mKeyCodeMap.put(KeyEvent.KEYCODE_SPACE, WIN32_KEYCODE_SPACE);
        mKeyCodeMap.put(KeyEvent.KEYCODE_PAGE_UP, KeyMouseBase.WIN32_KEYCODE_PAGE_UP);
        mKeyCodeMap.put(KeyEvent.KEYCODE_PAGE_DOWN, KeyMouseBase.WIN32_KEYCODE_PAGE_DOWN);
        mKeyCodeMap.put(KeyEvent.KEYCODE_MOVE_END, KeyMouseBase.WIN32_KEYCODE_MOVE_END);
        mKeyCodeMap.put(KeyEvent.KEYCODE_MOVE_HOME, KeyMouseBase.WIN32_KEYCODE_MOVE_HOME);

        mKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyMouseBase.WIN32_KEYCODE_DPAD_LEFT);
        mKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_UP, KeyMouseBase.WIN32_KEYCODE_DPAD_UP);
        mKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_RIGHT, KeyMouseBase.WIN32_KEYCODE_DPAD_RIGHT);
        mKeyCodeMap.put(KeyEvent.KEYCODE_DPAD_DOWN, KeyMouseBase.WIN32_KEYCODE_DPAD_DOWN);

        mKeyCodeMap.put(KeyEvent.KEYCODE_INSERT, KeyMouseBase.WIN32_KEYCODE_INSERT);
        // Android distinguishes forward delete (46 here) from KEYCODE_DEL, which is backspace and
        // gets 8.
        mKeyCodeMap.put(KeyEvent.KEYCODE_FORWARD_DEL, WIN32_KEYCODE_FORWARD_DEL);
        mKeyCodeMap.put(KeyEvent.KEYCODE_DEL, WIN32_KEYCODE_DEL);

        mKeyCodeMap.put(KeyEvent.KEYCODE_0, KeyMouseBase.WIN32_KEYCODE_0);
        mKeyCodeMap.put(KeyEvent.KEYCODE_1, KeyMouseBase.WIN32_KEYCODE_1);
        mKeyCodeMap.put(KeyEvent.KEYCODE_2, KeyMouseBase.WIN32_KEYCODE_2);
        mKeyCodeMap.put(KeyEvent.KEYCODE_3, KeyMouseBase.WIN32_KEYCODE_3);
        mKeyCodeMap.put(KeyEvent.KEYCODE_4, KeyMouseBase.WIN32_KEYCODE_4);
        mKeyCodeMap.put(KeyEvent.KEYCODE_5, KeyMouseBase.WIN32_KEYCODE_5);
        mKeyCodeMap.put(KeyEvent.KEYCODE_6, KeyMouseBase.WIN32_KEYCODE_6);
        mKeyCodeMap.put(KeyEvent.KEYCODE_7, KeyMouseBase.WIN32_KEYCODE_7);
        mKeyCodeMap.put(KeyEvent.KEYCODE_8, KeyMouseBase.WIN32_KEYCODE_8);
        mKeyCodeMap.put(KeyEvent.KEYCODE_9, KeyMouseBase.WIN32_KEYCODE_9);

        mKeyCodeMap.put(KeyEvent.KEYCODE_A, KeyMouseBase.WIN32_KEYCODE_A);
        mKeyCodeMap.put(KeyEvent.KEYCODE_B, KeyMouseBase.WIN32_KEYCODE_B);
        mKeyCodeMap.put(KeyEvent.KEYCODE_C, KeyMouseBase.WIN32_KEYCODE_C);
        mKeyCodeMap.put(KeyEvent.KEYCODE_D, KeyMouseBase.WIN32_KEYCODE_D);
        mKeyCodeMap.put(KeyEvent.KEYCODE_E, KeyMouseBase.WIN32_KEYCODE_E);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F, KeyMouseBase.WIN32_KEYCODE_F);
        mKeyCodeMap.put(KeyEvent.KEYCODE_G, KeyMouseBase.WIN32_KEYCODE_G);
        mKeyCodeMap.put(KeyEvent.KEYCODE_H, KeyMouseBase.WIN32_KEYCODE_H);
        mKeyCodeMap.put(KeyEvent.KEYCODE_I, KeyMouseBase.WIN32_KEYCODE_I);
        mKeyCodeMap.put(KeyEvent.KEYCODE_J, KeyMouseBase.WIN32_KEYCODE_J);
        mKeyCodeMap.put(KeyEvent.KEYCODE_K, KeyMouseBase.WIN32_KEYCODE_K);
        mKeyCodeMap.put(KeyEvent.KEYCODE_L, KeyMouseBase.WIN32_KEYCODE_L);
        mKeyCodeMap.put(KeyEvent.KEYCODE_M, KeyMouseBase.WIN32_KEYCODE_M);
        mKeyCodeMap.put(KeyEvent.KEYCODE_N, KeyMouseBase.WIN32_KEYCODE_N);
        mKeyCodeMap.put(KeyEvent.KEYCODE_O, KeyMouseBase.WIN32_KEYCODE_O);
        mKeyCodeMap.put(KeyEvent.KEYCODE_P, KeyMouseBase.WIN32_KEYCODE_P);
        mKeyCodeMap.put(KeyEvent.KEYCODE_Q, KeyMouseBase.WIN32_KEYCODE_Q);
        mKeyCodeMap.put(KeyEvent.KEYCODE_R, KeyMouseBase.WIN32_KEYCODE_R);
        mKeyCodeMap.put(KeyEvent.KEYCODE_S, KeyMouseBase.WIN32_KEYCODE_S);
        mKeyCodeMap.put(KeyEvent.KEYCODE_T, KeyMouseBase.WIN32_KEYCODE_T);
        mKeyCodeMap.put(KeyEvent.KEYCODE_U, KeyMouseBase.WIN32_KEYCODE_U);
        mKeyCodeMap.put(KeyEvent.KEYCODE_V, KeyMouseBase.WIN32_KEYCODE_V);
        mKeyCodeMap.put(KeyEvent.KEYCODE_W, KeyMouseBase.WIN32_KEYCODE_W);
        mKeyCodeMap.put(KeyEvent.KEYCODE_X, KeyMouseBase.WIN32_KEYCODE_X);
        mKeyCodeMap.put(KeyEvent.KEYCODE_Y, KeyMouseBase.WIN32_KEYCODE_Y);
        mKeyCodeMap.put(KeyEvent.KEYCODE_Z, KeyMouseBase.WIN32_KEYCODE_Z);

        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_0, KeyMouseBase.WIN32_NUMPAD0);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_1, KeyMouseBase.WIN32_NUMPAD1);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_2, KeyMouseBase.WIN32_NUMPAD2);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_3, KeyMouseBase.WIN32_NUMPAD3);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_4, KeyMouseBase.WIN32_NUMPAD4);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_5, KeyMouseBase.WIN32_NUMPAD5);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_6, KeyMouseBase.WIN32_NUMPAD6);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_7, KeyMouseBase.WIN32_NUMPAD7);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_8, KeyMouseBase.WIN32_NUMPAD8);
        mKeyCodeMap.put(KeyEvent.KEYCODE_NUMPAD_9, KeyMouseBase.WIN32_NUMPAD9);

        mKeyCodeMap.put(KeyEvent.KEYCODE_F1, KeyMouseBase.WIN32_F1);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F2, KeyMouseBase.WIN32_F2);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F3, KeyMouseBase.WIN32_F3);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F4, KeyMouseBase.WIN32_F4);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F5, KeyMouseBase.WIN32_F5);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F6, KeyMouseBase.WIN32_F6);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F7, KeyMouseBase.WIN32_F7);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F8, KeyMouseBase.WIN32_F8);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F9, KeyMouseBase.WIN32_F9);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F10, KeyMouseBase.WIN32_F10);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F11, KeyMouseBase.WIN32_F11);
        mKeyCodeMap.put(KeyEvent.KEYCODE_F12, KeyMouseBase.WIN32_F12);

        mKeyCodeMap.put(KeyEvent.KEYCODE_NUM_LOCK, KeyMouseBase.WIN32_KEYCODE_NUM_LOCK);
        mKeyCodeMap.put(KeyEvent.KEYCODE_SCROLL_LOCK, KeyMouseBase.WIN32_KEYCODE_SCROLL_LOCK);

        // Modifiers map to side-specific Win32 codes, so the receiver can tell the left Shift,
        // Ctrl and Alt from the right ones.
        mKeyCodeMap.put(KeyEvent.KEYCODE_SHIFT_LEFT, WIN32_KEYCODE_LSHIFT);
        mKeyCodeMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT, WIN32_KEYCODE_RSHIFT);

        mKeyCodeMap.put(KeyEvent.KEYCODE_CTRL_LEFT, WIN32_KEYCODE_LCONTROL);
        mKeyCodeMap.put(KeyEvent.KEYCODE_CTRL_RIGHT, WIN32_KEYCODE_RCONTROL);

        mKeyCodeMap.put(KeyEvent.KEYCODE_ALT_LEFT, WIN32_KEYCODE_LMENU);
        mKeyCodeMap.put(KeyEvent.KEYCODE_ALT_RIGHT, WIN32_KEYCODE_RMENU);
    }

    // Win32 virtual key for an Android keycode, or KEY_INIT_VALUE if it has none
    public int getWin32KeyState(int androidKeycode){
        // Checking containsKey first avoids unboxing the null that get returns for a missing
        // keycode, which would throw NullPointerException.
        if( mKeyCodeMap.containsKey( androidKeycode ) ){
            return mKeyCodeMap.get(androidKeycode);
        }
        else{
            return KEY_INIT_VALUE;
        }
    }
}
