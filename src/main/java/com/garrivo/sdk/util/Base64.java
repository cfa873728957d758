package com.garrivo.sdk.util;

public class Base64 {

	/** Standard Base64 (RFC 4648) with padding, as one line. */
	public static String encode(byte[] data) {
		// Null data throws NullPointerException; an empty array gives an empty string, with no
		// line breaks for any length.
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
