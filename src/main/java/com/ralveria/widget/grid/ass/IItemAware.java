/*
 * Declares two no-argument hooks: zoomInItemView and revertItemView.
 */
package com.ralveria.widget.grid.ass;

public interface IItemAware {
	public void zoomInItemView();
	public void revertItemView();
}
