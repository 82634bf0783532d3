/*
 * Plays a stream of compressed audio frames. Callers push MP3 or AAC frames with feed, and a
 * worker thread started by start takes them from a two-slot queue, decodes each one through native
 * code into a direct PCM buffer and writes the PCM to an AudioTrack. parseFormat should run before
 * start, because start sizes the buffer and the track and picks the decoder from the values it
 * sets. stop queues an empty buffer that ends the worker loop, after which the worker releases the
 * decoder and the track; a delayed handler releases them if the worker has not finished within a
 * second.
 */
package com.ralveria.cloudgameclient.decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioPlayer implements Runnable {
    /**
     * The capacity of mQueue, and also a multiplier in the size of mWriteBuffer.
     */
    private static final int BUFFER_NUM = 2;//音频队列长度
    private static final String TAG = "AudioPlayer";

    static {
        // Loads the native libraries behind the MP3 and AAC decode methods when the class is first
        // initialized.
        System.loadLibrary("mych_mp3");
        //FaacDecoder使用
        System.loadLibrary("mych_faad");
    }

    private native int initLameDecode();

    private native void deinitLameDecode();

    private native int decodeSample(byte[] mp3_buffer, int mp3_offset, int mp3_size,
                                    byte[] pcm_buf, int out_offset, int pcm_maxsize);

    /**
     * Used for MP3 frames; run treats a positive return as the number of PCM bytes to write and
     * any other value as no output.
     */
    private native int decodeSample2(ByteBuffer mp3_buffer, int mp3_offset, int mp3_size,
                                     ByteBuffer pcm_buf, int pcm_maxsize);

    //FaacDecoder使用
    private native int decodeAacSample(ByteBuffer aac_input, int aac_offset, int aac_size,
                                     ByteBuffer pcm_buf, int pcm_maxsize);
    /**
     * Takes the current mSampleRate and mChannels, so parseFormat must set them before start calls
     * initDecoder.
     */
    private native int initFaadDecode(int sampleRate, int channels);
    private native void deinitFaadDecode();

    private AudioTrack mAudioTrack = null;
    private int mBufferSize = 0;
    /**
     * A direct buffer that the native decoder fills with PCM; start allocates it at mBlockSize * 2
     * * BUFFER_NUM bytes.
     */
    private ByteBuffer mWriteBuffer;

    private float mRelativePlaybackSpeed = 1;
    private int mSampleRate = 48000;//audio sample rate
    private int mChannels = 2;//audio channel count
    private int mBitsPerSample = 16;//audio bits per sample
    /**
     * Set by parseFormat and left at zero until then; start uses it to size both the PCM buffer
     * and the track buffer.
     */
    private int mBlockSize;//audio block size



    Thread workThread;
    /**
     * Holds at most two frames: feed uses add, which throws when the queue is full, while stop
     * uses put, which waits for space.
     */
    ArrayBlockingQueue<ByteBuffer> mQueue = new ArrayBlockingQueue<ByteBuffer>(BUFFER_NUM);
    private boolean mStop = false;
    /**
     * Makes run discard the first decoded output after each initDecoder.
     */
    private boolean mIsFirstFrame = true;
    /**
     * Created on the thread that constructs the player, so the delayed release in stop runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the worker when its loop ends; the delayed check in stop reads it to decide whether
     * to release the player itself.
     */
    private boolean mExitRun = false;
    /**
     * While false, run still takes frames off the queue but does not decode them, so those frames
     * are dropped.
     */
    private boolean mNeedPlay = false;

    public enum AudioEncodeType{
        MP3,
        AAC
    }
    private AudioEncodeType mEncodeType = AudioEncodeType.MP3;


    /**
     * Copies the bytes into a new direct buffer sized exactly to size, so its capacity is the
     * frame length that run decodes; a size of zero or less is ignored, which also keeps feed from
     * queuing the empty stop signal.
     */
    public void feed(byte[] buffer, int offset, int size) {
        if (size > 0) {
            try {
                ByteBuffer temp = ByteBuffer.allocateDirect(size);
                temp.put(buffer, offset, size);
                // add throws IllegalStateException when both slots are taken, and the handler
                // below then drops the queued frames along with this one.
                mQueue.add(temp);
            } catch (Exception e) {
                // 队列已满时丢弃缓存的数据
                mQueue.clear();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a 16-byte header in fixed order from the buffer's current position, using its byte
     * order: short channels, int sample rate, int frame length, short bits per sample, short block
     * size and short encode type; channel, rate and bit values of zero or less keep the previous
     * settings.
     */
    public void parseFormat(ByteBuffer temp) {
        short audioChannel;
        int sampleRate;
        short bitsPerSample;

        audioChannel = temp.getShort();
        sampleRate = temp.getInt();
        temp.getInt(); // frameLength，未使用
        bitsPerSample = temp.getShort();
        mBlockSize = temp.getShort();
        int encodeType = temp.getShort();
        // Any positive type selects AAC, and zero or a negative value selects MP3; a header type
        // of 1, for example, gives AAC.
        if(encodeType>0)
            setEncodeType(AudioEncodeType.AAC);
        else
            setEncodeType(AudioEncodeType.MP3);

        if (audioChannel > 0) {
            mChannels = audioChannel;
        }
        if (sampleRate > 0) {
            mSampleRate = sampleRate;
        }
        if (bitsPerSample > 0) {
            mBitsPerSample = bitsPerSample;
        }
        // A block size of zero or less falls back to 4800 * 4 = 19200 bytes.
        if (mBlockSize <= 0)
            mBlockSize = 4800 * 4;
        Log.d(TAG,
                "channel=[" + mChannels + "], mSampleRate=[" + mSampleRate +
                        "], mBitsPerSample=[" + mBitsPerSample + "] mBlockSize:" + mBlockSize + ", encodeType=" + encodeType);

    }

    /**
     * Sends the frame to the native decoder that matches mEncodeType, which must name the decoder
     * that initDecoder set up.
     */
    private int decodeASample(ByteBuffer mp3_buffer, int mp3_offset, int mp3_size, ByteBuffer pcm_buf, int pcm_maxsize) {
        int ret = 0;
        switch (mEncodeType){
            case MP3:
                ret = decodeSample2(mp3_buffer, mp3_offset, mp3_size, pcm_buf, pcm_maxsize);
                break;
            case AAC:
                ret = decodeAacSample(mp3_buffer, mp3_offset, mp3_size, pcm_buf, pcm_maxsize);
                // FaacDecoder使用
                break;
                default:
                    ret = decodeSample2(mp3_buffer, mp3_offset, mp3_size, pcm_buf, pcm_maxsize);
                    break;

        }
        return ret;
    }

    /**
     * Blocks on the queue for each frame; an interrupt or the empty stop buffer ends the loop,
     * after which mExitRun is set and release runs on this thread.
     */
    @Override
    public void run() {


        while (!mStop) {
            ByteBuffer buf = null;
            try {
                buf = mQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            // 空缓冲区表示停止
            if (buf != null && (buf.capacity() == 0))
                break;
            // Holding the lock keeps release from freeing the track or the decoder while a frame
            // is being decoded.
            synchronized (this) {
                if (mNeedPlay) {
                    // Each queued buffer's capacity is exactly the frame length, because feed
                    // allocates it to that size.
                    int ret = decodeASample(buf, 0, buf.capacity(), mWriteBuffer, mWriteBuffer.capacity());
                    if (ret > 0) {
                        // 丢弃第一帧解码数据
                        if (mIsFirstFrame) {
                            mWriteBuffer.clear();
                            mIsFirstFrame = false;
                        } else {
                            // rewind sets the position to zero, so write reads ret bytes from the
                            // start of the buffer.
                            mWriteBuffer.rewind();
                            mAudioTrack.write(mWriteBuffer, ret, AudioTrack.WRITE_BLOCKING);
                        }
                    }
                }
            }
            buf.clear();
        }
        // Set before release, so the delayed check in stop sees that the worker is handling
        // cleanup.
        mExitRun = true;
        release();
    }


    /**
     * Frees the native decoder that matches mEncodeType, so the type must still be the one used by
     * initDecoder.
     */
    private void deinitDecoder() {
        switch (mEncodeType) {
            case MP3:
                deinitLameDecode();
                break;
            case AAC:
                deinitFaadDecode();
                break;
            default:
                deinitLameDecode();
                break;
        }
    }
    /**
     * Resets mIsFirstFrame so the first output after each start is discarded; a negative return
     * makes start fail with -1.
     */
    private int initDecoder(){
        int ret = 0;
        mIsFirstFrame = true;
        switch (mEncodeType) {
            case MP3:
                ret = initLameDecode();
                break;
            case AAC:
                ret = initFaadDecode(mSampleRate, mChannels);
                break;
            default:
                ret = initLameDecode();
                break;
        }
        return ret;
    }
    // Both the worker's end and stop()'s fallback call this: it waits for a decode in progress and
    // releases once.
    private synchronized void release() {
        // A null track means release has already run or start never created a track, so a second
        // call returns without deinitializing twice.
        if (mAudioTrack == null) {
            return;
        }
        deinitDecoder();
        if (mWriteBuffer != null) {
            mWriteBuffer.clear();
        }

        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    public int start() {
        Log.d(TAG, "audio player start");
        if (initDecoder() < 0) {
            Log.e(TAG, "initLameDecode failed!");
            return -1;
        }

        // With the 19200-byte default block, the PCM buffer is 19200 * 2 * 2 = 76800 bytes and the
        // track buffer is 38400 bytes.
        mWriteBuffer = ByteBuffer.allocateDirect(mBlockSize * 2 * BUFFER_NUM);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, mBlockSize*2, AudioTrack.MODE_STREAM);
        // The track starts playing before the worker starts, so the worker's blocking writes go to
        // a track that is already playing.
        mAudioTrack.play();
        // Flags are reset so that a player stopped earlier can be started again.
        mStop = false;
        mExitRun = false;
        workThread = new Thread(this);
        workThread.start();

        return 0;
    }

    /**
     * Queues a zero-capacity buffer, which run treats as its exit signal; put waits if both slots
     * are full.
     */
    public void stop() {
        mStop = true;
        ByteBuffer temp = ByteBuffer.allocateDirect(0);

        try {
            mQueue.put(temp);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 工作线程未按时退出时直接释放资源
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the worker has not set mExitRun within 1000 ms, release is called here;
                // because release is synchronized and checks for a null track, only the first of
                // the two calls frees anything.
                if (mExitRun != true) {
                    release();
                    Log.i(TAG, "deinitDecoder mExitRun FALSE !");
                }
            }
        }, 1000);
    }

    /**
     * Only gates decoding in run; frames taken while this is false are dropped, and the track is
     * not paused.
     */
    public void setPlaying(boolean playing) {
        mNeedPlay = playing;
    }


    /**
     * Sets the track's rate to mSampleRate times the factor, truncated to an int: at 48000 Hz a
     * factor of 1.5 gives 72000. Before start there is no track, so only the factor is stored.
     */
    public void setRelativePlaybackSpeed(float relativePlaybackSpeed) {
        mRelativePlaybackSpeed = relativePlaybackSpeed;
        if (mAudioTrack != null) {
            mAudioTrack.setPlaybackRate((int) (mSampleRate * mRelativePlaybackSpeed));
        }
    }

    /**
     * initDecoder, decodeASample and deinitDecoder all read this value and expect it to name the
     * decoder that start initialized.
     */
    public void setEncodeType(AudioEncodeType mEncodeType) {
        this.mEncodeType = mEncodeType;
    }
}
