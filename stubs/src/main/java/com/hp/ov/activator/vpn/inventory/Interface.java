// Stand-in for the VPN inventory's interface bean (rows of cr_terminationpoint).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.TerminationPoint;

import java.sql.Connection;
import java.sql.SQLException;

public class Interface extends TerminationPoint {

	public Interface() {
	}

	public static Interface[] findByName(Connection con, String name, String where) throws SQLException {
		return find(Interface.class, con, "name = ?", where, name);
	}

	public static Interface findByTerminationpointid(Connection con, String terminationpointid) throws SQLException {
		return findOne(Interface.class, con, "terminationpointid = ?", terminationpointid);
	}

	public String getUsagestate() {
		return get("usagestate");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setNe_id(String ne_id) {
		set("ne_id", ne_id);
	}

	public void setEc_id(String ec_id) {
		set("ec_id", ec_id);
	}

	public void setActivationstate(String activationstate) {
		set("activationstate", activationstate);
	}

	public void setType(String type) {
		set("type", type);
	}

	public void setState(String state) {
		set("state", state);
	}

	public void setUsagestate(String usagestate) {
		set("usagestate", usagestate);
	}

	public void setDescription(String description) {
		set("description", description);
	}
}
