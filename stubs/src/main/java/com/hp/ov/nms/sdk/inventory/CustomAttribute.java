// Stand-in for the network manager SDK's custom attribute: a name and a value.
package com.hp.ov.nms.sdk.inventory;

public class CustomAttribute {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
