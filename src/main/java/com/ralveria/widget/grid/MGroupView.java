/*
 * Abstract base for a key-driven grid. It keeps a viewport size, an IAdapter whose item views go
 * into an inner panel, a Recycler keyed by index, a focused index, and optional focus and shadow
 * views. Subclasses attach item and focus views, move focus in onKeyCode, and remove or scroll to
 * items. This class filters key events and switches focus visuals and item scaling when focus
 * enters or leaves. setItemAttr must run before any focus change reaches focusItem. With global
 * focus on, setFocusView must run before setAdapter.
 */
package com.ralveria.widget.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.ralveria.baseCtrl.protocol.Anim;
import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.MAbsoluteLayout;
import com.ralveria.module.baseFunction.KeyCode;
import com.ralveria.widget.grid.ass.IAdapter;
import com.ralveria.widget.grid.ass.Recycler;

import java.util.HashSet;
import java.util.Set;

public abstract class MGroupView extends MAbsoluteLayout {
	/**
	 * Marks that no item is focused; mFocusedIndex starts at this value.
	 */
	public final static int INVALIDATE_INDEX = -1;

	/**
	 * Inner panel holding the item views. setAdapter empties it, and child clipping is off so
	 * children can draw past its bounds.
	 */
	protected MAbsoluteLayout mViewPanel;

	protected int mViewportWidth;
	protected int mViewportHeight;

	protected IAdapter mAdapter;
	protected Recycler<Integer, IView> mRecycler;
	/**
	 * setSkipSet copies indexes into this set, so later changes to the caller's set don't affect
	 * it.
	 */
	protected Set<Integer> mSetSkip = new HashSet<Integer>();

	protected boolean mUseGlobalFocus;
	protected IView mFocusView;
	protected ItemAttr mFocusAttr;
	protected IView mShadowView;
	protected ItemAttr mShadowAttr;

	protected int mGlobalViewX;
	protected int mGlobalViewY;

	protected int mFocusedIndex = INVALIDATE_INDEX;
	protected boolean mCursorRightDown = true; // default is cursor right and down

	protected ItemAttr mItemAttr;

	/**
	 * setMFocus sets this true on every call; nothing in this class reads it.
	 */
	protected boolean mNoAnimationInZero = false;

	/**
	 * Time of the last key passed to onKeyCode, used to drop keys that arrive within 100 ms of it.
	 */
	private  long mTimeMillis;
	public MGroupView(Context context) {
		super(context);
		init();
	}

