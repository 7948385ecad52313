/*
 * Workflow node that, on entry, reads its action and message fields from case-packet attributes
 * named in its configuration. Over one database connection it then enqueues a MessageBean, stores
 * a SetupCE_Workorder or dequeues a message. init only requires an action key, and nodeEntered
 * replaces the values init read with the attribute values. Failures in the chosen branch are
 * logged and rethrown as WFException, and the connection is released in every case once it has
 * been obtained.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.vpn.inventory.MessageBean;
import com.hp.ov.activator.vpn.inventory.Queue_Message;
import com.hp.ov.activator.vpn.inventory.SetupCE_Workorder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

public class EnqueNDequeue extends WFProcessNode {
	private String dbModName = "db";

	private static final String DESTINATION_STR = "destination";
	private static final String MSG_NAME = "messageName";
	private static final String QUEUE_TYPE = "queue_type";

	private static final String ACTION = "action";
	private static final String MSG_ID = "messageId";
	private static final String MSG_CONTENT = "message";

	private String destination;
	private String queue_type;
	private String messageName;

	private String action;
	private String messageId;
	private String messageContent;

	@SuppressWarnings("rawtypes")
	public void init(HashMap config) throws WFConfigException {
		super.init(config);
		this.action = (String) config.get(ACTION);
		this.destination = (String) config.get(DESTINATION_STR);
		this.queue_type = (String) config.get(QUEUE_TYPE);
		this.messageName = (String) config.get(MSG_NAME);
		this.messageId = (String) config.get(MSG_ID);
		this.messageContent = (String) config.get(MSG_CONTENT);
		if (this.action == null) {
			throw new WFConfigException("action is a mandatory parameter");
		}
	}

	public void nodeEntered() throws WFException {
		super.nodeEntered();
		DatabaseModule db = (DatabaseModule) context.getModule(dbModName);
		Connection conn = null;

		// Here each config value is taken as the name of a case-packet attribute. The attribute's
		// value replaces the value read in init; an absent key or an unset attribute gives null.
		this.action = context.getAttribute((String) config.get(ACTION)).toString();
		this.destination = attributeText(DESTINATION_STR);
		this.queue_type = attributeText(QUEUE_TYPE);
		this.messageName = attributeText(MSG_NAME);

		this.messageId = attributeText(MSG_ID);
		this.messageContent = attributeText(MSG_CONTENT);
		try {
			context.logDebug2("MessageId: " + this.messageId);
			context.logDebug2("Action: " + this.action);
			context.logDebug2("Destination ID: " + this.destination);
			context.logDebug2("Queue Type: " + this.queue_type);
			context.logDebug2("Message Name: " + this.messageName);
			// The connection is taken last, after the attribute reads and logging, and the finally
			// block returns it whether the branch succeeds or throws.
			conn = db.getConnection();
			// Matching ignores case, so any action other than enqueue or store, for example
			// "DEQUEUE", falls through to deQueue.
			if (this.action.equalsIgnoreCase("enqueue"))
				enQueue(conn);
			else if (this.action.equalsIgnoreCase("store")) {
				// Stores the work order stamped with the current time; none of its fields are
				// checked here.
				new SetupCE_Workorder(this.messageId, this.messageName, this.messageContent, new Date()).store(conn);
			} else
				deQueue(conn);
		} catch (Exception e) {
			// Every exception, including a WFConfigException from enQueue, becomes a WFException
			// that carries only its toString text.
			context.logError(e.toString());
			throw new WFException(e.toString());
		} finally {
			if (conn != null)
				db.releaseConnection(conn);
		}
	}

	private String attributeText(String key) throws WFException {
		// Gives null both for a key missing from the configuration and for an unset attribute;
		// otherwise it gives the attribute's toString, so non-string attributes are accepted.
		Object value = config.get(key) == null ? null : context.getAttribute((String) config.get(key));
		return value == null ? null : value.toString();
	}

	private void enQueue(Connection conn) throws Exception {
		// Only these three fields are mandatory and they are checked in this order, so the first
		// missing one is reported; messageId and messageContent may be null.
		if (this.destination == null)
			throw new WFConfigException("destination is a mandatory parameter");
		if (this.queue_type == null)
			throw new WFConfigException("queue_type is a mandatory parameter");
		if (this.messageName == null) {
			throw new WFConfigException("messageName is a mandatory parameter");
		}
		MessageBean msg = new MessageBean(this.messageId, this.destination, this.queue_type, this.messageName,
				this.action, this.messageContent);
		msg.enQueue(conn);
	}

	private void deQueue(Connection conn) throws SQLException {
		// Nothing from this node selects the message, and a null result is only logged, not raised
		// as an error.
		MessageBean msg = new MessageBean();
		Queue_Message queue_msg = msg.deQueue(conn);
		if (queue_msg != null)
			context.logDebug2("Message is : " + queue_msg.toString());
		else
			context.logDebug2("Message not dequeued. Queue may not be in active state.");
	}

	public static void main(String[] args) {
		EnqueNDequeue eq = new EnqueNDequeue();
		System.out.println("after getting enqueue object" + eq.toString());
	}
}
