// Stand-in for the VPN inventory's queued message, as dequeued from table message_queue.
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.InventoryRow;

public class Queue_Message extends InventoryRow {

	public Queue_Message() {
		super("message_queue");
	}
}
