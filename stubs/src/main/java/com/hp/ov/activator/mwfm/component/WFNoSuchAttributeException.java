// Stand-in for the workflow engine's exception thrown when a variable is not in the case packet.
package com.hp.ov.activator.mwfm.component;

public class WFNoSuchAttributeException extends WFException {

	public WFNoSuchAttributeException(String message) {
		super(message);
	}
}
