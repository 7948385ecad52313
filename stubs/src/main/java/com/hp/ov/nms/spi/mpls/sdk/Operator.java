// Stand-in for the MPLS SDK's comparison operators.
package com.hp.ov.nms.spi.mpls.sdk;

public enum Operator {
	EQ, NE, LIKE
}
