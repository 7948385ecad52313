package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.component.builtin.message.PutMessageHelper;

import java.util.HashMap;

/**
 * This is a very simple wrapper for the already realized PutMessage.
 * It checks if the debug_mode is enabled and if so calls to the desired method
 * in the PutMessageHelper class.
 * 
 */
public class PutVPNMessage extends WFProcessNode {

    private static final String DEBUG_MODE = "debug_mode";
    
    private PutMessageHelper putMessageHelper = null;

    @SuppressWarnings("unchecked")
	@Override
    public void init(HashMap config) throws WFConfigException {
        super.init(config);
        // The helper is given the same config and reads its own parameters from it.
        putMessageHelper = new PutMessageHelper();
        putMessageHelper.init( config );
    }

    @Override
    public void nodeEntered() throws WFException {
    	// The message is written only when debug_mode is exactly the string "true". Any other
    	// value, or none, skips it.
    	if ("true".equals(context.getAttribute(DEBUG_MODE))) {
    		putMessageHelper.write(this, context );
    	}
    }
    
}
