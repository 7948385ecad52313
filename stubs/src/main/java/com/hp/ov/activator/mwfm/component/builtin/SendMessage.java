// Stand-in for the workflow engine's SendMessage node: hands a message to a sender module.
package com.hp.ov.activator.mwfm.component.builtin;

import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.SenderModule;

/** Hands the text of the variable that message_var names to the module that sender names. */
public class SendMessage extends WFProcessNode {

	public void nodeEntered() throws WFException {
		String moduleName = getStringValue("sender");
		SenderModule sender = (SenderModule) context.getModule(moduleName);
		if (sender == null) {
			throw new WFException("Cannot find sender module " + moduleName);
		}
		sender.send(getStringValue("message_var"));
		setReturnValue(0);
	}
}
