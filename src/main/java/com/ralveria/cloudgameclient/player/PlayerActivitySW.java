/*
 * Plays the streamed game video on a voSurfaceView, using H264Decoder when mCodectype is 0 and
 * VideoDecoder otherwise. onCreate installs the view and its surface callback, and turns
 * mCodectype 1 into 0 when media_codecs.xml names no vendor OMX codec, so the choice is settled
 * before any surface exists. surfaceCreated builds the decoder once, binds it to the view with a
 * per-frame callback, calls start() and marks audio playing; surfaceDestroyed undoes the decoder
 * and audio steps. Frames go straight to mVideoDecoder, which is only assigned in surfaceCreated,
 * so frames must not arrive before the first surface.
 */
package com.ralveria.cloudgameclient.player;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ralveria.cloudgameclient.decoder.IDecoder;
import com.ralveria.cloudgameclient.decoder.IDecoderCallBack;
import com.ralveria.cloudgameclient.decoder.VideoDecoder;
import com.calmetia.media.H264Decoder;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlayerActivitySW extends AbstractGamePlayer
{
	private static final String TAG = "PlayerActivity";

	private voSurfaceView mPlaybackView;
	private SurfaceHolder mPlaybackHolder = null;
	private IDecoder mVideoDecoder;
	
	public PlayerActivitySW()
	{
		
	}

	private SurfaceHolder.Callback m_cbSurfaceHolder = new SurfaceHolder.Callback() 
	{
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}

		public void surfaceCreated(SurfaceHolder holder)
		{
			Log.d(TAG, "surfaceCreated======");

			// On the VideoDecoder path the surface is cleared to black and the canvas is released
			// before onCreate hands the surface to the decoder; the software path skips this.
			if(mCodectype != 0)
			{
				Canvas canvas = holder.lockCanvas();
				canvas.drawColor(Color.BLACK);
				holder.unlockCanvasAndPost(canvas);
			}
			
			boolean useSoftwareDecoder = mCodectype == 0;
			// The decoder object outlives surface re-creation: a later surfaceCreated rebinds the
			// same instance to the new surface through onCreate, pairing with the onDestroy in
			// surfaceDestroyed.
			if(mVideoDecoder == null)
			{
				if(useSoftwareDecoder)
					mVideoDecoder = new H264Decoder();
				else
					mVideoDecoder = new VideoDecoder();
			}
			
			mVideoDecoder.onCreate(mPlaybackView, new IDecoderCallBack()
			{
				@Override
				public void VideoRenderPost()
				{
					// Runs after each rendered frame; any exception is dropped, so a failure here
					// never propagates into the decoder's render call.
					try {
						hideStartAni();
						sendAck();
						calFPS();
					}catch (Exception e) { }
				}
			});
			
			start();
			synchronized(mAudioPlayer)
			{
				mAudioPlayer.setPlaying(true);
			}

		}

		public void surfaceDestroyed(SurfaceHolder holder)
		{
			try{
				mVideoDecoder.onDestroy();

				synchronized(mAudioPlayer)
				{
					mAudioPlayer.setPlaying(false);
				}
			}catch(Exception e){}
		}
	};
	
	/**
	 * Returns the index of the first 00 00 00 01 H.264 start code at or after offset, or -1 if
	 * there is none; only start positions below end-4 are tested, so all four bytes read lie
	 * before end. Example: bytes 9,0,0,0,1 with offset 0 and end 10 return 1.
	 */
	int findSyncCode(byte[] buffer, int offset, int end)
	{
		while(offset < end-4)
		{
			if((buffer[offset] == 0 && buffer[offset+1] == 0) && (buffer[offset+2] == 0 && buffer[offset+3] == 1))
				return offset;

			offset++;
		}

		return -1;
		
	}	

	/**
	 * Returns true once any MediaCodec element's first attribute starts with "OMX." but not
	 * "OMX.google.", so only non-Google OMX codecs count; a missing or unopenable file gives
	 * false, and a parse error keeps whatever was found before it.
	 */
	public boolean isSupportMediaCodecHardDecoder()
	{
		boolean bFind = false;
		String filePath = "/system/etc/media_codecs.xml";
		FileInputStream inputStream = null;
		try
		{
			File file = new File(filePath);
	        inputStream = new FileInputStream(file);
		} 
		catch(Exception e)
		{}
		
		if(inputStream != null)
		{
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStream, "UTF-8");

				int eventType = parser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					String nodeName = parser.getName();				
					switch(eventType)
					{
						case XmlPullParser.START_TAG:
							if("MediaCodec".equals(nodeName))
							{
								String attributeValue = parser.getAttributeValue(0);
								if(attributeValue.startsWith("OMX.") && !attributeValue.startsWith("OMX.google."))
									bFind = true;
								
							}

							break;
					}
					
					eventType = parser.next();
				}
			}
			catch(Exception e)
			{}
			try
			{
				inputStream.close();
			}
			catch(Exception e)
			{}
		}
    	return bFind;
	} 
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mPlaybackView = new voSurfaceView(this);
		setContentView(mPlaybackView);
		
		mPlaybackHolder = mPlaybackView.getHolder();
		mPlaybackHolder.addCallback(m_cbSurfaceHolder);

		// setSecure exists only from API 17, so older devices keep an ordinary surface.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			mPlaybackView.setSecure(true);

		if(mCodectype == 1 && !isSupportMediaCodecHardDecoder())
			mCodectype = 0;

		Log.i(TAG, "isSupportMediaCodecHardDecoder mCodectype=" +  mCodectype);
	}

	@Override
	protected void onDestroy()
	{
		doStop = true;
		super.onDestroy();
	}

	@Override
	protected void startVideoDecode()
	{ 
		
	}

	@Override
	protected void onVideoFrameReceived(byte[] buffer, int length, int codec_id)
	{
		mVideoDecoder.onVideoFrameReceived(buffer, 0, length, 0, 0);
	}	
}
