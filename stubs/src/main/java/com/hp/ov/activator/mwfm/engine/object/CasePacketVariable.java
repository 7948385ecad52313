// Stand-in for the workflow engine's case-packet variable: a name, a type and a value.
package com.hp.ov.activator.mwfm.engine.object;

public class CasePacketVariable {

	private final String name;
	private final String type;
	private Object value;

	public CasePacketVariable(String name, String type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
