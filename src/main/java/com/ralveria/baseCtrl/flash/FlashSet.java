/*
 * Subclass of Flash whose start, before-draw, after-draw and cancel hooks all do nothing, so it
 * adds no drawing or behaviour of its own.
 */
package com.ralveria.baseCtrl.flash;

import android.graphics.Canvas;

import com.ralveria.baseUi.IView;

public class FlashSet extends Flash {

    public FlashSet(IView iview) {
        super(iview);
    }

    @Override
    protected void doStart() {

    }

    @Override
    protected void doBefore(Canvas canvas) {

    }

    @Override
    protected void doAfter(Canvas canvas) {

    }

    @Override
    protected void doCancel(boolean force) {

    }
}
