package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Create a new array
 * 
 * Config parameters:
 * - variable0 = the destination name of the array that will be associated to the new structure, 
 *               this variable will be of type Object
 *
 */
public class CreateNewArray extends WFProcessNode {

  public static final String VARIABLE = "variable";

  /**
   * 
   */
  public CreateNewArray() {
    super();
  }

  /**
   * @param aConfig
   * @throws WFConfigException
   */
  public void init(HashMap aConfig) throws WFConfigException {
    super.init(aConfig);

    // Only variable0 is required; variable1, variable2 and so on are optional.
    if (!aConfig.containsKey(VARIABLE + "0"))
      throw new WFConfigException(VARIABLE + "0 is a mandatory parameter.");
  }

  /**
   * 
   * @throws WFException
   */
  public void nodeEntered() throws WFException {
    super.nodeEntered();

    // The destination variables
    String varName;

    // Collect the variables
    int index = 0;
    // Reads variable0, variable1, ... and stops at the first missing index, so a gap hides later
    // entries. For example, with variable0 and variable2, only variable0 is set.
    while (true) {
      // Get the variable name
      varName = (String) config.get(VARIABLE + index);
      if (varName == null)
        break;

      // Each destination must be of type Object. A wrong type throws WFException after the earlier
      // variables have already been given a new empty Vector.
      String varType = context.getAttributeType(varName);
      if (varType.equals("Object"))
        context.setAttribute(varName, new Vector());
      else
        throw new WFException("The destination variable (" + varName + ") must be of type " + "Object");
      index++;
    }

  }

}
