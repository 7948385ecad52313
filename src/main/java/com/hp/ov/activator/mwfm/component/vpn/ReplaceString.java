/*
 * Workflow node that applies a regular-expression replacement to a string and stores the result in
 * a case-packet variable. Each of the three inputs is either a literal after the constant: prefix
 * or the name of a variable, resolved by readParamValue.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;

public class ReplaceString extends WFProcessNode {

    public static final String INPUTSTRING = "inputstring";
    public static final String REGEX = "regex";
    public static final String REPLACEMENT = "replacestring";
    public static final String RESULT = "resultstring";
    public static final String CONSTANT = "constant:";

    @SuppressWarnings("unchecked")
	@Override
    public void init(HashMap config) throws WFConfigException {
        super.init(config);
        if ((config.containsKey(INPUTSTRING))
        		&& (config.containsKey(REGEX))
					&& (config.containsKey(REPLACEMENT))) {
        } else {
            throw new WFConfigException(INPUTSTRING + "," + REGEX 
            		+ " and " + REPLACEMENT + " are mandatory parameters.");
        }
    }

    @Override
    public void nodeEntered() throws WFException {
    	super.nodeEntered();
    	context.logDebug("Starting node RepalceString");
    	String retName = "RET_TEXT";
		Object input = readParamValue(INPUTSTRING);
		Object reg = readParamValue(REGEX);
		Object repl = readParamValue(REPLACEMENT);
		String inputString = input.toString(); 
		// replaceAll reads the replacement as a pattern too, so $1 inserts the first group, and a
		// literal $ or backslash must be escaped.
		String result = inputString.replaceAll(reg.toString(), repl.toString());
		
		// The result goes to resultstring if it is configured, otherwise back into the input
		// variable. When the input is a constant there is no variable to overwrite, so the result
		// goes to RET_TEXT.
		if (config.containsKey(RESULT)){
			retName =(String)config.get(RESULT);
		}
		else{
			if(!config.get(INPUTSTRING).toString().startsWith(CONSTANT)){
				retName = (String)config.get(INPUTSTRING);
			}
		}
		context.setAttribute(retName,result);
    }
    
    @Override
    public void nodeExited() throws WFException {
        super.nodeExited();
    }

	/*
	 * Reads parameter value from external context. If it starts with CONSTANT string
	 * the remainder of the string is returned.
	 * 
	 * @param paramName: name of the parameter in external  context to read
	 * @return Object value read from the context
	 */
	Object readParamValue(String paramName) throws WFException {
		String value = (String)config.get(paramName);
		Object result = null;
		// Example: "constant:abc" yields "abc", while "name" yields the value of the attribute
		// called name.
		if (value.startsWith(CONSTANT)) {
			result = value.substring(CONSTANT.length());
		} else {
			result = (String) context.getAttribute(value);
		}
		return result;
	}
}
