/*
 * Performs one GET on a shared HttpClient and delivers the response text to a listener by request
 * ID, always through a Handler. requestUrl stores the URL, ID and listener. run, on a worker
 * thread, reads the body and posts a message whose what field is the state. The URL is emptied
 * after each attempt, so every run needs a new requestUrl.
 */
package com.ralveria.module.http;

import android.os.Handler;
import android.os.Message;

import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.baseFunction.InterfaceDefine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpsDownLoad implements Runnable{
    private InterfaceDefine.HttpCallbackListener mCbListener = null;
    private String mUrlString = "";
    private HttpClient mHttpClient = null;
    private InputStreamReader mStreamReader = null;
    private int mCurID = -1;
    public HttpsDownLoad(HttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only a success passes the body on; error and host-error results reach the listener
            // with an empty string, whatever text was posted.
            Define.HTTP_STATE downloadState = Define.HTTP_STATE.STATE_ERROR;
            String responseInfo = "";
            switch (msg.what){
                case Define.STATE_SUCCESS:
                    downloadState = Define.HTTP_STATE.STATE_SUCCESS;
                    responseInfo = (String) msg.obj;
                    break;
                case Define.STATE_ERROR:
                    downloadState = Define.HTTP_STATE.STATE_ERROR;
                    break;
                case Define.STATE_HOSTERROR:
                    downloadState = Define.HTTP_STATE.STATE_HOSTERROR;
                    break;
            }
            // The listener and ID are read when the message is handled, not when it is posted, so
            // a requestUrl made in between changes who is told and with which ID.
            if(mCbListener != null) {
                mCbListener.callback(responseInfo, downloadState,mCurID);
            }
        }
    };

    private void sendMessage(String body, int what){
        if(mCbListener != null) {
            Message msg = Message.obtain(handler, what, body);
            handler.sendMessage(msg);
        }
    }

    /**
     * A null or empty URL returns false and keeps the previous request state.
     */
    public boolean requestUrl(int id,String urlString,InterfaceDefine.HttpCallbackListener mCbListener){
        boolean ret = false;
        if(urlString != null && urlString.length() != 0){
            mCurID = id;
            this.mCbListener = mCbListener;
            mUrlString = urlString;
            ret = true;
        }else{
        }
        return ret;
    }

    public void run() {
        if(mUrlString.length()==0){
            // Running with no pending request still reports STATE_ERROR, provided a listener was
            // set earlier.
            sendMessage("error", Define.STATE_ERROR);
        }else {
            try {
                HttpGet get = new HttpGet();
                get.setURI(new URI(mUrlString));
                HttpResponse response = mHttpClient.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    BufferedReader reader = null;
                    String line = null;
                    StringBuilder builder = new StringBuilder();
                    String ret = "";
                    // The body is decoded as UTF-8 with line breaks dropped; no gzip handling or
                    // extra headers are applied here.
                    mStreamReader = new InputStreamReader(response.getEntity().getContent(), "utf-8");
                    reader = new BufferedReader(mStreamReader);
                    line = reader.readLine();
                    while (line != null) {
                        builder.append(line);
                        line = reader.readLine();
                    }
                    ret = builder.toString();
                    sendMessage(ret, Define.STATE_SUCCESS);
                } else {
                    // gives the connection back to the shared client
                    get.abort();
                    sendMessage("error", Define.STATE_ERROR);
                }
            } catch (UnknownHostException e) {
                // An unresolved host gives STATE_HOSTERROR; a bad URI or any other exception gives
                // STATE_ERROR.
                sendMessage("error", Define.STATE_HOSTERROR);
            } catch (Exception e) {
                sendMessage("error", Define.STATE_ERROR);
            }
            mUrlString = "";
        }
    }

}
