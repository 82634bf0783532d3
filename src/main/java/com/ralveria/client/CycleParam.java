/*
 * Parameters for the cycle request: ac and gid, token and pid when non-null, and result, which is
 * always sent as a decimal string, so result 0 still appears as "0".
 */
package com.ralveria.client;

import java.util.Map;

public class CycleParam extends BaseParam {

    public CycleParam(int gid, String token, String pid, int result) {
        this.gid = gid;
        this.token = token;
        this.pid = pid;
        this.result = result;
    }

    private int gid;
    private String pid;
    private int result;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        if (token != null) mParams.put("token", token);
        if (pid != null) mParams.put("pid", pid);
        mParams.put("result", Integer.toString(result));
        return mParams;
    }
}
