/*
 * Application subclass that defers startup to BaseApplication and exposes one static MychClient
 * field.
 */
package com.ralveria.cloudgameclient.main;

import com.ralveria.BaseApplication;
import com.ralveria.client.MychClient;

public class MainApplication extends BaseApplication {
    public static MychClient mychClient;

    @Override
    public void onCreate() {
        super.onCreate();
    }


}
