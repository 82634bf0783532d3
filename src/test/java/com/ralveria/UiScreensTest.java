/*
 * Drives the UI module's dialogs, lists and screens under Robolectric with real key events. It
 * covers the showcase activity's list and one-button dialogs, focus moves and the exit dialog on
 * the home screen, the dialog raised by a connectivity broadcast, the internet check thread, the
 * countdown text and a list built in code. Keys go through press, which spaces them by wall-clock
 * time and then runs the main looper past the list slide, so each assertion sees the state after
 * the key has taken effect. Views inside dialogs are looked up by resource name through find, so
 * the tests depend on those id names existing.
 */
package com.ralveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralveria.module.broadcast.NetworkStateHelper;
import com.ralveria.baseUi.IView;
import com.ralveria.baseUi.MView;
import com.ralveria.baseUi.Util;
import com.ralveria.module.baseFunction.StaticFunction;
import com.ralveria.module.utils.R;
import com.ralveria.widget.TimerTextView;
import com.ralveria.widget.dialog.DialogHelper;
import com.ralveria.widget.dialog.DialogListHor;
import com.ralveria.widget.dialog.ItemViewListVer;
import com.ralveria.widget.dialog.callback.DialogCallback;
import com.ralveria.widget.dialog.callback.DialogKeyListener;
import com.ralveria.widget.grid.ItemAttr;
import com.ralveria.widget.grid.ListAttr;
import com.ralveria.widget.grid.MOmnipotentListView;
import com.ralveria.widget.grid.OnFocusChangedListener;
import com.ralveria.widget.grid.ass.IAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The dialog showcase, the plain home screen, and the exit and network dialogs.
 */
public class UiScreensTest extends FreshApp {

