package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFNoSuchAttributeException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.component.builtin.RequestWaiter;
import com.hp.ov.activator.mwfm.engine.module.externalrequest.ExternalRequestModule;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSAbstractRequest;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSException;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSResponse;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is a base internal workflow node to overcome several common problems that MPLS workflow nodes have. It must be
 * subclassed properly so that nodes that can use similar MPLS features share common behavior.
 */
@SuppressWarnings("unchecked")
public class AbstractMPLSRequestNode extends WFProcessNode implements RequestWaiter {

	/**
	 * This will be available for all sub classes
	 */
	protected static final String MODULE_NAME_KEY = "module_name";
	/**
	 * Set on every nodeEntered; performRequest relies on it being set first.
	 */
	protected ExternalRequestModule module;

	/**
	 * This will hold any exception that occurred during the flow. If an exception is present, it will be thrown on the
	 * {@code nodeExited} method.
	 */
	protected WFException exception = null;

	/**
	 * This is the response received for the request.
	 */
	protected MPLSResponse response = null;

	/**
	 * Performs basic initialization. DO NOT OVERRIDE!
	 * 
	 * @param cfg
	 * @throws WFConfigException when there are missing or wrong parameters
	 */
	public void init(final HashMap cfg) throws WFConfigException {
		// The base init runs first so that config is filled before the mandatory keys are checked.
		super.init(cfg);
		checkMandatoryParameters(new String[] { MODULE_NAME_KEY });
	}

	/**
	 * Looks up the external request module whose name is given by the {@code module_name} parameter.
	 * <p>
	 * Subclasses should perform all the tasks they need and then call {@code performRequest} to get the request in
	 * execution. Failures during the request must be set with the {@code notifyException} method.
	 * 
	 * @throws WFException if the module cannot be found
	 */
	public void nodeEntered() throws WFException {
		// instantiate module
		String moduleName = ( String ) getVariableOrConstant(MODULE_NAME_KEY);
		// The module is looked up again on each entry, so a module_name read from a variable can
		// differ between runs.
		module = ( ExternalRequestModule ) super.context.getModule(moduleName);
		if (module == null) {
			throw new WFException(MessageFormat.format("><Cannot instantiate module with name \"{0}\"", moduleName));
		}
	}

	/**
	 * Any WFException thrown here will cause the workflow to DIE. DO NOT OVERRIDE!
	 * 
	 * @throws WFException if any error occurred
	 */
	public void nodeExited() throws WFException {
		// if exception, rethrow it (after setting return value)
		if (exception != null) {
			// A recorded exception takes precedence over any response. The return value is set to
			// -1 before throwing so the workflow sees the failure code as well.
			setReturnValue(-1);
			throw exception;
		}
		// if no response, throw exception
		if (response == null) {
			// Reaching here with neither an exception nor a response means the module never called
			// back.
			setReturnValue(-1);
			throw new MPLSException("><Error receiving response from MPLS iSPI: No response received");
		}
	}

	////////////////////////////
	// //////////////////////////
	// ////////////////////////// RequestWaiter implementation
	// ////////////////////////
	// ////////////////////////////

	/**
	 * Records the exception for being re-cast on {@code nodeExited}.
	 * 
	 * @param e Exception to be recorded
	 */
	public void notifyException(WFException e) {
		// Only the last exception is kept; a later call replaces an earlier one.
		exception = e;
	}

	/**
	 * Records the response received for the request.
	 * 
	 * @param response Response to be recorded
	 */
	public void notifyResponse(Object response) {
		// The cast means a response object that is not an MPLSResponse fails with
		// ClassCastException here.
		this.response = (MPLSResponse) response;
	}

	///////////////////////////////
	///////////////////////////////
	////////////////////////////// new internal stuff
	///////////////////////////////
	///////////////////////////////

	/**
	 * Checks whether all mandatory keys are present in config.
	 * 
	 * @param keys mandatory keys to be checked
	 * @throws WFConfigException if any mandatory key is missing in config
	 */
	protected final void checkMandatoryParameters(final String[] keys) throws WFConfigException {
		// Only the presence of each key is checked, not its value, so a key mapped to null passes.
		// The first missing key in array order is the one reported.
		for (int i = 0; i < keys.length; i++) {
			if (!config.containsKey(keys[i])) {
				throw new WFConfigException(MessageFormat.format("><Missing mandatory parameter \"{0}\"", keys[i]));
			}
		}
	}

