/*
 * Builds the play URL parameters: ac, gid, optional token and src, fixed stream settings, op and
 * dt, plus model and os. MychClient's getPlayUrl sets model, os and op through the setters before
 * calling getParams.
 */
package com.ralveria.client;

import java.util.Map;

public class PlayParam extends BaseParam {

    public PlayParam(int gid, String token, String src) {
        this.gid = gid;
        this.token = token;
        this.src = src;
    }

    private String  model;
    private String  os;
    private int     gid;
    private String  src; 
    private int     bit        = 4000;   // 编码码率
    private int     width      = 1280;   // 视频宽度
    private int     height     = 720;    // 视频高度
    private String  loc        = null;
    /**
     * Starts at 1 and is replaced through setop; MychClient passes the device's USB type.
     */
    private int     op         = 1;
    private int     dt         = 30;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        if (token != null) mParams.put("token", token);
        if (src != null) mParams.put("src", src);
        mParams.put("bit", Integer.toString(bit));
        mParams.put("width", Integer.toString(width));
        mParams.put("height", Integer.toString(height));
        if (loc != null) mParams.put("loc", loc);
        mParams.put("op", Integer.toString(op));
        mParams.put("dt", Integer.toString(dt));
        // Put without a null check, unlike token and src, so setModel and setOS must run before
        // getParams for these keys to carry values.
        mParams.put("model", model);
        mParams.put("os", os);
        return mParams;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setop(int optype) {
        this.op = optype;
    }
}
