// Stand-in for the MPLS module's request to add or delete custom attributes of one bean.
package com.hp.ov.activator.vpn.module.mplsrequest;

import com.hp.ov.nms.sdk.inventory.CustomAttribute;

import java.util.List;

public class MPLSCustomAttributesRequest extends MPLSAbstractRequest {

	public enum Action {
		ADD, DELETE
	}

	private final String beanId;
	private final Action action;
	private final List<CustomAttribute> customAttributes;

	public MPLSCustomAttributesRequest(BeanType beanType, OperationName operationName, String beanId, Action action,
			List<CustomAttribute> customAttributes) {
		super(beanType, operationName);
		this.beanId = beanId;
		this.action = action;
		this.customAttributes = customAttributes;
	}

	public String getBeanId() {
		return beanId;
	}

	public Action getAction() {
		return action;
	}

	public List<CustomAttribute> getCustomAttributes() {
		return customAttributes;
	}
}