	/**
	 * Sends one key-down to a Dialog, or otherwise casts the target to an Activity, so any other
	 * type fails with ClassCastException. Only ACTION_DOWN is sent, so code that acts on key-up
	 * sees nothing from this helper. The 110 ms sleep clears the 100 ms gap lists need between
	 * keys, and the 200 ms idle clears their 150 ms slide.
	 */
	static void press(Object target, int keyCode) {
		// lists ignore keys less than 100 ms apart by the wall clock
		try {
			Thread.sleep(110);
		} catch (InterruptedException e) {
			// An interrupt becomes a test failure rather than a key sent inside the 100 ms window,
			// where a list would drop it.
			throw new AssertionError(e);
		}
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		if (target instanceof Dialog) {
			((Dialog) target).dispatchKeyEvent(down);
		} else {
			((android.app.Activity) target).dispatchKeyEvent(down);
		}
		// and slide for 150 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * findViewById returns null if the dialog has no such view, and the generic result type is
	 * only checked where the caller assigns or uses it.
	 */
	static <T extends View> T find(Dialog dialog, String id) {
		return dialog.findViewById(R.getIdRes(dialog.getContext(), id));
	}

	@Test
	public void showcaseButtonsOpenTheServerListAndTheOneButtonDialog() {
		UiMainActivity activity = Robolectric.setupActivity(UiMainActivity.class);

		activity.findViewById(R.getIdRes(activity, "activity_main_button")).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		MOmnipotentListView rows = find(list, "view_dialog_list_ver_list");
		// down past the last of the ten rows, which scrolls the list, then back up one
		for (int i = 0; i < 10; i++) {
			press(list, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		// From row 0, nine downs reach row 9 and the tenth finds no row below, so one up leaves
		// row 8. The negative panel offset shows the list scrolled to bring the lower rows in.
		press(list, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(8, rows.getFocusedIndex());
		assertTrue(rows.getPanelOffset() < 0);
		assertEquals("上海8", ((TextView) ((View) rows.getItemViewByIndex(8))
				.findViewById(R.getIdRes(activity, "item_dialog_list_ver_area"))).getText().toString());
		// OK on the focused row must close the list dialog.
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(list.isShowing());

		// The second showcase button shows its dialog at once; no looper idle runs before it is
		// fetched.
		activity.findViewById(R.getIdRes(activity, "activity_main_button2")).performClick();
		Dialog one = ShadowDialog.getLatestDialog();
		assertTrue(one.isShowing());
		View root = find(one, "view_dialog_one_button_root");
		// Only the root's direct children are searched for an ItemViewListVer, not deeper
		// descendants.
		boolean holdsRow = false;
		for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			holdsRow |= ((android.view.ViewGroup) root).getChildAt(i) instanceof ItemViewListVer;
		}
		assertTrue(holdsRow);
	}

	@Test
	public void homeMovesFocusAndBackAsksToExit() {
		// setup() takes the activity through create, start and resume, so the start button's
		// initial focus is already placed.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ContentView content = home.findViewById(R.getIdRes(home, "activity_home_content"));
		assertTrue(content.getButtonStart().hasMFocus());
		// the button's image takes the size its styleable attributes give
		assertEquals(497, content.getButtonStart().findViewById(R.getIdRes(home, "view_btn_custom_button_img")).getLayoutParams().width);
		// Down, right and left then trace start, then time, then gamepad, then back to start.
		press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(content.getButtonTime().hasMFocus());
		press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(content.getButtonGamepad().hasMFocus());
		// Moving right must also clear the time button's flag, so only one of the two reports
		// focus.
		assertFalse(content.getButtonTime().hasMFocus());
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(content.getButtonStart().hasMFocus());

		// Back is taken: the exit dialog asks
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// idle() runs the work Back posted, so the exit dialog exists before getLatestDialog is
		// asked.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(home.getString(R.getStringRes(home, "dialog_game_exit")),
				((TextView) find(exit, "view_dialog_two_button_mini_discort")).getText().toString());
		// Center confirms the exit, and the activity finishing is the result checked.
		press(exit, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(home.isFinishing());
	}

	@Test
	public void lostNetworkShowsTheNetworkDialog() {
		// a screen already closed asks nothing
		Robolectric.buildActivity(HomeActivity.class).setup().destroy();
		// The screen built and destroyed above is why exactly one shown dialog is asserted below:
		// only this live screen may answer the broadcast.
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// No active network, Wi-Fi disconnected and no Ethernet entry, so any connectivity query
		// the app makes on the broadcast finds no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, lost);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
		Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcast.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost);
		// Sent from the application context; the idle() after it delivers the broadcast to
		// registered receivers on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.getStringRes(home, "dialog_network_unnect")),
				((TextView) find(dialog, "view_dialog_two_button_mini_discort")).getText().toString());
	}

	@Test
	public void internetCycleStartedRightAfterAStopKeepsRunning() throws Exception {
		// Start, stop and start again in a row. The check then looks for a thread running code of
		// NetworkStateHelper or its nested classes, whose names all begin with the same prefix.
		NetworkStateHelper helper = new NetworkStateHelper(RuntimeEnvironment.getApplication());
		helper.startInternetCycleDetect();
		helper.stopInternetCycleDetect();
		helper.startInternetCycleDetect();
		// 300 ms gives the started thread time to be scheduled before every thread's stack is
		// sampled.
		Thread.sleep(300);
		boolean runs = false;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				runs |= frame.getClassName().startsWith(NetworkStateHelper.class.getName());
			}
		}
		// Stopped before the assertion so the detecting thread does not outlive a failing test.
		helper.stopInternetCycleDetect();
		assertTrue(runs);
	}

	@Test
	public void oneButtonDialogShowsItsLabelConfirmsAndLeavesTheNextDialogShown() {
		UiMainActivity activity = Robolectric.setupActivity(UiMainActivity.class);
		DialogHelper helper = StaticFunction.getDialogHelper();
		helper.setContext(activity);
		// Single-element arrays let the anonymous listeners count calls, since locals they capture
		// must be effectively final.
		int[] confirmed = { 0 };
		// confirming opens the next dialog, as changing the saved server does
		helper.setDialogKeyListener(new DialogKeyListener() {
			@Override
			public void operation() {
				confirmed[0]++;
				helper.showDialogNoButton("下一步");
			}

			@Override
			public void cancle() {
			}

			@Override
			public void backDismiss() {
			}
		});
		helper.showDialogOneButton("提示！", "一行字", "好的");
		Dialog one = ShadowDialog.getLatestDialog();
		assertEquals("好的", ((TextView) find(one, "view_dialog_button_text")).getText().toString());
		// Up and down must leave the single button focused, so center still confirms exactly once.
		press(one, KeyEvent.KEYCODE_DPAD_UP);
		press(one, KeyEvent.KEYCODE_DPAD_DOWN);
		press(one, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, confirmed[0]);
		assertFalse(one.isShowing());
		// The latest dialog is the no-button one opened inside operation(), so closing the first
		// dialog must not take it down too.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// the horizontal list dialog's back acts on the press alone
		DialogListHor list = new DialogListHor(activity);
		// dismissDialog must run once for the back down and up pair, not once per action.
		int[] dismissed = { 0 };
		list.setDialogCallBack(new DialogCallback() {
			@Override
			public void operation() {
			}

			@Override
			public void cancle() {
			}

			@Override
			public void dismissDialog() {
				dismissed[0]++;
			}
		});
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, dismissed[0]);
	}

	@Test
	public void countdownStartedAgainCountsOncePerSecond() {
		UiMainActivity activity = Robolectric.setupActivity(UiMainActivity.class);
		StaticFunction.getDialogHelper().setContext(activity);
		StaticFunction.getDialogHelper().showDialogTimeOut("提示！", "倒计时", 10);
		TimerTextView timer = find(ShadowDialog.getLatestDialog(), "view_dialog_timeout_text_time");
		// Restarts the timer at 10 on the dialog's own timer view.
		timer.setTimes(10);
		timer.beginRun();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// Two decrements in 1500 ms of looper time, 10 to 8, fit one count per second; a count
		// running twice over would end lower.
		assertEquals(8, timer.getTime());
	}

	@Test
	public void listFromLayoutPlacesRowsFollowsItsAdapterAndTakesKeys() {
		UiMainActivity activity = Robolectric.setupActivity(UiMainActivity.class);
		// A 300 px tall, full-width list from an attribute set, as inflation from a layout would
		// give.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout_width, "match_parent")
				.addAttribute(android.R.attr.layout_height, "300px").build();
		// The three-argument constructor is only checked not to throw; its list is discarded.
		new MOmnipotentListView(activity, attrs, 0);
		MOmnipotentListView list = new MOmnipotentListView(activity, attrs);
		// getCount reads count[0] on each call, so changing it and calling notifyDataSetChanged
		// changes the row count.
		int[] count = { 3 };
		int[] clicked = { -1 };
		ListAttr listAttr = new ListAttr();
		listAttr.mOrientation = ListAttr.Orientation.VERTICAL;
		listAttr.gap = 10;
		// The 100 asserted below equals the 90 given to ItemAttr plus the list gap of 10.
		list.getBuilder().setListAttr(listAttr).setItemAttr(new ItemAttr(1000, 90, 0, 10, 0, 10))
				.setFocusView(new MView(activity)).setFocusAttr(new ItemAttr()).setCanSelected(true)
				.setMinSelectedIndex(4).setFocusIndex(0).setAdapter(new IAdapter() {
					@Override
					public int getCount() {
						return count[0];
					}

					@Override
					public IView getView(int index, IView recycle) {
						return recycle != null ? recycle : new MView(activity);
					}
				}).setOnFocusChangedListener(new OnFocusChangedListener() {
					@Override
					public void onFocusChanged(int index) {
					}

					@Override
					public void onViewClicked(int index) {
						clicked[0] = index;
					}
				}).apply();
		// rows 100 apart, as the panel counts them
		assertEquals(100, Util.getMLayoutParams((View) list.getItemViewByIndex(1)).y
				- Util.getMLayoutParams((View) list.getItemViewByIndex(0)).y);
		// Three rows at 100 each fit the 300 px height, so the list is not full; six rows make it
		// full.
		assertFalse(list.isFullScreen());
		count[0] = 6;
		list.notifyDataSetChanged();
		assertTrue(list.isFullScreen());

		// OK on the last row, not yet attached
		list.getBuilder().convertToIndex(5);
		list.setMFocus(true);
		// With the focus index set to 5, center must report 5 through onViewClicked even though
		// that row has no view attached.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(5, clicked[0]);
		// leaving the list with the focus below the unattached fifth row, the least selectable
		list.getBuilder().convertToIndex(0);
		list.setMFocus(false);
		// Losing the flag must still work with the focus index at 0, below the minimum selected
		// index of 4 set above.
		assertFalse(list.hasMFocus());
	}
}
