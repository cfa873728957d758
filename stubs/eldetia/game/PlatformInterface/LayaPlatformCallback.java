package eldetia.game.PlatformInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's callback side: it stands in for the game receiving the market's
 * results. Each call is printed and kept in order, as "name param", so a run can read them.
 */
public class LayaPlatformCallback {
	private static LayaPlatformCallback instance = null;
	private final List<String> received = new ArrayList<String>();

	public static synchronized LayaPlatformCallback GetInstance() {
		if (instance == null) {
			instance = new LayaPlatformCallback();
		}
		return instance;
	}

	/** The calls the game has received so far, oldest first. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	private synchronized void receive(String name, String param) {
		String line = name + " " + param;
		System.out.println("[game] " + line);
		received.add(line);
	}

	public void LP_InitCallback(int code) {
		receive("LP_InitCallback", "" + code);
	}

	public void LP_LoginCallback(String param) {
		receive("LP_LoginCallback", param);
	}

	public void LP_onLogoutCallback(String param) {
		receive("LP_onLogoutCallback", param);
	}

	public void LP_SwitchUserCallback(String param) {
		receive("LP_SwitchUserCallback", param);
	}

	public void LP_onCZCallback(String param) {
		receive("LP_onCZCallback", param);
	}
}
