/*
 * Builds signed query URLs and makes blocking HTTP requests whose response body is parsed as JSON.
 * genURLByParams appends each parameter URL-encoded, then a sign parameter that MD5Util computes
 * over the raw values and a fixed key. httpRequest fetches a URL, such as one built that way, and
 * returns null when the request or the parsing fails.
 */
package com.ralveria.module.utils;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	public static final int HTTP_REQUEST_TYPE_GET = 0;
	public static final int HTTP_REQUEST_TYPE_POST = 1;
	/**
	 * This key is appended after the parameter values before hashing, so changing it changes every
	 * generated sign.
	 */
	private static final String md5Key = "YOUR_MD5_KEY";
	
	/**
	 * Example: url "/api" with params {a=1, b=x y} gives "/api?a=1&b=x%20y&sign=" plus the MD5 of
	 * "1&x y&" followed by the key. Values are signed unencoded and in the map's iteration order,
	 * so the map type decides that order.
	 */
	public static String genURLByParams(String url, Map<String, String> params){
		StringBuffer urlBuffer = new StringBuffer(url);
		StringBuffer signBuffer = new StringBuffer();
		boolean hasQuery = false;
		boolean firstItem = true;
		// If the url already has a query, every parameter, including the first, is joined with
		// '&'.
		if (url.indexOf("?") >= 0) {
			hasQuery = true;
		}
		for (String key : params.keySet()) {
			if(hasQuery){
				urlBuffer.append("&");
			}else{
				urlBuffer.append("?");
				hasQuery = true;
			}
			urlBuffer.append(key);
			urlBuffer.append("=");
			urlBuffer.append(Uri.encode(params.get(key)));
			if(!firstItem){
				signBuffer.append("&");
			}
			signBuffer.append(params.get(key));
			firstItem = false;
		}
		// the signature covers the parameter values joined with '&', followed by the key
		signBuffer.append("&");
		signBuffer.append(HttpUtil.md5Key);
		// With no parameters and no '?' in url, this is the first separator, giving url?sign=...,
		// and the signed string is only '&' plus the key.
		urlBuffer.append(hasQuery ? "&" : "?");
		urlBuffer.append("sign=");
		urlBuffer.append(MD5Util.getMD5String(signBuffer.toString()));
		return urlBuffer.toString();
	}
	
	/**
	 * This is a blocking call. The timeout, in milliseconds, applies to both connect and read. An
	 * IOException, including an error status raised by getInputStream, returns null.
	 */
	public static JSONObject httpRequest(String url, int requestType, int timeout) {
		Log.d("httpRequest", url);

		StringBuffer stringBuffer = new StringBuffer();
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A request type other than these two constants sets no method, so the connection's
			// default of GET applies.
			if (requestType == HTTP_REQUEST_TYPE_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "text/html");
			} else if (requestType == HTTP_REQUEST_TYPE_GET) {
				conn.setRequestMethod("GET");
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setUseCaches(false);
			conn.connect();

			inputStream = conn.getInputStream();
			@SuppressWarnings("resource")
			BufferedReader br=new BufferedReader( new InputStreamReader(inputStream));  
			String str;  
			// readLine strips line terminators, so a multi-line body is joined without newlines
			// before parsing.
			while((str=br.readLine())!=null) {  
				stringBuffer.append(str);
			} 
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// This stays null when the body is empty or not a JSON object, since the exception is only
		// printed.
		JSONObject jsonResultObject = null;
		try {
			jsonResultObject = new JSONObject(stringBuffer.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResultObject;
	}
}
