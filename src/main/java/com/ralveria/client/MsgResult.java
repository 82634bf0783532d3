/*
 * Parses a message answer into four lists: notices, tips, banners and popups. Each top-level array
 * is turned into MSG entries by the shared helper. Each list keeps its object identity across
 * parses, because the helper clears and refills it rather than replacing it.
 */
package com.ralveria.client;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgResult extends BaseResult {
    public ArrayList<MSG> mNotices = new ArrayList<MsgResult.MSG>();
    public ArrayList<MSG> mTips    = new ArrayList<MsgResult.MSG>();
    public ArrayList<MSG> mBanners = new ArrayList<MsgResult.MSG>();
    public ArrayList<MSG> mPopups  = new ArrayList<MsgResult.MSG>();

    /**
     * An inner, non-static class, so each instance belongs to an enclosing MsgResult;
     * initArrayByJson creates them through the implicit this. A missing msg or img becomes null,
     * and a missing ts becomes 0.
     */
    public class MSG {
        public String               msg;                            // 消息通知内容
        public String               img;
        public int                  ts;

        public void initByJson(JSONObject jobj) {
            try {
                msg = GetString(jobj, "msg");
                img = GetString(jobj, "img");
                ts = GetInt(jobj, "ts");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initArrayByJson(ArrayList<MSG> arr, JSONArray jarr) {
        // Cleared first, so each parse replaces the old contents; if an element is not an object,
        // the loop stops there and keeps the entries already added.
        arr.clear();
        try {
            for (int k = 0; k < jarr.length(); k++) {
                JSONObject jobj = jarr.getJSONObject(k);
                MsgResult.MSG info = new MsgResult.MSG();
                info.initByJson(jobj);
                arr.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initByJson(JSONObject json) {
        try {
            // A missing array leaves its list empty; the arrays after it are still read.
            JSONArray jarr = json.optJSONArray("notice");
            initArrayByJson(mNotices, jarr);

            jarr = json.optJSONArray("tips");
            initArrayByJson(mTips, jarr);

            jarr = json.optJSONArray("banner");
            initArrayByJson(mBanners, jarr);

            jarr = json.optJSONArray("popup");
            initArrayByJson(mPopups, jarr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
