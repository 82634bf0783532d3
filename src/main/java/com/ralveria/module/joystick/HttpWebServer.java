package com.ralveria.module.joystick;

import android.content.res.AssetManager;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves app assets over HTTP on a fixed port; one shared instance per process.
 */
public class HttpWebServer extends NanoHTTPD{

	public static final String TAG = "HttpWebServer";
	private static HttpWebServer httpWebServer = null;
	public static final int HTTP_SERVER_PORT = 17883;

	private HttpWebServer(int portnumber) {
		super(portnumber);
	}
	//单例
	public synchronized static HttpWebServer getInstance(){
		 if (httpWebServer == null) {
			 httpWebServer = new HttpWebServer(HTTP_SERVER_PORT);
		}
		 return httpWebServer;
	}
	//重写404页面
	public Response response404(IHTTPSession session,String url) {
		StringBuilder builder = new StringBuilder();
		builder.append("Sorry,Can't Found" + url + " !");
		// The url argument is appended as-is, so a null url prints "null" in the page.
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "<!DOCTYPE html><html><body>" + builder.toString()+ "</body></html>\n");
	}
	public AssetManager asset_mgr;
	//加载html，css，js
	public NanoHTTPD.Response responseHtml(NanoHTTPD.IHTTPSession session, String url) {
		Response response = null;
		// Drops the leading "/" so the URI maps to an asset path; "/" becomes "" and falls back to
		// index.html.
		String patch = session.getUri().substring(1);
		if (patch.equalsIgnoreCase("")) {
			patch = "index.html";
		}
		InputStream mbuffer = null;
		// Any extension not listed below is served as text/html.
		String mime_type = "text/html";
		if (patch.endsWith(".css"))
		{
			mime_type = "text/css";
		}
		else if (patch.endsWith(".js"))
		{
			mime_type = "text/javascript";
		}
		else if (patch.endsWith(".png"))
		{
			mime_type = "image/png";
		}
		else if (patch.endsWith(".jpg"))
		{
			mime_type = "image/jpeg";
		}

		try{
			// Requires asset_mgr to be set first; a missing asset throws IOException and yields
			// the 404 page.
			mbuffer = asset_mgr.open(patch, AssetManager.ACCESS_BUFFER);
			response = newChunkedResponse(Response.Status.OK,mime_type,mbuffer);
		}catch(IOException e){
			e.printStackTrace();
			response = response404(session, null);
		}
		return response;
	}

	@Override
	public Response serve(NanoHTTPD.IHTTPSession session) {
		Log.d(TAG, session.getUri());
		// Both conditions must hold, so this branch is never taken and every request goes to
		// responseHtml.
		if ("".equals(session.getUri()) && session.getUri() == null) {
			return response404(session, null);
		}
		return responseHtml(session, null);
	}

	public void startHttpServer(){
		try {
			// Acts on the static singleton, not this instance; start errors are only printed.
			httpWebServer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopHttpServer(){
		try {
			httpWebServer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
