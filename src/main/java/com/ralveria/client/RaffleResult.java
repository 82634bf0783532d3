/*
 * Turns the response's "list" array into Raffle entries, setting each entry's id, name and image.
 */
package com.ralveria.client;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaffleResult extends BaseResult {

    public ArrayList<Raffle> mRaffleList = new ArrayList<>();
    /**
     * Holds one list element; because it is static, it can be created without a RaffleResult.
     */
    public static class Raffle {
        public int id;
        public String info;
        public String name;
        public String img;
    }

    @Override
    public void initByJson(JSONObject jo) {
        // Cleared before parsing; if an element fails, the entries already added stay and the rest
        // are dropped.
        mRaffleList.clear();
        try {
            JSONArray ja_raffle = jo.getJSONArray("list");
            for (int i = 0; i < ja_raffle.length(); i++) {
                Raffle raffle = new Raffle();
                raffle.id = GetInt(ja_raffle.getJSONObject(i), "");
                raffle.name = GetString(ja_raffle.getJSONObject(i), "name");
                raffle.img = GetString(ja_raffle.getJSONObject(i), "img");
                mRaffleList.add(raffle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
