// Stand-in for the workflow engine's process context: the running job's case packet, modules and remote interface.
package com.hp.ov.activator.mwfm.component;

import com.hp.ov.activator.mwfm.WFManager;
import com.hp.ov.activator.mwfm.engine.Engine;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;

public class ProcessContext {

	private final Engine engine;
	private final WorkflowDefinition definition;
	private final String jobId;
	private String subStep;

	public ProcessContext(Engine engine, WorkflowDefinition definition, String jobId) {
		this.engine = engine;
		this.definition = definition;
		this.jobId = jobId;
	}

	/** The variable's value; null when the variable is not in the case packet. */
	public Object getAttribute(String name) throws WFNullAttributeException {
		CasePacketVariable variable = variable(name);
		return variable == null ? null : variable.getValue();
	}

	public String getAttributeType(String name) throws WFNoSuchAttributeException {
		return declared(name).getType();
	}

	public void setAttribute(String name, Object value) throws WFNoSuchAttributeException, WFInvalidAttributeTypeException {
		CasePacketVariable variable = declared(name);
		String type = variable.getType();
		if (value != null && !type.equals("Object") && !value.getClass().getSimpleName().equals(type)) {
			throw new WFInvalidAttributeTypeException("Variable " + name + " of type " + type + " cannot hold a "
					+ value.getClass().getName());
		}
		variable.setValue(value);
	}

	private CasePacketVariable variable(String name) throws WFNullAttributeException {
		if (name == null) {
			throw new WFNullAttributeException("Attribute name is null");
		}
		return definition.currentCasePacket.getCPVariable(name);
	}

	private CasePacketVariable declared(String name) throws WFNoSuchAttributeException {
		CasePacketVariable variable = variable(name);
		if (variable == null) {
			throw new WFNoSuchAttributeException("No case-packet variable " + name);
		}
		return variable;
	}

	public Object getModule(String name) {
		return engine.getModule(name);
	}

	public WFManager getRemoteInterface() {
		return engine.getWFManager();
	}

	public String getJobId() {
		return jobId;
	}

	public String getWorkflowName() {
		return definition.name;
	}

	public String getSubStep() {
		return subStep;
	}

	public void setSubStep(String subStep) {
		this.subStep = subStep;
	}

	public WorkflowDefinition getWorkflowDefinition() {
		return definition;
	}

	public void logDebug(String message) {
		Engine.log("DEBUG", message);
	}

	public void logDebug2(String message) {
		Engine.log("DEBUG2", message);
	}

	public void logInfo(String message) {
		Engine.log("INFO", message);
	}

	public void logWarning(String message) {
		Engine.log("WARNING", message);
	}

	public void logError(String message) {
		Engine.log("ERROR", message);
	}
}
