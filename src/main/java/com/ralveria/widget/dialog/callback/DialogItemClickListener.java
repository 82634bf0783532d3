/*
 * Declares a single callback that receives an integer action and an arbitrary data object.
 */
package com.ralveria.widget.dialog.callback;

/**
* @param 弹出框item点击的回调.
*
*/
public interface DialogItemClickListener {

	public void onItemClickListener(int action, Object data);

}
