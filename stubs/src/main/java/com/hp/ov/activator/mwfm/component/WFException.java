// Stand-in for the workflow engine's base exception: a failure that ends the running job.
package com.hp.ov.activator.mwfm.component;

public class WFException extends Exception {

	public WFException(String message) {
		super(message);
	}

	public WFException(String message, Throwable cause) {
		super(message, cause);
	}
}
