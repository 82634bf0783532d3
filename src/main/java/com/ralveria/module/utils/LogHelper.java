/*
 * Filters Android log output by a global threshold: debug calls carry level 1, release calls carry
 * level 2, and a message reaches Log only when its level is at least logLevel.
 */
package com.ralveria.module.utils;

import android.util.Log;

public class LogHelper {
	/**
	 * The default of 0 lets every call through; 2 keeps only release calls, and 3 or more silences
	 * all of them.
	 */
	public static int logLevel = 0;
	
	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int logLevel) {
		LogHelper.logLevel = logLevel;
	}

	public static void debugLog(String tag,String message){
		debugLog(tag, message, 1);
	}
	
	public static void debugError(String tag,String message){
		debugError(tag, message, 1);
	}
	
	public static void releaseLog(String tag,String message){
		debugLog(tag, message, 2);
	}
	
	public static void releaseError(String tag,String message){
		debugError(tag, message, 2);
	}
	
	private static void debugLog(String tag,String message,int level){
		if (level >= logLevel) {
			Log.i(tag, message);
		}
	}
	
	private static void debugError(String tag,String message,int level){
		if (level >= logLevel) {
			Log.e(tag, message);
		}
	}
}
