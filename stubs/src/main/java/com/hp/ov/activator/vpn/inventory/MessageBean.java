// Stand-in for the VPN inventory's message bean: a queue of messages in table message_queue.
package com.hp.ov.activator.vpn.inventory;

import com.hp.ov.activator.cr.inventory.InventoryRow;

import java.sql.Connection;
import java.sql.SQLException;

public class MessageBean extends InventoryRow {

	public MessageBean() {
		super("message_queue");
	}

	public MessageBean(String messageId, String destination, String queueType, String messageName, String action,
			String message) {
		this();
		set("messageid", messageId);
		set("destination", destination);
		set("queue_type", queueType);
		set("message_name", messageName);
		set("action", action);
		set("message", message);
	}

	public void enQueue(Connection con) throws SQLException {
		set("state", "QUEUED");
		store(con);
	}

	/** Marks the oldest queued message as dequeued and gives it; null when none is queued. */
	public Queue_Message deQueue(Connection con) throws SQLException {
		Queue_Message[] rows = query(Queue_Message.class, con, "update message_queue set state = ? where seq = "
				+ "(select seq from message_queue where state = ? order by seq limit 1 for update) returning *",
				"DEQUEUED", "QUEUED");
		return rows == null ? null : rows[0];
	}

	public MessageBean findByPrimaryKey(Connection con, String messageId) throws SQLException {
		return findOne(MessageBean.class, con, "messageid = ?", messageId);
	}

	public String getMessage() {
		return get("message");
	}
}
