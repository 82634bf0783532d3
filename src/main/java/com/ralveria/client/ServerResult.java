/*
 * Turns the "server" array of a JSON response into Server records, each with a name, a source, an
 * enable flag and two URL and size pairs: url with url_size, and min_url with min_size.
 */
package com.ralveria.client;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResult extends BaseResult {

    public ArrayList<Server> mServers = new ArrayList<>();

    /**
     * A non-static inner class, so each Server is tied to an enclosing ServerResult, which the
     * loop below supplies implicitly.
     */
    public class Server {
        public int enable;
        public String min_url;
        public int min_size;
        public String url;
        public int url_size;
        public String name;
        public String src;
    }

    @Override
    public void initByJson(JSONObject jo) {
        // Cleared first; if an element fails to parse, the servers read before it remain and the
        // later ones are skipped.
        mServers.clear();
        try {
            JSONArray ja_server = jo.getJSONArray("server");
            for (int i = 0; i < ja_server.length(); i++) {
                Server server = new Server();
                server.src = GetString(ja_server.getJSONObject(i), "src");
                server.name = GetString(ja_server.getJSONObject(i), "name");
                server.url_size = GetInt(ja_server.getJSONObject(i), "url_size");
                server.url = GetString(ja_server.getJSONObject(i), "url");
                server.min_size = GetInt(ja_server.getJSONObject(i), "min_size");
                server.min_url = GetString(ja_server.getJSONObject(i), "min_url");
                server.enable = GetInt(ja_server.getJSONObject(i), "enable");
                mServers.add(server);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
