// Stand-in for the inventory's element component bean (table cr_elementcomponent: slots and ports).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class ElementComponent extends InventoryRow {

	public ElementComponent() {
		super("cr_elementcomponent");
	}

	public static ElementComponent[] findByName(Connection con, String name, String where) throws SQLException {
		return find(ElementComponent.class, con, "name = ?", where, name);
	}

	public static ElementComponent[] findByFreeNe_id(Connection con, String ne_id, String where) throws SQLException {
		return find(ElementComponent.class, con, "ne_id = ?", where, ne_id);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(ElementComponent.class, con, where, from);
	}

	public String getElementcomponentid() {
		return get("elementcomponentid");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setNe_id(String ne_id) {
		set("ne_id", ne_id);
	}

	public void setParentec_id(String parentec_id) {
		set("parentec_id", parentec_id);
	}

	public void setType(String type) {
		set("type", type);
	}

	public void setState(String state) {
		set("state", state);
	}

	public void setEctype(String ectype) {
		set("ectype", ectype);
	}

	public void setDescription(String description) {
		set("description", description);
	}
}
