/*
 * Builds request parameters from a device model and an os value, adding each only when it is
 * non-null and non-empty.
 */
package com.ralveria.client;

import java.util.Map;

public class SpecModelParam extends BaseParam{
    private String os;//来源
    private String model; //设备型号

    public SpecModelParam(String model, String os) {
        this.model = model;
        this.os = os;
    }

    @Override
    public Map<String, String> getParams() {
        super.getParams();
        if (model != null && !model.isEmpty()) {
            mParams.put("model", model);
        }
        if (os != null && !os.isEmpty()) {
            mParams.put("", os);
        }
        return mParams;
    }
}
