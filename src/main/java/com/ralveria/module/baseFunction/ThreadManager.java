/*
 * Runs background work and HTTP requests on a fixed pool of eight threads. Each request method
 * checks its URL, advances a shared counter that wraps from 1000 to 1, builds a worker for that ID
 * and queues it. It returns the ID, or 0 when nothing was queued. Two lazily built Apache
 * HttpClients with thread-safe pooled connection managers are shared by all requests: a plain HTTP
 * one for getUrl and postHttpUrl, and an HTTP/HTTPS one for getHttpsUrl. After clearThread every
 * submission returns 0 until init creates a new pool.
 */
package com.ralveria.module.baseFunction;

import android.content.Context;

import com.ralveria.module.http.HttpDownLoad;
import com.ralveria.module.http.HttpFileDownLoad;
import com.ralveria.module.http.HttpPostClient;
import com.ralveria.module.http.HttpsDownLoad;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ThreadManager {
	//固定大小线程池
	private ExecutorService mThreadPool = null;
	
	/**
	 * Created on the first getThreadManager call. The constructor is public, so other instances
	 * with their own pools can also exist.
	 */
	private static ThreadManager mThreadManager = null;
	
	/**
	 * Holds the last issued request ID. It is 0 before any request and is shared by every request
	 * method.
	 */
	private int requestCount = 0;
	
	//http处理类
	private HttpClient mHttpClient =null;
	private HttpClient mHttpsClient =null;

	/**
	 * The pool size. Tasks beyond eight running at once wait in the pool's queue.
	 */
	public static final int MAX_CONNECTIONNUM = 8;
	
	public ThreadManager()
	{
		mThreadPool = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
	}
	
	// 创建支持http和https的HttpClient
	public HttpClient getNewHttpClient(HttpParams params) {
		// Sets HTTP/1.1 and UTF-8 directly on the passed params. It registers http on port 80 and
		// https on port 443 under one pooled manager. If any step throws, it returns a default
		// client that has none of these params or timeouts.
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	
	private HttpClient getHttpsClient()
	{
		// Built once with 15-second connect and read timeouts, then reused by every HTTPS request.
		if (mHttpsClient == null) {
			HttpParams params = new BasicHttpParams();
			 
			 // Set the timeout in milliseconds until a connection is established.
			 // The default value is zero, that means the timeout is not used.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			
			mHttpsClient = getNewHttpClient(params);
		}
		
		return mHttpsClient;
	}
	
	private HttpClient getHttpClient()
	{
		if (mHttpClient == null) {
			// Built once. It waits 1000 ms for a pooled connection, 30 s to connect and 15 s for
			// data. Its scheme registry holds only http on port 80.
			HttpParams params = new BasicHttpParams();
			
			// 设置超时时间
			ConnManagerParams.setTimeout(params, 1000);
			// 设置连接超时
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			// 设置读取超时
			HttpConnectionParams.setSoTimeout(params, 15000);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
	       
			mHttpClient =  new DefaultHttpClient(manager, params);
		}
		
		return mHttpClient;
	}
	
	//获取管理类实例
	public static ThreadManager getThreadManager()
	{
		if (mThreadManager == null) {
			mThreadManager = new ThreadManager();
		}
		
		return mThreadManager;
	}
	
	public void clearThread()
	{
		if (mThreadPool != null) {
			// shutdown lets queued tasks finish but refuses new ones. Nulling the field makes
			// later submissions return 0 instead of throwing.
			mThreadPool.shutdown();
		}
		mThreadPool = null;
	}
	//线程池处理
	/*注：此方法仅仅处理不带返回数据
	 * 
	 */
	public synchronized int executeThread(Runnable command)
	{
		// 0 means not queued, and real IDs run from 1 to 1000. A null command or a missing pool
		// leaves the counter unchanged.
		int nRequestID = 0;
		if (command != null && mThreadPool != null) {
			// The counter wraps from 1000 back to 1, so an ID repeats once 1000 requests have been
			// issued.
			++requestCount;
			if (requestCount > 1000) {
				requestCount = 1;
			}
			mThreadPool.execute(command);
			nRequestID = requestCount;
		}
		
		return nRequestID;
	}
	
	//下载文件
	public synchronized int getFile(Context context, String strUrl, String strFilePath, String strFileName, InterfaceDefine.HttpFileCallback callback)
	{
		int nRequestID = 0;
		
		// A null or empty URL returns 0 without using up an ID.
		if (strUrl != null && strUrl.length() != 0) {
			if (mThreadPool != null) {
				++requestCount;
				if (requestCount > 1000) {
					requestCount = 1;
				}
				
				// Each download gets its own worker, which carries the ID, target path, file name
				// and callback into the pool.
				HttpFileDownLoad download = new HttpFileDownLoad( context);
				download.requestUrl( requestCount, strUrl, strFilePath, strFileName, callback);
				mThreadPool.execute(download);
				
				nRequestID = requestCount;
			}
		}
		
		return nRequestID;
	}
	
	public synchronized int getHttpsUrl(String strUrl, InterfaceDefine.HttpCallbackListener callback)
	{
		int nRequestID = 0;
		
		if (strUrl != null && strUrl.length() != 0) {
			// This is a substring test, not a scheme check. Any URL that contains "https" anywhere
			// is accepted, and all others return 0 without using an ID.
			if (strUrl.contains("https")) {
				if (mThreadPool != null) {
					++requestCount;
					if (requestCount > 1000) {
						requestCount = 1;
					}
					
					HttpsDownLoad httpsDownLoad = new HttpsDownLoad( getHttpsClient());
					httpsDownLoad.requestUrl( requestCount, strUrl, callback);
					mThreadPool.execute(httpsDownLoad);
					
					nRequestID = requestCount;
				}
			}
		}
		
		return nRequestID;
	}
	
	// 初始化
	public void init()
	{
		// Recreates the pool after clearThread. If a pool already exists, nothing happens.
		if (mThreadPool == null) {
			mThreadPool = Executors.newFixedThreadPool(MAX_CONNECTIONNUM);
		}
	}

	/*注：此方法采用线程池处理数据，无返回数据
	 */
	public void parseData(Runnable runnable)
	{
//      定长线程池，即线程池中可以同时执行8个线程，如果有多余的任务，放置在队列中等待。
//      若有空闲线程，直接执行
		if (mThreadPool != null) {
			// Issues no ID and does not check for null. A null runnable is handed to the pool,
			// whose execute throws NullPointerException.
			mThreadPool.execute(runnable);
		}
	}
	
	//HTTP Post请求
	public synchronized int postHttpUrl(String strUrl, Map<String, String> postParam, InterfaceDefine.HttpCallbackListener callback)
	{
		int nRequestID = 0;
		
		if (strUrl != null &&  strUrl.length() != 0) {
			// A null parameter map returns 0, but an empty map is accepted and posted.
			if (postParam != null) {
				if (mThreadPool != null) {
					++requestCount;
					if (requestCount > 1000) {
						requestCount = 1;
					}
					
					// Each post gets a new wrapper, but every wrapper shares the single plain HTTP
					// client and its connection pool.
					HttpPostClient client = new HttpPostClient(getHttpClient());
					client.requestUrl(requestCount, strUrl, postParam, callback);
					mThreadPool.execute(client);
					
					nRequestID = requestCount;
				}
			}
		}
		
		return nRequestID;
	}
	
	//下载URL
	public synchronized int getUrl(String strUrl, boolean bHttps, InterfaceDefine.HttpCallbackListener callback)
	{
		int nRequestID = 0;
		
		if (strUrl != null && strUrl.length() != 0) {
			// URLs without "http" are rejected before an ID is used. https URLs contain "http", so
			// they pass and are sent with the plain client, with bHttps passed to HttpDownLoad.
			if (!strUrl.contains("http")) {
				return nRequestID;
			}
			
			if (mThreadPool != null) {
				++requestCount;
				if (requestCount > 1000) {
					requestCount = 1;
				}
				
				HttpDownLoad httpDownLoad = new HttpDownLoad( getHttpClient());
				httpDownLoad.requestUrl( requestCount, strUrl, bHttps, callback);
				mThreadPool.execute(httpDownLoad);
				
				nRequestID = requestCount;
			}
		}
		
		return nRequestID;
	}
	
	public int getRequestID()
	{
		// Predicts the next ID without using it up, following the same wrap: a counter of 1000
		// gives 1, and 5 gives 6. The prediction holds only if no other request is issued first.
		int nRequestID = requestCount+1;
		
		if (nRequestID > 1000) 
		{
			nRequestID = 1;
		}
		
		return nRequestID;
	}
}
