/*
 * Static network helpers: one picks a usable local IP address by walking the device's network
 * interfaces, and the other asks the Android connectivity service whether any network is active.
 */
package com.ralveria.module.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralveria.module.utils.LogHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ConnectionManager {

    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Loopback and link-local addresses are skipped; the first remaining address
                    // in enumeration order wins, whether IPv4 or IPv6.
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        }
        catch (Exception e) {
            LogHelper.debugLog("xlh*ConnectionManager", "getLocalIP e="+e.getStackTrace());
        }
        // An empty string means no address was found or the lookup threw.
        return "";
    }

    public static boolean hasNetworkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any active network counts; its connected state is not checked.
        if (info != null)
            return true;
        else
            return false;
    }
}
