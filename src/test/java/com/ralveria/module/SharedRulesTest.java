package com.ralveria.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralveria.module.joystick.IPv4Util;
import com.ralveria.module.msg.IMsgListener;
import com.ralveria.module.msg.MsgEvent;
import com.ralveria.module.msg.MsgManager;
import com.ralveria.module.msg.MsgPackage;
import com.ralveria.module.msg.SocketPackage;
import com.ralveria.module.utils.ValidateUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain rules of the shared layer that the jobs rest on.
 */
public class SharedRulesTest {

	@Test
	public void messagesReachEveryListenerOfTheirKindUntilUnbound() {
		MsgManager manager = new MsgManager();
		final List<String> heard = new ArrayList<String>();
		IMsgListener first = new IMsgListener() {
			@Override
			public boolean onRaised(MsgPackage msg) {
				heard.add("first " + msg.sender);
				return false;
			}
		};
		IMsgListener second = new IMsgListener() {
			@Override
			public boolean onRaised(MsgPackage msg) {
				heard.add("second " + msg.sender);
				return true;
			}
		};
		manager.bindListener(MsgEvent.MSG_MANAGER_SOCKET, first);
		manager.bindListener(MsgEvent.MSG_MANAGER_SOCKET, first);
		manager.bindListener(MsgEvent.MSG_MANAGER_SOCKET, second);

		assertTrue(manager.raiseMsg(new SocketPackage(MsgEvent.MSG_MANAGER_SOCKET, "a", 1)));
		assertFalse(manager.raiseMsg(new MsgPackage(MsgEvent.APP_STATE, "b")));
		manager.unBindListener(MsgEvent.MSG_MANAGER_SOCKET, second);
		assertFalse(manager.raiseMsg(new SocketPackage(MsgEvent.MSG_MANAGER_SOCKET, "c", 1)));

		assertEquals("[first a, second a, first c]", heard.toString());
	}

	@Test
	public void phoneAddressesAndNumbersAreCheckedStrictly() {
		assertEquals(0xC0A80102, IPv4Util.ipToInt("192.168.1.2"));
		assertEquals(0, IPv4Util.ipToInt("192.168.1"));
		assertEquals(0, IPv4Util.ipToInt("192.168.1.256"));
		assertEquals(0, IPv4Util.ipToInt("/192.168.1.2"));

		assertTrue(ValidateUtil.validatePhoneNumber("13812345678"));
		assertFalse(ValidateUtil.validatePhoneNumber("1381234567"));
		assertFalse(ValidateUtil.validatePhoneNumber("23812345678"));
		assertFalse(ValidateUtil.validatePhoneNumber(null));
	}
}
