package org.garrivo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mimerio.zjzq.MainActivity;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformGlue;
import eldetia.game.PlatformInterface.LayaPlatformInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.garrivo.sdk.activities.LoginActivity;
import org.garrivo.sdk.base.PayPluginAction;
import org.garrivo.sdk.base.PluginAction;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The app as a player's device runs it: the SDK server stand-in on the port the URL strings name,
 * a device with an android_id, MainActivity started, and the game calling the market the engine
 * loaded. What the game receives is read at LayaPlatformCallback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	protected SdkServer server;
	protected MainActivity main;
	private int firstCall;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void startApp() throws Exception {
		// The SDK's state is static and outlives one run of the app; a new process starts clean.
		PluginAction.m_qq = PluginAction.m_wechat = PluginAction.m_weibo = null;
		PayPluginAction.m_payPlugins = null;
		MGSDK.SetCActivity(null);
		PayTask.setResultStatus(PayTask.UNPAID);
		MGDatas.getInstance().setRegisterPhoneMail("");
		MGDatas.getInstance().setForgetBindPhoneMail("");
		MGDatas.getInstance().setSwitchAccount(null);
		// The callback list is a singleton that outlives tests; calls() counts only from this
		// mark.
		firstCall = LayaPlatformCallback.GetInstance().getReceived().size();

		// The key must match the one the app sends. GameStartTest restarts the server with another
		// key to get refusals.
		server = new SdkServer(38417, "YOUR_APP_KEY").start();
		// Set before the app starts, so the SDK sees this id from its init onward.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "robolectric-device-1");
		restartApp();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts MainActivity as the launcher does and waits for the SDK's init. */
	protected void restartApp() {
		// Counted before the start, so an init logged by an earlier start in this test is not
		// taken for this one.
		int inits = logCount("MainActivity onSdkInit");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> logCount("MainActivity onSdkInit") > inits);
	}

	protected static int logCount(String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("moby")) {
			if (item.msg.equals(msg)) {
				n++;
			}
		}
		return n;
	}

	protected LayaPlatformInterface market() {
		return LayaPlatformGlue.GetInstance().getMarket();
	}

	/** What the game has received since this run started, oldest first. */
	protected List<String> calls() {
		List<String> all = LayaPlatformCallback.GetInstance().getReceived();
		// Read afresh on each call, because the list grows as the app answers.
		return all.subList(firstCall, all.size());
	}

	protected String lastCall() {
		List<String> calls = calls();
		return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
	}

	/** Waits for the game's call after the first seen ones, and returns it. */
	protected String nextCall(int seen) {
		waitFor(() -> calls().size() > seen);
		// Index seen is the first call after the seen ones.
		return calls().get(seen);
	}

	/** Waits until the game's last call is a login, and returns the userId it carries. */
	protected String loggedInId() throws JSONException {
		waitFor(() -> lastCall().startsWith("LP_LoginCallback"));
		// The prefix ends in a space; the rest is JSON, whose userId is empty when the login
		// failed or was left.
		return new JSONObject(lastCall().substring("LP_LoginCallback ".length())).getString("userId");
	}

	/** The game's first call on a new device; returns the new guest's id. */
	protected String autoGuest() throws JSONException {
		market().LP_Login("{\"autoCreateGuset\":true}");
		open(LoginActivity.class);
		return loggedInId();
	}

	/** The game asks for a login with no account stored: the SDK's main page. */
	protected LoginActivity mainPage() {
		market().LP_Login("{\"autoCreateGuset\":false}");
		return open(LoginActivity.class);
	}

	/** Runs the main thread until the condition holds, as the device would while answers arrive. */
	protected void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds with "timed out waiting".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Posted tasks run and finished screens are destroyed before each check. The sleep
			// leaves time for server answers on other threads.
			shadowOf(Looper.getMainLooper()).idle();
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets answers already on their way arrive, then runs what they posted. */
	protected void pause() {
		long end = System.currentTimeMillis() + 300;
		// Keeps the main looper running for at least 300 ms, so late answers are handled, not only
		// waited out.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Opens the screen that the app asked the system to start last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Class<T> type) {
		// Runs pending tasks first, so a start posted to the looper is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// This takes the intent off the queue, so each started screen is opened only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no screen was started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/** Destroys the screens that finished, as the system does. */
	private void settle() {
		for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
			if (screen.get().isFinishing()) {
				screens.remove(screen);
				screen.pause().stop().destroy();
			}
		}
	}

	/** A player on a new device: no stored account. */
	protected void newDevice() {
		// commit writes at once, so the restart below already finds no stored account.
		RuntimeEnvironment.getApplication().getSharedPreferences("MGSDK_FILE", 0).edit().clear().commit();
		restartApp();
	}

	/** Taps the view that shows this string, or is described by it. */
	protected static void tapText(Activity screen, int stringId) {
		View view = findText(screen.getWindow().getDecorView(), screen.getString(stringId));
		assertTrue("no view shows " + screen.getString(stringId), view != null && view.performClick());
	}

	private static View findText(View view, String text) {
		// A view matches by its text or content description, and only if shown. The search is
		// depth-first, and the first match wins.
		boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText());
		if ((shows || text.contentEquals("" + view.getContentDescription())) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue("no view to tap", view != null && view.performClick());
	}

	/** The text of the last alert or tip the SDK showed. */
	protected static String lastAlert() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		// Reads the SDK's own toast layout; any toast without this view is not read here.
		TextView text = toast.getView().findViewById(R.id.tvTextToast);
		return text.getText().toString();
	}
}
