// Stand-in for the workflow engine's exception thrown when a value does not fit the variable's type.
package com.hp.ov.activator.mwfm.component;

public class WFInvalidAttributeTypeException extends WFException {

	public WFInvalidAttributeTypeException(String message) {
		super(message);
	}
}
