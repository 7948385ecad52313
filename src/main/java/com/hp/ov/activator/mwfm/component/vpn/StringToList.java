package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
This node Converts a variable containing a list of values, which are separated 
by a character, into a List of single values that are used in case statements 
    ********************************************************
	<PROCESS id="bt_test.hi" type="WFProcess4">
		<NODES>
			<NODE id="StringToList0" type="com.hp.ov.activator.mwfm.component.vpn.StringToList">
				<CONFIG>
					<PARAM key="separator0" value="constant:$"/>
					<PARAM key="variable0" value="$strMasterTestList$"/>
					<PARAM key="list0" value="$masterTestList$"/>
				</CONFIG>
				<eventListeners />
			</NODE>
			<NODE id="Case0" type="com.hp.ov.activator.mwfm.component.builtin.Case">
				<CONFIG>
					<PARAM key="variable" value="$masterTestList$"/>
					<PARAM key="value.0" value="[496]"/>
				</CONFIG>
				<eventListeners />
			</NODE>
		</PROCESS>

*/
public class StringToList extends WFProcessNode {
	// Configuration parameters
	private static final String VARIABLE = "variable";
	private static final String LIST = "list";	//destination
	private static final String SEPARATOR = "separator";
	
	private static final String CONSTANT = "constant:";
	private static final int CONSTANT_LENGTH = CONSTANT.length();
	
	/**
	 * The three lists are parallel: index i holds variableI, listI and separatorI.
	 */
	private final ArrayList<String> variables = new ArrayList<String>();
	private final ArrayList<String> lists = new ArrayList<String>();
	private final ArrayList<String> separators = new ArrayList<String>();

	public StringToList() {
	}

	public void init(HashMap params) throws WFConfigException {
		super.init(params);
		int i = 0;
		String var, list, sep;
		boolean variablePresent, listPresent, separatorPresent;
		
		// Reads triples from index 0 until the first index where not all three keys exist.
		while (true)
		{
			var = (String) config.get(VARIABLE + i);
			list = (String) config.get(LIST + i);
			sep = (String) config.get(SEPARATOR + i);
			variablePresent = (var != null);
			listPresent = (list != null);
			separatorPresent = (sep != null);
			if (variablePresent && listPresent && separatorPresent)
			{
				lists.add(list);
				variables.add(var);
				separators.add(sep);
				i++;
			}
			else break;
		}
		
		// The flags come from the last index read. A partial triple is a config error, for example
		// variable2 and list2 without separator2.
		if (variablePresent || listPresent || separatorPresent)
		{
			//partially configured...
			throw new WFConfigException("All three parameters have to be specified for the index = " + i);
		}
	}

	public void nodeEntered() throws WFException {
		super.nodeEntered();

		for (int i=0; i < lists.size(); i++)
		{
			String listName = lists.get(i);
			String varName = variables.get(i);
			String strSeparator = separators.get(i);
			// Sanity check: make sure that source is of type Object and destination
			// is of type Object or String
			if ( !context.getAttributeType(listName).equals("Object")) {
				throw new WFException(
					"The source variable (" + listName + ") must be of type " + "Object");
			}
			if (!context.getAttributeType(varName).equals("Object") && !context.getAttributeType(varName).equals("String")) {
				throw new WFException(
					"The destination variable (" + varName + ") must be of type " + "Object" +
					" or of type " + "String");
			}
	
			// Get destination String.
			// Note that context.getAttribute() may return null
			Object objResult = context.getAttribute(varName);
			String strResult;
			// An unset variable gives an empty string and therefore an empty list.
			if (objResult == null) {
				strResult = "";
			} else {
				strResult = objResult.toString();
			}
	
			// Get the separator
			String rSep = null;
			if( strSeparator.startsWith( CONSTANT)) {
				rSep = strSeparator.substring( CONSTANT_LENGTH);
			} else {
				rSep = (String) context.getAttribute( strSeparator);
			}
			
			// Parse the string
			Vector list = new Vector();
			// Every character of the separator acts as a delimiter and empty tokens are dropped.
			// "a$$b" with "$" gives [a, b], and separator "$," splits on either character.
			StringTokenizer st = new StringTokenizer(strResult, rSep);
			while (st.hasMoreTokens())
				list.add(st.nextToken());
	
			// Save tokens to the list
			context.setAttribute(listName, list);
		}
		
		// Returns 0 only after every triple has been processed; a type error throws first.
		setReturnValue(0);
	}
}
