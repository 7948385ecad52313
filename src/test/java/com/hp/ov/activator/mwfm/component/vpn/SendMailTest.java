package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SendMail against an SMTP server on this machine (GreenMail on port 25). */
public class SendMailTest extends WorkflowHarness {

	/** The stored message is the attachment: a MIME body part, headers first. */
	private static final String VARIABLES = var("enqueue", "String", "enqueue") + var("id", "String", "m1")
			+ "<VARIABLE name=\"text\" type=\"String\" value=\"Content-Type: text/plain&#10;&#10;CE work order\"/>"
			+ var("returnStatus", "Integer", null);
	/**
	 * Every queue field is set from $id$, so the message is enqueued under m1, the same value that
	 * send passes as messageId.
	 */
	private static final String ENQUEUE = node("EnqueNDequeue", "action", "$enqueue$", "destination", "$id$",
			"queue_type", "$id$", "messageName", "$id$", "messageId", "$id$", "message", "$text$");

	/**
	 * Created with each test instance but not started here; a test that needs a listening server
	 * calls start first.
	 */
	private final GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Before
	public void enqueueTheMessage() throws Exception {
		resetDatabase();
		run(VARIABLES, ENQUEUE);
	}

	@After
	public void stopServer() {
		smtp.stop();
	}

	/**
	 * Puts the three parameters that every SendMail run needs ahead of the caller's key and value
	 * pairs. For example, send("localhost", "from", "constant:x") builds an array of 8: the six
	 * fixed entries, then the two given. The emailAddress list names two addresses, one of them
	 * with a mailto: prefix.
	 */
	private ProcessContext send(String smtpServer, String... params) throws Exception {
		String[] all = new String[params.length + 6];
		System.arraycopy(new String[] { "messageId", "$id$", "SMTPServer", "constant:" + smtpServer, "emailAddress",
				"constant:ops@example.test,mailto:noc@example.test" }, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		return run(VARIABLES, node("SendMail", all));
	}

	@Test
	public void sendsToEveryAddressAndReportsEachSendByItself() throws Exception {
		// No server has been started yet, so this send fails and returnStatus is 1. assertEquals
		// compares objects here, so the variable must hold an Integer.
		assertEquals(1, send("smtp://localhost").getAttribute("returnStatus"));

		smtp.start();
		assertEquals(0, send("localhost", "from", "constant:vpn@example.test", "subject", "constant:CE ready", "message",
				"constant:The CE is set up.", "cclist", "constant:cc@example.test").getAttribute("returnStatus"));
		MimeMessage[] received = smtp.getReceivedMessages();
		// Three copies arrive, one for each recipient: two To addresses and one Cc. Each copy
		// carries all three recipients in its headers, as the checks on received[0] show.
		assertEquals(3, received.length);
		for (MimeMessage mail : received) {
			assertEquals("CE ready", mail.getSubject());
			assertEquals("vpn@example.test", mail.getFrom()[0].toString());
			MimeMultipart parts = (MimeMultipart) mail.getContent();
			assertEquals("The CE is set up.", parts.getBodyPart(0).getContent());
			// Part 0 is the message parameter. Part 1 is the enqueued text, which reads back as a
			// String because it was stored with a text/plain header.
			assertEquals("CE work order", parts.getBodyPart(1).getContent());
		}
		assertEquals("ops@example.test", received[0].getRecipients(RecipientType.TO)[0].toString());
		// The mailto: prefix given in emailAddress does not appear in the delivered recipient.
		assertEquals("noc@example.test", received[0].getRecipients(RecipientType.TO)[1].toString());
		assertEquals("cc@example.test", received[0].getRecipients(RecipientType.CC)[0].toString());
	}

	@Test
	public void absentFromMessageAndSubjectTakeTheirDefaults() throws Exception {
		smtp.start();
		assertEquals(0, send("smtp://localhost").getAttribute("returnStatus"));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("setup CE WorkOrder attachment", mail.getSubject());
		assertEquals("admin@vpnsvp", mail.getFrom()[0].toString());
		assertEquals("setup CE WorkOrder", ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent());
	}
}
