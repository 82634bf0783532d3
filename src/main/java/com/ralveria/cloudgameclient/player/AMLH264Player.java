/*
 * Loads two native libraries when the class is first initialised and declares native open, write
 * and close calls for H.264 buffers.
 */
package com.ralveria.cloudgameclient.player;

import java.nio.ByteBuffer;

public class AMLH264Player {
	static {
        System.loadLibrary("esplayer");
        System.loadLibrary("amlh264player");
    }

	public native int open(int width, int height, int fps);	
	public native int write(ByteBuffer h264, int len, int pts);
	public native int close();	
}
