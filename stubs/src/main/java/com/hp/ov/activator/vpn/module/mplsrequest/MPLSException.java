// Stand-in for the MPLS module's exception: a request that the MPLS server refuses.
package com.hp.ov.activator.vpn.module.mplsrequest;

import com.hp.ov.activator.mwfm.component.WFException;

public class MPLSException extends WFException {

	public MPLSException(String message) {
		super(message);
	}
}
