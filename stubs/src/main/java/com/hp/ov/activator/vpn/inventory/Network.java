// Stand-in for the VPN inventory's network bean (table cr_network: networks and topologies).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.InventoryRow;

import java.sql.Connection;
import java.sql.SQLException;

public class Network extends InventoryRow {

	public Network() {
		super("cr_network");
	}

	public static Network[] findByRegionandtype(Connection con, String region, String type, String where)
			throws SQLException {
		return find(Network.class, con, "region = ? and type = ?", where, region, type);
	}

	public static Network findByNetworkid(Connection con, String networkid) throws SQLException {
		return findOne(Network.class, con, "networkid = ?", networkid);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(Network.class, con, where, from);
	}

	public String getNetworkid() {
		return get("networkid");
	}

	public String getAsn() {
		return get("asn");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setType(String type) {
		set("type", type);
	}

	public void setAsn(String asn) {
		set("asn", asn);
	}

	public void setRegion(String region) {
		set("region", region);
	}

	public void setParentnetworkid(String parentnetworkid) {
		set("parentnetworkid", parentnetworkid);
	}
}
