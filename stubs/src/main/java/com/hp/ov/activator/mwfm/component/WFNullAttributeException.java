// Stand-in for the workflow engine's exception thrown when an attribute name is null.
package com.hp.ov.activator.mwfm.component;

public class WFNullAttributeException extends WFNoSuchAttributeException {

	public WFNullAttributeException(String message) {
		super(message);
	}

	public WFNullAttributeException(WFNullAttributeException cause) {
		super(cause.getMessage());
		initCause(cause);
	}
}
