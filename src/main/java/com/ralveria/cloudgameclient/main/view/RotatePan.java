/*
 * Draws one equal pie slice per name inside the largest circle centred in the view, and redraws it
 * after setData; LuckPanLayout uses getCount to turn a cell index into an angle.
 */
package com.ralveria.cloudgameclient.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 抽奖转盘：按名字个数画出等分的扇形格子，格子0的中心在正上方，其余顺时针排列。
 */
public class RotatePan extends View {

	// 格子交替的颜色，格子数为奇数时最后一格用第三种颜色
	private static final int[] COLORS = { 0xFFFFB300, 0xFFFFF3C4, 0xFFFF7043 };

	private ArrayList<String> mNames = new ArrayList<String>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public RotatePan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotatePan(Context context) {
		super(context);
	}

	public RotatePan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<String> names) {
		mNames = names;
		invalidate();
	}

	// 格子数目
	int getCount() {
		return mNames.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mNames.size();
		if (count == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		float sweep = 360f / count;
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			mPaint.setColor(count % 2 == 1 && i == count - 1 ? COLORS[2] : COLORS[i % 2]);
			// Slices start at -90 degrees, the top, moved back by half a sweep, so with 4 names
			// slice 0 spans -135 to -45 and is centred at the top.
			canvas.drawArc(mRect, -90 + i * sweep - sweep / 2, sweep, true, mPaint);

			// 文字横写在格子靠外的位置，过宽时缩小到格子宽度以内
			String name = mNames.get(i);
			// The text baseline sits at 0.7r, where the chord across the slice is 2 * 0.7r *
			// sin(sweep / 2); the text may take 85% of that width.
			float maxWidth = (float) (2 * 0.7 * r * Math.sin(Math.toRadians(sweep / 2))) * 0.85f;
			mPaint.setTextSize(r / 8);
			float width = mPaint.measureText(name);
			if (width > maxWidth) {
				mPaint.setTextSize(r / 8 * maxWidth / width);
			}
			mPaint.setColor(Color.rgb(0x5D, 0x25, 0x00));
			canvas.save();
			// Rotating the canvas about the centre brings slice i's centre line upright, so text
			// drawn straight above the centre lands inside that slice.
			canvas.rotate(i * sweep, cx, cy);
			canvas.drawText(name, cx, cy - 0.7f * r, mPaint);
			canvas.restore();
		}
	}
}
