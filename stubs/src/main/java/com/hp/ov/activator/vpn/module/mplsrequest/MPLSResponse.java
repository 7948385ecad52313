// Stand-in for the MPLS module's response: the beans that answer a request.
package com.hp.ov.activator.vpn.module.mplsrequest;

import java.util.List;

public class MPLSResponse {

	private final List<?> itemList;

	public MPLSResponse(List<?> itemList) {
		this.itemList = itemList;
	}

	public List<?> getItemList() {
		return itemList;
	}
}
