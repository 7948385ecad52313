// Stand-in for the VPN inventory's CE router bean (rows of cr_networkelement).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.NetworkElement;

public class CERouter extends NetworkElement {

	public CERouter() {
	}
}
