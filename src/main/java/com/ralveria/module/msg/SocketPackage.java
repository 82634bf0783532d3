package com.ralveria.module.msg;

/**
 * A message from a phone gamepad: mId 0 connected, 1 key ("type&action&keycode"), 2 left; sender is
 * the text (the phone's address for 0 and 2).
 */
public class SocketPackage extends MsgPackage {
	/**
	 * WebServerHttpSocket raises only 0, 1 and 2.
	 */
	public int mId;

	public SocketPackage(MsgEvent event, String sender, int id) {
		super(event, sender);
		mId = id;
	}
}
