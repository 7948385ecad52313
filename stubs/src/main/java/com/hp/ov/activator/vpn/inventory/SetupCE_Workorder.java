// Stand-in for the VPN inventory's SetupCE work order bean (table setupce_workorder).
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.InventoryRow;

import java.sql.Timestamp;
import java.util.Date;

public class SetupCE_Workorder extends InventoryRow {

	public SetupCE_Workorder() {
		super("setupce_workorder");
	}

	public SetupCE_Workorder(String workorderId, String name, String message, Date created) {
		this();
		set("workorderid", workorderId);
		set("name", name);
		set("message", message);
		set("created", new Timestamp(created.getTime()));
	}
}
