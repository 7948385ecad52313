/*
 * Workflow node that rewrites an adaptive-resources XML string, wrapping each Network,
 * Network_element and Link element in a matching element whose name ends in Iter. It stores the
 * text in the variable named by the destination parameter. The rewrite is plain text replacement,
 * not XML parsing, and a failure sets return value 1 instead of throwing.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;

public class ParseAdaptiveResources extends WFProcessNode {
	private static final String INPUT_XML = "adaptiveResourcesXML";
	private static final String OUTPUT_XML = "destination";
	
	@SuppressWarnings("rawtypes")
	public void init(HashMap parameters) throws WFConfigException {
		super.init(parameters);
		if (!parameters.containsKey(INPUT_XML)) {
			throw new WFConfigException(INPUT_XML + " is a mandatory parameter.");
		}
	}
	
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
		String adaptiveResourcesXML = (String) getVariableOrConstant(INPUT_XML);
		String out = (String) this.config.get(OUTPUT_XML);
		
		try {
			// The opening patterns include the trailing space, so "<Network " does not match
			// "<Network_element ", and the Network and Network_element passes do not wrap each
			// other's tags.
			String newAdaResXml = adaptiveResourcesXML.replaceAll("<Network ", "<NetworkIter><Network ");
			newAdaResXml = newAdaResXml.replaceAll("</Network>", "</Network></NetworkIter>");
			newAdaResXml = newAdaResXml.replaceAll("<Network_element ", "<Network_elementIter><Network_element ");
			newAdaResXml = newAdaResXml.replaceAll("</Network_element>", "</Network_element></Network_elementIter>");
			newAdaResXml = newAdaResXml.replaceAll("<Link>", "<LinkIter><Link>");
			newAdaResXml = newAdaResXml.replaceAll("</Link>", "</Link></LinkIter>");
		
			context.setAttribute(out, newAdaResXml);
			
			setReturnValue(0);
		} catch (Exception e) {
			context.logError("Error parsing the Adaptive Resources XML: " + e);
			e.printStackTrace();
			setReturnValue(1);
		}
	}


	public void nodeExited() throws WFException {
		super.nodeExited();
	}
}
