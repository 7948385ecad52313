// Stand-in for the workflow engine's workflow definition: the workflow's name and its current case packet.
package com.hp.ov.activator.mwfm.engine.object;

public class WorkflowDefinition {

	public final String name;
	public final CasePacket currentCasePacket = new CasePacket();

	public WorkflowDefinition(String name) {
		this.name = name;
	}
}
