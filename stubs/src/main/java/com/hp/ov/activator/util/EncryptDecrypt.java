// Stand-in for the engine's password encryption: the stand-in's encryption is Base64.
package com.hp.ov.activator.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class EncryptDecrypt {

	public static String decrypt(String text) throws EncryptDecryptException {
		try {
			return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new EncryptDecryptException("Cannot decrypt: " + e.getMessage());
		}
	}
}
