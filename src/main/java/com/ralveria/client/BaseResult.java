/*
 * Base of the JSON result types, with static readers that log and return a default instead of
 * throwing on a missing key.
 */
package com.ralveria.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResult {
    public abstract void initByJson(JSONObject json);
    
    /**
     * Returns 0 when the key is absent or not a number, so a real 0 cannot be told apart from a
     * missing value.
     */
    public static int GetInt(JSONObject json, String key) {
        int ret = 0;
        try {
            ret = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public static String GetString(JSONObject json, String key) {
        String ret = null;
        try {
            ret = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * True only when state equals 200; a missing state, or a null json, is caught and gives false.
     */
    public static boolean succeed(JSONObject json) {
        boolean ret = false;
        try {
            if (200 == json.getInt("state")) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
