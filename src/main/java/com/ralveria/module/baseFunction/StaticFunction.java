/*
 * A process-wide registry of shared objects keyed by the KEY_STATICTYPE strings. The typed put and
 * get pairs wrap putObject and getObject on one static map. init must run first: until then every
 * put is ignored and every get returns null. unInit empties and drops the map, so gets return null
 * again until init runs.
 */
package com.ralveria.module.baseFunction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ralveria.module.baseFunction.Define.KEY_STATICTYPE;
import com.ralveria.module.broadcast.NetworkManager;
import com.ralveria.module.event.update.AppUpdate;
import com.ralveria.module.msg.MsgManager;
import com.ralveria.module.storage.PreferenceManager;
import com.ralveria.module.utils.CrashHelper;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class StaticFunction 
{
	private static String TAG = "xlh*StaticFunction";
	/**
	 * This map is null until init runs. Gets and puts lock on the class object while they use it.
	 */
	private static Map<String, Object> mObjs = null;
	
	public static Activity getActivity()
	{
		return getObject(KEY_STATICTYPE.KEY_ACTIVITY);
	}
	
	public static Context getContext()
	{
		return getObject(KEY_STATICTYPE.KEY_CONTEXT);
	}
	
	public static CrashHelper getCrashHelper()
	{
		return getObject(KEY_STATICTYPE.KEY_HELPER_CRASH);
	}
	
	public static  DialogHelper getDialogHelper()
	{
		return getObject(KEY_STATICTYPE.KEY_HELPER_DIALOG);
	}
	
	public static  Handler getHandler()
	{
		return getObject(KEY_STATICTYPE.KEY_UI_HANDLER);
	}
	
	public static  MsgManager getMsgManager()
	{
		return getObject(KEY_STATICTYPE.KEY_MSGMANAGER);
	}
	
	public static  NetworkManager getNetworkManager()
	{
		return getObject(KEY_STATICTYPE.KEY_NETWORKMANAGER);
	}
	
	/**
	 * The caller's assignment picks T, and the cast is unchecked. If the stored object has the
	 * wrong type, the ClassCastException is thrown at the caller, not here.
	 */
	public static synchronized  <T> T getObject(String key)
	{
		T obj = null;
		// A missing key and a key mapped to null both return null, so callers cannot tell the two
		// apart.
		if (mObjs != null && mObjs.containsKey(key)) {
			obj = (T) mObjs.get(key);
		}
		return obj;
	}
	
	public static PreferenceManager  getPreferenceManager()
	{
		return getObject(KEY_STATICTYPE.KEY_SHAREPERFERENCE);
	}
	
	public static  AppUpdate getUpdateManager()
	{
		return getObject(KEY_STATICTYPE.KEY_UPDATEMANAGER);
	}
	
	public static void init()
	{
		// Calling init again keeps the existing map and all its entries.
		if (mObjs == null) {
			mObjs = new HashMap<String, Object>();
			LogHelper.debugLog(TAG, "init");
		}
	}
	
	public static synchronized void putActivity(Activity activity)
	{
		putObject(KEY_STATICTYPE.KEY_ACTIVITY, activity);
	}
	
	public synchronized static void putContext(Context context)
	{
		putObject(KEY_STATICTYPE.KEY_CONTEXT, context);
	}
	
	public synchronized static void putCrashHelper(CrashHelper crashHelper)
	{
		putObject(KEY_STATICTYPE.KEY_HELPER_CRASH, crashHelper);
	}
	
	public synchronized static void putDialogHelper(DialogHelper dialogHelper)
	{
		putObject(KEY_STATICTYPE.KEY_HELPER_DIALOG, dialogHelper);
	}
	
	public synchronized static void putHandler(Handler handler)
	{
		putObject(KEY_STATICTYPE.KEY_UI_HANDLER, handler);
	}
	
	public synchronized static void putMsgManager(MsgManager msgManager)
	{
		putObject(KEY_STATICTYPE.KEY_MSGMANAGER, msgManager);
	}
	
	public synchronized static void putNetworkManager(NetworkManager networkManager)
	{
		putObject(KEY_STATICTYPE.KEY_NETWORKMANAGER, networkManager);
	}
	
	public synchronized static void putObject(String key, Object obj)
	{
		// A put with an existing key replaces the earlier object. Storing null keeps the key
		// present with a null value.
		if (mObjs != null) {
			mObjs.put(key, obj);
		}
	}
	
	public synchronized static void putPreferenceManager(PreferenceManager preferenceManager)
	{
		putObject(KEY_STATICTYPE.KEY_SHAREPERFERENCE, preferenceManager);
	}
	
	public synchronized static void putUpdateManager(AppUpdate updateManager)
	{
		putObject(KEY_STATICTYPE.KEY_UPDATEMANAGER, updateManager);
	}
	
	public static void unInit()
	{
		if (mObjs != null) {
			// Clearing drops the stored Activity, Context and helper references, so this class no
			// longer holds them.
			mObjs.clear();
			mObjs = null;
		}
	}
}
