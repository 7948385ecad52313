package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFInvalidAttributeTypeException;
import com.hp.ov.activator.mwfm.component.WFNoSuchAttributeException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.component.builtin.SendMessage;
import com.hp.ov.activator.mwfm.component.builtin.TransformXML;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;

import java.util.HashMap;

/**
 * Requires parameters:
 *   crm_response - must be a variable. Variable name MUST be crm_response.
 *   crm_response_data - must be a variable. Variable name MUST be crm_response_data.
 *   xsl_url - can be a variable or constant. Variable name MUST be crm_status.
 *   crm_action - mandatory
 *   crm_message - optional
 *   output_var  - must be defined as a variable (eg variable:crm_status_msg)
 *   message_var - if defined, must be the same variable as output_var (eg variable:crm_status_msg)
 *   sender - can be a variable or constant. Variable name MUST be sendermodule. (eg sendermodule or constant:crm_portal_sync)
 */
public class UpdateCRM extends WFProcessNode {
    
    private static final String PARAM_DOSYNC = "dosync";
    private static final String PARAM_CRM_ACTION = "crm_action";
    private static final String PARAM_CRM_MESSAGE = "crm_message";

    private static final String PARAM_RESPONSE = "crm_response";
    private static final String VAR_RESPONSE = "crm_response";
    private String var_response;
    
    private static final String PARAM_RESPONSE_DATA = "crm_response_data";
    private static final String VAR_RESPONSE_DATA = "crm_response_data";
    private String var_response_data;
    
    private static final String PARAM_XSLURL = "xsl_url";
    private static final String VAR_XSLURL = "crm_status";
    private String var_xslurl;
    
    private static final String PARAM_XML = "output_var";
    private static final String VAR_XML = "crm_status_msg";
    private String var_xml;
    
    private static final String PARAM_MESSAGE = "message_var";
    private static final String VAR_MESSAGE = "crm_status_msg";
    private String var_message;
    
    private static final String PARAM_SENDER = "sender";
    private static final String VAR_SENDER = "variable:sendermodule";
    private String var_sender;
    
    WFProcessNode xslNode = null;
    WFProcessNode senderNode = null;
    
    public void init(HashMap config) throws WFConfigException {
        super.init(config);
        
        checkDefined(PARAM_CRM_ACTION);
        // Constants must be rejected before ensureParamVar runs, because ensureParamVar maps a
        // constant to the default variable name without an error.
        checkNotConstant(PARAM_XML);
        checkNotConstant(PARAM_MESSAGE);
        
        var_response = ensureParamVar(PARAM_RESPONSE, VAR_RESPONSE);
        var_response_data = ensureParamVar(PARAM_RESPONSE_DATA, VAR_RESPONSE_DATA);
        var_xslurl = ensureParamVar(PARAM_XSLURL, VAR_XSLURL);
        var_xml = ensureParamVar(PARAM_XML, VAR_XML);
        // Left unset, message_var falls back to output_var's name, so the check below passes; if
        // set, it must name the same variable.
        var_message = ensureParamVar(PARAM_MESSAGE, var_xml);
        var_sender = ensureParamVar(PARAM_SENDER, VAR_SENDER);
        if (!var_message.equals(var_xml))
        {
            // only the same variable for xml output and message is supported
            throw new WFConfigException("UpdateCRM: Parameter "+PARAM_MESSAGE+" must should not be defined.");
        }
        
        // The inner nodes share this node's config map, so they must be initialized after
        // ensureParamVar has written default variable names into it.
        xslNode = new TransformXML();
        xslNode.init(config);
        xslNode.setPersistenceDisabled(true);
        
        senderNode = new SendMessage();
        senderNode.init(config);
        senderNode.setPersistenceDisabled(true);
        
        return;
    }
    
    private void checkDefined(String param) throws WFConfigException {
        if(!config.containsKey(param)) {
            throw new WFConfigException("UpdateCRM: Parameter "+param+" must be defined.");
        }
    }
    
    public void nodeEntered() throws WFException {

        // dosync defaults to true; when it is false the case packet is left untouched and the node
        // returns 0.
        if(!getBoolValue(PARAM_DOSYNC, true)) {
            context.logDebug2("UpdateCRM: dosync is false skipping send");
            setReturnValue(0);
            return;
        }
        
        String action = getStringValue(PARAM_CRM_ACTION, "ACT_FAILED");
        String message = getStringValue(PARAM_CRM_MESSAGE, "");
        
        String solution_etc = (String) context.getAttribute("SOLUTION_ETC");
        if(!solution_etc.startsWith("/")) 
            solution_etc = "/"+solution_etc;
            
        context.logDebug2("UpdateCRM: Ensuring case-packet contents");
        // Action and message are overwritten on every call; the XSL URL, output and sender below
        // keep any value already present.
        setAttribute(PARAM_RESPONSE, var_response, action);
        setAttribute(PARAM_RESPONSE_DATA, var_response_data, message);
        ensureAttribute(PARAM_XSLURL, var_xslurl, "file://"+solution_etc+"/template_files/Common/Crm_status.xsl");
        ensureAttribute(PARAM_XML, var_xml, "");
        ensureAttribute(PARAM_SENDER, var_sender, "crm_portal_sync");

        xslNode.setContext(context);
        context.logDebug2("UpdateCRM: Executing XSL transform");
        xslNode.nodeEntered();
        // A failed transform is passed up as this node's result, and nothing is sent.
        if(xslNode.getReturnValue() != 0) {
            setReturnValue(xslNode.getReturnValue());
            setReturnText(xslNode.getReturnText());
            context.logError("UpdateCRM: XSL transform failed: "+xslNode.getReturnValue()+". Message: '"+xslNode.getReturnText()+"'");
            return;
        }
        context.logDebug2("UpdateCRM: Done executing XSL transform");
        
        senderNode.setContext(context);
        context.logDebug2("UpdateCRM: Executing send node");
        senderNode.nodeEntered();
        context.logDebug2("UpdateCRM: Done executing send node");
        // The send node's result becomes this node's result.
        setReturnValue(senderNode.getReturnValue());
        setReturnText(senderNode.getReturnText());
    }
    
