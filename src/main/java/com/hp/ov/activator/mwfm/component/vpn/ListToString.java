/*
 * Workflow node that joins the elements of one or more list variables into strings and writes each
 * string to its own case-packet variable. init gathers indexed triples variable0/list0/separator0,
 * variable1/list1/separator1 and so on. nodeEntered then processes the triples in index order.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ListToString extends WFProcessNode {
	
	// Parameter names for the parameter having indexed names.
	private static final String VARIABLE = "variable";
	private static final String LIST = "list";
	private static final String SEPARATOR = "separator";

	// Constant value specifier.
	private static final String CONSTANT = "constant:";
	private static final int CONSTANT_LENGTH = CONSTANT.length();
	
	// Contains sets of parameter values.
	private final ArrayList<String> variables = new ArrayList<String>();
	private final ArrayList<String> lists = new ArrayList<String>();
	private final ArrayList<String> separators = new ArrayList<String>();
	
	@SuppressWarnings("unchecked")
	public void init(HashMap config) throws WFConfigException {
		super.init(config);
		
		// Check presence and consistency of the three parameters, for
		// all the indexes.
		int index = 0;
		// Indices must run on from 0 without gaps: the first index with none of the three set ends
		// the scan, so a triple at index 3 is ignored when index 2 is absent. An index with only
		// some of the three set is a configuration error.
		while (true) {
			String variable = (String) config.get(VARIABLE + index);
			String list = (String) config.get(LIST + index);
			String separator = (String) config.get(SEPARATOR + index);
			
			boolean variablePresent = (variable != null);
			boolean listPresent = (list != null);
			boolean separatorPresent = (separator != null);

			if (!variablePresent || !listPresent || !separatorPresent) {
				if (variablePresent || listPresent || separatorPresent) {
					throw new WFConfigException("All three parameters have to be specified " +
							"for the index = " + index);
				} else {
					break;
				}
			}
			
			lists.add(list);
			variables.add(variable);
			separators.add(separator);

			index++;
		}
	}

	
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
		for (int i = 0; i < lists.size(); i++) {
			String list = lists.get(i);
			String variable = variables.get(i);
			String separator = separators.get(i);
			
			// Both type checks run before the list is read, so a wrong declaration fails the node
			// even when the list is empty or unset.
			if(!context.getAttributeType(list).equals("Object")) {
				throw new WFException("The source variable (" + list + ") must be of type " + "Object");
			}
			if(!context.getAttributeType(variable).equals("Object")
					&& !context.getAttributeType(variable).equals("String")) {
				throw new WFException("The destination variable (" + variable + ") must be of " +
						"type " + "Object" + " or of type " + "String");
			}
			
			// An unset source variable is treated as an empty list.
			Object listVar = context.getAttribute(list);
			if (listVar == null) {
				listVar = new Vector<Object>();
			} else {
				if (!(listVar instanceof List)) {
					throw new WFException("Case-packet variable " + list + " is not a List");
				}
			}
			
			// Determine the separator string.
			String sepString;
			// A separator of "constant:, " yields ", " literally; any other value names a
			// case-packet variable that holds the separator.
			if (separator.startsWith(CONSTANT)) {
				sepString = separator.substring(CONSTANT_LENGTH);
			} else {
				sepString = (String) context.getAttribute(separator);
			}
			
			// Build the resulting string.
			StringBuffer sb = new StringBuffer();
			// The separator goes before every element but the first: [a, b, c] with "-" becomes
			// "a-b-c", an empty list gives "", and null elements appear as "null".
			String sep = "";
			List<Object> vector = (List<Object>) listVar;
			for (int j = 0; j < vector.size(); j++) {
				Object obj = vector.get(j);
				
				sb.append(sep);
				sb.append(String.valueOf(obj));
				
				sep = sepString;
			}
			
			// The joined string is written even for an empty list, so the destination becomes ""
			// rather than keeping its old value.
			context.setAttribute(variable, sb.toString());
		}
		
		// Return 0 (continue without error condition).
		setReturnValue(0);
	}
	
}
