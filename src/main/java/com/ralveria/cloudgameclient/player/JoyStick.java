/*
 * Tracks which buttons of one game controller are held, keyed by Android keycodes, along with
 * three four-direction Stick records. The constructor creates the sticks and seeds the map with
 * sixteen keycodes, all at 0 (up): the D-pad, the face buttons, the shoulder buttons, the
 * triggers, start/select and the thumb buttons. keyDown and keyUp write 1 or 0 into the map, and
 * isDown reads it back. Callers use hasKey to learn whether a keycode belongs to the controller
 * before querying it.
 */
package com.ralveria.cloudgameclient.player;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per controller; the index given to the constructor is returned by getIndex, while
 * the device ID can be replaced later through setDeviceID.
 */
public class JoyStick {
    private static final String TAG = "JoyStick";
    private int mDeviceID = 0;
    private int mIndex = 0;

    // key down value is 1, up:0
    public Map<Integer, Integer> mapKeyCode = null;

    public byte lastStick = 0;

    /**
     * Each Stick holds four independent booleans, so opposite directions can both be true at once.
     */
    public Stick leftStick = null;
    public Stick rightStick = null;
    public Stick crossStick = null;


    public JoyStick(int deviceID, int index){
        leftStick = new Stick();
        rightStick = new Stick();
        crossStick = new Stick();
        mDeviceID = deviceID;
        mIndex = index;
        initMapKeys();
    }

    public int getIndex(){
        return mIndex;
    }

    public class Stick{
        public boolean keyLeft=false;
        public boolean keyRight=false;
        public boolean keyUp=false;
        public boolean keyDown=false;
    }

    /**
     * Index 1 gives the left stick and 2 the right stick; 0 and any other value, such as -1 or 5,
     * fall back to the cross stick.
     */
    public Stick getStick(int stickIndex){
        if( stickIndex ==0 )
            return crossStick;
        else if( stickIndex == 1)
            return leftStick;
        else if( stickIndex == 2)
            return rightStick;
        else
            return crossStick;
    }

    /**
     * Only the sixteen keycodes seeded by initMapKeys, plus any later passed to keyDown or keyUp,
     * return true here.
     */
    public boolean hasKey(int androidKeycode){
        return  mapKeyCode.containsKey( androidKeycode );
    }

    /**
     * The annotation silences the lint advice to use a SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    protected void initMapKeys(){
        mapKeyCode = new HashMap<Integer, Integer>();

        mapKeyCode.put(KeyEvent.KEYCODE_DPAD_UP, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_DPAD_RIGHT, 0);

        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_A, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_B, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_X, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_Y, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_L1, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_R1, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_L2, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_R2, 0);

        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_START, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_SELECT, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 0);
        mapKeyCode.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 0);
    }


    /**
     * Call hasKey first: for an unmapped keycode get returns null, and unboxing it for the
     * comparison throws NullPointerException.
     */
    public boolean isDown(int keycode){
        return mapKeyCode.get(keycode)==1;
    }

    /**
     * A keycode not seeded by initMapKeys is added here, and from then on hasKey reports it as
     * present.
     */
    public void keyDown(int keycode){
        mapKeyCode.put(keycode, 1);
    }
    public void setDeviceID(int deviceID){
        mDeviceID = deviceID;
    }

    public void keyUp(int keyCode) {
        mapKeyCode.put(keyCode, 0);
    }

    /**
     * Only logs the repeat count; no key state changes.
     */
    public void keyMultiple(int multiple) {
        Log.d(TAG, "keyMultiple("+multiple+")");
    }
}
