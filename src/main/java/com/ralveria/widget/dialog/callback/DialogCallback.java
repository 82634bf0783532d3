/*
 * Declares three no-argument dialog callbacks: operation, cancle and dismissDialog.
 */
package com.ralveria.widget.dialog.callback;

/**
* @param 弹出框的回调.
*
*/
public interface DialogCallback{

	public void operation();

	public void cancle();

	public void dismissDialog();

}
