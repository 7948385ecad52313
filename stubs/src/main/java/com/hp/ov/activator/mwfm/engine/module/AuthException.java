// Stand-in for the workflow engine's exception for a login that is refused.
package com.hp.ov.activator.mwfm.engine.module;

public class AuthException extends Exception {

	public AuthException(String message) {
		super(message);
	}
}
