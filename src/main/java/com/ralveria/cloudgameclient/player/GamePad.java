/*
 * Holds the key state of one controller as a map from Android key codes to 0 (released) or 1
 * (pressed), seeded with eighteen gamepad keys. It also holds three Stick objects of direction
 * flags and an optional InputDevice used only for vibration. hasKey is true for the seeded keys
 * and for any key later passed to keyDown or keyUp, since both write into the same map. Vibration
 * does nothing until setInputDevice has supplied a device, and also on platforms older than Jelly
 * Bean.
 */
package com.ralveria.cloudgameclient.player;

import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class GamePad {

    private static final String TAG = "GamePad";

    /**
     * Single-bit masks, each a distinct power of two from 1 to 32768, so any set of them can be
     * OR-ed into one 16-bit button word and tested back with AND.
     */
    private static final int GAMEPAD_A = 4096;
    private static final int GAMEPAD_B = 8192;
    private static final int GAMEPAD_DPAD_DOWN = 2;
    private static final int GAMEPAD_DPAD_LEFT = 4;
    private static final int GAMEPAD_DPAD_RIGHT = 8;
    private static final int GAMEPAD_DPAD_UP = 1;
    private static final int GAMEPAD_LEFT_SHOULDER = 256;
    private static final int GAMEPAD_LEFT_THUMB = 64;
    private static final int GAMEPAD_RIGHT_SHOULDER = 512;
    private static final int GAMEPAD_RIGHT_THUMB = 128;
    private static final int GAMEPAD_SELECT = 32;
    private static final int GAMEPAD_START = 16;
    private static final int GAMEPAD_X = 16384;
    private static final int GAMEPAD_Y = 32768;
    private int mDeviceID;
    private int mIndex;
    /**
     * Stays null until setInputDevice is called, and getVibrator depends on it.
     */
    public InputDevice mInputDevice;
    public GamePad.Stick leftStick;
    /**
     * Only the values 0 and 1 are ever stored. The field is null only until initMapKeys runs at
     * the end of the constructor.
     */
    public Map<Integer, Integer> mapKeyCode;
    public GamePad.Stick rightStick;
    public GamePad.Stick crossStick;

    public GamePad(int deviceID, int index) {
        this.mapKeyCode = null;
        this.leftStick = new GamePad.Stick();
        this.rightStick = new GamePad.Stick();
        this.crossStick = new GamePad.Stick();
        this.mIndex = 0;
        this.mDeviceID = deviceID;
        this.mIndex = index;
        // Must run before any hasKey or isDown call, because both read mapKeyCode and would fail
        // on null.
        this.initMapKeys();
    }

    private final Vibrator getVibrator() {
        // InputDevice.getVibrator exists from API 16. Both an older platform and a missing device
        // give null, which the two vibrate methods treat as doing nothing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && this.mInputDevice != null ? this.mInputDevice.getVibrator() : null;
    }

    private void initMapKeys() {
        this.mapKeyCode = new HashMap<>();
        this.mapKeyCode.put(KeyEvent.KEYCODE_BACK, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_DPAD_UP, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_A, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_B, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_X, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_Y, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_L1, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_R1, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_L2, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_R2, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_START, 0);
        this.mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_SELECT, 0);
    }

    public int getIndex() {
        return this.mIndex;
    }

    public GamePad.Stick getStick(int index) {
        // 0 selects crossStick, 1 leftStick and 2 rightStick. Any other index returns null, so
        // callers must check the result.
        return index == 0 ? this.crossStick : (index == 1 ? this.leftStick : (index == 2 ? this.rightStick : null));
    }

    public boolean hasKey(int key) {
        return this.mapKeyCode.containsKey(key);
    }

    public boolean isDown(int key) {
        // Precondition: the key must be in the map (see hasKey). For an absent key get returns
        // null, and unboxing it for the comparison throws NullPointerException.
        return (this.mapKeyCode.get(key) == 1);
    }

    public void keyDown(int key) {
        // Adds the key if it is absent, so afterwards hasKey is true for it even when it was not
        // one of the seeded keys.
        this.mapKeyCode.put(key, 1);
    }

    public void keyMultiple(int key) {
        // Logs only; the pressed state in the map is left unchanged.
        Log.d("GamePad", "keyMultiple(" + key + ")");
    }

    public void keyUp(int key) {
        this.mapKeyCode.put(key, 0);
    }

    public void setDeviceID(int id) {
        this.mDeviceID = id;
    }

    public void setInputDevice(InputDevice device) {
        this.mInputDevice = device;
    }

    public void vibrateController(int miliseconds) {
        Vibrator vibrator = this.getVibrator();
        if (vibrator != null) {
            // The int duration in milliseconds is widened to long for Vibrator.vibrate(long).
            vibrator.vibrate(miliseconds);
        }
    }

    public void vibrateController(long[] pattern, int repeat) {
        Vibrator vibrator = this.getVibrator();
        if (vibrator != null) {
            // Per Vibrator.vibrate, repeat is the index in the pattern to loop back to, or -1 to
            // play the pattern once.
            vibrator.vibrate(pattern, repeat);
        }
    }

    /**
     * Four direction flags, all false after construction. Because Stick is an inner class, each
     * instance is bound to the GamePad that created it.
     */
    public class Stick {
        public boolean keyDown;
        public boolean keyLeft;
        public boolean keyRight;
        public boolean keyUp;

        public Stick() {
            super();
            this.keyLeft = false;
            this.keyRight = false;
            this.keyUp = false;
            this.keyDown = false;
        }
    }
}
