// Stand-in for the MPLS SDK's boolean operators that join an expression's sub-filters.
package com.hp.ov.nms.spi.mpls.sdk;

public enum BooleanOperator {
	AND, OR
}
