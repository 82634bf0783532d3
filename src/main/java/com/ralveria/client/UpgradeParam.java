/*
 * Builds upgrade-check parameters from a game id and a version string; the version is added only
 * when it is non-null and non-empty.
 */
package com.ralveria.client;

import java.util.Map;

public class UpgradeParam extends BaseParam{
    private int gid;//游戏id
    private String ver; //版本号

    public UpgradeParam(int gid, String ver) {
        this.gid = gid;
        this.ver = ver;
    }

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("", Integer.toString(gid));
        if(ver != null && !ver.isEmpty()) {
            mParams.put("", ver);
        }
        return mParams;
    }
}
