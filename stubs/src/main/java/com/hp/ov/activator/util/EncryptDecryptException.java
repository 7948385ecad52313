// Stand-in for the engine's exception for text that does not decrypt.
package com.hp.ov.activator.util;

public class EncryptDecryptException extends Exception {

	public EncryptDecryptException(String message) {
		super(message);
	}
}
