// Stand-in for the inventory's location bean (table cr_location).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class Location extends InventoryRow {

	public Location() {
		super("cr_location");
	}

	public static Location findByName(Connection con, String name) throws SQLException {
		return findOne(Location.class, con, "name = ?", name);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(Location.class, con, where, from);
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setRegion(String region) {
		set("region", region);
	}

	public void setDescription(String description) {
		set("description", description);
	}
}
