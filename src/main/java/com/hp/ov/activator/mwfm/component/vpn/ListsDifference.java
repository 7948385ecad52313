/*
 * Workflow node that collects the elements of one list variable that are absent from another and
 * stores them, without duplicates, as a Vector in a third variable. init requires all three
 * variable names, and each variable must be declared of type Object.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ListsDifference extends WFProcessNode {
	
	// Parameter names.
	private static final String LIST_A = "list_a";
	private static final String LIST_B = "list_b";
	private static final String DIFFERENCE = "difference";
	
	// String parameters.
	private String listAName;
	private String listBName;
	private String differenceName;
	
	@SuppressWarnings("unchecked")
	public void init(HashMap config) throws WFConfigException {
		super.init(config);
		
		// Extract and check parameters.
		listAName = (String) config.get(LIST_A);
		listBName = (String) config.get(LIST_B);
		differenceName = (String) config.get(DIFFERENCE);

		if (listAName == null || listBName == null || differenceName == null) {
			throw new WFConfigException("All three parameters have to be specified");
		}
	}

	
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
		// Retrieve the variables.
		List<Object> listA = getListVariable(listAName);
		List<Object> listB = getListVariable(listBName);
		
		if(!context.getAttributeType(differenceName).equals("Object")) {
			throw new WFException("The source variable (" + differenceName + ") must be of type " + "Object");
		}
		
		// Build the difference.
		Vector<Object> difference = new Vector<Object>();
		// Keeps listA's order and the first occurrence of each element, with equality decided by
		// equals. Example: A=[x, y, x, z] and B=[z] give [x, y]. Both contains calls scan
		// linearly, so the cost grows with the product of the list sizes.
		for (int i = 0; i < listA.size(); i++) {
			Object obj = listA.get(i);
			if (!listB.contains(obj) && !difference.contains(obj)) {
				difference.add(obj);
			}
		}
		context.setAttribute(differenceName, difference);
		
		// Return 0 (continue without error condition).
		setReturnValue(0);
	}

	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List getListVariable(String variableName) throws WFException {
		if(!context.getAttributeType(variableName).equals("Object")) {
			throw new WFException("The source variable (" + variableName + ") must be of type " + "Object");
		}
		
		// An unset variable counts as an empty list, so an unset list_a gives an empty difference
		// and an unset list_b gives list_a without duplicates.
		Object listVar = context.getAttribute(variableName);
		if (listVar == null) {
			listVar = new Vector<Object>();
		} else {
			if (!(listVar instanceof List)) {
				throw new WFException("Case-packet variable " + variableName + " is not a List");
			}
		}
		
		return (List) listVar;
	}
	
}
