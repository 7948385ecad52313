package com.hp.ov.activator.mwfm.component.utils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestXMLUtils {

	/**
	 * Searches all descendants in document order and returns the first match, or null when there
	 * is none or requestXML is null.
	 */
	public static Element getElementTag(final String tagName, final Element requestXML) {
		Element value = null;
		if (requestXML != null) {
			value = (Element) requestXML.getElementsByTagName(tagName).item(0);
		}
		return value;
	}
	
	public static String getTagAttribute(final String attribute, final Element tagElement) {
		String value = null;
		if (tagElement != null) {
			Node att = tagElement.getAttributes().getNamedItem(attribute);
			if (att != null) {
				value = att.getNodeValue();
			}
		}
		return value;
	}
	
	/**
	 * Only the first child node is read: for an element holding plain text this is the text. An
	 * empty element gives null.
	 */
	public static String getTagValue(final Element tagElement) {
		String value = null;
		if (tagElement != null && tagElement.hasChildNodes()) {
			value = tagElement.getChildNodes().item(0).getNodeValue();
		}
		return value;
	}
	
}
