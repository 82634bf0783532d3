/*
 * Builds the request parameters for a pre-order call from a game id, token, product id and order
 * number, adding each string only when it is non-null.
 */
package com.ralveria.client;

import java.util.Map;

public class PreOrderParam extends BaseParam {
    private int gid;

    private String pid;
    private String order_no;//订单号


    public PreOrderParam(int gid, String token, String pid, String order_no) {
        this.gid = gid;
        this.token = token;
        this.pid = pid;
        this.order_no = order_no;
    }

    @Override
    public Map<String, String> getParams() {
        // Runs the base class's getParams before this class puts its own entries into mParams.
        super.getParams();
        mParams.put("", Integer.toString(gid));
        if (token != null) {
            mParams.put("token", token);
        }
        if (pid != null) {
            mParams.put("pid", pid);
        }
        if (order_no != null) {
            mParams.put("order_no", order_no);
        }
        return mParams;
    }
}
