// Stand-in for a message sender module of the workflow engine (such as the CRM portal's): logs and keeps each message.
package com.hp.ov.activator.mwfm.engine.module;

import com.hp.ov.activator.mwfm.engine.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SenderModule {

	private final List<String> sent = new ArrayList<String>();

	public SenderModule(Properties settings) {
	}

	public void send(String message) {
		Engine.log("INFO", "Sent: " + message);
		sent.add(message);
	}

	public List<String> getSent() {
		return sent;
	}
}
