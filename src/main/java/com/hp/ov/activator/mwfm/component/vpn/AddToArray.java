package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;
import java.util.Vector;

/**
 * A mechanism to add an element to an already existing array. If the 'element' parameter starts with the
 * 'constant:' prefix, the prefix is removed and the rest becomes the value of the new element. Otherwise
 * the attribute is searched for and its value is added.
 *
 *   +-------------+---------------------------------------------------------+
 *   | Parameters  |                   Valid values                          |
 *   +-------------+---------------------------------------------------------+
 *   | element     |   [constant: element_of_array] | element_of_array       |
 *   | array       |   array_name                                            |
 *   +-------------+---------------------------------------------------------+
 *
 */
public class AddToArray extends WFProcessNode {

	public static final String ARRAY = "array";
	public static final String ELEMENT = "element";
	/**
	 * The prefix is matched case-sensitively and stripped, so "constant:rt 2000:2000" adds the
	 * string "rt 2000:2000".
	 */
	public static final String CONSTANT = "constant:";


	/*
	 * <item>..</item>
	 * <element>DC66.VRF2.rt 2000:2000</element>
	 * <array>vrf_targets</array>
	 * ...
	 * 
	 * if the element parameter starts with constant: the following string will be added as is
	 * else if the element parameter contents an attribute, the attribute content will be added.
	 */
	public void init(HashMap cfg) throws WFConfigException {

		super.init(cfg);
		if (!cfg.containsKey(ELEMENT)) {
			throw new WFConfigException("element is a mandatory parameter.");
		}
		if (!cfg.containsKey(ARRAY)) {
			throw new WFConfigException("array is a mandatory parameter.");
		}
	}

	public void nodeEntered() throws WFException {

		super.nodeEntered();

		String array_name = ( String)config.get(ARRAY);
		String element_value = ( String)config.get(ELEMENT);

		// The target must be declared as Object and hold a Vector; both checks run before anything
		// is added.
		String vtype = context.getAttributeType(array_name);
		if (!vtype.equals("Object")) {
			throw new WFException("The destination variable (" + array_name + ") must be of type " + "Object");
		}
		Object obj = context.getAttribute(array_name);
		Vector v = null;
		if (obj instanceof Vector) {
			v = ( Vector)obj;
		} else {
			throw new WFException("Case-packet variable " + array_name + " is not a Vector");
		}
		Object element;
		if (element_value.startsWith(CONSTANT)) {
			element = element_value.substring(CONSTANT.length());
		} else {
			// Without the prefix the element is the attribute's current value, which is added as
			// is, null included.
			element = context.getAttribute(element_value);
		}
		
		// The element is added to the Vector returned by getAttribute; no setAttribute call
		// follows.
		v.addElement(element);
	}

	public void nodeExited() throws WFException {

		super.nodeExited();
		return;
	}
}
