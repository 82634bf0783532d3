package com.ralveria.baseUi;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * The common face of the M* views. M-focus is the app's own focus, moved by its key handling
 * rather than by Android's focus search; it is kept as the view's activated state, and
 * M-selection as its selected state, so state-list drawables can follow both. Layout params are
 * in design units of a 1920-wide screen (see Util).
 */
public interface IView {
	/**
	 * The activated state is used, so Android's own focus search never moves or clears M-focus.
	 */
	default void setMFocus(boolean focus) {
		((View) this).setActivated(focus);
	}

	default boolean hasMFocus() {
		return ((View) this).isActivated();
	}

	default void setMSelected(boolean selected) {
		((View) this).setSelected(selected);
	}

	default boolean isMSelected() {
		return ((View) this).isSelected();
	}

	/**
	 * params are in design units and are turned into pixels here.
	 */
	default void setMLayoutParams(AbsoluteLayout.LayoutParams params) {
		((View) this).setLayoutParams(Util.convertIn(params));
	}

	/**
	 * null when the view's parent is not an AbsoluteLayout.
	 */
	default AbsoluteLayout.LayoutParams getMLayoutParams() {
		return Util.getMLayoutParams((View) this);
	}

	/**
	 * View already has these methods, so the M* views get them without writing them.
	 */
	public void setVisibility(int visibility);

	public int getVisibility();

	public boolean dispatchKeyEvent(KeyEvent event);
}
