package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.UserManagementManager;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.util.EncryptDecrypt;
import com.hp.ov.activator.util.EncryptDecryptException;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * This component create a role in the system if it doesn't exists
 * 
 * Config parameters
 * -role-name: {String} Name of the role of the Operator that will have access to the system
 * 
 * Return code:
 * - 0: if everything is ok
 * - 1: if an error has occurred 
 * 
 */
public class CreateRole extends WFProcessNode  {

  private static final String ROLE = "role-name";
  private static final String USERNAME = "user-name";
  private static final String PWD = "pwd";

 
  /**
   * @param aConfig
   * @throws WFConfigException
   */
  public void init(HashMap aConfig) throws WFConfigException {
    super.init(aConfig);
    // user-name and pwd are mandatory as well as role-name.
    if (!aConfig.containsKey(ROLE))
      throw new WFConfigException(ROLE + " is a mandatory parameter.");
    if (!aConfig.containsKey(USERNAME))
      throw new WFConfigException(USERNAME + " is a mandatory parameter.");
    if (!aConfig.containsKey(PWD))
      throw new WFConfigException(PWD + " is a mandatory parameter.");
  }


  /**
   * @throws WFException
   */
  public void nodeEntered() throws WFException {
    super.nodeEntered();
    String role = (String) getVariableOrConstant(ROLE);
    String userName = (String) getVariableOrConstant(USERNAME);
    String pwd = (String) getVariableOrConstant(PWD);
    
    try {
      UserManagementManager umm = context.getRemoteInterface().getUMM();
      Object r = umm.getRole(role);
      
      // The role is created only if absent. An existing role still returns 0, and user-name and
      // pwd are unused.
      if (r == null) {
        // pwd is stored encrypted and is decrypted just before the call.
        umm.createRole(userName, EncryptDecrypt.decrypt(pwd), role, "Dynamically created");
      }

      setReturnValue(0);
      
    } catch (RemoteException e) {
      context.logError("Error in Role (" + role + ") creation" + e);
      setReturnValue(1);
      e.printStackTrace();
    } catch (EncryptDecryptException e) {
      context.logError("Error in Role (" + role + ") creation" + e);
      setReturnValue(1);
      e.printStackTrace();
    }
  }



  /**
   * @throws WFException
   */
  public void nodeExited() throws WFException {
    super.nodeExited();
  }
}
