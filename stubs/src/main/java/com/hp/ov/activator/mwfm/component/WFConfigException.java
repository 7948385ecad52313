// Stand-in for the workflow engine's exception thrown when a node's configuration is wrong.
package com.hp.ov.activator.mwfm.component;

public class WFConfigException extends WFException {

	public WFConfigException(String message) {
		super(message);
	}
}
