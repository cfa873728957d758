/*
 * Checks that each line of the packaged R.txt list carries the same number as the static field of
 * that type and name in both committed R classes, except app_name, which is checked only in the
 * app's class.
 */
package org.garrivo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** Every id aapt packaged is the number the committed R classes hold. */
public class ResourceIdsTest {
	@Test
	public void packagedIdsAreTheCommittedOnes() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/android/R.txt"));
		// This guards against a missing or near-empty list, which would otherwise pass without
		// checking anything.
		assertTrue(lines.size() > 100);
		for (String line : lines) {
			String[] f = line.split(" ");
			int packaged = Integer.decode(f[3]);
			assertEquals(line, packaged, committed(com.mimerio.zjzq.R.class, f[1], f[2]));
			if (!f[2].equals("app_name")) {
				assertEquals(line, packaged, committed(org.garrivo.sdk.R.class, f[1], f[2]));
			}
		}
	}

	private static int committed(Class<?> r, String type, String name) throws Exception {
		// This reflects on the nested class R$type, so an unknown type or name throws and fails
		// the test.
		return Class.forName(r.getName() + "$" + type).getField(name).getInt(null);
	}
}
