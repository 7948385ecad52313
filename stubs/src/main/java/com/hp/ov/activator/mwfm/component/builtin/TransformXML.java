// Stand-in for the workflow engine's TransformXML node: applies a stylesheet to the case packet.
package com.hp.ov.activator.mwfm.component.builtin;

import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the case packet as &lt;casepacket&gt;&lt;variable name="..." type="..."&gt;value&lt;/variable&gt;...,
 * transforms it with the stylesheet at xsl_url and stores the text in the variable that output_var names.
 * A failure gives return value 1 with the error as return text.
 */
public class TransformXML extends WFProcessNode {

	public void nodeEntered() throws WFException {
		String output = ((String) config.get("output_var")).replaceFirst("^variable:", "");
		try {
			StringWriter text = new StringWriter();
			TransformerFactory.newInstance().newTransformer(new StreamSource(getStringValue("xsl_url")))
					.transform(new DOMSource(casePacket()), new StreamResult(text));
			context.setAttribute(output, text.toString());
			setReturnValue(0);
		} catch (TransformerException | ParserConfigurationException e) {
			setReturnValue(1);
			setReturnText(e.toString());
		}
	}

	private Document casePacket() throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("casepacket");
		doc.appendChild(root);
		for (CasePacketVariable v : context.getWorkflowDefinition().currentCasePacket.getCPVariables()) {
			Element e = doc.createElement("variable");
			e.setAttribute("name", v.getName());
			e.setAttribute("type", v.getType());
			e.setTextContent(v.getValue() == null ? "" : v.getValue().toString());
			root.appendChild(e);
		}
		return doc;
	}
}
