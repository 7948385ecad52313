// Stand-in for the workflow engine's PutMessage helper: writes the node's message to the job's log.
package com.hp.ov.activator.mwfm.component.builtin.message;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;

public class PutMessageHelper {

	private static final String CONSTANT = "constant:";

	private String message;

	public void init(HashMap config) {
		message = (String) config.get("message");
	}

	/** Logs the message at info level: the text after "constant:", or else the value of the variable it names. */
	public void write(WFProcessNode node, ProcessContext context) throws WFException {
		Object text = message != null && message.startsWith(CONSTANT) ? message.substring(CONSTANT.length())
				: context.getAttribute(message);
		context.logInfo(String.valueOf(text));
	}
}
