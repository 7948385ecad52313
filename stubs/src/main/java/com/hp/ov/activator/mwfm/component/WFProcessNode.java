// Stand-in for the workflow engine's process node: the base class of every workflow node.
package com.hp.ov.activator.mwfm.component;

import java.util.HashMap;

public class WFProcessNode {

	private static final String CONSTANT = "constant:";
	private static final String VARIABLE = "variable:";

	protected HashMap config;
	protected ProcessContext context;
	private int returnValue = 0;
	private String returnText;

	public void init(HashMap config) throws WFConfigException {
		this.config = config;
	}

	public void nodeEntered() throws WFException {
	}

	public void nodeExited() throws WFException {
	}

	public void setContext(ProcessContext context) {
		this.context = context;
	}

	/** The stand-in keeps no node state between runs, so there is nothing to disable. */
	public void setPersistenceDisabled(boolean disabled) {
	}

	public int getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	public String getReturnText() {
		return returnText;
	}

	public void setReturnText(String returnText) {
		this.returnText = returnText;
	}

	/**
	 * The value of a parameter: null when the key is absent, the text after "constant:", or else the value of
	 * the variable that it names (with or without "variable:").
	 */
	public Object getVariableOrConstant(String key) throws WFException {
		String spec = (String) config.get(key);
		if (spec == null) {
			return null;
		}
		if (spec.startsWith(CONSTANT)) {
			return spec.substring(CONSTANT.length());
		}
		String name = spec.startsWith(VARIABLE) ? spec.substring(VARIABLE.length()) : spec;
		context.getAttributeType(name);
		return context.getAttribute(name);
	}

	public String getStringValue(String key) throws WFException {
		Object value = getVariableOrConstant(key);
		return value == null ? null : value.toString();
	}

	public String getStringValue(String key, String defaultValue) throws WFException {
		String value = getStringValue(key);
		return value == null ? defaultValue : value;
	}

	public boolean getBoolValue(String key, boolean defaultValue) throws WFException {
		String value = getStringValue(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
