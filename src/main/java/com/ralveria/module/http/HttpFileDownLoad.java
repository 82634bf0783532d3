/*
 * Downloads one file by HTTP GET into a directory and reports progress and a final state to a
 * listener through a Handler. requestUrl stores the ID, URL, listener, expected MD5 and an
 * optional directory. run, on a worker thread, streams the body to disk with its own client,
 * deletes the file on any failure and checks the MD5 when one was given. Every path through run
 * ends in clearValue, so each request needs a fresh requestUrl before the next run.
 */
package com.ralveria.module.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralveria.module.baseFunction.Define;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.module.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFileDownLoad implements Runnable{
    private static final String KEY_PROGRESS = "key_progress";
    private static final String KEY_ERROR = "key_error";
    private static final String KEY_FINISH = "key_finish";
    private String logTitle = "HttpFileDownLoad";
    private String mUrlString = "";
    private String mCurMd5Value = "";
    private String mCurFileDir = "";
    private InterfaceDefine.HttpFileCallback mCbListener = null;
    private int mCurID = -1;

    /**
     * The app's internal files directory is the default target until a request passes its own
     * directory.
     */
    public HttpFileDownLoad(Context mainContext) {
        mCurFileDir = mainContext.getFilesDir().getAbsolutePath();
    }

    private void deleteFile(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * This also empties the directory, so after any run a later request must pass a non-empty
     * saveDir.
     */
    private void clearValue(){
        mUrlString = "";
        mCurMd5Value = "";
        mCurID = -1;
        mCurFileDir = "";
    }

    /**
     * Message what -1 carries a progress percentage. The values 0, 1 and 2 carry the final state.
     * arg1 carries the request's ID, taken when the message is sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1){
                if(mCbListener != null){
                    mCbListener.onProgress((Integer) msg.obj, msg.arg1);
                }
            }else {
                Define.HTTP_STATE downloadState = Define.HTTP_STATE.STATE_ERROR;
                switch (msg.what){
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
                if (mCbListener != null) {
                    mCbListener.onCallback(downloadState, msg.arg1);
                }
            }
        }
    };

    /**
     * The current ID is copied into arg1 here because clearValue resets mCurID before the queued
     * message is handled.
     */
    private void sendMessage(Object obj, int what){
        if(mCbListener != null) {
            Message msg = Message.obtain(handler, what, mCurID, 0, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * Always accepts. saveDir must not be null, and an empty one keeps the current directory. An
     * empty md5 skips the integrity check.
     */
    public boolean requestUrl(int id,String urlString, String saveDir, String md5, InterfaceDefine.HttpFileCallback mCbListener){
        mCurID = id;
        mUrlString = urlString;
        this.mCbListener = mCbListener;
        mCurMd5Value = md5;
        if(saveDir.length() > 0){
            mCurFileDir = saveDir;
        }
        return true;
    }

    public void run() {
		if(mUrlString.length() == 0){
            clearValue();
            return;
        }
        int cutStartIndex = mUrlString.lastIndexOf("/") + 1;
        String fileName = mUrlString.substring(cutStartIndex);
        File dirs = new File(mCurFileDir);
        dirs.mkdirs();
        // Doubled slashes are collapsed, so a directory ending in "/" still gives one separator:
        // "/data/dl/" with "b.apk" becomes "/data/dl/b.apk".
        String appFileName = (mCurFileDir+"/"+fileName).replace("//","/");
        FileOutputStream os = null;
        // Each run makes a new client and shuts it down in the finally block, so downloads share
        // no connections.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try{
            // The output file is created before the request is sent; a failed request deletes it.
            os = new FileOutputStream(appFileName);
            HttpGet get = new HttpGet();
            get.setURI(new URI(mUrlString));
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] bytes = new byte[1000];
                int len = 0;
                long currentSize = 0;
                long totalSize = response.getEntity().getContentLength();
                InputStream in = response.getEntity().getContent();
                // Data is copied in chunks of up to 1000 bytes, and a progress message is posted
                // after each chunk.
                while ((len = in.read(bytes)) != -1) {
                    os.write(bytes, 0, len);
                    currentSize += len;
                    if(mCbListener != null && totalSize > 0) {
                        // The percent is currentSize*100/total. Reading 500 of 2000 bytes gives
                        // 25. When the length is unknown (-1) no progress is sent.
                        sendMessage((int) ((currentSize * 100) / totalSize), -1);
                    }
                }
                os.close();
                in.close();
                // With no expected MD5 the download succeeds here; the return still runs the
                // finally block.
                if(mCurMd5Value.length()==0){
                    sendMessage(0, Define.STATE_SUCCESS);
                    clearValue();
                    return;
                }
            } else {
                // A non-200 status is turned into an exception so that it takes the same
                // delete-and-report path as network errors.
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
        }catch (UnknownHostException e) {
            // Host lookup failures are reported as STATE_HOSTERROR after the partial file is
            // removed.
            mUrlString = "";
            deleteFile(appFileName);
            sendMessage(0,Define.STATE_HOSTERROR);
            clearValue();
            return;
        }catch (Exception e){
            deleteFile(appFileName);
            sendMessage(0, Define.STATE_ERROR);
            clearValue();
            return;
        }finally {
            // This runs on every path, including the early returns, so the output stream is closed
            // even when a write fails.
            httpClient.getConnectionManager().shutdown();
            try {
                if (os != null) os.close();
            } catch (IOException e) {
            }
        }
        // Only a complete download reaches the check.
        if(mCurMd5Value.length() > 0) {
            String calcMD5 = "";
            try {
                // If hashing throws, calcMD5 stays empty and so never matches the non-empty
                // expected value; the file is then deleted and an error reported.
                calcMD5 = MD5Util.getFileMD5String(new File(appFileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (calcMD5 == null || (!calcMD5.equalsIgnoreCase(mCurMd5Value))) {
                deleteFile(appFileName);
                sendMessage(0, Define.STATE_ERROR);
                LogHelper.releaseLog(logTitle, "MD5 check failed curMd5:" + mCurMd5Value + " calcMd5:" + calcMD5);
            } else {
                sendMessage(0, Define.STATE_SUCCESS);
            }
        }
        clearValue();
    }

}
