// Stand-in for the MPLS module's request: the bean type and the operation asked for.
package com.hp.ov.activator.vpn.module.mplsrequest;

public abstract class MPLSAbstractRequest {

	public enum BeanType {
		MPLS_VRF, PSEUDO_WIRE
	}

	public enum OperationName {
		MPLS_GETBEANS_OPERATION, MPLS_UPDATEATTRIBUTES_OPERATION
	}

	private final BeanType beanType;
	private final OperationName operationName;

	protected MPLSAbstractRequest(BeanType beanType, OperationName operationName) {
		this.beanType = beanType;
		this.operationName = operationName;
	}

	public BeanType getBeanType() {
		return beanType;
	}

	public OperationName getOperationName() {
		return operationName;
	}
}
