// Stand-in for the inventory's link bean (table cr_link).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class Link extends InventoryRow {

	public Link() {
		super("cr_link");
	}

	public static Link[] findAll(Connection con, String where) throws SQLException {
		return find(Link.class, con, "true", where);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(Link.class, con, where, from);
	}

	public String getType() {
		return get("type");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setNe1(String ne1) {
		set("ne1", ne1);
	}

	public void setNe2(String ne2) {
		set("ne2", ne2);
	}

	public void setTp1(String tp1) {
		set("tp1", tp1);
	}

	public void setTp2(String tp2) {
		set("tp2", tp2);
	}

	public void setPortmode(String portmode) {
		set("portmode", portmode);
	}

	public void setType(String type) {
		set("type", type);
	}
}
