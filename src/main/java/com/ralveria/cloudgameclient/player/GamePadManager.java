/*
 * Tracks game controllers through a single process-wide instance that listens for input devices
 * being added, changed or removed. Two maps keyed by device ID are kept apart. mGamePads holds
 * pads created on demand as key events arrive and records press state. mSearchGamePads holds pads
 * for joystick-source devices, found at construction or when a device is added, and supplies their
 * names. Each map gives out its own indices, lowest free first, so an index means different pads
 * in the two maps. A removed device is dropped from both maps, while a third map counts IDs
 * registered through addGamePadHelper.
 */
package com.ralveria.cloudgameclient.player;

import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class GamePadManager implements InputManagerCompat.InputDeviceListener {
    private static final String TAG = "GamePadManager";
    /**
     * Created by CreateGamePadManager; the context passed on the first call is the only one ever
     * kept.
     */
    private static GamePadManager mManager;
    private Context mContext;
    private final Map<Integer, GamePad> mGamePads;
    private final Map<Integer, GamePad> mSearchGamePads;
    /**
     * Only addGamePadHelper and deleteGamePadHelper change this map; reset and device removal
     * leave it as it is.
     */
    private Map<Integer, GamePad> mGamePadHelpers;
    private final InputManagerCompat mInputManager;

    static {
        mManager = null;
    }

    private GamePadManager(Context context) {
        this.mContext = null;
        this.mContext = context;
        this.mGamePads = new HashMap<>();
        this.mGamePadHelpers = new HashMap<>();
        this.mSearchGamePads = new HashMap<>();
        this.mInputManager = InputManagerCompat.Factory.getInputManager(this.mContext);
        this.mInputManager.registerInputDeviceListener(this, null);
        // Must come after all three maps exist, because the device scan writes into
        // mSearchGamePads.
        this.reset();
    }

    public static GamePadManager CreateGamePadManager(Context context) {
        // Later calls ignore their context argument and return the existing instance.
        if (GamePadManager.mManager == null) {
            GamePadManager.mManager = new GamePadManager(context);
        }

        return GamePadManager.mManager;
    }

    private void addGamePad(int deviceID) {
        Log.d(TAG, "addGamePad deviceID = " + deviceID);
        // The index is the lowest one no pad holds, so indices run 0, 1, 2…; after a removal a new
        // pad takes the freed index.
        GamePad gamPad = new GamePad(deviceID, freeIndex(mGamePads));
        mGamePads.put(deviceID, gamPad);
    }

    private void findControllersAndAttachGamePads() {
        int[] ids = mInputManager.getInputDeviceIds();
        for (int i : ids) {
            InputDevice device = mInputManager.getInputDevice(i);
            // Requires every bit of SOURCE_JOYSTICK, not just some overlap. A device already in
            // the search map keeps its pad and index, since getSearchGamePadForId creates a pad
            // only when none exists.
            if ((device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
                getSearchGamePadForId(i);
            }
        }
    }

    // Returns the direction sector (1-8) of a stick position, or 0 near the centre.
    static public int getPartition(float x, float y){
        int j=0;
        // Dead zone: both axes lie within plus or minus 0.5, inclusive, so (0.5, -0.5) gives 0.
        if (Math.abs(x) <= 0.5 && Math.abs(y) <= 0.5){
            j = 0;
        } else if (x>=0.5){
            if (y<=-0.5){
                j = 1;
            } else if (Math.abs(y)<0.5){
                j = 2;
            } else if (y>=0.5){
                j = 3;
            }
        } else if (Math.abs(x)<0.5){
            if (y<0){
                j = 8;
            } else if (y>0){
                j = 4;
            }
        } else if (x<=-0.5){
            // Left column mirrors the right one: (-0.9, -0.9) gives 7, (-0.9, 0) gives 6 and
            // (-0.9, 0.9) gives 5.
            if (y<=-0.5){
                j = 7;
            } else if (Math.abs(y)<0.5){
                j = 6;
            } else if (y>=0.5){
                j = 5;
            }
        }
        return j;
    }

    private GamePad getSearchGamePadForId(int deviceID) {
        GamePad gamPad = mSearchGamePads.get(deviceID);
        if (gamPad == null) {
            InputDevice device = InputDevice.getDevice(deviceID);
            // The index is the lowest one no other search pad holds.
            gamPad = new GamePad(deviceID, freeIndex(mSearchGamePads));
            // Only search pads receive an InputDevice, which getSearchGamePadName reads for the
            // name.
            gamPad.setInputDevice(device);
            mSearchGamePads.put(deviceID, gamPad);
        }
        return gamPad;
    }

    private void removeGamePadForID(int deviceID) {
        // Removes the key-event pad and the matching search pad.
        mGamePads.remove(deviceID);
        mSearchGamePads.remove(deviceID);
    }

    // The lowest index that no pad of the map holds.
    private static int freeIndex(Map<Integer, GamePad> pads) {
        Set<Integer> held = new HashSet<>();
        for (GamePad pad : pads.values()) {
            held.add(pad.getIndex());
        }
        // For example, with indices {0, 2} held the loop stops at 1; an empty map gives 0.
        int index = 0;
        while (held.contains(index)) {
            index++;
        }
        return index;
    }

    public void addGamePadHelper(int deviceID) {
        if (!this.mGamePadHelpers.containsKey(deviceID)) {
            Log.d(TAG, "addGamePadHelper deviceID = " + deviceID);
            // The device ID is also the map key.
            GamePad gamePadHelper = new GamePad(deviceID, this.mGamePads.size());
            this.mGamePadHelpers.put(deviceID, gamePadHelper);
        }
    }

    public void deleteGamePadHelper(int deviceID) {
        if (this.mGamePadHelpers.containsKey(deviceID)) {
            Log.d(TAG, "deleteGamePadHelper deviceID = " + deviceID);
            this.mGamePadHelpers.remove(deviceID);
        }
    }

    public int getDeviceIDByIndex(int index) {
        int deviceID;
        // Linear scan over the key-event pads, returning -1 when none matches. freeIndex keeps
        // indices unique within mGamePads, so at most one pad matches.
        Iterator<Entry<Integer, GamePad>> iterator = mGamePads.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                deviceID = -1;
                break;
            }

            Entry<Integer, GamePad> gamePadEntry = iterator.next();
            GamePad gamePad = gamePadEntry.getValue();
            if (gamePad.getIndex() == index) {
                deviceID = gamePadEntry.getKey();
                break;
            }
        }
        return deviceID;
    }

    public GamePad getGamePad(int deviceID) {
        // Creates a pad on demand, in the same way as processKeyEvent, so this never returns null.
        if (!this.mGamePads.containsKey(deviceID)) {
            GamePad gamePad = new GamePad(deviceID, freeIndex(this.mGamePads));
            this.mGamePads.put(deviceID, gamePad);
        }

        return this.mGamePads.get(deviceID);
    }

    public GamePad getGamePadByIndex(int index) {
        Iterator<Entry<Integer, GamePad>> iterator = this.mGamePads.entrySet().iterator();
        Entry<Integer, GamePad> gamePadEntry;
        GamePad gamePad;
        // Returns null when no key-event pad holds the index.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            gamePadEntry = iterator.next();
            gamePad = gamePadEntry.getValue();
        } while (gamePad.getIndex() != index);

        return gamePad;
    }

    public int getGamePadHelperCount() {
        return this.mGamePadHelpers.size();
    }

    public int getIndexByDeviceID(int deviceID) {
        int index;
        if (!this.mGamePads.containsKey(deviceID)) {
            index = -1;
        } else {
            index = this.mGamePads.get(deviceID).getIndex();
        }

        return index;
    }

    public int getSearchGamePadCount() {
        return this.mSearchGamePads.size();
    }

    public String getSearchGamePadName(int index) {
        Iterator<GamePad> iterator = this.mSearchGamePads.values().iterator();
        GamePad gamePad;
        // Indices come from the search map. The name is returned only from a pad with that index
        // and a non-null device; otherwise the result is an empty string.
        do {
            if (!iterator.hasNext()) {
                return "";
            }

            gamePad = iterator.next();
        } while ((index != gamePad.getIndex()) || (gamePad.mInputDevice == null));

        return gamePad.mInputDevice.getName();
    }

    public boolean isDown(int keyCode, int deviceID) {
        boolean isDown;
        // An unknown device gives false without creating a pad. A known device asked about an
        // unseeded key code reaches GamePad.isDown, whose precondition then applies.
        if (!this.mGamePads.containsKey(deviceID)) {
            isDown = false;
        } else {
            isDown = this.mGamePads.get(deviceID).isDown(keyCode);
        }

        return isDown;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        Log.d(TAG, "an Input Device Added deviceId=" + deviceId);
        InputDevice device = mInputManager.getInputDevice(deviceId);
        // Only joystick-source devices join the search map here; key-event pads still come only
        // from processKeyEvent and getGamePad.
        if ((device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
            getSearchGamePadForId(deviceId);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Log.d(TAG, "an Input Device Changed");
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        Log.d(TAG, "an Input Device Removed");
        // The key-event pad is removed as well, and its index becomes free for the next pad.
        removeGamePadForID(deviceId);
    }

    // action: 0 = down, 1 = up, 2 = multiple
    public int processKeyEvent(int deviceID, int keyCode, int action) {
        int result;

        // Any device that sends a key event gets a pad, joystick or not, and it keeps that pad
        // even when the key is rejected below.
        if (!mGamePads.containsKey(deviceID)) {
            addGamePad(deviceID);
        }

        GamePad gamePad = mGamePads.get(deviceID);
        // A key code outside the pad's map returns -1 and leaves the state untouched.
        if (!mGamePads.get(deviceID).hasKey(keyCode)) {
            result = -1;
        } else {
            if (action == KeyEvent.ACTION_DOWN) {
                gamePad.keyDown(keyCode);
            } else if (action == KeyEvent.ACTION_UP) {
                gamePad.keyUp(keyCode);
            } else if (action == KeyEvent.ACTION_MULTIPLE) {
                gamePad.keyMultiple(keyCode);
            } else {
                // Actions other than down, up and multiple return -1 without touching state.
                return -1;
            }

            result = 0;
        }
        return result;
    }

    public void reset() {
        // Clears only the key-event pads. The search map is not cleared, so the rescan adds only
        // devices it does not yet hold, and existing search pads keep their indices.
        mGamePads.clear();
        findControllersAndAttachGamePads();
    }
}
