package com.ralveria.cloudgameclient.decoder;

import android.view.SurfaceView;

public interface IDecoder {

    /**
     * 当解码器创建时调用.
     * @param target  你所创建的解码器绑定的SurfaceView
     * @param callBack  当需要回调的函数
     * @return 错误码
     */
    int onCreate(SurfaceView target, IDecoderCallBack callBack);

    /**
     * 当解码器销毁时调用.
     * @return 错误码
     */
    int onDestroy();

    /**
     * 当视频数据传回时调用.
     * @param buf  视频数据
     * @param offset  buf偏移量
     * @param size buf大小
     * @param timeStamp  时间戳
     * @param isKeyFrame  I帧
     * @return 错误码
     */
    int onVideoFrameReceived(byte[] buf, int offset, int size, int timeStamp, int isKeyFrame);
}
