// Stand-in for the workflow engine's remote login service, looked up over RMI; the stand-in binds none.
package com.hp.ov.activator.mwfm;

import com.hp.ov.activator.mwfm.engine.module.AuthException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WFAuthenticator extends Remote {

	WFManager login(String user, String password) throws RemoteException, AuthException;
}
