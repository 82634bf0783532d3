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
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralveria.module.broadcast.NetworkStateHelper;
import com.ralveria.module.utils.R;
import com.ralveria.widget.dialog.ItemViewListVer;
import com.ralveria.widget.grid.MOmnipotentListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * Jobs 10 and 11: the dialog showcase, the plain home screen, and the exit and network dialogs.
 */
public class UiScreensTest extends FreshApp {

	static void press(Object target, int keyCode) {
		// lists ignore keys less than 100 ms apart by the wall clock
		try {
			Thread.sleep(110);
		} catch (InterruptedException e) {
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
		press(list, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(8, rows.getFocusedIndex());
		assertTrue(rows.getPanelOffset() < 0);
		assertEquals("上海8", ((TextView) ((View) rows.getItemViewByIndex(8))
				.findViewById(R.getIdRes(activity, "item_dialog_list_ver_area"))).getText().toString());
		press(list, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(list.isShowing());

		activity.findViewById(R.getIdRes(activity, "activity_main_button2")).performClick();
		Dialog one = ShadowDialog.getLatestDialog();
		assertTrue(one.isShowing());
		View root = find(one, "view_dialog_one_button_root");
		boolean holdsRow = false;
		for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			holdsRow |= ((android.view.ViewGroup) root).getChildAt(i) instanceof ItemViewListVer;
		}
		assertTrue(holdsRow);
	}

	@Test
	public void homeMovesFocusAndBackAsksToExit() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ContentView content = home.findViewById(R.getIdRes(home, "activity_home_content"));
		assertTrue(content.getButtonStart().hasMFocus());
		// the button's image takes the size its styleable attributes give
		assertEquals(497, content.getButtonStart().findViewById(R.getIdRes(home, "view_btn_custom_button_img")).getLayoutParams().width);
		press(home, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(content.getButtonTime().hasMFocus());
		press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(content.getButtonGamepad().hasMFocus());
		assertFalse(content.getButtonTime().hasMFocus());
		press(home, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(content.getButtonStart().hasMFocus());

		// Back is taken: the exit dialog asks
		assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(home.getString(R.getStringRes(home, "dialog_game_exit")),
				((TextView) find(exit, "view_dialog_two_button_mini_discort")).getText().toString());
		press(exit, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(home.isFinishing());
	}

	@Test
	public void lostNetworkShowsTheNetworkDialog() {
		// a screen already closed asks nothing
		Robolectric.buildActivity(HomeActivity.class).setup().destroy();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, lost);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
		Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcast.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost);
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
		NetworkStateHelper helper = new NetworkStateHelper(RuntimeEnvironment.getApplication());
		helper.startInternetCycleDetect();
		helper.stopInternetCycleDetect();
		helper.startInternetCycleDetect();
		Thread.sleep(300);
		boolean runs = false;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				runs |= frame.getClassName().startsWith(NetworkStateHelper.class.getName());
			}
		}
		helper.stopInternetCycleDetect();
		assertTrue(runs);
	}
}
