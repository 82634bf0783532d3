/*
 * Runs one HTTP GET for a text body on a shared HttpClient and reports the result to a listener by
 * request ID. requestUrl stores the URL, ID, listener and sync mode and starts a 15000 ms timer.
 * run, called on a worker thread, sends the request, reads the body (gunzipping it when the server
 * says gzip) and hands the outcome to sendMessage. In sync mode the listener is called directly;
 * otherwise the result is posted to the Handler, which belongs to the looper of the thread that
 * built this object. emitCallBack stops the timer and empties the URL, so once a result or timeout
 * is reported, another one arriving before the next requestUrl is dropped.
 */
package com.ralveria.module.http;

import android.os.Handler;
import android.os.Message;

import com.ralveria.module.baseFunction.BaseTimer;
import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.utils.LogHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class HttpDownLoad implements Runnable{
    private static final String TAG = "xlh*HttpDownLoad";
    private InterfaceDefine.HttpCallbackListener mCbListener = null;
    private String mUrlString = "";
    private boolean mSyncFlag = false;
    private HttpClient mHttpClient = null;
    private InputStreamReader mStreamReader = null;
    private int mCurID = -1;
    private StringBuilder mStringBuilder = new StringBuilder();
    private BaseTimer checkTimer = new BaseTimer();
    public HttpDownLoad(HttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    /**
     * Maps the numeric state to the HTTP_STATE enum, and unknown codes fall back to STATE_ERROR.
     * An empty URL means the request was already reported or never accepted, so nothing is called
     * back.
     */
    private void emitCallBack(int msg,String str){
        checkTimer.killTimer();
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
        mUrlString = "";
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String responseInfo = (String) msg.obj;
            emitCallBack(msg.what, responseInfo);
        }
    };

    private void sendMessage(String body, int what){
        if(mCbListener != null) {
            // Sync mode calls the listener on whatever thread is running, either run() or the
            // timer callback, so that thread must be fit for listener code.
            if(mSyncFlag) {
                emitCallBack(what, body);
            }else{
                Message msg = Message.obtain(handler, what, body);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Fires when no result has been reported within the 15000 ms set in requestUrl and reports a
     * plain error; a later real result is then dropped by emitCallBack unless a new request was
     * made meanwhile.
     */
    private BaseTimer.TimerCallBack checkTimerCb = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            LogHelper.releaseLog(TAG, "url request outTime:" + mUrlString);
            sendMessage("error", Define.STATE_ERROR);
        }
    };

    /**
     * A null or empty URL returns false and changes no state, so run then sends nothing. Each
     * accepted call starts the timeout.
     */
    public boolean requestUrl(int id,String urlString, boolean sync,InterfaceDefine.HttpCallbackListener mCbListener){
        boolean ret = false;
        if(urlString != null && urlString.length() != 0){
            mSyncFlag = sync;
            mCurID = id;
            this.mCbListener = mCbListener;
            mUrlString = urlString;
            ret = true;
            checkTimer.startTimer(15000,checkTimerCb);
        }
        return ret;
    }

    public void run() {
        // Nothing is reported here: a request that was never accepted gets no callback at all.
        if(mUrlString.length()==0){

        }else {
            try {
                HttpGet get = new HttpGet();
                get.setURI(new URI(mUrlString));
                get.setHeader("Connection", "Keep-Alive");
                get.setHeader("Accept-Encoding", "gzip, deflate,sdch");
                get.setHeader("Cache-Control", "max-age=0");
                get.setHeader("User-Agent", "mych for dalong");
                HttpResponse response = mHttpClient.execute(get);
                LogHelper.debugLog(TAG, "statusCode=" + response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    GZIPInputStream inst = null;
                    String line = null;
                    StringBuilder builder = new StringBuilder();
                    String ret = "";
                    boolean gzip = false;
                    if (response.containsHeader("Content-Encoding")) {
                        Header[] headers = response.getHeaders("Content-Encoding");
                        // Only the first Content-Encoding header is checked, and only the exact
                        // value "gzip" switches to the GZIP stream.
                        if (headers.length > 0 && headers[0].getValue().equals("gzip")) {
                            gzip = true;
                        }
                    }
                    if (gzip) {
                        inst = new GZIPInputStream(response.getEntity().getContent());
                        mStreamReader = new InputStreamReader(inst, "utf-8");
                    } else
                        mStreamReader = new InputStreamReader(response.getEntity().getContent(), "utf-8");
                    // The builder field is reused between runs, so it is cleared first; lines are
                    // joined without their line breaks, so a body with the lines "a" and "b"
                    // arrives as "ab".
                    mStringBuilder.delete(0, mStringBuilder.length());
                    BufferedReader reader = new BufferedReader(mStreamReader);
                    line = reader.readLine();
                    while (line != null) {
                        mStringBuilder.append(line);
                        line = reader.readLine();
                    }
                    ret = mStringBuilder.toString();
                    mStreamReader.close();
                    if (inst != null)
                        inst.close();
                    sendMessage(ret, Define.STATE_SUCCESS);
                } else {
                    // gives the connection back to the shared client
                    get.abort();
                    sendMessage("error", Define.STATE_ERROR);
                    LogHelper.debugLog(TAG, "http download request status is not 200");
                }
            } catch (UnknownHostException e) {
                sendMessage("error", Define.STATE_HOSTERROR);
                LogHelper.debugLog(TAG, "http download request host exception:" + e.getStackTrace());
                e.printStackTrace();
            } catch (Exception e) {
                sendMessage("error", Define.STATE_ERROR);
                LogHelper.debugLog(TAG, "http download request exception: " + e.getMessage() + "/" + e.getStackTrace());
                e.printStackTrace();
            }
        }
    }


}
