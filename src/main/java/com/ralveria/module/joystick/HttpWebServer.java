/*
 * Serves the app's bundled assets over HTTP on fixed port 17883 through one shared NanoHTTPD
 * instance. Every request goes through serve, which logs the URI and passes it to responseHtml.
 * That method turns the path into an asset name, picks a MIME type from its extension and streams
 * the asset back, or returns a 404 page if the asset cannot be opened. The assetManager field must
 * be set before the first request arrives. startHttpServer and stopHttpServer act on the static
 * instance, not on the receiver.
 */
package com.ralveria.module.joystick;

import android.content.res.AssetManager;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;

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
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "<!DOCTYPE html><html><body>" + builder.toString()+ "</body></html>\n");
	}
	public AssetManager assetManager;
	//加载html，css，js
	public NanoHTTPD.Response responseHtml(NanoHTTPD.IHTTPSession session, String url) {
		Response response = null;
		// Drops the leading slash, so "/css/main.css" becomes "css/main.css", while "/" becomes
		// empty and maps to index.html.
		String path = session.getUri().substring(1);
		if (path.equalsIgnoreCase("")) {
			path = "index.html";
		}
		InputStream stream = null;
		// Any extension not listed below, for example .gif, keeps text/html.
		String mime_type = "text/html";
		if (path.endsWith(".css"))
		{
			mime_type = "text/css";
		}
		else if (path.endsWith(".js"))
		{
			mime_type = "text/javascript";
		}
		else if (path.endsWith(".png"))
		{
			mime_type = "image/png";
		}
		else if (path.endsWith(".jpg"))
		{
			mime_type = "image/jpeg";
		}

		try{
			// Requires assetManager to be set first; a missing asset throws IOException and yields
			// the 404 page.
			stream = assetManager.open(path, AssetManager.ACCESS_BUFFER);
			// Chunked because the asset length is never computed; NanoHTTPD reads the stream as
			// the response body.
			response = newChunkedResponse(Response.Status.OK,mime_type,stream);
		}catch(IOException e){
			e.printStackTrace();
			response = response404(session, null);
		}
		return response;
	}

	@Override
	public Response serve(NanoHTTPD.IHTTPSession session) {
		Log.d(TAG, session.getUri());
		if ("".equals(session.getUri()) && session.getUri() == null) {
			return response404(session, null);
		}
		return responseHtml(session, null);
	}

	public void startHttpServer(){
		try {
			// Start exceptions are printed and not rethrown, so the caller carries on either way.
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
