/*
 * Declares three no-argument hooks: operation, cancle and backDismiss.
 */
package com.ralveria.widget.dialog.callback;

/**
* @param 处理弹出框的具体遥控器事件.
*
*/
public interface DialogKeyListener {

	public void operation();

	public void cancle();

	public void backDismiss();

}
