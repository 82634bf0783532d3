package com.ralveria.baseUi;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image view that shows a picture from a URL, loaded and cached by Universal Image Loader.
 */
public class NetImageView extends MImageView {

	public NetImageView(Context context) {
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSrc(String url) {
		// ImageLoader must be initialised before this; its default display options apply.
		ImageLoader.getInstance().displayImage(url, this);
	}

	/**
	 * defaultResId is shown while loading, and stays when the URL is empty or fails to load.
	 */
	public void setSrc(String url, int defaultResId) {
		// The options are built again on each call. Images are cached in memory and on disk, so a
		// repeated URL can come from the cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
