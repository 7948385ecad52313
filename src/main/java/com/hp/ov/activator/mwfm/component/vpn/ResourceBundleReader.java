/*
 * Workflow node that looks up one message in a resource bundle and stores the text in a
 * case-packet variable. The label, bundle path, key and each indexed param0, param1 and so on are
 * read either as a literal after the constant: prefix or as the name of a case-packet variable.
 * They are then passed together to ResourceBundleHelper.resourceBundleReader. Lookup errors are
 * rethrown as WFException with a message that names the bundle path or the key.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.vpn.resourceBundleReader.ResourceBundleHelper;

import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;

public class ResourceBundleReader extends WFProcessNode{
	
	private static final String RESOURCE_LABEL = "resource_label";
	private static final String BUNDLE_PATH = "bundle_path";
	private static final String KEY = "key";
	private static final String OUTPUT_VAR = "outputvar";
	private static final String PARAM = "param";
	
	public static final String CONSTANT = "constant:";
	
    @SuppressWarnings("unchecked")
	public void init(HashMap config) throws WFConfigException {
        super.init(config);
        // These four checks only test that each key exists; whether its value is a constant or a
        // variable name is settled in nodeEntered.
        if (!config.containsKey(RESOURCE_LABEL)) {
           throw new WFConfigException(RESOURCE_LABEL + " is a mandatory parameter.");
        }
        if (!config.containsKey(BUNDLE_PATH)) {
            throw new WFConfigException(BUNDLE_PATH + " is a mandatory parameter.");
        }
        if (!config.containsKey(KEY)) {
            throw new WFConfigException(KEY + " is a mandatory parameter.");
        }
        if (!config.containsKey(OUTPUT_VAR)) {
            throw new WFConfigException(OUTPUT_VAR + "is a mandatory parameter.");
        }
    }
    
    public void nodeEntered() throws WFException
    {
    	super.nodeEntered();
    	
    	List<String> args = new ArrayList<String>();
    	int iter = 0;
    	String value= "";
    	//Reading resource label
    	String resource_label = (String)config.get(RESOURCE_LABEL);

    	if(resource_label.startsWith(CONSTANT))
    	{
    		resource_label = resource_label.substring(CONSTANT.length());
    	}
    	else
    	{
    		resource_label = (String)context.getAttribute(resource_label);
    	}
    	
    	//Reading bundle_path
    	String bundle_path = (String)config.get(BUNDLE_PATH);
    	
    	if(bundle_path.startsWith(CONSTANT))
    	{
    		bundle_path = bundle_path.substring(CONSTANT.length());
    	}
    	else
    	{
    		bundle_path = (String)context.getAttribute(bundle_path);
    	}
    	
    	//Reading key
    	String key = (String)config.get(KEY);
    	
    	if(key.startsWith(CONSTANT))
    	{
    		key = key.substring(CONSTANT.length());
    	}
    	else
    	{
    		key = (String)context.getAttribute(key);
    	}
    	
    	//Reading outputvar
    	String outputvar = (String)config.get(OUTPUT_VAR);
    	    	    	
    	//Reading params to param
        while ((value = (String)config.get(PARAM + iter)) != null) {
        	// Parameters are collected from index 0 upward until the first missing index, so
        	// param0 and param2 without param1 pass only param0. A variable reference whose
        	// attribute is unset adds null, which keeps later arguments in their positions.
        	if(value.startsWith(CONSTANT))
        	{
        		value = value.substring(CONSTANT.length());
        	}
        	else
        	{
        		value = (String)context.getAttribute(value);
        	}
        	
        	args.add(value);
            iter++;
        }
        
        try
        {
        	value = ResourceBundleHelper.resourceBundleReader(args, resource_label, bundle_path, key);
        	context.setAttribute(outputvar, value);
        }
        catch (MalformedURLException e)
        {
        	e.printStackTrace();
        	throw new WFException(MessageFormat.format(
        			"><Error in locating the bundle in path {0}", bundle_path));
        }
        catch (MissingResourceException e)
        {
        	e.printStackTrace();
        	throw new WFException(MessageFormat.format(
        			"><Error in reading the Key {0} from bundle {1}", key, config.get(RESOURCE_LABEL)));
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	throw new WFException(MessageFormat.format(
        			"><Unexpected exception : {0}", e));
        }
       
	}
}
