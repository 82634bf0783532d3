/*
 * Parameters shared by several requests: ac and gid, plus token when non-null; for example, gid 7
 * with a null token gives only ac and gid.
 */
package com.ralveria.client;

import java.util.Map;

public class CommonParam extends BaseParam {

    public CommonParam(int gid, String token) {
        this.gid = gid;
        this.token = token;
    }

    private int     gid;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        if (token != null) mParams.put("token", token);
        return mParams;
    }
}
