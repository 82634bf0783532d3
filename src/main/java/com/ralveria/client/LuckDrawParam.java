/*
 * Parameters for the draw request: ac and gid, plus token and mobile when non-null; a null mobile
 * leaves the mobile key out entirely.
 */
package com.ralveria.client;

import java.util.Map;

public class LuckDrawParam extends BaseParam {

    public LuckDrawParam(int gid, String token, String mobile) {
        this.gid = gid;
        this.token = token;
        this.mobile = mobile;
    }

    private int     gid;
    private String  mobile;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        if( token != null ) mParams.put("token", token);
        if( mobile != null ) mParams.put("mobile", mobile);
        return mParams;
    }
}
