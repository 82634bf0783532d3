/*
 * Reads the version details from the "latest" object of an upgrade response.
 */
package com.ralveria.client;

import org.json.JSONObject;

public class UpgradeResult extends BaseResult {
    public String url;//: string 下载地址
    public String info;//: string 版本描述
    public String date;//: string 日期
    public int is_force;//: int 是否强制更新
    public String size;//: string 大小
    public String ver;//: string 版本号

    @Override
    public void initByJson(JSONObject jo) {
        try {
            // If "latest" is missing, getJSONObject throws, the exception is printed and no field
            // is changed; a later failure keeps the fields already read.
            JSONObject jsonObject = jo.getJSONObject("latest");
            is_force = GetInt(jsonObject, "is_force");
            ver = GetString(jsonObject, "");
            size = GetString(jsonObject, "size");
            url = GetString(jsonObject, "url");
            info = GetString(jsonObject, "info");
            date = GetString(jsonObject, "date");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
