// Stand-in for the workflow engine's case packet: the variables of a running job, in the order declared.
package com.hp.ov.activator.mwfm.engine.object;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CasePacket {

	private final Map<String, CasePacketVariable> variables = new LinkedHashMap<String, CasePacketVariable>();

	public void addCPVariable(CasePacketVariable variable) {
		variables.put(variable.getName(), variable);
	}

	public CasePacketVariable getCPVariable(String name) {
		return variables.get(name);
	}

	public Collection<CasePacketVariable> getCPVariables() {
		return variables.values();
	}
}
