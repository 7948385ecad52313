// Stand-in for the inventory's network attachment bean (table cr_networkattachment).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class NetworkAttachment extends InventoryRow {

	public NetworkAttachment() {
		super("cr_networkattachment");
	}

	public static NetworkAttachment findByNetworkidnetworkelementid(Connection con, String networkid, String networkelementid)
			throws SQLException {
		return findOne(NetworkAttachment.class, con, "networkid = ? and networkelementid = ?", networkid, networkelementid);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(NetworkAttachment.class, con, where, from);
	}

	public void setNetworkid(String networkid) {
		set("networkid", networkid);
	}

	public void setNetworkelementid(String networkelementid) {
		set("networkelementid", networkelementid);
	}
}
