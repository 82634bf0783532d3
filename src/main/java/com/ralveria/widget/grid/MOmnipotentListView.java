/*
 * Lays out adapter-supplied IView items in one row or column on a movable panel and walks a focus
 * cursor through them with D-pad keys. Each item sits at an absolute position on mViewPanel, and
 * the panel as a whole is shifted by mPanelOffset along the scroll axis. A layout listener on the
 * panel detaches items that leave the visible window and asks the adapter for the ones that enter
 * it, reusing views through mRecycler. Key presses change mFocusedIndex, ensureOffset works out
 * the panel shift that keeps the focused item visible, and Anim.trans moves the panel and the
 * cursor. Settings are gathered by the nested Builder and copied into fields by apply(), and
 * mListAttr and mItemAttr must be set before the attach, layout and scrolling paths run, because
 * they dereference both.
 */
package com.ralveria.widget.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

import com.ralveria.baseCtrl.flash.IFlashListener;
import com.ralveria.baseCtrl.protocol.Anim;
import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.Util;
import com.ralveria.module.utils.LogHelper;
import com.ralveria.widget.grid.ass.IAdapter;
import com.ralveria.widget.grid.ass.IItemAware;

/**
 * Items, focus index, cursor, recycler, viewport size and the global cursor origin are inherited
 * fields, and this class supplies the placement, windowing, scrolling and selection rules for a
 * single-axis list.
 */
public class MOmnipotentListView extends MGroupView {
    /**
     * Non-static, so it is tied to the list passed in. The setters only fill ListParams, and
     * nothing reaches the list until apply() is called.
     */
    public class Builder {
        private final MOmnipotentListView mListView;

        private final ListParams params;

        public Builder(MOmnipotentListView mListView) {
            this.mListView = mListView;
            params = new ListParams();
        }

        /**
         * Copies every parameter into the list, with the adapter set after all attributes,
         * orientation and sizes. A false isFocused is not pushed, so it leaves the list's current
         * focus state unchanged.
         */
        public void apply() {

            mListView.setListViewAttr(params.listViewAttr);
            mListView.setShadowAttr(params.shadowViewAttr);
            mListView.setFocusAttr(params.focusViewAttr);
            mListView.setItemAttr(params.itemViewAttr);
            mListView.setShowTitle(params.isShowTitle);
            mListView.setOnFocusChangedListener(params.listener);
            mListView.setFocusedIndex(params.focusIndex);
            mListView.setPanelOffset(params.panelOffset);
            mListView.setUseGlobalFocus(params.isUseGlobalFocus);
            mListView.setGlobalViewX(params.globalViewX);
            mListView.setGlobalViewY(params.globalViewY);
            mListView.setCursorRightDown(params.cursorRightDown);
            mListView.setCanSelected(params.canSelected);
            mListView.setMinSelectedIndex(params.minSelectedIndex);
            mListView.setIsFilter(params.isFilter);
            mListView.setFocusView(params.focusView);
            mListView.setShadowView(params.shadowView);
            mListView.setAdapter(params.adapter);

            if(params.isUseGlobalFocus){
                mListView.setFocusView(params.focusView);
            }

            if(params.shadowView != null) {
                mListView.setShadowView(params.shadowView);
            }

            if(params.isFocused){
                mListView.setMFocus(params.isFocused);

            }
        }

        /**
         * Changes the list immediately without touching params, so a later apply() replaces this
         * index with params.focusIndex.
         */
        public void convertToIndex(int index){
            mListView.setFocusedIndex(index);
        }

        public Builder isShowTitle(boolean isShowTitle){
            params.isShowTitle = isShowTitle;
            return this;
        }


