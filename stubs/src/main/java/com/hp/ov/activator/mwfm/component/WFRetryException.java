// Stand-in for the workflow engine's exception thrown when the step is to be tried again.
package com.hp.ov.activator.mwfm.component;

public class WFRetryException extends WFException {

	public WFRetryException(String message) {
		super(message);
	}
}
