/*
 * Builds the query parameters for the auth request: the base ac entry, then gid, then account,
 * device and model only when each is non-null.
 */
package com.ralveria.client;

import java.util.Map;

public class AuthParam extends BaseParam {

    public AuthParam(String account, String device, String model, int gid) {
        this.account = account;
        this.device = device;
        this.model = model;
        this.gid = gid;
    }

    private String  account;
    private String  device;
    private String  model;
    private int     gid;

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        mParams.put("gid", Integer.toString(gid));
        // A null field leaves its key out, so auth(null, null) sends only ac, gid and account.
        if (account != null) mParams.put("account", account);
        if (device != null) mParams.put("device", device);
        if (model != null) mParams.put("model", model);
        return mParams;
    }

}