        public Builder setAdapter(IAdapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public Builder setCanSelected(boolean canSelected) {
            params.canSelected = canSelected;
            return this;
        }

        public Builder setCursorRightDown(boolean cursorRightDown) {
            params.cursorRightDown = cursorRightDown;
            return this;
        }

        public Builder setFocusAttr(ItemAttr focusViewAttr) {
            params.focusViewAttr = focusViewAttr;
            return this;
        }

        public Builder setFocusIndex(int focusIndex) {
            params.focusIndex = focusIndex;
            return this;
        }

        public Builder setFocusView(IView focusView) {
            params.focusView = focusView;
            return this;
        }

        public Builder setGlobalViewX(int globalViewX) {
            params.globalViewX = globalViewX;
            return this;
        }

        public Builder setGlobalViewY(int globalViewY) {
            params.globalViewY = globalViewY;
            return this;
        }

        public Builder setIsFilter(boolean isFilter) {
            params.isFilter = isFilter;
            return this;
        }

        public Builder setItemAttr(ItemAttr itemViewAttr) {
            params.itemViewAttr = itemViewAttr;
            return this;
        }

        public Builder setListAttr(ListAttr listViewAttr) {
            params.listViewAttr = listViewAttr;
            return this;
        }


        public Builder setMFocus(boolean isFocused){
            params.isFocused = isFocused;
            return this;
        }

        public Builder setMinSelectedIndex(int minSelectedIndex) {
            params.minSelectedIndex = minSelectedIndex;
            return this;
        }

        public Builder setOnFocusChangedListener(OnFocusChangedListener listener) {
            params.listener = listener;
            return this;
        }

        public Builder setPanelOffset(int panelOffset) {
            params.panelOffset = panelOffset;
            return this;
        }
        public Builder setShadowAttr(ItemAttr shadowViewAttr) {
            params.shadowViewAttr = shadowViewAttr;
            return this;
        }

        public Builder setShadowView(IView shadowView) {
            params.shadowView = shadowView;
            return this;
        }
        public Builder setUseGlobalFocus(boolean isUseGlobalFocus){
            params.isUseGlobalFocus = isUseGlobalFocus;
            return this;
        }

        /**
         * Holds the values apply() pushes. Unlike the list's constructors, which start with titles
         * hidden, these defaults show titles, so apply() turns titles on unless isShowTitle(false)
         * was called.
         */
        class ListParams {

            private void initDefaultValue() {

            }

            public IAdapter adapter;

            public boolean canSelected;

            public boolean cursorRightDown;

            public ItemAttr focusViewAttr;

            /**
             * INVALIDATE_INDEX means no focused item; onAttachFocusView turns it into 0 when an
             * adapter is present.
             */
            public int focusIndex = INVALIDATE_INDEX;

            public int panelOffset;

            public IView focusView;

            public int globalViewX = 305;

            public int globalViewY = 130;

            public boolean isFilter;

            public ItemAttr itemViewAttr;

            public ListAttr listViewAttr;

            /**
             * Selection floor used by focusItem: focus below this index marks the item at this
             * index.
             */
            public int minSelectedIndex = 2;

            public OnFocusChangedListener listener;

            public IView shadowView;

            public ItemAttr shadowViewAttr;

            public boolean isShowTitle = true;

            public boolean isUseGlobalFocus = false;

            public boolean isFocused;

            public ListParams() {
                initDefaultValue();
            }

        }
    }

    /**
     * Created once per instance in initView, and returned by getBuilder for chained configuration.
     */
    protected Builder mBuilder;

    /**
     * When true and mIsFilter is false, every focusItem call also updates the selected mark on
     * items.
     */
    private boolean mCanSelected;

    private boolean mIsFilter;


    private boolean mIsShowTitle;


    private ListAttr mListAttr;

    private final String TAG = "MOmnipotentListView";

    /**
     * Lowest index that can carry the selected mark, and its item stands in for any focused index
     * below it.
     */
    private int mMinSelectedIndex;

    private OnFocusChangedListener mOnFocusChangeListener;

    /**
     * Full content length along the scroll axis: start padding + count × (size + gap) − gap + end
     * padding. Three items 100 wide with gap 20 and paddings 10 and 10 give 10 + 360 − 20 + 10 =
     * 360.
     */
    private int mPanelLength;

    /**
     * Shift of the panel along the scroll axis. ensureOffset only returns zero or negative values,
     * so scrolling forward makes this more negative.
     */
    private int mPanelOffset;

    /**
     * Index last confirmed with the center key. It is set to the focused index when items attach,
     * so the center handler knows which mark to clear next.
     */
    private int mSelectedIndex;

    LinearInterpolator mInterpolator;

    /**
     * Passed to Anim.trans when the cursor is moved, and its callbacks take no action.
     */
    private IFlashListener mFlashListener = new IFlashListener() {

        @Override
        public void onCancel(boolean isFinished) {

        }

        @Override
        public void onFinish() {
            if(mShadowView != null) {
            }

        }

        @Override
        public void onStart() {
        }
    };


    /**
     * All three constructors set the same defaults. initView needs mViewPanel, so the superclass
     * constructor must already have created it.
     */
    public MOmnipotentListView(Context context) {
        super(context);
        mCanSelected = false;
        mMinSelectedIndex = 2;
        mIsShowTitle = false;
        mIsFilter = false;
        mSelectedIndex = 0;
        mInterpolator = new LinearInterpolator();

        initView();

    }

    public MOmnipotentListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCanSelected = false;
        mMinSelectedIndex = 2;
        mIsShowTitle = false;
        mIsFilter = false;
        mSelectedIndex = 0;
        mInterpolator = new LinearInterpolator();
        initView();

    }

