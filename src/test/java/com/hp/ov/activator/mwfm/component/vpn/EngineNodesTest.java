/*
 * Runs nodes that call into the workflow engine held by WorkflowHarness. Besides the process
 * context, each test checks what the engine recorded: roles in its user-management object, jobs it
 * was asked to start, and messages captured by the crm_portal_sync sender module. Return codes are
 * read back from harness output lines of the form NodeName0: return value n.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.engine.module.SenderModule;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The nodes that call the engine: its user management, job queues, job start and built-in nodes. */
public class EngineNodesTest extends WorkflowHarness {

	/**
	 * Builds a CreateRole node for user admin; pwd carries the encoded password that the node
	 * decrypts before storing it.
	 */
	private static String createRole(String role, String pwd) {
		return node("CreateRole", "role-name", "constant:" + role, "user-name", "constant:admin", "pwd", "constant:" + pwd);
	}

	@Test
	public void createRoleCreatesAMissingRoleWithTheDecryptedPassword() throws Exception {
		// Creating an existing role again still returns 0 and leaves the first stored entry as it
		// was.
		run("", createRole("operators", "c2VjcmV0"), createRole("operators", "b3RoZXI="));
		assertTrue(output().contains("CreateRole0: return value 0\nCreateRole0: return value 0"));
		assertEquals(Arrays.asList("admin", "secret", "Dynamically created"),
				engine.getWFManager().getUMM().getRole("operators"));

		// A pwd that cannot be decoded makes the node return 1, and no role is stored.
		run("", createRole("viewers", "not base64!"));
		assertTrue(output().contains("CreateRole0: return value 1"));
		assertNull(engine.getWFManager().getUMM().getRole("viewers"));
	}

	@Test
	public void serviceIdToJobIdMappingFindsTheQueuedJobOfTheService() throws Exception {
		String mapping = node("ServiceIdToJobIdMapping", "service_id", "$service$", "id", "$job$");
		// The service id is trimmed before lookup, so " SVC-200 " still maps to job 1002. An
		// unknown service leaves job at its old value.
		ProcessContext ctx = run(var("service", "String", " SVC-200 ") + var("job", "String", "none"), mapping);
		assertEquals("1002", ctx.getAttribute("job"));

		ctx = run(var("service", "String", "SVC-999") + var("job", "String", "none"), mapping);
		assertEquals("none", ctx.getAttribute("job"));
	}

	@Test
	public void errorHandlerStartsTheWorkflowOnceWithTheCopiedVariables() throws Exception {
		String handler = node("VPNControllerErrorHandler", "workflow_name", "$wf$", "variable0", "$order$",
				"destination0", "child_order", "variable1", "$site$");
		// The handler runs twice but starts Recover_CE only once. variable0 is copied under
		// destination0's name child_order, variable1 keeps its own name site, and BREAK_POINT yes
		// is passed as STOP IN FIRST NODE.
		ProcessContext ctx = run(var("wf", "String", "Recover_CE") + var("order", "String", "o-1")
				+ var("site", "String", "Madrid") + var("BREAK_POINT", "String", "yes"), handler, handler);
		List<Map.Entry<String, HashMap>> started = engine.getWFManager().getStartedJobs();
		assertEquals(1, started.size());
		assertEquals("Recover_CE", started.get(0).getKey());
		Map<String, String> params = new HashMap<String, String>();
		params.put("child_order", "o-1");
		params.put("site", "Madrid");
		params.put("BREAK_POINT", "STOP IN FIRST NODE");
		assertEquals(params, started.get(0).getValue());
		assertEquals("startedjob", ctx.getSubStep());

		// With only workflow_name, the job starts with an empty parameter map and becomes the
		// second entry of the same engine list.
		run("", node("VPNControllerErrorHandler", "workflow_name", "constant:Other"));
		assertEquals("Other", started.get(1).getKey());
		assertEquals(Collections.emptyMap(), started.get(1).getValue());
	}

	@Test
	public void updateCRMTransformsTheStatusAndSendsIt() throws Exception {
		// One call stores the action and message, records the default XSL URL under src/main/etc,
		// writes the transformed XML to crm_status_msg and sends that XML through crm_portal_sync.
		ProcessContext ctx = run("", node("UpdateCRM", "crm_action", "constant:ACT_DONE", "crm_message", "constant:CE set up"));
		String status = "<crm_status><action>ACT_DONE</action><message>CE set up</message></crm_status>";
		assertTrue(output().contains("UpdateCRM0: return value 0"));
		assertEquals("ACT_DONE", ctx.getAttribute("crm_response"));
		assertEquals("CE set up", ctx.getAttribute("crm_response_data"));
		assertEquals("file://" + new File("src/main/etc").getAbsolutePath() + "/template_files/Common/Crm_status.xsl",
				ctx.getAttribute("crm_status"));
		assertEquals(status, ctx.getAttribute("crm_status_msg"));
		SenderModule sender = (SenderModule) engine.getModule("crm_portal_sync");
		assertEquals(Collections.singletonList(status), sender.getSent());

		// dosync false returns 0 without sending. An XSL file that cannot be read returns 1 with a
		// javax.xml.transform error, so the sender still holds one message.
		run("", node("UpdateCRM", "crm_action", "constant:ACT_DONE", "dosync", "constant:false"),
				node("UpdateCRM", "crm_action", "constant:ACT_DONE", "xsl_url", "constant:file:///no/such.xsl"));
		assertTrue(output().contains("UpdateCRM0: return value 0\nUpdateCRM0: return value 1 (javax.xml.transform"));
		assertEquals(1, sender.getSent().size());
	}

	@Test
	public void updateCRMRejectsAConstantOutputVariable() throws Exception {
		// output_var must name a variable, so a constant fails configuration.
		WFConfigException e = assertThrows(WFConfigException.class, () -> run("",
				node("UpdateCRM", "crm_action", "constant:ACT_DONE", "output_var", "constant:crm_status_msg")));
		assertEquals("UpdateCRM: Parameter output_var must not be a constant.", e.getMessage());
	}
}
