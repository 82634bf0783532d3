/*
 * Reads the order number and notify URL from a pre-order response, printing any exception thrown
 * while reading them.
 */
package com.ralveria.client;

import org.json.JSONObject;

public class PreOrderResult extends BaseResult {
    public String order_no;
    public String notify_url;

    @Override
    public void initByJson(JSONObject jo) {
        try {
            order_no = GetString(jo, "order_no");
            notify_url = GetString(jo, "notify_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
