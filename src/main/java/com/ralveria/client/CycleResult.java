/*
 * Result of a cycle request: expire as a string and time as an int, each null or 0 when absent.
 */
package com.ralveria.client;

import org.json.JSONObject;

public class CycleResult extends BaseResult {
    public String   expire;
    public int      time;

    @Override
    public void initByJson(JSONObject json) {
        try {
            expire = GetString(json, "expire");
            time = GetInt(json, "time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
