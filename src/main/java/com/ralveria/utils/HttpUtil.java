package com.ralveria.utils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.ralveria.module.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	public static final int HTTP_REQUEST_TYPE_GET = 0x00;
	public static final int HTTP_REQUEST_TYPE_POST = 0x01;

	private final static String md5Key = "YOUR_SIGN_KEY";

	/**
	 * Appends every param to the path, its value URL-encoded, and a sign over the param values
	 * only (as given, not encoded), in map iteration order, joined by "&" with the key last. The
	 * server must rebuild values in that same order.
	 */
	public static String genURLByParams(String path, Map<String, String> params) {
		StringBuffer url = new StringBuffer(path);
		StringBuffer md5Src = new StringBuffer();
		// hasQuery starts true when the path already has a query, so the first param is joined with
		// "&" rather than a second "?".
		boolean isFirstValue = true, hasQuery = !(path.indexOf("?") < 0);
		for (String key : params.keySet()) {
			url.append(hasQuery ? "&" : "?");
			url.append(key).append("=").append(Uri.encode(params.get(key)));
			if (!isFirstValue)
				md5Src.append("&");
			md5Src.append(params.get(key));
			// every later param is joined with "&"
			isFirstValue = false;
			hasQuery = true;
		}
		// The sign param is joined with "?" when params is empty and the path has no "?".
		return url.append(hasQuery ? "&" : "?").append("sign=").append(MD5Util.getMD5String((md5Src.append("&").append(md5Key)).toString())).toString();
	}

	/**
	 * Returns null when the request fails or the body is not a JSON object.
	 */
	public static JSONObject httpRequest(String param, int requestType, int connectTimeout) {
		JSONObject data = null;
		String response = httpRequestBody(param, requestType, connectTimeout);
		if (response == null) {
			return null;
		}
		try {
			data = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns the whole body with line breaks removed, since readLine drops them, or null on any
	 * IOException, including a non-2xx status.
	 */
	public static String httpRequestBody(String param, int requestType, int connectTimeout) {
		Log.d("httpRequest", param);
		StringBuffer buffer = new StringBuffer();
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(param);
			connection = (HttpURLConnection) url.openConnection();
			// Any requestType other than the two constants keeps the connection's default method.
			if (requestType == HTTP_REQUEST_TYPE_POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestProperty("Content-Type", "text/html");
			} else if (requestType == HTTP_REQUEST_TYPE_GET)
				connection.setRequestMethod("GET");

			// Only the connect phase is bounded; reads can still block with no timeout.
			connection.setConnectTimeout(connectTimeout);
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setUseCaches(false);
			connection.connect();

			// 获取返回的数据
			inputStream = connection.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader buffRead = new BufferedReader(inputStreamReader);

			String temp = null;
			while ((temp = buffRead.readLine()) != null) {
				buffer.append(temp);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {

			if (connection != null) {
				connection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toString();
	}
}
