/*
 * Plays a GIF resource through android.graphics.Movie, falling back to plain ImageView drawing
 * when nothing is decoded. The resource id comes from the view's styled attributes at
 * construction, and an auto_play flag picks the mode: auto-play loops by redrawing every frame,
 * otherwise a click handler that sets isPlaying starts one pass that ends once the movie's
 * duration has elapsed. While a movie is loaded, the measured size is the movie's own size.
 */
package com.ralveria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.ralveria.module.utils.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class GifImageView extends ImageView {

	private String TAG = "xlh*GifImageView";

	private Context mContext;

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context, attrs, 0);
	}

	public GifImageView(Context context) {
		super(context);
		init(context, null, 0);
	}

	// Reads the resource id of the view's src attribute through TypedArray's hidden mValue field
	private int getResourceId(TypedArray typedArray) {
		int resource = 0;
		try {
			Field field = TypedArray.class.getDeclaredField("mValue");
			field.setAccessible(true);
			resource = ((TypedValue) field.get(typedArray)).resourceId;
		} catch (Exception e) {
			e.printStackTrace();
			resource = 0;
		}
		return resource;
	}

	private int mImageWidth, mImageHeight;
	private boolean isAutoPlay = true;

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.getStyleableArray(context, "GifImageView"), defStyle, 0);
		isAutoPlay = a.getBoolean(R.getStyleable(context, "GifImageView_auto_play"), true);
		// The resource id is read before recycle, since the TypedArray must not be used after it.
		int resources = getResourceId(a);
		a.recycle();

		setGifResource(resources);
	}

	private Movie mMovie;
	private long mMovieStart;

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			super.onDraw(canvas);
		else {
			if (isAutoPlay) {
				playMovie(canvas);
				// Each frame schedules the next, so auto-play keeps redrawing for as long as the
				// view draws.
				invalidate();
			} else {
				if (isPlaying) {
					if (playMovie(canvas)) {
						isPlaying = false;
					}
					invalidate();
				}
			}
		}
	}

	private boolean playMovie(Canvas canvas) {
		boolean isEnd = false;
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0)
			mMovieStart = now;
		int duration = mMovie.duration();
		// A zero duration is replaced by 1000 ms so the modulo below never divides by zero.
		if (duration == 0)
			duration = 1000;
		// Time is measured from the first frame: with a duration of 2000 and 2500 ms elapsed, the
		// movie shows the frame 500 ms in and the pass counts as ended, resetting the start so the
		// next frame begins again at 0.
		int relTime = (int) ((now - mMovieStart) % duration);
		mMovie.setTime(relTime);
		mMovie.draw(canvas, 0, 0);
		if (now - mMovieStart >= duration) {
			isEnd = true;
			mMovieStart = 0;
		}
		return isEnd;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMovie != null)
			setMeasuredDimension(mImageWidth, mImageHeight);
	}

	public void setGifResource(int gifId) {
		InputStream is = null;
		if (gifId == 0) {
			// With id 0 the background resource is set to 0, which clears it; any movie decoded
			// earlier stays in place.
			setBackgroundResource(gifId);
		} else {
			is = getResources().openRawResource(gifId);
			if (is != null) {
				mMovie = Movie.decodeStream(is);
				if (mMovie != null) {
					// Movie has consumed the stream, so the size is the movie's own, which is the
					// size it draws at.
					mImageWidth = mMovie.width();
					mImageHeight = mMovie.height();
					if (!isAutoPlay) {
					}
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean isPlaying;
	OnClickListener mClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets isPlaying only when the clicked view carries this view's id; mClick must be
			// registered as a click listener for this to run.
			if (v.getId() == getId()) {
				isPlaying = true;
				invalidate();
			}
		}
	};
}
