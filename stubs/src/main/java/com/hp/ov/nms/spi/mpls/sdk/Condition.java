// Stand-in for the MPLS SDK's condition: compares one attribute with a value through an operator.
package com.hp.ov.nms.spi.mpls.sdk;

import java.util.Map;

public class Condition extends Filter {

	private String name;
	private String value;
	private Operator operator;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	/** LIKE takes % as any run of characters. */
	public boolean matches(Map<String, String> attributes) {
		String actual = attributes.get(name);
		switch (operator) {
		case NE:
			return !value.equals(actual);
		case LIKE:
			return actual != null && actual.matches(("\\Q" + value + "\\E").replace("%", "\\E.*\\Q"));
		default:
			return value.equals(actual);
		}
	}
}
