/*
 * Shared constants for AVC video: the MIME type, 30 frames per second, an I-frame interval of 2
 * and a bitrate of 4,000,000.
 */
package com.ralveria.cloudgameclient.decoder;

public interface VideoCodec {
    String VIDEO_FORMAT = "video/avc";
    int VIDEO_FRAME_PER_SECOND = 30;
    int VIDEO_I_FRAME_INTERVAL = 2;
    int VIDEO_BITRATE = 4 * 1000 * 1000; // 4Mb
}