    /**
     * Where the inner node only supports 'variable' as a set parameter name and 
     * the user default is not required, then this can be used to ensure the user-specified
     * name for a variable gets set correctly
     */
    private String ensureParamVar(String param_name, String varName) {
        // An unset parameter is written into config as the bare default name. A constant also
        // yields the default name but leaves config unchanged.
        String param_value = (String) config.get(param_name);
        if(param_value == null) {
            config.put(param_name, varName);
            return varName;
        } else if(param_value.startsWith("constant:")) {
            return varName;
        } else {
            return param_value;
        }
    }
    
    private void checkNotConstant(String param) throws WFConfigException {
        String val = (String) config.get(param);
        if(val == null) {
            return;
        }
        if(val.startsWith("constant:")) {
            throw new WFConfigException("UpdateCRM: Parameter "+param+" must not be a constant.");
        }
        return;
    }
    
    /**
     * Set the attribute - with the values specified.
     */
    private void setAttribute(String param, String variableName, String val) throws WFException {
        ensureAttribute(param, variableName, val, true);
    }
    
    /**
     * Ensures a variable exists. An existing value is kept.
     */
    private void ensureAttribute(String param, String variableName, String val) throws WFException {
        ensureAttribute(param, variableName, val, false);
    }
    
    /**
     * Ensures the param either:
     *  - is not set
     *  - is set as a constant
     *  - if set as a variable, ensure that it is set correctly
     */
    private void ensureAttribute(String param, String variableName, String val, boolean overwriteExisting) throws WFException {

        // Strips the prefix, e.g. "variable:sendermodule" becomes "sendermodule".
        String varName = stripVariablePrefix(variableName);

        String param_value = (String) config.get(param);
        if(param_value == null) {
            if(variableName == null) {
                throw new WFException("Expected a constant for parameter '"+param+"'");
            }
            context.logDebug2("UpdateCRM: Parameter "+
                    param+" was not in config - setting constant default '"+val+"'");
            // Stores the prefixed name, so later calls take the variable branch and match varName.
            config.put(param, variableName);
            ensureAttribute(varName, val, overwriteExisting);
            return;

        } else if(param_value.startsWith("constant:")) {
            // setAttribute always overwrites, so it needs a variable; a constant is allowed only
            // with ensureAttribute, which copies its text into the default variable.
            if(overwriteExisting) {
                throw new WFException("Parameter '"+param+"' must be a variable. '"+param_value+"' not allowed");
            } else {
                context.logDebug2("UpdateCRM: Parameter "+param+" was defined as constant '"+param_value+"'");
                ensureAttribute(varName, param_value, false);
                return;
            }
        } else {
            // implied - it's a variable
            String pvarName = stripVariablePrefix(param_value);
            // A parameter naming a different variable than the one from init fails at run time.
            if(!pvarName.equals(varName)) {
                throw new WFException("Unexpected variable " + pvarName + " for parameter '"+param+"'. " +
                        "Variable '"+varName+"' was expected.");
            }
            ensureAttribute(varName, val, overwriteExisting);
            return;
        }
    }
    
    private String stripVariablePrefix(String param_value) {
        if(param_value == null) {
            return null;
        }
        if(param_value.startsWith("variable:")) {
            param_value = param_value.substring("variable:".length());
        }
        return param_value;
    }

    /**
     * Ensures the variable is set (creating if necessary).
     * In terms of our datastack, we either have
     *  1) a variable in the casepacket - so we can use setAttribute
     *  2) a pseudovariable in RMI-land. In this case we create a cp
     *     variable for the value
     */
    private void ensureAttribute(String param_value, String val, boolean overwriteExisting) throws WFInvalidAttributeTypeException {

        if(param_value == null) {
            return;
        }

        // A "constant:" value is stored without its prefix.
        if (val!=null && val.startsWith("constant:")) {
            // User wants specified constant - so strip it
            val = val.substring("constant:".length());
        }

        Exception ex = null;

        try {
            String existingVal = (String) context.getAttribute(param_value);
            if(existingVal != null && !overwriteExisting) {
                context.logDebug2("UpdateCRM: Variable '"+param_value+"' already has value '"+existingVal+"'");
            } else {
                // was not set, or we are going to overwrite
                context.logDebug2("UpdateCRM: Existing variable '"+param_value+"' set to '"+val+"'");
                context.setAttribute(param_value, val);
            }

        } catch (WFNoSuchAttributeException e) {
            // handled below
            ex = e;
        }

        // The variable is not in the case packet, so it is created as a String variable holding
        // val, whatever overwriteExisting is.
        if (ex != null)
        {
            // There was no CP variable
            createAttribute(param_value, val);
        }
    }
    
    private void createAttribute(String param_name, String param_value) {
        context.logDebug2("UpdateCRM: Creating pseudo-variable " + param_name + " containing '" + param_value + "'");
        CasePacketVariable v = new CasePacketVariable(
                param_name,
                "String",
                param_value);
        context.getWorkflowDefinition().currentCasePacket.addCPVariable(v);
    }
}
