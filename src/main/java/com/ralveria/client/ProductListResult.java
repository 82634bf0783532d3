/*
 * Turns the response's "list" array into Product objects, one per element, reading five string
 * fields from each.
 */
package com.ralveria.client;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListResult extends BaseResult {
    public ArrayList<Product> mProducts = new ArrayList<>();

    @Override
    public void initByJson(JSONObject jo) {

        // Cleared first so that parsing again into the same result replaces the list rather than
        // appending to it.
        mProducts.clear();
        // If an element fails to parse, the products added before it stay in the list and the
        // elements after it are skipped.
        try {
            JSONArray ja_servers = jo.getJSONArray("list");
            for (int i = 0; i < ja_servers.length(); i++) {
                Product product = new Product();
                product.pid = GetString(ja_servers.getJSONObject(i), "pid");
                product.price = GetString(ja_servers.getJSONObject(i), "price");
                product.price_sale = GetString(ja_servers.getJSONObject(i), "price_sale");
                product.name = GetString(ja_servers.getJSONObject(i), "name");
                product.img = GetString(ja_servers.getJSONObject(i), "img");
                mProducts.add(product);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