	public MGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads layout_width and layout_height as the viewport size; match_parent and wrap_content
		// give their own values, -1 and -2, and a missing one falls back to FILL_PARENT, which is -1.
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_width, android.R.attr.layout_height });
		mViewportWidth = ta.getLayoutDimension(0, ViewGroup.LayoutParams.FILL_PARENT);
		mViewportHeight = ta.getLayoutDimension(1, ViewGroup.LayoutParams.FILL_PARENT);
		ta.recycle();

		init();
	}

	public MGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_width, android.R.attr.layout_height });
		mViewportWidth = ta.getLayoutDimension(0, ViewGroup.LayoutParams.FILL_PARENT);
		mViewportHeight = ta.getLayoutDimension(1, ViewGroup.LayoutParams.FILL_PARENT);
		ta.recycle();

		init();
	}

	/**
	 * Every constructor runs this after the superclass constructor, so the recycler and panel
	 * exist before any adapter is set.
	 */
	private void init() {
		mRecycler = new Recycler<Integer, IView>();

		mViewPanel = new MAbsoluteLayout(getContext());
		mViewPanel.setClipChildren(false);
		addIView(mViewPanel);
	}

	protected abstract void onAttachItemView();

	protected abstract void onAttachFocusView();

	protected abstract IView getFocusedItemView();

	protected abstract void animFocusView(IView focusView, AbsoluteLayout.LayoutParams toParams);

	public abstract void removeItem(int index);

	public abstract void translateToItem(int index);
	protected abstract boolean onKeyCode(int action, int keyCode);
	/**
	 * Rebuilds from scratch. Cached views and panel children are dropped before onAttachItemView
	 * adds new ones, the animation flag resets, and the global focus view is hidden. With global
	 * focus on, mFocusView must already be set, or focusGlobalView fails on null.
	 */
	protected void setAdapter(IAdapter adapter) {
		mAdapter = adapter;
		mRecycler.clear();
		mViewPanel.removeAllViews();
		onAttachItemView();
		mIsAnimation = false;

		focusGlobalView(false);
	}

	/**
	 * While true, setMFocus leaves the global focus and shadow visibility unchanged; setAdapter
	 * resets it to false.
	 */
	protected boolean mIsAnimation = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
        // Keys are handled only while focused and with at least one item; otherwise this returns
        // false, reporting the event as unconsumed.
        if (hasMFocus() && mAdapter != null && mAdapter.getCount() > 0) {
		    // 两次按键间隔小于100毫秒时直接消费，不做处理
		    long curTime = System.currentTimeMillis();
		    // For example, keys at 1000 ms and 1080 ms: the second is consumed without reaching
		    // onKeyCode and the stored time stays 1000, so a key at 1120 ms is handled. Down and
		    // up actions both count, so an up within 100 ms of its down is swallowed.
		    if (curTime - mTimeMillis < 100) {
			    ret = true;
		    } else {
			    mTimeMillis = curTime;
			    ret = onKeyCode(event.getAction(), KeyCode.getKeyCode(event));
		    }
        }
		return ret;
	}

	@Override
	public void setMFocus(boolean bFocus) {
		super.setMFocus(bFocus);
		mNoAnimationInZero = true;
		// Focus visuals change only once a focus view is set. In global mode, visibility follows
		// focus unless an animation is running. Otherwise visibility always follows focus, and the
		// shadow becomes GONE rather than INVISIBLE when focus leaves.
		if (mFocusView != null) {
			if (mUseGlobalFocus) {
				if (bFocus) {
					onAttachFocusView();
				}
				if (!mIsAnimation) {
					focusGlobalView(bFocus);
				}
				// In both modes, the currently focused item view gets the same focus change
				// through focusItem.
				IView focusViewItem = getFocusedItemView();
				if (focusViewItem != null) {
					focusItem(focusViewItem, bFocus);
				}
			} else {
				if (bFocus) {
					onAttachFocusView();
				} 
				IView focusViewItem = getFocusedItemView();
				if (focusViewItem != null) {
					focusItem(focusViewItem, bFocus);
				}
				
				mFocusView.setVisibility(bFocus ? View.VISIBLE : View.INVISIBLE);
				if (mShadowView != null) {
					mShadowView.setVisibility(bFocus ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	protected void focusGlobalView(boolean bFocused) {
		if (mUseGlobalFocus) {
			if (bFocused) {
				mFocusView.setVisibility(View.VISIBLE);
				if (mShadowView != null) {
					mShadowView.setVisibility(View.VISIBLE);
				}
			} else {
				mFocusView.setVisibility(View.INVISIBLE);
				if (mShadowView != null) {
					mShadowView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Either lets the item handle focus itself or scales it through Anim by mItemAttr.scale. A
	 * null mItemAttr throws here.
	 */
	protected void focusItem(IView focusedItemView, boolean bFocused) {
		if (mItemAttr.isSelfScale) {
			focusedItemView.setMFocus(bFocused);
		} else {
			if (bFocused) {
				Anim.scaleFocused(focusedItemView, mItemAttr.scale);
			} else {
				Anim.scaleNormal(focusedItemView);
			}
		}
	}

	public final IView getItemViewByIndex(int index) {
		return mRecycler.getUsing(index);
	}

	public final int getFocusedIndex() {
		return mFocusedIndex;
	}

	protected void setFocusedIndex(int index) {
		mFocusedIndex = index;
	}

	protected void setItemAttr(ItemAttr attr) {
		mItemAttr = attr;
	}

	protected void setUseGlobalFocus(boolean bUse) {
		mUseGlobalFocus = bUse;
	}

	protected void setFocusView(IView focusView) {
		this.mFocusView = focusView;
	}

	protected void setFocusAttr(ItemAttr attr) {
		mFocusAttr = attr;
	}

	protected void setShadowView(IView shadowView) {
		this.mShadowView = shadowView;
	}

	protected void setShadowAttr(ItemAttr attr) {
		mShadowAttr = attr;
	}

	protected void setCursorRightDown(boolean bSet) {
		mCursorRightDown = bSet;
	}

	protected void setGlobalViewY(int nGlobalViewY) {
		this.mGlobalViewY = nGlobalViewY;
	}

	protected void setGlobalViewX(int nGlobalViewX) {
		this.mGlobalViewX = nGlobalViewX;
	}
	/**
	 * Replaces the skipped indexes rather than merging them. A null skipSet throws from addAll
	 * after the old set has already been cleared.
	 */
	public void setSkipSet(Set<Integer> skipSet) {
		mSetSkip.clear();
		//HashSet是个无序的不可重复的集合，
		mSetSkip.addAll(skipSet);
	}
}
