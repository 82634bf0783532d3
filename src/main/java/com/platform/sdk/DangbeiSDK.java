/*
 * Platform SDK whose init and auth always succeed. The account it sets is the hexadecimal hardware
 * address of a network interface, and a payment opens the pay activity with the product details.
 */
package com.platform.sdk;

import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ralveria.client.Product;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DangbeiSDK extends BaseSDK {

    private static final String TAG = "DangbeiSDK";

    /**
     * Only non-loopback IPv4 addresses count. A site-local address records its interface's
     * hardware address but the search goes on, so a later match overwrites it; a non-link-local,
     * non-site-local address takes its interface's address and stops at once.
     */
    private static String getLocalMacAddress() {
        String macStr = null;
        byte[] macByte = null;
        StringBuffer buffer = new StringBuffer();

        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface
                    .getNetworkInterfaces();
            interfaces:
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> inetAddresses = netI.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ip = inetAddresses.nextElement();
                    if (!ip.isAnyLocalAddress() && ip instanceof Inet4Address && !ip.isLoopbackAddress() ) {
                        if(ip.isSiteLocalAddress()) {
                            // 内部IP地址
                            macByte = netI.getHardwareAddress();
                        }else if (!ip.isLinkLocalAddress() ) {
                            // 外部IP地址
                            macByte = netI.getHardwareAddress();
                            // An external address ends the search of every interface.
                            break interfaces;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Each byte becomes "xx:". The final colon is dropped and the rest removed, e.g. bytes
        // 0x0a, 0xff give "0a:ff:", then "0a:ff", then "0aff". The fixed string is used when no
        // address was found or the lookup failed.
        if (null != macByte) {
            for (int i = 0; i < macByte.length; i++) {
                buffer.append(parseByte(macByte[i]));
            }
            macStr = buffer.substring(0, buffer.length() - 1);
            macStr = macStr.replace(":", "");
        } else {
            macStr = "000000FFFFFF";
        }
        return macStr;
    }

    private static String parseByte(byte bytes) {
        String tmp = "";
        // Masking with 0xFF keeps negative bytes positive: -1 gives 255, so "00ff:" is trimmed to
        // "ff:", while 10 gives "000a:" and then "0a:".
        int bb = bytes & 0xFF;
        tmp = "00" + Integer.toHexString(bb) + ":";
        return tmp.substring(tmp.length() - 3);
    }


    @Override
    public boolean initSDK() {
        return true;
    }

    @Override
    public boolean auth() {
        return true;
    }

    @Override
    public void initAccount() {
        mAccount = getLocalMacAddress();
    }

    @Override
    public boolean pay(Product product, String callbackinfo, String uid) {
        Intent intent = new Intent();
        intent.setClass(mActivity, DangBeiPayActivity.class);
        intent.putExtra("PID",product.pid);
        intent.putExtra("Pname",product.name);
        intent.putExtra("Pprice",product.getRealPrice());
        intent.putExtra("Pdesc",product.name);
        intent.putExtra("Pchannel","znds");
        intent.putExtra("order",callbackinfo);
        // The result comes back through the activity's result handling with request code 0; this
        // method returns false at once, without waiting for it.
        mActivity.startActivityForResult(intent, 0);
        return false;
    }

    @Override
    public void destroySDK() {

    }
}
