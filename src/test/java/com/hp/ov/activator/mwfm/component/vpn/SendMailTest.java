package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SendMail against an SMTP server on this machine (GreenMail on port 25). */
public class SendMailTest extends WorkflowHarness {

	private static final String VARIABLES = var("enqueue", "String", "enqueue") + var("id", "String", "m1")
			+ var("text", "String", "stored message") + var("returnStatus", "Integer", null);
	private static final String ENQUEUE = node("EnqueNDequeue", "action", "$enqueue$", "destination", "$id$",
			"queue_type", "$id$", "messageName", "$id$", "messageId", "$id$", "message", "$text$");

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

	private ProcessContext send(String... params) throws Exception {
		String[] all = new String[params.length + 6];
		System.arraycopy(new String[] { "messageId", "$id$", "SMTPServer", "constant:smtp://localhost", "emailAddress",
				"constant:ops@example.test,mailto:noc@example.test" }, 0, all, 0, 6);
		System.arraycopy(params, 0, all, 6, params.length);
		return run(VARIABLES, node("SendMail", all));
	}

	@Test
	public void sendsToEveryAddressAndReportsEachSendByItself() throws Exception {
		assertEquals(1, send().getAttribute("returnStatus"));

		smtp.start();
		assertEquals(0, send("from", "constant:vpn@example.test", "subject", "constant:CE ready", "message",
				"constant:The CE is set up.").getAttribute("returnStatus"));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);
		for (MimeMessage mail : received) {
			assertEquals("CE ready", mail.getSubject());
			assertEquals("vpn@example.test", mail.getFrom()[0].toString());
			assertEquals("The CE is set up.", GreenMailUtil.getBody(mail));
		}
		assertEquals("ops@example.test", received[0].getAllRecipients()[0].toString());
		assertEquals("noc@example.test", received[0].getAllRecipients()[1].toString());
	}

	@Test
	public void absentFromMessageAndSubjectTakeTheirDefaults() throws Exception {
		smtp.start();
		assertEquals(0, send().getAttribute("returnStatus"));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("setup CE WorkOrder attachment", mail.getSubject());
		assertEquals("admin@vpnsvp", mail.getFrom()[0].toString());
		assertEquals("setup CE WorkOrder", GreenMailUtil.getBody(mail));
	}
}
