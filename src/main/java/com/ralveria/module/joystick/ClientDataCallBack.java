/*
 * Single-method callback that hands on a numeric connection mode and a string payload.
 */
package com.ralveria.module.joystick;

public interface ClientDataCallBack {

	void getClientData(int connectMode,String str);
}
