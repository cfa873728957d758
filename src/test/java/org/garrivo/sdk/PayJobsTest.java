/*
 * Covers the game's pay call from LP_CZ through PayActivity: the page lists the pay types the
 * server returns, a row pick runs that pay type, and the outcome reaches the game as
 * LP_onCZCallback, whose ret is 0 when paid, 401 when not paid or refused, and 402 when the player
 * leaves. The Alipay answer is set through PayTask.setResultStatus, WeChat requests are read from
 * the API object's sent list, and either server.markPaid or an answer delivered to WXEntryActivity
 * ends a WeChat pay. The last test sets Configs.m_sdkVersion so a guest must bind before paying.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mimerio.zjzq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.activities.PayActivity;
import org.garrivo.sdk.base.WXUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

/** Paying as the game asks for it, and the special version's bind-before-pay. */
public class PayJobsTest extends GameRun {

	/** The game's pay call; returns the pay page once it shows the server's pay types. */
	private PayActivity pay(String price) {
		// The pay list is filled only after the server answers with pay types, so this waits for
		// an adapter before returning.
		market().LP_CZ("{\"billNo\":\"GAME-1\",\"productId\":\"gems_60\",\"nPrice\":\"" + price + "\",\"cashType\":\"CNY\","
				+ "\"goodsName\":\"60+6 gems\",\"billInfo\":\"60 gems for level 3\",\"reserved\":\"\",\"notifyUrl\":\"http://localhost/notify\"}");
		PayActivity page = open(PayActivity.class);
		waitFor(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
		return page;
	}

	private static void pick(PayActivity page, int row) {
		ListView rows = page.findViewById(R.id.listView);
		// The row view is built from the adapter, and row is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
	}

	private JSONObject payResult(int seen) throws Exception {
		// The call after seen must be a pay callback; its JSON follows the prefix.
		String call = nextCall(seen);
		assertTrue(call.startsWith("LP_onCZCallback "));
		return new JSONObject(call.substring("LP_onCZCallback ".length()));
	}

	@Test
	public void payWithAlipay() throws Exception {
		autoGuest();
		PayActivity page = pay("6");
		assertEquals("60+6 gems", ((TextView) page.findViewById(R.id.textViewPayNameTitle)).getText().toString());
		assertEquals("6元", ((TextView) page.findViewById(R.id.textViewPayPriceNumber)).getText().toString());
		assertEquals(2, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());

		int seen = calls().size();
		pick(page, 0);
		// startApp set PayTask to UNPAID, so the first pick gives 401 and the page stays open for
		// another try; the bill on the server carries the game's productId and billInfo.
		JSONObject unpaid = payResult(seen);
		assertEquals("401", unpaid.getString("ret"));
		assertFalse(page.isFinishing());
		SdkServer.Bill bill = server.bill(unpaid.getString("strCpNo"));
		assertEquals("gems_60", bill.order.get("product_id"));
		assertEquals("60 gems for level 3", bill.order.get("bill_info"));

		// With status 9000 the second pick is paid: ret 0 and the page finishes.
		PayTask.setResultStatus("9000");
		pick(page, 0);
		JSONObject paid = payResult(seen + 1);
		assertEquals("0", paid.getString("ret"));
		assertTrue(page.isFinishing());
	}

	private PayReq wechatPay(PayActivity page) {
		// Row 1 is the second pay type; the request is read at the sent index from before the
		// pick, so earlier requests are skipped.
		WXAPIFactory.Api wechat = (WXAPIFactory.Api) WXUtils.getInstance().getWXAPI();
		int sent = wechat.sent.size();
		pick(page, 1);
		waitFor(() -> wechat.sent.size() > sent);
		return (PayReq) wechat.sent.get(sent);
	}

	@Test
	public void payWithWechatEndsWhenTheBillIsPaid() throws Exception {
		autoGuest();
		PayActivity page = pay("6");
		int seen = calls().size();
		PayReq req = wechatPay(page);
		// The bill number is taken from characters 2 to 11 of the prepay id.
		String billno = req.prepayId.substring(2, 12);
		assertEquals("1900000000", req.partnerId);
		assertEquals("Sign=WXPay", req.packageValue);
		// With the bill unpaid nothing reaches the game; after markPaid the paid result arrives
		// with that bill number.
		pause();
		assertEquals(seen, calls().size());
		server.markPaid(billno);
		JSONObject paid = payResult(seen);
		assertEquals("0", paid.getString("ret"));
		assertEquals(billno, paid.getString("strCpNo"));
	}

	@Test
	public void wechatPayAnswerEndsThePay() throws Exception {
		autoGuest();
		PayActivity page = pay("6");
		int seen = calls().size();
		wechatPay(page);
		// These extras, type 5 with errcode 0, end the pay as paid without the server's bill being
		// marked.
		Intent answer = new Intent(main, WXEntryActivity.class).putExtra("wx_type", 5).putExtra("wx_errcode", 0);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals("0", payResult(seen).getString("ret"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void leavingThePayPage() throws Exception {
		autoGuest();
		PayActivity page = pay("6");
		int seen = calls().size();
		// Leaving gives ret 402 and finishes the page.
		tapText(page, R.string.back);
		assertEquals("402", payResult(seen).getString("ret"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void payRefusals() throws Exception {
		autoGuest();
		// With these two types, price 0 is refused by the server with its message; at price 6,
		// picking the second row, paypal, gives 401 and the SDK's not-supported alert.
		server.setPayTypes("alipay", "paypal");
		PayActivity page = pay("0");
		pick(page, 0);
		waitFor(() -> lastAlert().equals("invalid total_fee"));

		tapText(page, R.string.back);
		page = pay("6");
		int seen = calls().size();
		pick(page, 1);
		assertEquals("401", payResult(seen).getString("ret"));
		waitFor(() -> lastAlert().equals("不支持此种支付方式"));
	}

	@Test
	public void specialVersionGuestMustBindBeforePaying() throws Exception {
		String guestId = autoGuest();
		// This version makes LP_CZ ask a guest to bind first: confirming the dialog ends the pay
		// with 402 and opens a login page for phone registration.
		Configs.m_sdkVersion = "1.0.1";
		int seen = calls().size();
		market().LP_CZ("{\"billNo\":\"GAME-2\",\"productId\":\"gems_60\",\"nPrice\":\"6\",\"cashType\":\"CNY\","
				+ "\"goodsName\":\"60 gems\",\"billInfo\":\"\",\"reserved\":\"\",\"notifyUrl\":\"\"}");
		open(PayActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("402", payResult(seen).getString("ret"));

		LoginActivity page = open(LoginActivity.class);
		type(page, R.id.editPhoneNumber, "13800000041");
		tapText(page, R.string.get_phone_code);
		waitFor(() -> page.findViewById(R.id.editPhoneCode) != null);
		type(page, R.id.editPhoneCode, server.sentCode("13800000041"));
		type(page, R.id.editUserPassword, "secret41");
		tapText(page, R.string.commit_and_login);
		// Registering the phone upgrades the same account, same id, phone set and no longer a
		// guest, and adds no account after it.
		assertEquals(guestId, loggedInId());
		SdkServer.Account account = server.accountById(guestId);
		assertEquals("13800000041", account.phonemail);
		assertFalse(account.guest);
		assertNull(server.accountById("" + (account.id + 1)));

		// From the chooser's main page the guest button is then disabled, with the not-opened text
		// shown.
		market().LP_SwitchUser("");
		LoginActivity chooser = open(LoginActivity.class);
		tap(chooser, R.id.btn_reg_user);
		assertFalse(chooser.findViewById(R.id.button3).isEnabled());
		assertEquals(chooser.getString(R.string.functionnotopened), ((TextView) chooser.findViewById(R.id.TextView01)).getText().toString());
	}
}
