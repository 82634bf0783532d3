/*
 * Static facade that sets up app-wide services once and then routes network, file and thread work
 * to the ThreadManager singleton. init configures the image loader, starts ThreadManager and
 * NetworkManager, and registers shared helpers in StaticFunction. The request methods all hand the
 * int that ThreadManager returns back to the caller. init must run before getNetworkStateHelper or
 * unInit, since both use mNetworkManager, which only init assigns.
 */
package com.ralveria.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.ralveria.baseUi.Util;
import com.ralveria.module.baseFunction.InterfaceDefine;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.baseFunction.ThreadManager;
import com.ralveria.module.broadcast.NetworkManager;
import com.ralveria.module.broadcast.NetworkStateHelper;
import com.ralveria.module.event.update.AppUpdate;
import com.ralveria.module.msg.MsgManager;
import com.ralveria.module.storage.PreferenceManager;
import com.ralveria.module.utils.CrashHelper;
import com.ralveria.widget.dialog.DialogHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class Common {
    private static NetworkManager mNetworkManager;
    private static Context mContext;
    public static void init(Context context, Handler handler) {
        mContext = context;

        Util.init(mContext);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
        // EXACTLY scales images to the target view size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // Memory cache gets a tenth of the max heap: a 256 MB heap gives about 25.6 MB. Disc cache
        // is 100*1024*1024 = 104,857,600 bytes. Only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 10L))
                .defaultDisplayImageOptions(defaultOptions)
                .discCacheSize(100 * 1024 * 1024).build();
        // ImageLoader must be initialised before any image is displayed through it.
        ImageLoader.getInstance().init(config);

        ThreadManager.getThreadManager().init();
        // init returns the manager, which is kept for getNetworkStateHelper and unInit.
        mNetworkManager = new NetworkManager().init(context);

        // StaticFunction.init runs before any put call so the helpers are registered after it.
        StaticFunction.init();
		StaticFunction.putContext(context);
		// A no-argument Handler binds to the calling thread's Looper, so init must run on a thread
		// that has one.
		StaticFunction.putHandler(new Handler());
		StaticFunction.putMsgManager(new MsgManager());
		StaticFunction.putDialogHelper(DialogHelper.getInstance());
		StaticFunction.putPreferenceManager(PreferenceManager.getInstance(context));
        StaticFunction.putNetworkManager(mNetworkManager);
        StaticFunction.putCrashHelper(new CrashHelper(context));
        StaticFunction.putUpdateManager(new AppUpdate(context));
    }

    /**
     * Assumes init has run, since mNetworkManager is dereferenced here.
     */
    public static void unInit() {
        StaticFunction.unInit();
        mContext = null;
        ThreadManager.getThreadManager().clearThread();
        mNetworkManager.unInit();
    }

    public static int requestHttpUrl(String urlString, InterfaceDefine.HttpCallbackListener listener) {
        return ThreadManager.getThreadManager().getUrl(urlString, false, listener);
    }

    public static int requestPostHttpUrl(String urlString, Map<String, String> params, InterfaceDefine.HttpCallbackListener listener) {
        return ThreadManager.getThreadManager().postHttpUrl(urlString, params, listener);
    }

    public static int requestHttpsUrl(String urlString, InterfaceDefine.HttpCallbackListener listener) {
        return ThreadManager.getThreadManager().getHttpsUrl(urlString, listener);
    }

    /**
     * Same call as requestHttpUrl, but passes true instead of false to getUrl.
     */
    public static int requestSyncHttpUrl(String urlString, InterfaceDefine.HttpCallbackListener listener) {
        return ThreadManager.getThreadManager().getUrl(urlString, true, listener);
    }

    public static NetworkStateHelper getNetworkStateHelper() {
        return mNetworkManager.getNetworkStateHelper();
    }

    public static int requestHttpFile(Context context, String urlString, String path,
                                      String fileName, InterfaceDefine.HttpFileCallback callback) {
        return ThreadManager.getThreadManager().getFile(context, urlString, path, fileName, callback);
    }

    public static int startThread(Runnable runnable) {
        return ThreadManager.getThreadManager().executeThread(runnable);
    }

    public static int getRequestID() {
        return ThreadManager.getThreadManager().getRequestID();
    }

}
