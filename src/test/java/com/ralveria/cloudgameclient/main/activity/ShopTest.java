/*
 * Covers buying play time, binding by QR code and the prize wheel, starting from the signed-in
 * home screen that the @Before method reaches through HomeTest.home and one more OK. The payment
 * result comes from answerPaidForTest, toasts are awaited as screen texts, and launched intents
 * are read from Tv to check the product id sent. Two tests replace MainApplication.mychClient with
 * a Mockito spy to block or count service calls while the UI goes on.
 */
package com.ralveria.cloudgameclient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.ralveria.ContentView;
import com.ralveria.FreshApp;
import com.ralveria.Tv;
import com.ralveria.client.MychClient;
import com.ralveria.cloudgameclient.main.MainApplication;
import com.ralveria.cloudgameclient.main.view.RotatePan;
import com.ralveria.cloudgameclient.prize.PrizeActivity;
import com.ralveria.dangbei.vidas.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.ServiceStandIn;

/**
 * Buying play time, free time by QR code, the prize wheel.
 */
public class ShopTest extends FreshApp {
	private Tv tv;

	@Before
	public void startService() throws Exception {
		ServiceStandIn.start();
		tv = new Tv();
		HomeTest.home(tv);
		// One more OK after sign-in; from here a single OK opens the order page, as order relies
		// on.
		tv.press("ok");
	}

	private boolean toast(String text) {
		// Waits up to 3 s for an exact match among the screen texts; false on timeout.
		return tv.settleUntil(() -> tv.texts().contains(text), 3000);
	}

	private Intent lastLaunched() {
		// Throws IndexOutOfBoundsException if nothing has been launched yet.
		List<Intent> launched = tv.launched();
		return launched.get(launched.size() - 1);
	}

	// Start without play time: the order page, then its order button
	private void order() {
		tv.press("ok");
		tv.settle(300);
		assertTrue(tv.top() instanceof PromotionActivity);
		tv.press("ok");
	}

	@Test
	public void orderingPaysUnpaidThenPaidAndOpensThePrizeWheel() throws Exception {
		tv.press("ok");
		tv.settle(300);
		PromotionActivity promotion = (PromotionActivity) tv.top();
		// The order page is opened for the first product's image.
		assertTrue(promotion.getIntent().getStringExtra("url").endsWith("img/product_p1.png"));
		tv.press("ok");
		// Before answerPaidForTest(true), the order ends with the retry toast, yet the launched
		// intent still names p1.
		assertTrue(toast("支付失败，请重试！"));
		assertEquals("p1", lastLaunched().getStringExtra("PID"));

		// From here payment answers paid, which must lead to the success toast and then the prize
		// wheel.
		DangBeiPayActivity.answerPaidForTest(true);
		order();
		assertTrue(toast("支付成功"));
		assertTrue(tv.settleUntil(() -> tv.top() instanceof PrizeActivity, 3000));

		// the product list dialog orders the picked product
		tv.press("back");
		tv.press("ok");
		MainActivity home = (MainActivity) tv.top();
		assertTrue(tv.texts().toString(), HomeTest.expiryShows(tv));
		// The product list dialog is opened through MainActivity's private content manager.
		Field manager = MainActivity.class.getDeclaredField("mContentManager");
		manager.setAccessible(true);
		((ContentManager) manager.get(home)).dialogOrder();
		assertTrue(tv.settleUntil(() -> tv.texts().contains("畅玩30天"), 2000));
		tv.press("right");
		// lists take one key each 100 ms
		tv.settle(150);
		tv.press("ok");
		// After one right, OK must launch product p30 within 3 s.
		assertTrue(tv.settleUntil(() -> "p30".equals(lastLaunched().getStringExtra("PID")), 3000));
	}

	@Test
	public void qrPageClosesOnceBoundAndHomeRefreshes() {
		MainActivity home = (MainActivity) tv.top();
		tv.press("down");
		tv.press("ok");
		tv.settle(500);
		QrCodeActivity qr = (QrCodeActivity) tv.top();
		assertNotNull(((ImageView) qr.findViewById(R.id.activity_qrcode_img)).getDrawable());
		// 4.5 s without a bind must leave the QR page open.
		tv.settle(4500);
		assertTrue(tv.top() instanceof QrCodeActivity);

		// The bind uses the nonce the QR page was started with.
		ServiceStandIn.bindWechat(qr.getIntent().getIntExtra("nonce", 0));
		assertTrue(toast(qr.getString(R.string.wechat_scan_success)));
		assertTrue(tv.settleUntil(() -> tv.top() == home, 1000));
		assertTrue(tv.texts().toString(), HomeTest.expiryShows(tv));
		ContentView content = home.findViewById(R.id.activity_home_content);
		// Once bound, the home screen hides the time button.
		assertEquals(View.GONE, content.getButtonTime().getVisibility());
	}

