/*
 * Drives the SDK's login screens as a player would, through GameRun's helpers: the game calls the
 * market's LP_ methods, the test opens the LoginActivity the app started, taps and types into its
 * views, and runs the main looper until server answers arrive. Each test then checks up to three
 * places: the calls the game received, the accounts the SDK server holds, and what MGDatas keeps
 * on the device. The helpers here always act on page(), the SDK's current activity, so they follow
 * the page changes inside LoginActivity. GameRun starts a new server and a new MainActivity before
 * every test.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import org.garrivo.sdk.activities.LoginActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** The account jobs on the login screens, reached as the game reaches them. */
public class AccountJobsTest extends GameRun {

	/**
	 * The cast only holds while the SDK's current activity is the login screen; a null from
	 * GetCActivity passes through the cast, and onPage treats that as the page not shown yet.
	 */
	private LoginActivity page() {
		return (LoginActivity) MGSDK.GetCActivity();
	}

	/**
	 * Page changes follow a server answer and replace the views, so this waits for a view only the
	 * wanted page has; findViewById gives null until that page is up.
	 */
	private void onPage(int viewId) {
		waitFor(() -> page() != null && page().findViewById(viewId) != null);
	}

	/**
	 * Only the latest toast is compared, so a step whose refusal text equals the one shown just
	 * before would pass at once; the callers make each step raise a different string.
	 */
	private void alerted(int stringId) {
		waitFor(() -> lastAlert().equals(page().getString(stringId)));
	}

	/** Registers from the main page and continues past the need-bind page without binding. */
	private void registerToNeedBind(String name, String password) {
		// The first login tap leaves the main page for the name-and-password page, where the
		// register link opens the form; all three fields are filled before register is tapped.
		tapText(page(), R.string.login);
		tapText(page(), R.string.new_user_register);
		type(page(), R.id.editUserId, name);
		type(page(), R.id.editUserPassword, password);
		type(page(), R.id.editUserPasswordCommit, password);
		tapText(page(), R.string.register);
		// button1 is the continue-without-binding choice on the need-bind page; seeing it means
		// the server accepted the registration.
		onPage(R.id.button1);
	}

	/** From the main page: phone number, the code the phone received, a password. */
	private void phoneRegister(String phone, String password) {
		tap(page(), R.id.btnMobileReg);
		type(page(), R.id.editPhoneNumber, phone);
		tapText(page(), R.string.get_phone_code);
		// The code field shows only after the code request is answered, and server.sentCode reads
		// what the server recorded for this number, so the wait must come before the read.
		onPage(R.id.editPhoneCode);
		type(page(), R.id.editPhoneCode, server.sentCode(phone));
		type(page(), R.id.editUserPassword, password);
		tapText(page(), R.string.commit_and_login);
	}

	/** On the bind page: the phone or mail, the code it received once the answer is shown, submit. */
	private void codeOnBindPage(String phonemail) {
		type(page(), R.id.editPhoneMail, phonemail);
		tap(page(), R.id.btn_code);
		// After the code tap, the tips view shows this text once the server has answered; waiting
		// for it means a code exists before sentCode reads it.
		String sent = page().getString(R.string.phone_register2_desc);
		waitFor(() -> sent.contentEquals(((TextView) page().findViewById(R.id.textViewTips)).getText()));
		type(page(), R.id.editCode, server.sentCode(phonemail));
		tapText(page(), R.string.commit_and_login);
	}

	/**
	 * button3 on the main page opens the guest page, which shows the name and password the server
	 * made; the login callback must not reach the game until btnGuest confirms.
	 */
	@Test
	public void guestFromTheLoginPage() throws Exception {
		mainPage();
		tap(page(), R.id.button3);
		onPage(R.id.btnGuest);
		SdkServer.Account guest = server.findAccount(((TextView) page().findViewById(R.id.textView_guestusername)).getText().toString());
		assertEquals(guest.upwd, ((TextView) page().findViewById(R.id.textView_guestpwd)).getText().toString());
		// lastCall gives an empty string when the game has received nothing, which also passes
		// this check.
		assertFalse(lastCall().startsWith("LP_LoginCallback"));
		tap(page(), R.id.btnGuest);
		assertEquals("" + guest.id, loggedInId());
	}