    public MOmnipotentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCanSelected = false;
        mMinSelectedIndex = 2;
        mIsShowTitle = false;
        mIsFilter = false;
        mSelectedIndex = 0;
        mInterpolator = new LinearInterpolator();
        initView();
    }


    /**
     * Attaches every not-yet-attached item in the visible window. The window's start comes from
     * the stored mPanelOffset and its end from contentOffset. With stride 120 (width 100 plus gap
     * 20), offset −250 and viewport 600, the start is (250 − 120) / 120 = 1 and the end is (250 +
     * 600) / 120 + 1 = 8, so indices 1 through 7 are attached.
     */
    private void addItemView(int contentOffset) {
        int startIndex = getFirstIndex(mPanelOffset, mListAttr, mItemAttr);
        int endIndex = 0;
        switch (mListAttr.mOrientation) {
            case HORIZONTAL:
                endIndex = getLastIndex(contentOffset,mViewportWidth, mListAttr, mItemAttr);
                break;
            case VERTICAL:
            default:
                endIndex = getLastIndex(contentOffset,mViewportHeight, mListAttr, mItemAttr);
                break;
        }

        if (startIndex < 0 ) {
            startIndex = 0;
        }

        // The end is exclusive, so capping it at the count stops at the last adapter index.
        if (endIndex >= mAdapter.getCount()) {
            endIndex = mAdapter.getCount();
        }

        for (int index = startIndex; index < endIndex; index++) {
            // Skipping attached indices keeps repeated layout passes from adding an item twice,
            // and getFree hands back a recycled view for the adapter to rebind.
            if (!mRecycler.isUsing(index)) {
                IView itemView = mAdapter.getView(index, mRecycler.getFree());
                mRecycler.putUsing(index, itemView);
                AbsoluteLayout.LayoutParams layoutParams = getItemViewLayoutParams(index, mListAttr,
                        mItemAttr);
                mViewPanel.addIView(itemView, layoutParams);
                // A freshly attached item under the focus index is only highlighted while the list
                // itself holds focus.
                if (mFocusedIndex != INVALIDATE_INDEX) {
                    if (index == mFocusedIndex) {
                        if (hasMFocus()) {
                        focusItem(itemView, true);
                        }
                    }
                }
            }
        }
    }


	// Shifts the panel offset so the focused item stays inside the viewport; the result is never positive.
	private int ensureOffset(AbsoluteLayout.LayoutParams focusLayout, ItemAttr focusedItem, int tempOffset,
                             boolean isOffset, int totalSize, int contentSize, ListAttr listAttr) {
        // realLeft/realTop is the item's content edge and realRight/realBottom adds its size and
        // one gap. For a backward move the end edge is checked first and the start edge second, so
        // the start edge wins when both are violated, and a forward move does the reverse. With
        // viewport 600, paddings 0, item x 600 and width 100, realRight is 720, so a forward move
        // at offset 0 gives 600 − 720 = −120.
        int result = 0;
        switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			int realLeft = focusLayout.x + focusedItem.paddingLeft;
			int realRight = realLeft + focusedItem.width + listAttr.gap;

			if (isOffset) {
				if (mViewportWidth - listAttr.paddingRight < realRight + tempOffset) {
					tempOffset = mViewportWidth - listAttr.paddingRight - realRight;
				}

				if (listAttr.paddingLeft >= realLeft + tempOffset) {
					tempOffset = listAttr.paddingLeft - realLeft;
				}
			} else {

				if (realLeft + tempOffset < listAttr.paddingLeft) {
					tempOffset = listAttr.paddingLeft - realLeft;
				}

				if (realRight + tempOffset > mViewportWidth - listAttr.paddingRight) {
					tempOffset = mViewportWidth - listAttr.paddingRight - realRight;
				}
			}
			break;

		case VERTICAL:
			int realTop = focusLayout.y + focusedItem.paddingTop;
			int realBottom = realTop + focusedItem.height + listAttr.gap;

			if (isOffset) {
				if (mViewportHeight - listAttr.paddingBottom < realBottom + tempOffset) {
					tempOffset = mViewportHeight - listAttr.paddingBottom - realBottom;
				}

				if (listAttr.paddingTop > realTop + tempOffset) {
					tempOffset = listAttr.paddingTop - realTop;
				}
			} else {

				if (realTop + tempOffset < listAttr.paddingTop) {
					tempOffset = listAttr.paddingTop - realTop;
				}

				if (realBottom + tempOffset > mViewportHeight - listAttr.paddingBottom) {
					tempOffset = mViewportHeight - listAttr.paddingBottom - realBottom;
				}
			}
			break;
		default:
			tempOffset = 0;
			break;
		}

		// A positive candidate, meaning the panel would move past its start, is replaced by 0.
		if (tempOffset <= 0) {
			result = tempOffset;
		}

		return result;
	}

    /**
     * Divides the scrolled distance, less one stride of slack, by the stride width + gap. At
     * offset 0 this gives −120 / 120 = −1, and at −250 it gives 1. Callers clamp negatives to 0,
     * and orientations other than the two handled give 0.
     */
    private int getFirstIndex(int panelOffset, ListAttr listAttr, ItemAttr itemAttr) {
        int index = 0;
        switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			index = (-panelOffset - itemAttr.width - listAttr.gap) / (itemAttr.width + listAttr.gap);
			break;
		case VERTICAL:
			index = (-panelOffset - itemAttr.height - listAttr.gap) / (itemAttr.height + listAttr.gap);
			break;
		default:
			break;
		}
        return index;
    }

    /**
     * Works on a copy of the item's params, so the caller's params are not changed. The copy grows
     * by the focus paddings on each side and is shifted back by the left and top paddings so the
     * cursor surrounds the item. With titles on, the title strip added by getItemViewLayoutParams
     * is taken back out of the height. Finally the global origin and the panel offset move it into
     * the cursor's own coordinate space. For example, x 10 with focus padding 8 becomes 2 +
     * globalViewX + offset.
     */
    private AbsoluteLayout.LayoutParams getFocusViewLayoutParams(AbsoluteLayout.LayoutParams layoutParams, ListAttr listAttr,
                                                  ItemAttr itemAttr, ItemAttr focusAttr, int globalViewX, int globalViewY, int panelOffset) {
        AbsoluteLayout.LayoutParams temp = new AbsoluteLayout.LayoutParams(layoutParams.width, layoutParams.height, layoutParams.x,
                layoutParams.y);

        temp.width += focusAttr.paddingLeft + focusAttr.paddingRight;

        if (mIsShowTitle) {
            temp.height += focusAttr.paddingTop + focusAttr.paddingBottom - itemAttr.fontSize -
                    itemAttr.marginFont;
        } else {
            temp.height += focusAttr.paddingTop + focusAttr.paddingBottom;
        }

        temp.x -= focusAttr.paddingLeft;
        temp.y -= focusAttr.paddingTop;

        switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			temp.x += globalViewX + panelOffset;
			temp.y += globalViewY;
			break;
		case VERTICAL:
		default:
			temp.x += globalViewX;
			temp.y += globalViewY + panelOffset;
			break;
		}
        return temp;
    }

    /**
     * The stride works out to width + gap + paddingLeft − paddingRight, and both branches give the
     * same result. With width 100, paddings 5 and 5 and gap 20, that is 110 + 20 − 10 = 120, so
     * index 3 starts at paddingLeft + 360. getFirstIndex, getLastIndex and the panel-length
     * formulas assume a stride of width + gap, which matches this placement only when the left and
     * right item paddings are equal.
     */
    private AbsoluteLayout.LayoutParams getItemViewLayoutParams(int index, ListAttr listAttr, ItemAttr itemAttr) {

        int indexWidth = itemAttr.width + itemAttr.paddingLeft + itemAttr.paddingRight;
        int indexHeight = itemAttr.height + itemAttr.paddingTop + itemAttr.paddingBottom;
        int sizeX = listAttr.paddingLeft;
        int sizeY = listAttr.paddingTop - itemAttr.paddingTop;
        switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			if (itemAttr.paddingRight * 2 > listAttr.gap) {
				sizeX += (((listAttr.gap - itemAttr.paddingRight * 2) + indexWidth) * index);
			} else {
				sizeX += (((listAttr.gap - itemAttr.paddingRight * 2) + indexWidth) * index);
			}

			break;

		case VERTICAL:
			// As in the horizontal case both branches use the same formula, so the stride is height
			// plus both paddings plus gap minus twice paddingBottom.
			if (itemAttr.paddingTop * 2 > listAttr.gap) {
				sizeY += (((listAttr.gap - itemAttr.paddingBottom * 2) + indexHeight) * index);
			} else {
				sizeY += (((listAttr.gap - itemAttr.paddingBottom * 2) + indexHeight) * index);
			}
			break;
		default:
			break;
		}
        // With titles shown, each item box is taller by the font size plus its margin, and the
        // cursor later subtracts the same amount.
        if (mIsShowTitle) {
            return new AbsoluteLayout.LayoutParams(indexWidth, indexHeight + itemAttr.fontSize +
                    itemAttr.marginFont, sizeX, sizeY);
        } else {
            return new AbsoluteLayout.LayoutParams(indexWidth, indexHeight, sizeX, sizeY);
        }
    }

    /**
     * The exclusive end of the window, which covers the whole viewport plus one extra stride:
     * (−offset + viewport) / stride + 1. At offset 0 with viewport 600 and stride 120, it gives 6.
     */
    private int getLastIndex(int panelOffset, int viewportSize, ListAttr listAttr, ItemAttr itemAttr) {
        int index = 0;
        switch (mListAttr.mOrientation) {
        case HORIZONTAL:
            index = (-panelOffset + viewportSize) / (itemAttr.width + listAttr.gap);
            break;
		case VERTICAL:
			index = (-panelOffset + viewportSize) / (itemAttr.height + listAttr.gap);
			break;
		default:
			break;
		}
        index += 1;
        return index;
    }

    /**
     * Enlarges the given (cursor) params by the shadow paddings and shifts them by the left and
     * top paddings, so the shadow frames the cursor.
     */
    private AbsoluteLayout.LayoutParams getShadowViewLayoutParams(AbsoluteLayout.LayoutParams params) {
        AbsoluteLayout.LayoutParams temp = new AbsoluteLayout.LayoutParams(params.width, params.height, params.x, params.y);

        temp.width += mShadowAttr.paddingLeft + mShadowAttr.paddingRight;
        temp.height += mShadowAttr.paddingTop + mShadowAttr.paddingBottom;

        temp.x -= mShadowAttr.paddingLeft;
        temp.y -= mShadowAttr.paddingTop;

        return temp;
    }


    /**
     * Whenever the panel's layout bounds change, its left or top edge is converted with
     * Util.convertOut and taken as the content offset. Off-window items are removed before new
     * ones are added, so freed views are already back in the recycler when getFree is called.
     * Nothing happens while there is no adapter or it is empty.
     */
    private void initView() {
        mBuilder = new Builder(this);
        mViewPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    int contentOffset = 0;
                    switch (mListAttr.mOrientation) {
                        case HORIZONTAL:
                            contentOffset = Util.convertOut(left);
                            break;
                        case VERTICAL:
                            contentOffset = Util.convertOut(top);
                            break;
                        default:
                            contentOffset = Util.convertOut(top);
                            break;
                    }


                    removeItemView(contentOffset);
                    addItemView(contentOffset);
                }

            }
        });
    }


	/**
	 * Recomputes the window from contentOffset and detaches every attached key outside it. Because
	 * the test is end < key, the item at the exclusive end index stays attached. IItemAware views
	 * are reverted before removal, and changeFree returns the view to the pool for reuse.
	 */
	private void removeItemView(int contentOffset) {
		int startIndex = getFirstIndex(contentOffset, mListAttr, mItemAttr);
		int endIndex = 0;
		switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			endIndex = getLastIndex(contentOffset, mViewportWidth, mListAttr, mItemAttr);
			break;
		case VERTICAL:
		default:
			endIndex = getLastIndex(contentOffset, mViewportHeight, mListAttr, mItemAttr);
			break;
		}

		if (startIndex < 0) {
			startIndex = 0;
		}

		if (endIndex >= mAdapter.getCount()) {
			endIndex = mAdapter.getCount();
		}

		for (Integer key : mRecycler.getUsingKeySet()) {
			if (((key < startIndex || endIndex < key)) && mRecycler.isUsing(key)) {
				IView view = mRecycler.getUsing(key);
				if(view != null && view instanceof IItemAware) {
					((IItemAware) view).revertItemView();
				}

				mViewPanel.removeIView(mRecycler.getUsing(key));
				mRecycler.changeFree(key);
			}
		}
	}

    /**
     * Slides the cursor to the target x and y, reporting to mFlashListener. A null cursor, as when
     * no focus view was configured, is skipped.
     */
    @Override
    protected void animFocusView(IView cursor, AbsoluteLayout.LayoutParams focusLayoutParams) {
        if(mShadowView != null) {
        }
        if (cursor != null) {
        	Anim.trans(cursor, focusLayoutParams.x, focusLayoutParams.y, mFlashListener);
        }
    }

    /**
     * The superclass handles the item's own highlight first. This part then hides the shadow when
     * the list has lost focus, reports the focused index to the listener, and moves the selected
     * mark.
     */
    @Override
    protected void focusItem(IView itemView, boolean isFocused){
    	super.focusItem(itemView, isFocused);


        if(!isFocused){
            if(!hasMFocus()) {
                if (mShadowView != null) {
                    ((View) mShadowView).clearAnimation();
                    mShadowView.setVisibility(View.INVISIBLE);
                }
            }
        }

     	// In onKeyCode the focus index is updated before the new item is focused, so the listener
     	// receives the new index.
     	if(isFocused && mOnFocusChangeListener != null){
        	mOnFocusChangeListener.onFocusChanged(mFocusedIndex);
     	}

        // This part runs on every call, for both the outgoing and the incoming item, and it reads
        // mFocusedIndex rather than itemView. While the list has focus, a focused index below the
        // floor marks the floor item, and an index at or above it clears that item's mark.
        if(mCanSelected && !mIsFilter) {

            LogHelper.debugLog(TAG, "MListView: menu execute");
            if (hasMFocus()) {
                if(mFocusedIndex < mMinSelectedIndex){
                    IView view = mRecycler.getUsing(mMinSelectedIndex);
                    if(view != null) {
                        view.setMSelected(true);
                    }
                }
                if (mFocusedIndex >= mMinSelectedIndex) {
                    IView view = mRecycler.getUsing(mFocusedIndex);
                    if(view != null) {
                        if(view.isMSelected()) {
                            view.setMSelected(false);
                        }

                    }
                }
            }else{
                // On losing focus the mark goes to the focused item, or to the floor item if focus
                // was below the floor; an item that is not attached is skipped.
                if (mFocusedIndex >= mMinSelectedIndex) {
                    IView view = mRecycler.getUsing(mFocusedIndex);
                    if(view != null) {
                        view.setMSelected(true);
                    }
                }else{
                    IView view = mRecycler.getUsing(mMinSelectedIndex);
                    if(view != null) {
                        view.setMSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Callers chain setters on this builder and finish with apply().
     */
    public Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Same recycler lookup used by the key handler, so it only finds the focused item while that
     * item is attached.
     */
    @Override
    protected IView getFocusedItemView() {
        return mRecycler. getUsing(mFocusedIndex);
    }

    /**
     * Vertical only: the number of whole items scrolled past the top, using height plus both
     * paddings without the gap as the step. Offset −250 with height 100 and paddings 5 and 5 gives
     * 250 / 110 = 2. Horizontal always gives 0.
     */
    public int getOutOfScreenItems() {
        int num = 0;
        switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			num = 0;
			break;
		case VERTICAL:
		default:
			num = (-mPanelOffset) / (mItemAttr.height + mItemAttr.paddingTop + mItemAttr.paddingBottom);
			break;
		}
        return num;
    }


    public int getPanelOffset() {
        return mPanelOffset;
    }

	/**
	 * True only when the panel length along the scroll axis is larger than the viewport: its
	 * width in horizontal mode, its height in vertical mode.
	 */
	public boolean isFullScreen() {
		boolean isFullScreen = true;
		switch (mListAttr.mOrientation) {
		case HORIZONTAL:
			if (mPanelLength <= mViewportWidth) {
				isFullScreen = false;
			}
			break;
		case VERTICAL:
		default:
			if (mPanelLength <= mViewportHeight) {
				isFullScreen = false;
			}
			break;
		}

		return isFullScreen;
	}

    /**
     * Assumes an adapter is set. If the focused index is past the new last index (an empty adapter
     * also lands here, since 0 > −1), focus and offset are reset to 0 and the window is refilled
     * from scratch.
     */
    public void notifyDataSetChanged() {
        if (mFocusedIndex > mAdapter.getCount() - 1) {
            onRevert();
            addItemView(mPanelOffset);
        } else {

            int adapterCount = mAdapter.getCount();
			int newPanelLength = 0;
			switch (mListAttr.mOrientation) {
			case HORIZONTAL:
				int x = mListAttr.paddingLeft;
				newPanelLength = x + adapterCount * (mItemAttr.width + mListAttr.gap) - mListAttr.gap + mListAttr.paddingRight;

				// The layout here uses the previous mPanelLength; newPanelLength is stored below
				// when it differs.
				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mPanelLength, mViewportHeight, mPanelOffset, 0));
				break;

			case VERTICAL:
				int y = mListAttr.paddingTop;
				newPanelLength = y + adapterCount * (mItemAttr.height + mListAttr.gap) - mListAttr.gap + mListAttr.paddingBottom;

				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mViewportWidth, mPanelLength, 0, mPanelOffset));
				break;
			default:
				break;
			}

            // When the length changed, ensureOffset runs as a backward move to pull the focused
            // item back into view, and the panel is laid out again with the new length and offset.
            if(mPanelLength != newPanelLength) {
                mPanelLength = newPanelLength;
                mPanelOffset = ensureOffset(getItemViewLayoutParams(mFocusedIndex, mListAttr, mItemAttr),  mItemAttr, mPanelOffset,  true, mPanelLength,
                        mViewportHeight, mListAttr);
    			switch (mListAttr.mOrientation) {

    			case HORIZONTAL:
    				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mPanelLength, mViewportHeight,
                            mPanelOffset, 0));
    				break;
    			case VERTICAL:
    				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mViewportWidth, mPanelLength,
                            0, mPanelOffset));
    				break;
    			default:
    				break;
    			}
            }

			// Rebinds attached items in the visible window by passing their current view back to
			// the adapter. Indices that are not attached are left for the next addItemView pass.
			int min = getFirstIndex(mPanelOffset, mListAttr, mItemAttr);
			int max = 0;
			switch (mListAttr.mOrientation) {
			case HORIZONTAL:
				max = getLastIndex(mPanelOffset, mViewportWidth, mListAttr, mItemAttr);
				break;
			case VERTICAL:
			default:
				max = getLastIndex(mPanelOffset, mViewportHeight, mListAttr, mItemAttr);
				break;
			}

			if (min < 0) {
				min = 0;
			}

			if(max >= mAdapter.getCount()) {
				max = mAdapter.getCount();
			}

            // Data for items that are not attached is picked up when they scroll into the window.
            for(int index = min; index < max; index ++) {
                if (mRecycler.isUsing(index)) {
                   mAdapter.getView(index, mRecycler.getUsing(index));
                }
            }
        }
    }

    /**
     * With an adapter present, an unset focus index starts at 0. In global-focus mode the cursor
     * is only moved, and only while the list has focus: the first time it jumps straight into
     * place and brings the shadow along, then later moves animate. Otherwise the cursor and shadow
     * are added as children here, visible only while the list has focus.
     */
    @Override
    protected void onAttachFocusView(){
        AbsoluteLayout.LayoutParams focusLayoutParams;
        if (mAdapter != null) {
            if (mFocusedIndex == INVALIDATE_INDEX) {
                mFocusedIndex = 0;
            }

            if (mUseGlobalFocus) {
                if(hasMFocus()) {
                    if (mNoAnimationInZero) {
                        focusLayoutParams = getFocusViewLayoutParams(getItemViewLayoutParams(mFocusedIndex, mListAttr,
                                mItemAttr), mListAttr, mItemAttr, mFocusAttr, mGlobalViewX, mGlobalViewY, mPanelOffset);
                        mFocusView.setMLayoutParams(focusLayoutParams);
                        // Clearing the flag makes every later placement in global mode go through
                        // animFocusView.
                        mNoAnimationInZero = false;
                        if(mShadowView != null) {
                            mShadowView.setMLayoutParams(getShadowViewLayoutParams(focusLayoutParams));
                        }
                    } else {
                        focusLayoutParams = getFocusViewLayoutParams(getItemViewLayoutParams(mFocusedIndex, mListAttr,
                                mItemAttr), mListAttr, mItemAttr, mFocusAttr, mGlobalViewX, mGlobalViewY, mPanelOffset);
                        animFocusView(mFocusView, focusLayoutParams);
                    }
                }
            } else {
                focusLayoutParams = getFocusViewLayoutParams(getItemViewLayoutParams(mFocusedIndex, mListAttr,
                        mItemAttr), mListAttr, mItemAttr, mFocusAttr, mGlobalViewX, mGlobalViewY, mPanelOffset);

                if(mFocusView != null) {
                    addIView(mFocusView, focusLayoutParams);
                    mFocusView.setVisibility(hasMFocus()? View.VISIBLE:View.INVISIBLE);
                }

                if (mShadowView != null) {
                    addIView(mShadowView, getShadowViewLayoutParams(focusLayoutParams));
                    mShadowView.setVisibility(hasMFocus()? View.VISIBLE:View.INVISIBLE);
                }


            }
        }
    }

    /**
     * Sizes the panel to the full content length along the scroll axis and to the viewport across
     * it, placed at the current offset. It then attaches the visible items and records the focused
     * index as the selected one.
     */
    @Override
    protected void onAttachItemView() {
        if (mAdapter != null) {
            int adapterCount = mAdapter.getCount();
			switch (mListAttr.mOrientation) {
			case HORIZONTAL:
				int x = mListAttr.paddingLeft;
				mPanelLength = x + adapterCount * (mItemAttr.width + mListAttr.gap) - mListAttr.gap + mListAttr.paddingRight;

				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mPanelLength, mViewportHeight,
						mPanelOffset, 0));
				break;

			case VERTICAL:
				int y = mListAttr.paddingTop;
				mPanelLength = y + adapterCount * (mItemAttr.height + mListAttr.gap) - mListAttr.gap + mListAttr.paddingBottom;

				mViewPanel.setMLayoutParams(new AbsoluteLayout.LayoutParams(mViewportWidth, mPanelLength, 0,
						mPanelOffset));
				break;
			default:
				break;
			}

            addItemView(mPanelOffset);

            mSelectedIndex = mFocusedIndex;
        }
    }

    /**
     * Only key-down events are handled. Right and down step forward, left and up step back, and
     * isSub marks a backward step for ensureOffset. The return value is true when focus moved or
     * the center key was pressed, and other keys and blocked moves return false.
     */
    @Override
    protected boolean onKeyCode(int action, int keyCode) {
        boolean valid = false;
        if (action == KeyEvent.ACTION_DOWN) {
            boolean isSub = false;
            int newIndex = INVALIDATE_INDEX;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // newIndex of INVALIDATE_INDEX means no move, so pressing toward the end on the last
                    // item does nothing.
                    if ((mAdapter.getCount() - mFocusedIndex) > 0) {
                        newIndex = mFocusedIndex + 1;
                        newIndex = newIndex >= mAdapter.getCount() ? INVALIDATE_INDEX : newIndex;                           
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Unlike up, left is blocked directly at index 0 and does not rely on the
                    // INVALIDATE_INDEX check.
                    if (mFocusedIndex != 0) {
                        isSub = true;                        
                        newIndex = mFocusedIndex - 1;
                        newIndex = newIndex < 0 ? INVALIDATE_INDEX : newIndex;
                    }
                    break;

                // Up and left both step back by one, so the list moves the same way in either
                // orientation; up is blocked only by the INVALIDATE_INDEX check when already at
                // index 0.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mFocusedIndex >= 0) {
                        isSub = true;
                        newIndex = mFocusedIndex - 1;
                        newIndex = newIndex < 0 ? INVALIDATE_INDEX : newIndex;
                    }
                    
                    break;


                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ((mAdapter.getCount() - mFocusedIndex) > 0) {
                        newIndex = mFocusedIndex + 1;                        
                        newIndex = newIndex >= mAdapter.getCount() ? INVALIDATE_INDEX : newIndex;                        
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                {
                	// The focused item is marked and the previously selected item unmarked only if
                	// they are attached.
                	IView focused = mRecycler.getUsing(mFocusedIndex);
                	if(focused != null) {
                        focused.setMSelected(true);
                    }
                    if (mSelectedIndex != mFocusedIndex){
                    	IView view = mRecycler.getUsing(mSelectedIndex);
                    	if(view != null) {
                            view.setMSelected(false);
                        }
                        mSelectedIndex = mFocusedIndex;
                    }
                    
                    if (mOnFocusChangeListener != null) {
                        mOnFocusChangeListener.onViewClicked(mFocusedIndex);
                    }
                    // The center key is consumed even when no listener is set.
                    return true;
                }

                default:
                    break;
            }
            
            // The old item is unfocused before the index changes, so its focusItem call still sees
            // the old index. Example with stride 120, paddings 0 and viewport 600: stepping left
            // from 3 to 2 at offset −360 puts realLeft at 240, and the start check sets the offset
            // to −240, which scrolls item 2 to the left edge.
            if (INVALIDATE_INDEX != newIndex) {
            	IView view = mRecycler.getUsing(mFocusedIndex);
                if (view != null) {
                    focusItem(view, false);
                }
                mFocusedIndex = newIndex;

                view = mRecycler.getUsing(mFocusedIndex);
                if (view != null) {
                    focusItem(view, true);
                }
             	AbsoluteLayout.LayoutParams focusLayoutParams = getItemViewLayoutParams(mFocusedIndex, mListAttr, mItemAttr);
                // The panel's current layout position is read before the new offset is computed,
                // so the panel is only animated when the offset actually changed.
                AbsoluteLayout.LayoutParams itemViewLayoutParams = mViewPanel.getMLayoutParams();
                switch (mListAttr.mOrientation) {
				case HORIZONTAL:
					int tempOffset = itemViewLayoutParams.x;
	                mPanelOffset = ensureOffset(focusLayoutParams, mItemAttr, mPanelOffset, isSub,
	                        mPanelLength, mViewportWidth, mListAttr);
	                if (tempOffset != mPanelOffset) {
	                    Anim.trans(mViewPanel, mPanelOffset, 0);
	                }
					break;

				case VERTICAL:
				default:
					tempOffset = itemViewLayoutParams.y;
	                mPanelOffset = ensureOffset(focusLayoutParams, mItemAttr, mPanelOffset, isSub,
	                        mPanelLength, mViewportHeight, mListAttr);
	                if (tempOffset != mPanelOffset) {
	                    Anim.trans(mViewPanel, 0, mPanelOffset);
	                }
					break;
				}
                
                // The cursor target uses the new panel offset, so it lines up with where the panel
                // is heading.
                AbsoluteLayout.LayoutParams layoutParams = getFocusViewLayoutParams(focusLayoutParams, mListAttr, mItemAttr,
                        mFocusAttr, mGlobalViewX, mGlobalViewY, mPanelOffset);
                animFocusView(mFocusView, layoutParams);
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Returns to a no-focus state: the offset is zeroed, every panel child is removed and the
     * recycler is emptied. The next attach then picks index 0.
     */
    public void onRelease() {
        mFocusedIndex = INVALIDATE_INDEX;
        mPanelOffset = 0;
        mViewPanel.removeAllViews();
        mRecycler.clear();
    }


    /**
     * Same cleanup as onRelease, but focus is set to index 0 straight away.
     */
    public void onRevert() {
        mFocusedIndex = 0;
        mPanelOffset = 0;
        mViewPanel.removeAllViews();
        mRecycler.clear();
    }

    @Override
    public void removeItem(int index) {

    }

    /**
     * Read on the next focusItem call, and existing marks are left as they are.
     */
    protected void setCanSelected(boolean canSelected) {
        mCanSelected = canSelected;
    }


    protected void setIsFilter(boolean isFilter){
        mIsFilter = isFilter;
    }

    protected void setListViewAttr(ListAttr listAttr) {
        mListAttr = listAttr;
    }

    /**
     * The new floor applies from the next focusItem call.
     */
    protected void setMinSelectedIndex(int minSelected) {
        mMinSelectedIndex = minSelected;
    }

    protected void setOnFocusChangedListener(OnFocusChangedListener listener) {
        mOnFocusChangeListener = listener;
    }

    /**
     * Only stored here, and the panel picks it up the next time it is laid out by onAttachItemView
     * or notifyDataSetChanged.
     */
    protected void setPanelOffset(int panelOffset) {
        mPanelOffset = panelOffset;
    }

    /**
     * Affects item and cursor sizes computed after this call, and items already placed keep their
     * height.
     */
    protected void setShowTitle(boolean isShowTitle) {
        mIsShowTitle = isShowTitle;
    }

    @Override
    public void translateToItem(int index) {

    }
}
