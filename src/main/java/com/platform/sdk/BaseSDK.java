/*
 * Base class for platform SDKs: it holds the context and activity stored by setContext, plus an
 * account string that starts empty.
 */
package com.platform.sdk;

import android.app.Activity;
import android.content.Context;

import com.platform.IPlatformInterface;

/**
 * @description 基础类定义，所有的SDK实现类需要从此基类中派生
 */

public abstract class BaseSDK implements IPlatformInterface{
    public Context mContext;
	public Activity mActivity;

	public String mAccount = "";

    public void setContext(Context context, Activity activity) {
        mContext = context;
		mActivity = activity;
	}
}
