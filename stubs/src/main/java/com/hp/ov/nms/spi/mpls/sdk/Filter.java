// Stand-in for the MPLS SDK's filter: a test on a bean's attributes.
package com.hp.ov.nms.spi.mpls.sdk;

import java.util.Map;

public abstract class Filter {

	/** Whether the bean with these attributes passes the filter. */
	public abstract boolean matches(Map<String, String> attributes);
}
