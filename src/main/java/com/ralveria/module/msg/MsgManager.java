package com.ralveria.module.msg;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each raised message to every listener bound to its kind, in bind order, on the raising
 * thread. Binding the same listener twice keeps one entry.
 */
public class MsgManager {
	/**
	 * The concurrent map and copy-on-write lists let socket threads raise messages while other
	 * threads bind.
	 */
	private Map<MsgEvent, List<IMsgListener>> mListeners = new ConcurrentHashMap<MsgEvent, List<IMsgListener>>();

	public void bindListener(MsgEvent event, IMsgListener listener) {
		List<IMsgListener> list = mListeners.get(event);
		if (list == null) {
			list = new CopyOnWriteArrayList<IMsgListener>();
			mListeners.put(event, list);
		}
		((CopyOnWriteArrayList<IMsgListener>) list).addIfAbsent(listener);
	}

	public void unBindListener(MsgEvent event, IMsgListener listener) {
		List<IMsgListener> list = mListeners.get(event);
		if (list != null) {
			// Removing a listener that is not bound does nothing.
			list.remove(listener);
		}
	}

	/**
	 * Returns true when at least one listener handled the message.
	 */
	public boolean raiseMsg(MsgPackage msg) {
		boolean handled = false;
		List<IMsgListener> list = mListeners.get(msg.event);
		if (list != null) {
			// Walks a snapshot, so a listener that unbinds itself mid-raise does not disturb the
			// loop. Every listener runs, even after one returns true.
			for (IMsgListener listener : list) {
				handled |= listener.onRaised(msg);
			}
		}
		return handled;
	}
}
