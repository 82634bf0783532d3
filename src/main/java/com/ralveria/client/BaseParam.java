/*
 * Base of the request parameter builders: each getParams call rebuilds one shared, key-sorted map,
 * starting from ac.
 */
package com.ralveria.client;

import java.util.Map;
import java.util.TreeMap;

public class BaseParam {
    
    public Map<String, String> getParams() {
        // Clearing first means every call returns the same map instance, so a map obtained earlier
        // is overwritten by the next call; token is held here but only subclasses add it.
        mParams.clear();
        if (ac != null) mParams.put("ac", ac);
        return mParams;
    }
    
    public void setAC(String ac) {
        this.ac = ac;
    }
    
    protected Map<String, String> mParams = new TreeMap<String, String>();
    protected String              ac      = "tv";
    protected String              token;
    
    public void setToken(String token) {
        this.token = token;
    }

}
