// Stand-in for the MPLS SDK's constraint: an attribute that must have a value.
package com.hp.ov.nms.spi.mpls.sdk;

import java.util.Map;

public class Constraint extends Filter {

	private String name;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean matches(Map<String, String> attributes) {
		return value.equals(attributes.get(name));
	}
}
