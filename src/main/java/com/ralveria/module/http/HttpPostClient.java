/*
 * Sends one form-encoded POST over a shared HttpClient and passes the response text to a listener
 * along with the request ID. requestUrl stores the URL, parameter map, ID and listener. run, on
 * whatever thread executes it, builds the request with getHttpPost, reads the body and reports
 * through emitCallBack. There is no Handler here: the listener is always called on the thread
 * running run.
 */
package com.ralveria.module.http;

import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.baseFunction.InterfaceDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostClient implements Runnable{
    private InterfaceDefine.HttpCallbackListener mCbListener = null;
    private String mUrlString = "";
    private Map<String, String> mParamsMap = null;
    private HttpClient mHttpClient = null;
    private int mCurID = -1;
    public HttpPostClient(HttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    /**
     * Unknown state codes fall back to STATE_ERROR. With an empty URL, meaning no accepted
     * request, the listener is not called.
     */
    private void emitCallBack(int msg,String str){
        if(mUrlString.length() > 0) {
            Define.HTTP_STATE downloadState = Define.HTTP_STATE.STATE_ERROR;
            switch (msg){
                case Define.STATE_SUCCESS:
                    downloadState = Define.HTTP_STATE.STATE_SUCCESS;
                    break;
                case Define.STATE_ERROR:
                    downloadState = Define.HTTP_STATE.STATE_ERROR;
                    break;
                case Define.STATE_HOSTERROR:
                    downloadState = Define.HTTP_STATE.STATE_HOSTERROR;
                    break;
            }
            if(mCbListener != null) {
                mCbListener.callback(str, downloadState, mCurID);
            }
        }
        // The URL is reset, so a second run() without a new requestUrl does nothing.
        mUrlString = "";
    }

     /**
      * Each map entry becomes one form field, in the map's iteration order, encoded as UTF-8
      * application/x-www-form-urlencoded; an empty map gives an empty body.
      */
     private HttpPost getHttpPost(String urlPath, Map<String, String> params) {
        HttpPost httpPost = new HttpPost(urlPath);

        // 使用NameValuePair来保存要传递的Post参数
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // 添加要传递的参数
        for (String key : params.keySet()) {
            paramsList.add(new BasicNameValuePair(key, params.get(key)));
        }

        // 设置字符集
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(paramsList, "UTF-8");

            // 设置参数实体  
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return httpPost;
    }

    private void sendMessage(String body, int what){
        emitCallBack(what, body);
    }

    /**
     * Returns false and keeps the previous state when the URL is null or empty or params is null.
     * The listener may be null, in which case results are dropped.
     */
    public boolean requestUrl(int id,String urlString,Map<String, String> params, InterfaceDefine.HttpCallbackListener mCbListener){
        boolean ret = false;
        if(urlString != null && urlString.length() != 0 && params != null){
            mCurID = id;
            this.mCbListener = mCbListener;
            mUrlString = urlString;
            mParamsMap = params;
            ret = true;
        }else{
        }
        return ret;
    }

    public void run() {
        // A request that was never accepted, or was already reported, returns without any
        // callback.
        if(mUrlString.length()==0){

        }else {
            try {
                HttpPost request = getHttpPost(mUrlString, mParamsMap);
                HttpResponse response = mHttpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    BufferedReader reader = null;
                    String line = null;
                    StringBuilder builder = new StringBuilder();
                    String ret = "";
                    // The body is decoded as UTF-8 whatever the response's charset, and lines are
                    // joined without line breaks.
                    reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "utf-8"));
                    line = reader.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = reader.readLine();
                    }
                    ret = builder.toString();
                    // A 200 response is the only success; its text goes to the listener as it is.
                    sendMessage(ret, Define.STATE_SUCCESS);
                } else {
                    // gives the connection back to the shared client
                    request.abort();
                    sendMessage("error", Define.STATE_ERROR);
                }
            } catch (UnknownHostException e) {
                // Host lookup failures carry the body "host_unknown"; all other failures,
                // including a non-200 status, carry "error".
                sendMessage("host_unknown", Define.STATE_HOSTERROR);
            } catch (Exception e) {
                sendMessage("error", Define.STATE_ERROR);
            }
        }
    }

}
