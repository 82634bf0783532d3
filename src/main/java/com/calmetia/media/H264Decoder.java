/*
 * Passes H.264 data to a native decoder through a two-slot queue. onVideoFrameReceived copies each
 * frame into its own direct buffer and blocks while the queue is full. A worker thread started by
 * onCreate takes the buffers one at a time and decodes each one under the shared lock. When a
 * frame is ready, the worker refreshes the view and then notifies the callback. onCreate must run
 * before any frames arrive. onDestroy clears both flags, wakes the worker and frees the native
 * state under the same lock.
 */
package com.calmetia.media;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralveria.cloudgameclient.decoder.IDecoder;
import com.ralveria.cloudgameclient.decoder.IDecoderCallBack;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class H264Decoder implements IDecoder {
	static{
		// Runs once when the class loads, so the library is present before any native method below
		// is called.
		System.loadLibrary("videodecoder");
	}
	
	private long nativeContext_ = 0;
	private IDecoderCallBack mDecoderCallBack;
	/**
	 * With two slots, the third frame to arrive while the worker is still decoding blocks its
	 * caller until a slot frees.
	 */
	private static final int BUFFER_NUM = 2;
	
	private Thread mVideoDecodeThread;
	/**
	 * Volatile, so the worker sees the false written by onDestroy without taking the lock.
	 */
	volatile boolean mRunning;

	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
    private View mView;
	private Surface mSurface;//the view for decoder display
	/**
	 * Read only inside mSyncVideo by the worker, so once onDestroy clears it under the lock, no
	 * decode can start on freed native state.
	 */
	private boolean m_bReady = false;
	
	ArrayBlockingQueue<ByteBuffer> queue = new ArrayBlockingQueue<ByteBuffer>(BUFFER_NUM);
	
	/**
	 * Static, so every H264Decoder instance shares this one lock.
	 */
	private static Object mSyncVideo = new Object();

	public static final int COLOR_FORMAT_YUV420 = 0;
	public static final int COLOR_FORMAT_RGB565LE = 1;
	public static final int COLOR_FORMAT_BGR32 = 2;
	
	private String TAG = "H264Decoder";

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean getReady() {
		return m_bReady;
	}

	public void setReady(boolean bReady) {
		m_bReady = bReady;
	}

	public void setRunning(boolean bRunning) {
		mRunning = bRunning;
	}
    
    /**
     * Only a SurfaceView updates the surface; any other view keeps the earlier surface, yet
     * nativeSetView is called in every case.
     */
    public void setViewInternal(View view) {
        this.mView = view;
        if (mView instanceof SurfaceView) {
            mSurfaceHolder = ((SurfaceView)mView).getHolder();
            if (mSurfaceHolder != null) {
				mSurface = mSurfaceHolder.getSurface();
            } else {
                mSurface = null;
            }
        }
        nativeSetView();
    }

	// native methods
	public native void nativeInit(int colorSpace);
	public native int nativeSetView();
	public native int nativeSetViewSize(int width, int height);
	public native long decodeFrameToDirectBuffer(ByteBuffer inBuf, ByteBuffer outBuf, ByteBuffer outBufTs);
	public native int getOutputByteSize();	
	public native int getWidth();
	public native int getHeight();
	
	public native int getLineSize(int index);
	public native void nativeViewUpdate();
	public native void nativeDestroy();

	public native int consumeNalUnitsFromDirectBuffer(ByteBuffer inBuf, int bufSize, long timeStamp);
	public native boolean isFrameReady();
	
	class VideoDecodeRunnable implements Runnable {
		@Override
		public void run() {
			ByteBuffer byteBuffer; 
			// mRunning is only checked after take() returns, so onDestroy interrupts the thread to
			// end a take() that no more frames would end.
			while (mRunning == true) {
				try {
					byteBuffer = queue.take();
				} catch (InterruptedException e) {	
					e.printStackTrace();
					break;
				}
				synchronized (mSyncVideo) {
					if (getReady() == true) {
							// The capacity equals the frame length because each buffer is
							// allocated with exactly len bytes; the timestamp is the current clock
							// time, not the frame's own timestamp.
							consumeNalUnitsFromDirectBuffer(byteBuffer,byteBuffer.capacity(),System.currentTimeMillis());
							if(isFrameReady()){
								nativeViewUpdate();
							}else{
								System.out.println("frame not ready");
							}
					}
				}
				// Called after every dequeued buffer, outside the lock, even when decoding was
				// skipped because the decoder was not ready.
				mDecoderCallBack.VideoRenderPost();
			}			
			Log.d(TAG, "VideoDecodeRunnable nativeDestroy-----");
		};
	}	
	
	@Override
	public int onCreate(SurfaceView surfaceView, IDecoderCallBack decoderCallBack) {
		synchronized (mSyncVideo) {
			this.mSurfaceView = surfaceView;
			this.mDecoderCallBack = decoderCallBack;
			
			// The native state is created before the view is attached, and both flags are set
			// before the thread starts, so the worker's first loop check sees running as true.
			nativeInit(H264Decoder.COLOR_FORMAT_YUV420);
			setViewInternal(this.mSurfaceView);
			setReady(true);		
			setRunning(true);
			
			mVideoDecodeThread = new Thread(new VideoDecodeRunnable());
			mVideoDecodeThread.start();
			return 0;
		}
	}
	
	@Override
	public int onDestroy() {
		synchronized (mSyncVideo) {
			setRunning(false);
			setReady(false);
			// The interrupt ends a blocked take, and nativeDestroy runs under the lock, so it
			// cannot overlap a consumeNalUnitsFromDirectBuffer call.
			mVideoDecodeThread.interrupt();
			nativeDestroy();	
			return 0;
		}	
	}

	@Override
	public int onVideoFrameReceived(byte[] buffer, int pos, int len, int type, int timestamp) {
		// The bytes are copied out, so the caller may reuse its array; type and timestamp are not
		// passed on.
		ByteBuffer kbuf = ByteBuffer.allocateDirect(len);
		kbuf.put(buffer, pos, len);
		try {
			// Blocks while both slots are full; if interrupted, the frame is dropped and 0 is
			// still returned.
			queue.put(kbuf);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
