/*
 * Provides the item count and a view per index, given an optional view to reuse.
 */
package com.ralveria.widget.grid.ass;

import com.ralveria.baseUi.IView;

public interface IAdapter {
	public int getCount();

	public IView getView(int index, IView recycle);
}
