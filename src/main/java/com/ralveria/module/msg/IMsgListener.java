package com.ralveria.module.msg;

/**
 * Bound per MsgEvent, and one listener may bind several kinds.
 */
public interface IMsgListener {
	/**
	 * Runs on the thread that raised the message; true means the message was handled.
	 */
	public boolean onRaised(MsgPackage msg);
}
