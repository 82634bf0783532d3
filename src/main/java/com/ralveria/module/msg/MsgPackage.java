package com.ralveria.module.msg;

/**
 * A message: its kind and whoever (or whatever) it is about.
 */
public class MsgPackage {
	public MsgEvent event;
	/**
	 * For socket messages this is a String: the phone's text.
	 */
	public Object sender;

	public MsgPackage(MsgEvent event, Object sender) {
		this.event = event;
		this.sender = sender;
	}
}
