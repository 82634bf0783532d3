/*
 * Shows video in a SurfaceView whose measured size follows the width and height last given in its
 * layout params when both are positive, and copies that size onto an optional linked view. voSetX
 * and voSetY call setX and setY on API 11 and later. On older releases they store a translation
 * instead and invalidate the parent over the union of the view's bounds before and after the
 * change, which prepareForUpdate and invalidateAfterUpdate compute around each field update.
 */
package com.ralveria.cloudgameclient.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class voSurfaceView extends SurfaceView 
{
	private static final String TAG = "voSurfaceView.java";
	
	private View relevanceTextureView = null;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	
	public voSurfaceView(Context context)
	{
		super(context);
	}

	public voSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public voSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private float mTranslationX;
	private float mTranslationY;
    /** The view's bounds before the last translation update. */
	private final RectF mBefore = new RectF();

	/** And again to get the updated bounds */
	private final RectF mAfter = new RectF();

	/** Matrix the view bounds are mapped through in computeRect. */
	private final Matrix mTempMatrix = new Matrix();
	
	/**
	 * sort keeps left ≤ right and top ≤ bottom even if the matrix flips the rectangle.
	 */
	private void computeRect(final RectF r, View v) 
	{
        // Compute a bounding rectangle for the view under the matrix, offset to the view's position.
        r.set(0, 0, v.getWidth(), v.getHeight());
        mTempMatrix.mapRect(r);  
        r.offset(v.getLeft(), v.getTop());
        r.sort();
    }

	private void invalidateAfterUpdate() 
	{
		ViewParent viewParent = getParent();
		if (viewParent != null) 
		{
			final RectF after = mAfter;
			computeRect(after, this);
			// Unioning the old and new bounds repaints both the area left and the area entered;
			// floor and ceil round outward, so 10.4 to 99.2 becomes 10 to 100.
			after.union(mBefore);
			((View) viewParent).invalidate((int) Math.floor(after.left),
					(int) Math.floor(after.top), (int) Math.ceil(after.right),
					(int) Math.ceil(after.bottom));
		}
	}

	private void prepareForUpdate() 
	{
		computeRect(mBefore, this);
	}
	
	private void voSetTranslationX(float translationX)
	{
		if (mTranslationX != translationX) 
		{
			prepareForUpdate();
			mTranslationX = translationX;
			invalidateAfterUpdate();
		}
	}

	private void voSetTranslationY(float translationY)
	{
		if (mTranslationY != translationY) 
		{
			prepareForUpdate();
			mTranslationY = translationY;
			invalidateAfterUpdate();
		}
	}

	public void addRelevanceTextureView(View view)
	{
		relevanceTextureView = view;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Example: params of 1280 by 720 give exactly that size whatever the spec; MATCH_PARENT is
		// -1, so getDefaultSize gets size 0 and falls back to the spec's size, or to 0 when the
		// spec is unspecified.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoHeight > 0 && mVideoWidth > 0) 
			setMeasuredDimension(mVideoWidth, mVideoHeight);
		else
			setMeasuredDimension(width, height);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) 
	{
		// Stored before super.setLayoutParams, which requests a new layout whose onMeasure reads
		// them.
		mVideoWidth = params.width;
		mVideoHeight = params.height;

		super.setLayoutParams(params);

		if (relevanceTextureView != null) 
	    {
			// The linked view must already have layout params, since their width and height are
			// overwritten in place.
			ViewGroup.LayoutParams textureLayoutParams = relevanceTextureView.getLayoutParams();
			textureLayoutParams.width = mVideoWidth;
			textureLayoutParams.height = mVideoHeight;
			relevanceTextureView.setLayoutParams(textureLayoutParams);
		}
	}
	
	public void voSetX(float x)
	{
		// The fallback turns the absolute position into an offset from the layout position: left
		// 100 and x 150 give a translation of 50.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setX(x);
		else
			voSetTranslationX(x - getLeft());		
	}
	
	public void voSetY(float y)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setY(y);
		else
			voSetTranslationY(y - getTop());		
	}
}
