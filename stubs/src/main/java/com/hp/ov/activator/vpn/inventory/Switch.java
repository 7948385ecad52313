// Stand-in for the VPN inventory's switch bean (rows of cr_networkelement).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.NetworkElement;

public class Switch extends NetworkElement {

	public Switch() {
	}
}
