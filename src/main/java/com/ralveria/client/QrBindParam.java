/*
 * Builds parameters for a QR bind request from a nonce, a game id and a device model.
 */
package com.ralveria.client;

import java.util.Map;

public class QrBindParam extends BaseParam{
    private int nonce;
    private int gid;
    private String model;//设备型号
    public QrBindParam(int gid, int nonce, String model) {
        this.gid = gid;
        this.nonce = nonce;
        this.model = model;
    }

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("nonce", Integer.toString(nonce));
        mParams.put("", Integer.toString(gid));
        // The model is sent only when it is non-null and non-empty, while the token only needs to
        // be non-null.
        if(model != null && !model.isEmpty()) {
            mParams.put("model", model);
        }
        if(token != null)
            mParams.put("token", token);
        return mParams;
    }
}
