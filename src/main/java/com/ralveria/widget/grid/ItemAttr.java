/*
 * Holds one grid item's size, padding, shadow, font and focus-scale settings as public fields. The
 * six-argument constructor fills only size and padding, leaving the rest at their defaults.
 */
package com.ralveria.widget.grid;

/**
 * 网格中单个item的属性设置
 */
public class ItemAttr {
	private static final int DEFAULT_SHADOW_WIDTH = 0;
	private static final int DEFAULT_SHADOW_HEIGHT = 0;
	public int width;
	public int height;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;

	public int shadowWidth = DEFAULT_SHADOW_WIDTH;
	public int shadowHeight = DEFAULT_SHADOW_HEIGHT;
	
	public int fontSize=55;
	public int marginFont=18;//字体距离灰色框的边距

	/**
	 * When true, MGroupView.focusItem hands focus to the item itself. When false, it scales the
	 * item by scale, which is 1.1 by default.
	 */
	public boolean isSelfScale = true;
	public float scale = 1.1F;

	public ItemAttr() {
		// do nothing.
	}

	public ItemAttr(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		this.width = width;
		this.height = height;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.paddingRight = paddingRight;
		this.paddingBottom = paddingBottom;
	}
}
