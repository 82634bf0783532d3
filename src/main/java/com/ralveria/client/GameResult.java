/*
 * Holds the fields of a game answer, each read from the top-level JSON key of the same name.
 */
package com.ralveria.client;

import org.json.JSONObject;

public class GameResult extends BaseResult {
    public int       time = 0;
    public int       attr;
    public String    url;
    public String    try_expire;

    public String    expire;
    public String    pid;
    public String    video;
    public int       raffle;
    public int       qr;


    @Override
    public void initByJson(JSONObject json) {
        try {
            // A missing key logs a stack trace and yields 0 or null rather than stopping, so the
            // remaining fields are still read; time is assigned here too, so its 0 initializer
            // only matters before the first parse.
            attr = GetInt(json, "attr");
            url = GetString(json, "url");
            try_expire = GetString(json, "try_expire");
            expire = GetString(json, "expire");
            time = GetInt(json, "time");
            pid = GetString(json, "pid");
            video = GetString(json, "video");
            raffle = GetInt(json, "raffle");
            qr = GetInt(json, "qr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
