/*
 * Draws a fixed 8 by 549 px scroll track with a 190 px thumb on top and moves the thumb by
 * animation. setBarScrollSize must run first: it sets the item count and derives the step, and
 * setBarScrollTo ignores every offset while the count is 0.
 */
package com.ralveria.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.ralveria.baseCtrl.flash.TransFlash;
import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.baseUi.MImageView;
import com.ralveria.module.utils.R;

public class ListVerticalBar extends MAbsoluteLayout {

	private MImageView mViewListBar, mViewListThumb;

	// view的宽度高度
	private int VIEW_WIDTH = 8;
	private int VIEW_HEIGHT_BAR = 549;
	private int VIEW_HEIGHT_THUMB = 190;

	private int mScrollSize = 0;// 列表滚动的数目
	private int mScrollGap = VIEW_HEIGHT_THUMB;// 滚动条每次滚动的距离

	public ListVerticalBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ListVerticalBar(Context context) {
		super(context);
		initView(context);
	}

	public ListVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		mViewListBar = new MImageView(getContext());
		mViewListBar.setBackgroundResource(R.getBitmapRes(getContext(), "list_vertical_bar"));
		addIView(mViewListBar, new AbsoluteLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT_BAR, 0, 0));

		mViewListThumb = new MImageView(getContext());
		mViewListThumb.setBackgroundResource(R.getBitmapRes(getContext(), "list_vertical_thumb"));
		addIView(mViewListThumb, new AbsoluteLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT_THUMB, 0, 0));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size is fixed whatever the parent's measure specs allow.
		setMeasuredDimension(VIEW_WIDTH, VIEW_HEIGHT_BAR);
	}

	/**
	 * 滚动列表总共的数目
	 * 
	 * @param scrollSize
	 */
	public void setBarScrollSize(int scrollSize) {
		if (scrollSize < 1)
			return;
		mScrollSize = scrollSize;
		if (mScrollSize > 1) {
			// Integer division spreads the free 359 px over the steps: 5 items give 89 px, so
			// offset 4 lands at 356, 3 px short of the track end. With one item the gap stays 190,
			// but only offset 0 passes the check in setBarScrollTo.
			mScrollGap = (VIEW_HEIGHT_BAR - VIEW_HEIGHT_THUMB) / (mScrollSize - 1);
		}
	}

	/**
	 * 设置滚动条滚动的位置，0-size
	 * 
	 * @param offset
	 */
	public void setBarScrollTo(int offset) {
		// Offsets at or past the count are dropped, so valid offsets run from 0 to size minus 1.
		if (offset >= mScrollSize) {
			return;
		}

		// Animates the thumb to gap*offset.
		TransFlash tf = new TransFlash(mViewListThumb, 0, mScrollGap * offset);
		tf.start();
	}

}
