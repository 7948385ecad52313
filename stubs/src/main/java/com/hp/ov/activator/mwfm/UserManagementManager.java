// Stand-in for the workflow engine's user management: roles kept in memory and logged.
package com.hp.ov.activator.mwfm;

import com.hp.ov.activator.mwfm.engine.Engine;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagementManager {

	private final Map<String, List<String>> roles = new HashMap<String, List<String>>();

	/** The role's user, password and description, or null when there is no such role. */
	public Object getRole(String role) throws RemoteException {
		return roles.get(role);
	}

	public void createRole(String user, String password, String role, String description) throws RemoteException {
		Engine.log("INFO", "Created role " + role + " for user " + user + ": " + description);
		roles.put(role, Arrays.asList(user, password, description));
	}
}
