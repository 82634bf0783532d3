/*
 * A callback that a decoder calls after it finishes rendering.
 */
package com.ralveria.cloudgameclient.decoder;

public interface IDecoderCallBack {
    /**
     *  渲染完成回调.
     */
    void VideoRenderPost();
}
