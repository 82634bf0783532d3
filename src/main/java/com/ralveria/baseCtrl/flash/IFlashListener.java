/*
 * Callbacks signalling start, cancellation with a force flag, and finish.
 */
package com.ralveria.baseCtrl.flash;

public interface IFlashListener {
    void onStart();

    void onCancel(boolean force);

    void onFinish();
}