	protected final WFException createEnumParsingWFException(final String key, final String value, final Exception cause) {
		return new WFException(MessageFormat.format("><\"{0}\" parameter does not match one of the valid constant values: Found \"{1}\"", key, value),
				cause);
	}

	///////////////////////////////
	///////////////////////////////
	////////////////////////////// new protected stuff
	///////////////////////////////
	///////////////////////////////

	/**
	 * Reads the value of every key in {@code keys} (variable or constant) and puts it in {@code parameters}. If
	 * {@code parameters} is {@code null} then a new {@code HashMap} is created. Updates {@code parameters} and returns
	 * it.
	 * 
	 * @param parameters input parameters where to store parameters from {@code config}
	 * @param keys keys to read
	 * @return input parameters with the values of all keys in them
	 * @throws WFNoSuchAttributeException if any variable attribute does not exist in workflow
	 * @throws WFException if there is any other problem getting the value from the workflow or constant.
	 */
	protected final HashMap<String, String> extractParameters(HashMap<String, String> parameters, final String[] keys) throws WFNoSuchAttributeException,
			WFException {
		// Existing entries with the same key are overwritten with the value read now.
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		for (int i = 0; i < keys.length; i++) {
			parameters.put(keys[i], (String) getVariableOrConstant(keys[i]));
		}
		return parameters;
	}

	/**
	 * Will search the config for keys in the form "key" + number where number starts in zero and ends when the combined
	 * key is no present in config. Will return all values in a list. For example, having "task0=foot", "task1=hand",
	 * "task2=eye", "task4=mouth" in {@code config} and asking for "task" will return a List with the values "foot",
	 * "hand", "eye", but not "mouth" since it stopped looking for "task" + 0/1/2 with task3 when not found. If not
	 * parameters start as described, an empty list is returned.
	 * 
	 * @param keyPrefix prefix of the keys to convert into a list
	 * @return list with values read in workflow
	 * @throws WFNoSuchAttributeException if any variable attribute does not exist in workflow
	 * @throws WFException if there is any other problem getting the value from the workflow or constant.
	 */
	protected final List<String> getListOfParameterValuesForThisKey(final String keyPrefix) throws WFNoSuchAttributeException,
			WFException {
		List<String> list = new ArrayList<String>();
		int counter = 0;
		// Numbering starts at 0 and stops at the first gap, so without a "prefix0" key the list is
		// empty.
		while (config.containsKey(keyPrefix + counter)) {
			// get parameter
			list.add((String) getVariableOrConstant(keyPrefix + counter));
			counter++;
		}
		return list;
	}

	/**
	 * Generic method to retrieve an Enum which name/id is provided and which is a Class extending {@code Enum}. Will
	 * autoGenerate exceptions of class {@code WFException}.
	 * 
	 * @param c classtype to convert parameter to
	 * @param parameter name/id of the enum to recover. Easy to generate from the result of
	 *            {@code EnumClassType.values()}.
	 * @param key
	 * @return the Enum (of type {@code classtype}) represented by parameter.
	 * @throws WFException
	 */
	protected final <T extends Enum<T>> T parseParameterToEnum(final Class<T> c, final String parameter, final String key) throws WFException {
		// Enum.valueOf needs the exact, case-sensitive constant name. A null parameter raises
		// NullPointerException, which is not wrapped.
		try {
			return Enum.valueOf(c, parameter);
		} catch (IllegalArgumentException e) {
			throw createEnumParsingWFException(key, parameter, e);
		}
	}

	/**
	 * Asks the external request module to perform the request.
	 * 
	 * @param request
	 * @throws WFException if anything fails when performing/sending the request
	 */
	protected final void performRequest(MPLSAbstractRequest request) throws WFException {
		// Passing this as the waiter makes the module report back through notifyResponse or
		// notifyException, which nodeExited then inspects.
		module.performRequest(request, context, this, context.getJobId(), context.getWorkflowName(), false);
	}

}
