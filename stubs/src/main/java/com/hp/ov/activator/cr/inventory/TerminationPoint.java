// Stand-in for the inventory's termination point bean (table cr_terminationpoint).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class TerminationPoint extends InventoryRow {

	public TerminationPoint() {
		super("cr_terminationpoint");
	}

	public static TerminationPoint[] findByNe_id(Connection con, String ne_id, String where) throws SQLException {
		return find(TerminationPoint.class, con, "ne_id = ?", where, ne_id);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(TerminationPoint.class, con, where, from);
	}

	public String getTerminationpointid() {
		return get("terminationpointid");
	}
}
