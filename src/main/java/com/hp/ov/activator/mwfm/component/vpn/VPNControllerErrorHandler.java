/*
 * Error handler that starts a configured workflow and waits for it, passing copies of selected
 * variables and the breakpoint setting to the child job.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.ErrorHandler;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFConnectivityException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFRetryException;

import java.text.MessageFormat;
import java.util.HashMap;

public class VPNControllerErrorHandler extends ErrorHandler {

	private static final String WORKFLOW_NAME = "workflow_name";
	private static final String DESTINATION = "destination";

	public void init(HashMap config) throws WFConfigException {
		super.init(config);

		if (config.get(WORKFLOW_NAME) == null)
			throw new WFConfigException(MessageFormat.format("><Missing parameter: {0}", new Object[] { WORKFLOW_NAME}));

	}

	public void execute() throws WFException {

		String substep = context.getSubStep();
		HashMap params = new HashMap();

		String s;
		int i = 0;

		// Each variableN is copied into the child under destinationN, or under its own name; the
		// loop ends at the first missing index.
		while ((s = (String) config.get("variable" + i)) != null) {
			String d = (String) config.get(DESTINATION + i);

			if (d == null)
				d = s; // destination defaults to the source variable name
			context.logDebug("StartJob. setting var " + d + " in child from var " + s);
			params.put(d, context.getAttribute(s));
			i++;
		}

		// get the breakpoint of the stored variable
		String breakpoint = (String) context.getAttribute("BREAK_POINT");
		// and set the breakpoint to its workflow variable
		if ((breakpoint != null) && !breakpoint.equals("")) {
			// Any non-empty BREAK_POINT makes the child stop in its first node, whatever the
			// stored value is.
			params.put("BREAK_POINT", "STOP IN FIRST NODE");
		}

		String workflow_name = (String) config.get(WORKFLOW_NAME);
		// The workflow name is either a "constant:" literal or read from the named case-packet
		// variable.
		if (workflow_name.startsWith("constant:")) {
			workflow_name = workflow_name.substring("constant:".length());
		} else {
			workflow_name = (String) context.getAttribute(workflow_name);
		}

		try {

			// "startedjob" is recorded only after the child job returns, so a re-executed handler
			// does not start that child a second time.
			if (substep == null || !substep.equals("startedjob")) {
				context.getRemoteInterface().startAndWaitForJob(workflow_name, params);
				context.setSubStep("startedjob");
			}

		} catch (WFConnectivityException ce) {
			// Connectivity failures are rethrown as WFRetryException, and any other failure
			// becomes a WFException naming the workflow.
			throw new WFRetryException(ce.getMessage());
		} catch (Exception e) {
			throw new WFException(MessageFormat.format("><Unexpected exception trying to start workflow {0}: {1}", new Object[] { workflow_name, e }));
		}

	}
}
