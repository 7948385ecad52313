// Stand-in for the MPLS module's request for the beans of one type that pass a filter.
package com.hp.ov.activator.vpn.module.mplsrequest;

import com.hp.ov.nms.spi.mpls.sdk.Filter;

public class MPLSGetBeansRequest extends MPLSAbstractRequest {

	public enum SubOperation {
		VPWS, VPLS
	}

	private final SubOperation subOperation;
	private final Filter filter;

	/** The sub-operation is the pseudo-wires' kind, and null for other bean types; no filter is null. */
	public MPLSGetBeansRequest(BeanType beanType, OperationName operationName, SubOperation subOperation, Filter filter) {
		super(beanType, operationName);
		this.subOperation = subOperation;
		this.filter = filter;
	}

	public SubOperation getSubOperation() {
		return subOperation;
	}

	public Filter getFilter() {
		return filter;
	}
}
