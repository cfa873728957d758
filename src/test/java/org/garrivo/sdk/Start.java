package org.garrivo.sdk;

import org.junit.Test;

/**
 * The start run (see README): the app on a new device, and the game's first call, a login that
 * makes a guest when there is no account. Prints what the game receives.
 */
public class Start extends GameRun {
	@Test
	public void run() {
		// The request comes before the login page opens, with no stored account on a new device.
		market().LP_Login("{\"autoCreateGuset\":true}");
		open(org.garrivo.sdk.activities.LoginActivity.class);
		// Earlier calls stay in calls(), which is printed whole below.
		waitFor(() -> lastCall().startsWith("LP_LoginCallback"));
		System.out.println("The game received:");
		for (String call : calls()) {
			System.out.println("  " + call);
		}
	}
}
