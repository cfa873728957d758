/*
 * Checks the app's start and what follows it: the init callback, settings the SDK loads into
 * Configs and MGDatas, the plugin slots that GameRun's startApp cleared being filled again, the
 * first automatic guest login, a start against a server that refuses the app, and game messages
 * reaching the server's event log.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.PluginAction;
import org.junit.Test;

import sdkserver.SdkServer;

/** The start, the game's first login as an automatic guest, and log events. */
public class GameStartTest extends GameRun {

	/**
	 * Each value must come from this start, since startApp nulls these statics before MainActivity
	 * runs.
	 */
	@Test
	public void startInitsTheSdkAndTheMarket() {
		assertTrue(calls().contains("LP_InitCallback 0"));
		assertEquals("800800800", MGDatas.getInstance().getConcactInfo().get("QQ"));
		assertTrue(Configs.m_loginType.containsKey("wechat"));
		assertNotNull(PluginAction.m_qq);
		assertNotNull(PluginAction.m_wechat);
		assertNotNull(PayPluginAction.m_payPlugins.get(PayPluginAction.PAY_TYPE_ALIPAY));
		assertNotNull(PayPluginAction.m_payPlugins.get(PayPluginAction.PAY_TYPE_WECHAT));
	}

	@Test
	public void firstLoginMakesAGuestWithNoClicks() throws Exception {
		String userId = autoGuest();
		// The callback JSON has exactly these two fields in this order, so the whole string can be
		// compared.
		assertEquals("LP_LoginCallback {\"userId\":\"" + userId + "\",\"marketName\":\"MarketMoby\"}", lastCall());
		SdkServer.Account account = server.accountById(userId);
		assertTrue(account.guest);
		assertEquals(account.uname, MGDatas.getInstance().getCurUserInfo().getUserName());
		assertTrue(MGDatabase.getInstance().getStringFromStorage().contains(account.uname));
		// After the pause nothing stays scheduled on the main looper; a zero next-task time means
		// no task is queued.
		pause();
		assertEquals("the closed login screen still ticks", Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
	}

	/**
	 * A server with another key takes the same port, so the app's requests are refused; the login
	 * still answers the game, with an empty userId, finishes its page and stores no user.
	 */
	@Test
	public void serverRefusalsAtTheStartReachTheGame() throws Exception {
		server.stop();
		server = new SdkServer(38417, "ANOTHER_APP_KEY").start();
		restartApp();
		market().LP_Login("{\"autoCreateGuset\":true}");
		LoginActivity page = open(LoginActivity.class);
		waitFor(() -> lastCall().startsWith("LP_LoginCallback"));
		assertEquals("LP_LoginCallback {\"userId\":\"\",\"marketName\":\"MarketMoby\"}", lastCall());
		assertTrue(page.isFinishing());
		assertNull(MGDatas.getInstance().getLastUserInfo());
	}

	@Test
	public void gameEventsReachTheLogServer() throws Exception {
		String userId = autoGuest();
		// Of these two messages exactly one becomes an event; the pause after the first event lets
		// a late second one arrive before the count is checked.
		market().LP_sendMessageToPlatform("{\"level\":3}");
		market().LP_sendMessageToPlatform("{\"action\":\"level_up\",\"event\":\"3\"}");
		waitFor(() -> !gameEvents().isEmpty());
		pause();
		List<Map<String, String>> events = gameEvents();
		assertEquals(1, events.size());
		assertEquals("3", events.get(0).get("remark"));
		assertEquals(userId, events.get(0).get("account"));
	}

	/**
	 * Drops the SDK's own actions, those starting with mgsdk, leaving only what the game sent.
	 */
	private List<Map<String, String>> gameEvents() {
		List<Map<String, String>> events = new ArrayList<>();
		for (Map<String, String> event : server.events()) {
			if (!event.get("action").startsWith("mgsdk")) {
				events.add(event);
			}
		}
		return events;
	}
}
