/*
 * Holds public layout settings for one grid row or column: orientation, gap and padding.
 */
package com.ralveria.widget.grid;

/**
 * 水平或垂直的一排 网格屏的属性设置
 */
public class ListAttr {
	public static enum Orientation {
		VERTICAL, HORIZONTAL
	};

	public Orientation mOrientation;

	public int gap;

	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
}
