// Stand-in for the VPN inventory's PE router bean (rows of cr_networkelement).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.NetworkElement;

public class PERouter extends NetworkElement {

	public PERouter() {
	}
}
