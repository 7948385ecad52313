// Stand-in for the workflow engine's exception thrown when the engine cannot be reached.
package com.hp.ov.activator.mwfm.component;

public class WFConnectivityException extends WFException {

	public WFConnectivityException(String message) {
		super(message);
	}
}
