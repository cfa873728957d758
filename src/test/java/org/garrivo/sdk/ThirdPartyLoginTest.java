/*
 * These tests drive each third-party sign-in from the login page with Robolectric and then play
 * the other app's part. For QQ and Weibo they deliver an activity result to the page's pending
 * start-for-result, and for WeChat they start WXEntryActivity with the extras the stub reads.
 * Success cases check the third id the local server stored and the current user type. Cancel and
 * deny cases check that no user info was kept.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mimerio.zjzq.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.base.PluginAction;
import org.garrivo.sdk.base.WXUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

/** QQ, WeChat and Weibo sign-in, each answered in the other app's place. */
public class ThirdPartyLoginTest extends GameRun {

	/** Answers the sign-in the page asked another app for, as that app would. */
	private static void answer(Activity page, int requestCode, int resultCode, String idKey, String id) {
		// This takes the page's latest start-for-result, and the request code ties it to the
		// expected SDK stub (11101 for QQ, 32973 for Weibo).
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		// The stubs report success only when the id under idKey is present, and they pass
		// "access_token" along.
		Intent result = new Intent().putExtra(idKey, id).putExtra("access_token", "token-" + id);
		shadowOf(page).receiveResult(request.intent, resultCode, result);
	}

	/** From the main page's QQ button, QQ answering with this openid; returns the game's userId. */
	private String qqLogsIn(String openId) throws Exception {
		LoginActivity page = mainPage();
		tap(page, R.id.imageView3);
		answer(page, 11101, Activity.RESULT_OK, "openid", openId);
		String userId = loggedInId();
		// A successful sign-in finishes the login page.
		assertTrue(page.isFinishing());
		return userId;
	}

	@Test
	public void qqLogin() throws Exception {
		String userId = qqLogsIn("QQOPENID1");
		// The server stores the third id as type:token, so this shows the openid was sent as the
		// token.
		assertEquals("qq:QQOPENID1", server.accountById(userId).third);
		assertEquals(UserType.UT_QQ, MGDatas.getInstance().getCurUserInfo().getFrom());
	}

	@Test
	public void cancelledQqLoginStoresNothing() {
		LoginActivity page = mainPage();
		tap(page, R.id.imageView3);
		// RESULT_CANCELED makes the QQ stub call onCancel, so nothing is stored and the page stays
		// open.
		answer(page, 11101, Activity.RESULT_CANCELED, "openid", "QQOPENID1");
		pause();
		assertNull(MGDatas.getInstance().getLastUserInfo());
		assertFalse(page.isFinishing());
	}

	/** WeChat answers by starting the app's WXEntryActivity. */
	private void wechatAnswers(int errCode, String code) {
		// A wx_type of 1 makes the stub's handleIntent build a SendAuth.Resp carrying this code
		// and errCode.
		Intent answer = new Intent(main, WXEntryActivity.class).putExtra("wx_type", 1)
				.putExtra("wx_errcode", errCode).putExtra("wx_code", code);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
	}

	@Test
	public void wechatLogin() throws Exception {
		mainPage();
		tap(MGSDK.GetCActivity(), R.id.imageView4);
		// The cast holds because the stub factory returns its Api, which records each sent
		// request.
		WXAPIFactory.Api wechat = (WXAPIFactory.Api) WXUtils.getInstance().getWXAPI();
		assertTrue(wechat.sent.get(wechat.sent.size() - 1) instanceof SendAuth.Req);
		wechatAnswers(0, "WXCODE1");
		String userId = loggedInId();
		// The server derives the id as "wx" plus part of an MD5 of the code, so only the prefix is
		// fixed.
		assertTrue(server.accountById(userId).third.startsWith("wechat:wx"));
		assertEquals(UserType.UT_WECHAT, MGDatas.getInstance().getCurUserInfo().getFrom());
	}

	@Test
	public void deniedWechatLoginStoresNothing() {
		mainPage();
		tap(MGSDK.GetCActivity(), R.id.imageView4);
		// -4 is ERR_AUTH_DENIED.
		wechatAnswers(-4, null);
		pause();
		assertNull(MGDatas.getInstance().getLastUserInfo());
	}

	@Test
	public void weiboLoginAfterInit() throws Exception {
		LoginActivity page = mainPage();
		PluginAction.initWeiBo(page);
		MGSDK.doLogin(UserType.UT_SINAWEIBO, page);
		// The uid answered here becomes the stored "weibo:" third id.
		answer(page, 32973, Activity.RESULT_OK, "uid", "WBUID1");
		String userId = loggedInId();
		assertEquals("weibo:WBUID1", server.accountById(userId).third);
	}

	@Test
	public void storedThirdPartyAccountLogsInWithItsThirdId() throws Exception {
		String userId = qqLogsIn("QQOPENID2");
		market().LP_Logout("");
		waitFor(() -> lastCall().startsWith("LP_SwitchUserCallback"));

		// With guest creation off, the login must reuse the stored QQ account and return the same
		// userId.
		market().LP_Login("{\"autoCreateGuset\":false}");
		open(LoginActivity.class);
		assertEquals(userId, loggedInId());
		SdkServer.Account account = server.accountById(userId);
		assertEquals("qq:QQOPENID2", account.third);
		// Finding the account by its user name gives back the same account, so no second account
		// was made.
		assertEquals(account, server.findAccount(account.uname));
	}
}
