package com.ralveria.cloudgameclient.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * Decodes the H.264 access units with the device's MediaCodec straight onto the SurfaceView, and
 * calls VideoRenderPost for each frame it renders. The methods are synchronized because frames
 * arrive on the stream's thread while the surface comes and goes on the UI thread.
 */
public class VideoDecoder implements IDecoder {
    private static final String TAG = "VideoDecoder";
    /**
     * 10 ms, the longest each dequeue waits for an input buffer or for output.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec mMediaCodec;
    private IDecoderCallBack mDecoderCallBack;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    @Override
    public synchronized int onCreate(SurfaceView target, IDecoderCallBack callBack) {
        mDecoderCallBack = callBack;
        // The size is the view's; the decoder takes the stream's own from its SPS.
        MediaFormat format = MediaFormat.createVideoFormat(VideoCodec.VIDEO_FORMAT, target.getWidth(), target.getHeight());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoCodec.VIDEO_FRAME_PER_SECOND);
        try {
            mMediaCodec = MediaCodec.createDecoderByType(VideoCodec.VIDEO_FORMAT);
            // The output goes to the surface: buffers carry no pixels for this class and are shown
            // by releaseOutputBuffer(index, true).
            mMediaCodec.configure(format, target.getHolder().getSurface(), null, 0);
            mMediaCodec.start();
        } catch (Exception e) {
            Log.e(TAG, "no decoder for " + VideoCodec.VIDEO_FORMAT, e);
            mMediaCodec = null;
            return -1;
        }
        return 0;
    }

    @Override
    public synchronized int onDestroy() {
        // mMediaCodec is null after a failed onCreate or an earlier onDestroy.
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        return 0;
    }

    @Override
    public synchronized int onVideoFrameReceived(byte[] buf, int offset, int size, int timeStamp, int isKeyFrame) {
        if (mMediaCodec == null)
            return -1;

        // This wait, and the output loop below, hold the lock, so onDestroy on the UI thread waits
        // for them.
        int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0)
            return -1;  // the decoder is full: the frame is dropped
        // getInputBuffer needs API 21.
        ByteBuffer input = mMediaCodec.getInputBuffer(index);
        input.clear();
        input.put(buf, offset, size);
        // The timestamp is taken as the presentation time in microseconds.
        mMediaCodec.queueInputBuffer(index, 0, size, timeStamp, 0);

        // Drains every output ready within the timeout. Negative indexes other than TRY_AGAIN
        // (format or buffer changes) are passed over.
        while ((index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index >= 0) {
                mMediaCodec.releaseOutputBuffer(index, true);
                mDecoderCallBack.VideoRenderPost();
            }
        }
        return 0;
    }
}
