// Stand-in for the VPN inventory's access network bean (rows of cr_network).
package com.hp.ov.activator.vpn.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class AccessNetwork extends Network {

	public AccessNetwork() {
	}

	public static AccessNetwork[] findByRegionandtype(Connection con, String region, String type, String where)
			throws SQLException {
		return find(AccessNetwork.class, con, "region = ? and type = ?", where, region, type);
	}

	public void setState(String state) {
		set("state", state);
	}
}
