// Stand-in for the MPLS SDK's expression: sub-filters joined by one boolean operator.
package com.hp.ov.nms.spi.mpls.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Expression extends Filter {

	private BooleanOperator operator;
	private final List<Filter> subFilters = new ArrayList<Filter>();

	public void setOperator(BooleanOperator operator) {
		this.operator = operator;
	}

	/** The live list of sub-filters. */
	public List<Filter> getSubFilters() {
		return subFilters;
	}

	public boolean matches(Map<String, String> attributes) {
		boolean any = false;
		boolean all = true;
		for (Filter filter : subFilters) {
			boolean match = filter.matches(attributes);
			any |= match;
			all &= match;
		}
		return operator == BooleanOperator.OR ? any : all;
	}
}
