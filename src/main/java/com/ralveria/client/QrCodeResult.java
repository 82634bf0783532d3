/*
 * Reads a nonce and a QR code URL from a JSON response, printing any exception thrown while
 * reading them.
 */
package com.ralveria.client;

import org.json.JSONObject;

public class QrCodeResult extends BaseResult {
    private String TAG = "xlh*QrCodeResult";
    public int nonce;
    public String qrCodeUrl;

    @Override
    public void initByJson(JSONObject jo) {
        try{
            nonce = GetInt(jo, "nonce");
            qrCodeUrl = GetString(jo, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