	/**
	 * With a user current, LP_Login answers the game at once: the first call after the guest login
	 * carries that user, and no screen is started.
	 */
	@Test
	public void returningPlayerLoggedInGetsTheCallbackAtOnce() throws Exception {
		String userId = autoGuest();
		int seen = calls().size();
		market().LP_Login("{\"autoCreateGuset\":false}");
		assertTrue(nextCall(seen).contains(userId));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * After logout the stored account stays; LP_Login opens the login page with its name filled in
	 * and logs it in with the stored password, no tap needed.
	 */
	@Test
	public void returningPlayerLoggedOutIsLoggedInWithStoredCredentials() throws Exception {
		String userId = autoGuest();
		market().LP_Logout("");
		waitFor(() -> lastCall().startsWith("LP_SwitchUserCallback"));
		market().LP_Login("{\"autoCreateGuset\":false}");
		open(LoginActivity.class);
		assertEquals(server.accountById(userId).uname, ((TextView) page().findViewById(R.id.editUserId)).getText().toString());
		assertEquals(userId, loggedInId());
	}

	@Test
	public void registerThenContinueWithoutBinding() throws Exception {
		mainPage();
		registerToNeedBind("player_one", "secret1");
		tap(page(), R.id.button1);
		String userId = loggedInId();
		assertEquals("player_one", server.accountById(userId).uname);
		assertEquals("player_one", MGDatas.getInstance().getCurUserInfo().getUserName());
	}

	/**
	 * A guest made on one device is typed in on a new device, where nothing is stored: the wrong
	 * password gets the server's message and stores nothing, then the right one logs in and the
	 * user keeps its guest flag.
	 */
	@Test
	public void logInWithNameAndPassword() throws Exception {
		SdkServer.Account guest = server.accountById(autoGuest());
		newDevice();
		mainPage();
		tapText(page(), R.string.login);
		type(page(), R.id.editUserId, guest.uname);
		type(page(), R.id.editUserPassword, "wrong" + guest.upwd);
		// The second login tap is the submit button on the name-and-password page.
		tapText(page(), R.string.login);
		waitFor(() -> lastAlert().equals("wrong user name or password"));
		assertNull(MGDatas.getInstance().getLastUserInfo());

		type(page(), R.id.editUserPassword, guest.upwd);
		tapText(page(), R.string.login);
		assertEquals("" + guest.id, loggedInId());
		assertTrue(MGDatas.getInstance().getCurUserInfo().isGuest());
	}

	/**
	 * The number typed becomes the account's phonemail, and the password is stored as typed.
	 */
	@Test
	public void phoneRegister() throws Exception {
		mainPage();
		phoneRegister("13800000001", "secret7");
		String userId = loggedInId();
		SdkServer.Account account = server.accountById(userId);
		assertEquals("13800000001", account.phonemail);
		assertEquals("secret7", account.upwd);
	}

	/**
	 * The phone-number link on the name page opens a code-login page with the same fields as the
	 * bind page, so codeOnBindPage fills it; the logged-in account carries the number.
	 */
	@Test
	public void phoneQuickLogin() throws Exception {
		mainPage();
		tapText(page(), R.string.login);
		tapText(page(), R.string.input_phone_number);
		onPage(R.id.btn_code);
		codeOnBindPage("13800000002");
		assertEquals("13800000002", server.accountById(loggedInId()).phonemail);
	}

	/**
	 * button2 is the bind choice on the need-bind page; binding a mail address sets the current
	 * user's bind status to 1.
	 */
	@Test
	public void bindAPhoneFromTheNeedBindPage() throws Exception {
		mainPage();
		registerToNeedBind("player_two", "secret2");
		tap(page(), R.id.button2);
		codeOnBindPage("two@example.com");
		String userId = loggedInId();
		assertEquals("two@example.com", server.accountById(userId).phonemail);
		assertEquals(1, MGDatas.getInstance().getCurUserInfo().getBindStatus());
	}

	/**
	 * Upgrading renames the guest's server account rather than adding one: the new name finds the
	 * logged-in account and the old guest name finds none.
	 */
	@Test
	public void upgradeTheGuest() throws Exception {
		mainPage();
		tap(page(), R.id.button3);
		onPage(R.id.btnGuest);
		String guestName = ((TextView) page().findViewById(R.id.textView_guestusername)).getText().toString();
		tap(page(), R.id.btn_level_to_user);
		type(page(), R.id.editUserId, "upgraded_1");
		type(page(), R.id.editUserPassword, "secret10");
		type(page(), R.id.editUserPasswordCommit, "secret10");
		tapText(page(), R.string.levelto_user);
		String userId = loggedInId();
		SdkServer.Account account = server.accountById(userId);
		assertEquals(account, server.findAccount("upgraded_1"));
		assertNull(server.findAccount(guestName));
		assertFalse(MGDatas.getInstance().getCurUserInfo().isGuest());
	}

	/** Registers a phone account, moves to a new device and asks the forgot-link's page for it; returns its userId. */
	private String forgottenOnNewDevice(String phone, String pwd, int forgetLink) throws Exception {
		mainPage();
		phoneRegister(phone, pwd);
		String userId = loggedInId();
		newDevice();
		mainPage();
		tapText(page(), R.string.login);
		tapText(page(), forgetLink);
		type(page(), R.id.editPhoneMail, phone);
		tapText(page(), R.string.next_step);
		return userId;
	}

	@Test
	public void forgottenPassword() throws Exception {
		forgottenOnNewDevice("13800000011", "oldpass1", R.string.word_forget_password);
		onPage(R.id.textViewBindPhoneMail);
		// Only the ending of the shown phone is checked, not the whole text.
		assertTrue(((TextView) page().findViewById(R.id.textViewBindPhoneMail)).getText().toString().endsWith("13800000011"));
		tapText(page(), R.string.get_identifying_code);
		onPage(R.id.sendCode);
		type(page(), R.id.editPhoneCode, server.sentCode("13800000011"));
		type(page(), R.id.editUserPassword, "newpass1");
		tapText(page(), R.string.commit_and_login);
		assertEquals("newpass1", server.accountById(loggedInId()).upwd);
	}

	@Test
	public void forgottenUserName() throws Exception {
		// The user name arrives from the server after next_step, so the test waits until the name
		// field holds it, then logs in with the old password.
		String userId = forgottenOnNewDevice("13800000012", "pass12", R.string.word_forget_user);
		onPage(R.id.editUserId);
		waitFor(() -> ((TextView) page().findViewById(R.id.editUserId)).getText().toString().equals(server.accountById(userId).uname));
		type(page(), R.id.editUserPassword, "pass12");
		tapText(page(), R.string.login);
		assertEquals(userId, loggedInId());
	}

	/**
	 * LP_SwitchUser opens the chooser; btn_reg_user leads to the main page, where a second account
	 * is registered and logged in.
	 */
	@Test
	public void switchAccountThroughTheChooser() throws Exception {
		String guestId = autoGuest();
		market().LP_SwitchUser("");
		open(LoginActivity.class);
		tap(page(), R.id.btn_reg_user);
		registerToNeedBind("player_three", "secret3");
		tap(page(), R.id.button1);
		loggedInId();

		market().LP_SwitchUser("");
		open(LoginActivity.class);
		Spinner accounts = page().findViewById(R.id.user_spinner);
		// The spinner lists the newest account first, so the guest made at the start is at
		// position 1.
		assertEquals("player_three", accounts.getItemAtPosition(0));
		int seen = calls().size();
		// As a pick from the drop-down does; Robolectric's setSelection(int) would report it twice.
		accounts.setSelection(1, false);
		// Picking the guest first logs the current user out: the game gets the logout callback,
		// then the switch callback with an empty argument, and no user is current until the game
		// calls LP_Login, which logs the picked guest in.
		assertTrue(nextCall(seen).startsWith("LP_onLogoutCallback"));
		assertEquals("LP_SwitchUserCallback ", nextCall(seen + 1));
		assertNull(MGDatas.getInstance().getCurUserInfo());

		market().LP_Login("{\"autoCreateGuset\":false}");
		open(LoginActivity.class);
		assertEquals(guestId, loggedInId());
	}

	/**
	 * Backing out of the chooser reports a login whose userId is empty, as loggedInId reads it.
	 */
	@Test
	public void leavingTheChooserIsACancelledLogin() throws Exception {
		autoGuest();
		market().LP_SwitchUser("");
		open(LoginActivity.class);
		tap(page(), R.id.imgChooseBack);
		assertEquals("", loggedInId());
	}

	/**
	 * Logout sends exactly these two calls in this order; the switch callback's argument is empty,
	 * hence the trailing space.
	 */
	@Test
	public void logOut() throws Exception {
		autoGuest();
		int seen = calls().size();
		market().LP_Logout("");
		assertEquals("LP_onLogoutCallback {\"marketName\":\"MarketMoby\"}", nextCall(seen));
		assertEquals("LP_SwitchUserCallback ", nextCall(seen + 1));
		assertNull(MGDatas.getInstance().getCurUserInfo());
	}

	/**
	 * restartApp builds a new MainActivity without clearing MGSDK_FILE, so no user is current yet
	 * the stored list still holds the guest, shown first in the chooser.
	 */
	@Test
	public void accountsAreBackAfterTheAppStartsAgain() throws Exception {
		String userId = autoGuest();
		restartApp();
		assertNull(MGDatas.getInstance().getCurUserInfo());
		market().LP_SwitchUser("");
		open(LoginActivity.class);
		Spinner accounts = page().findViewById(R.id.user_spinner);
		assertEquals(server.accountById(userId).uname, accounts.getItemAtPosition(0));
		assertEquals(userId, loggedInId());
	}

	@Test
	public void inputMistakesAreRefused() throws Exception {
		mainPage();
		// privateImg is tapped twice around the refused guest tap, so its state is back as before
		// for the later steps.
		tap(page(), R.id.privateImg);
		tap(page(), R.id.button3);
		alerted(R.string.err_1014);
		tap(page(), R.id.privateImg);

		tapText(page(), R.string.login);
		tapText(page(), R.string.input_phone_number);
		// On the code-login page, asking for a code with no number gives err_1010; submitting a
		// number with no code gives err_1011.
		tap(page(), R.id.btn_code);
		alerted(R.string.err_1010);
		type(page(), R.id.editPhoneMail, "13800000021");
		tapText(page(), R.string.commit_and_login);
		alerted(R.string.err_1011);

		tapText(page(), R.string.back);
		tap(page(), R.id.button3);
		onPage(R.id.btnGuest);
		String guestName = ((TextView) page().findViewById(R.id.textView_guestusername)).getText().toString();
		tap(page(), R.id.btnGuest);
		loggedInId();
		market().LP_SwitchUser("");
		open(LoginActivity.class);
		// On the main page reached from the chooser, after a guest has logged in on this device,
		// button3 is refused with err_1015.
		tap(page(), R.id.btn_reg_user);
		tap(page(), R.id.button3);
		alerted(R.string.err_1015);

		tapText(page(), R.string.login);
		tapText(page(), R.string.new_user_register);
		// Rows are name, password and confirmation, paired by index with refusals; none of the
		// three may create an account.
		String[][] mistakes = {{"short", "pw", "pw"}, {"player_four", "", ""}, {"player_four", "pw1", "pw2"}};
		int[] refusals = {R.string.err_1008, R.string.err_1009, R.string.err_1001};
		for (int i = 0; i < mistakes.length; i++) {
			type(page(), R.id.editUserId, mistakes[i][0]);
			type(page(), R.id.editUserPassword, mistakes[i][1]);
			type(page(), R.id.editUserPasswordCommit, mistakes[i][2]);
			tapText(page(), R.string.register);
			alerted(refusals[i]);
		}
		assertNull(server.findAccount("player_four"));
		// Only the name and confirmation are retyped: the password field still holds pw1 from the
		// last row, so the one fault left is the taken name, which the server reports; the stored
		// list still holds just the guest.
		type(page(), R.id.editUserId, guestName);
		type(page(), R.id.editUserPasswordCommit, "pw1");
		tapText(page(), R.string.register);
		waitFor(() -> lastAlert().equals("user name already taken"));
		assertEquals(1, MGDatas.getInstance().getUserInfoList().size());
	}

	/**
	 * Logging in as the first device's guest while the second guest is current sends the logout
	 * callback first; after the pause exactly two calls have arrived, and the typed account is
	 * stored as last user but not current.
	 */
	@Test
	public void loginWhileAnotherIsCurrentLogsOutAndWaits() throws Exception {
		SdkServer.Account first = server.accountById(autoGuest());
		newDevice();
		String secondId = autoGuest();
		market().LP_SwitchUser("");
		open(LoginActivity.class);
		tap(page(), R.id.btn_reg_user);
		tapText(page(), R.string.login);
		type(page(), R.id.editUserId, first.uname);
		type(page(), R.id.editUserPassword, first.upwd);
		int seen = calls().size();
		tapText(page(), R.string.login);
		assertTrue(nextCall(seen).startsWith("LP_onLogoutCallback"));
		pause();
		assertEquals(seen + 2, calls().size());
		assertNull(MGDatas.getInstance().getCurUserInfo());
		assertEquals(first.uname, MGDatas.getInstance().getLastUserInfo().getUserName());

		// LP_Login then logs in the stored last user, leaving both guests in the stored list.
		market().LP_Login("{\"autoCreateGuset\":false}");
		open(LoginActivity.class);
		assertEquals("" + first.id, loggedInId());
		assertEquals(2, MGDatas.getInstance().getUserInfoList().size());
		assertFalse(secondId.equals("" + first.id));
	}

	@Test
	public void serverRefusalIsShownAndNothingStored() {
		mainPage();
		tap(page(), R.id.btnMobileReg);
		type(page(), R.id.editPhoneNumber, "13800000031");
		tapText(page(), R.string.get_phone_code);
		onPage(R.id.editPhoneCode);
		// Picks whichever of the two fixed codes differs from the one sent, so the server must
		// refuse it.
		type(page(), R.id.editPhoneCode, "000000".equals(server.sentCode("13800000031")) ? "111111" : "000000");
		type(page(), R.id.editUserPassword, "secret31");
		tapText(page(), R.string.commit_and_login);
		waitFor(() -> lastAlert().equals("wrong verification code"));
		// The refusal stores no last user and leaves no account under the number.
		assertNull(MGDatas.getInstance().getLastUserInfo());
		assertNull(server.findAccount("13800000031"));
	}
}
