/*
 * Reports a grid index that gained focus or was clicked.
 */
package com.ralveria.widget.grid;

public interface OnFocusChangedListener {
	abstract void onFocusChanged(int index);
	abstract void onViewClicked(int index);
}
