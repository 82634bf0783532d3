/*
 * Declares native methods that take an H.264 SPS or PPS buffer and return a ByteBuffer.
 */
package com.ralveria.cloudgameclient.decoder;

import java.nio.ByteBuffer;

public class H264Parser {

    static {
        System.loadLibrary("");
    }


    /**
     * 解析SPS（native实现）
     */
    public native ByteBuffer parseSPS(ByteBuffer data);

    /**
     * 解析PPS（native实现）
     */
    public native ByteBuffer parsePPS(ByteBuffer data);
}
