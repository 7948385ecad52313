// Stand-in for the workflow engine's error handler: the engine runs execute() when a job step fails.
package com.hp.ov.activator.mwfm.component;

import java.util.HashMap;

public abstract class ErrorHandler {

	protected HashMap config;
	protected ProcessContext context;

	public void init(HashMap config) throws WFConfigException {
		this.config = config;
	}

	public void setContext(ProcessContext context) {
		this.context = context;
	}

	public abstract void execute() throws WFException;
}
