package com.ralveria.module.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SHAUtil {
	
    /**
     * Emits two lowercase hex digits per byte, high nibble first; an empty array gives an empty
     * string.
     */
    protected static String byteArrayToHex(byte[] data) {
        final StringBuffer hexString = new StringBuffer(2 * data.length);
        for (int i = 0; i < data.length; i++) {
            byte b1 = data[i];
            byte b2 = (byte) (b1 & 0x0F);
            // b1 is a signed byte, so the shift can sign-extend; masking to 0x0F keeps the index
            // in 0..15, e.g. 0xAB gives "a" then "b".
            b1 >>= 4;
            b1 &= 0x0F;
            hexString.append("0123456789abcdef".charAt(b1));
            hexString.append("0123456789abcdef".charAt(b2));
        }
        return hexString.toString();
    }

    /**
     * Calculate a keyed MAC of a string and return it as lowercase hex
     * @param keyString Key for the MAC
     * @param string    String to sign
     * @param algoName  Mac algorithm name, for example: "HmacSHA1"
     * @return The MAC as a hex string
     */
    public static String getHmacSHA1(String keyString, String string, String algoName) {

        // Key and message bytes use the platform default charset, so non-ASCII input can give a
        // different MAC on another default.
        final byte[] keyBytes = keyString.getBytes();
        SecretKeySpec key = new SecretKeySpec(keyBytes, 0, keyBytes.length,
                algoName);

        // If getInstance or init throws, the error is only printed and mac stays null or
        // uninitialised, so doFinal then fails.
        Mac mac = null;
        try {
            mac = Mac.getInstance(algoName);
            mac.init(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        final byte[] bytes = string.getBytes();
        final byte[] digest = mac.doFinal(bytes);

        return byteArrayToHex(digest);
    }

}
