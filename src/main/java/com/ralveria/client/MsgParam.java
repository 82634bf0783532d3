/*
 * Builds ac, gid and, when non-null, token: the same key set that CommonParam builds.
 */
package com.ralveria.client;

import java.util.Map;

public class MsgParam extends BaseParam {

    public MsgParam(int gid, String token) {
        this.gid = gid;
        this.token = token;
    }

    private int     gid;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        if( token != null ) mParams.put("token", token);
        return mParams;
    }

}