	@Test
	public void aBindCheckThatSucceedsAfterTheQrPageClosedStillSaysSo() {
		tv.press("down");
		tv.press("ok");
		tv.settle(500);
		QrCodeActivity qr = (QrCodeActivity) tv.top();
		CountDownLatch checking = new CountDownLatch(1);
		CountDownLatch closed = new CountDownLatch(1);
		// The spy's qrBind blocks until the page has closed, then answers bound.
		MainApplication.mychClient = spy(MainApplication.mychClient);
		doAnswer(call -> {
			checking.countDown();
			closed.await();
			return true;
		}).when(MainApplication.mychClient).qrBind(anyInt(), any());
		// Wait until the QR page's check is inside qrBind.
		assertTrue(tv.settleUntil(() -> checking.getCount() == 0, 5000));
		tv.press("back");
		assertTrue(tv.settleUntil(qr::isDestroyed, 1000));
		// Released only after the page is destroyed; the success toast must still show.
		closed.countDown();
		assertTrue(toast(qr.getString(R.string.wechat_scan_success)));
	}

	@Test
	public void aSecondPressDuringADrawStartsNoneAndARefusedDrawMayBeTriedAgain() {
		// The spy counts luck_draw calls made for this number.
		MychClient client = MainApplication.mychClient = spy(MainApplication.mychClient);
		// no paid order: the service refuses the draws
		PrizeActivity prize = (PrizeActivity) tv.launch(PrizeActivity.class);
		((EditText) prize.findViewById(R.id.activity_prize_edit_phone)).setText("13812345678");
		View draw = prize.findViewById(R.id.activity_prize_button_prize);
		draw.performClick();
		// Two clicks with no settle between them must start only one draw.
		draw.performClick();
		tv.settle(1000);
		verify(client, times(1)).luck_draw("13812345678");
		assertTrue(tv.top() == prize);
		// Rotation 0 shows the wheel did not turn for the refused draw.
		assertEquals(0, prize.findViewById(R.id.activity_prize_rotatePan).getRotation(), 0);
		draw.performClick();
		// After the refusal the button must work again; Mockito's timeout waits up to 2 s for the
		// second call.
		verify(client, timeout(2000).times(2)).luck_draw("13812345678");
	}

	@Test
	public void prizeWheelChecksTheNumberDrawsAndTurnsToTheWonSlot() {
		DangBeiPayActivity.answerPaidForTest(true);
		order();
		assertTrue(tv.settleUntil(() -> tv.top() instanceof PrizeActivity, 3000));
		PrizeActivity prize = (PrizeActivity) tv.top();
		RotatePan wheel = prize.findViewById(R.id.activity_prize_rotatePan);
		EditText phone = prize.findViewById(R.id.activity_prize_edit_phone);
		View draw = prize.findViewById(R.id.activity_prize_button_prize);

		// Back asks to give the draw up; cancelling stays
		tv.press("back");
		assertTrue(tv.texts().contains("是否要放弃抽奖资格？"));
		// Right then OK picks the dialog's second button, which must keep the prize screen.
		tv.press("right");
		tv.press("ok");
		assertTrue(tv.top() == prize);

		// Ten digits must be rejected with a toast.
		phone.setText("1381234567");
		draw.performClick();
		assertTrue(toast("您输入的手机号有误，请重新输入！"));
		phone.setText("13812345678");
		draw.performClick();
		assertTrue(tv.settleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& tv.texts().contains("提示！"), 8000));
		// the slot under the pointer (top) is the one the service's prize maps to
		List<String> texts = tv.texts();
		// The prize text is the one right after the dialog title.
		String info = texts.get(texts.indexOf("提示！") + 1);
		int slots = 6;
		// Maps the final rotation to the slot under the top pointer. Rotation 420 gives 420 % 360
		// = 60, then 360 - 60 = 300, and 300 / 60 = 5, so slot 5. At rotation 0 the outer % 360
		// turns 360 into 0, giving slot 0.
		int landed = (int) Math.round(((360 - wheel.getRotation() % 360) % 360) / (360.0 / slots)) % slots;
		String name = slots > 0 ? prizeName(landed) : null;
		// Odd slots must show the no-prize text; even slots must name their prize.
		assertTrue(info + " at " + landed, landed % 2 == 1 ? info.equals("谢谢参与") : info.contains(name));
		tv.press("ok");
		assertTrue(tv.settleUntil(() -> tv.top() instanceof MainActivity, 1000));
	}

	private static String prizeName(int slot) {
		// slot / 2 turns slots 0, 2 and 4 into indexes 0, 1 and 2. For an odd slot the name is
		// still computed, slot 5 giving index 2, but it is not used.
		return new String[] {"游戏手柄", "蓝牙耳机", "定制抱枕"}[slot / 2];
	}
}
