/*
 * Copies a configured list of case-packet variables into two database tables under one service id,
 * replacing any earlier row with the same name. init reads the database module name, the service
 * id (a literal after "constant:", otherwise a variable name) and the variable0, variable1, ...
 * list. nodeEntered then works on one connection with autocommit off. For each variable it deletes
 * the old row and inserts the new one: plain values go as text into service_instance_parameters,
 * and values of attribute type "Object" are serialized into service_instance_binparams. SQL
 * failures are rolled back and only raise a WFException when throw_excep is "true".
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.inventory.Reservable;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFNullAttributeException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class UpdateServiceInstance extends WFProcessNode {

	/**
	 * Name of the DatabaseModule looked up in nodeEntered; stays "db" unless the db parameter
	 * gives another name, which is trimmed.
	 */
	private String dbModName = "db";
	private String serviceId;
	/**
	 * True when service_id was given as "constant:...", so serviceId already holds the id and is
	 * not read from the case packet at run time.
	 */
	private boolean serviceId_const = false;
	private Vector variables;
	private String NAME = "name";
	/**
	 * Stays null when throw_excep is absent; nodeEntered treats null like false, while getValue
	 * treats null like true.
	 */
	Boolean throw_exception = null; 

	public void init(HashMap config) throws WFConfigException {
		super.init(config);

		String db_name = (String) config.get("db");
		if (db_name != null)
			dbModName = db_name.trim();

		serviceId = (String) config.get("service_id");
		if (serviceId == null)
			throw new WFConfigException("Missing parameter: service_id");

		if (serviceId.startsWith("constant:")) {
			serviceId = serviceId.substring("constant:".length());
			serviceId_const = true;
		}

		// new Boolean(String) is true only for "true" in any letter case, so any other text gives
		// false.
		if (config.get("throw_excep") != null)
			throw_exception = new Boolean((String) config.get("throw_excep"));

		int i = 0;
		variables = new Vector();

		String key;
		// Reads variable0, variable1, ... and stops at the first missing index, so a gap hides
		// later entries; with variable0, variable1 and variable3 only two are read.
		while ((key = (String) config.get("variable" + i++)) != null) {
			variables.addElement(key);
		}

		if (variables.isEmpty())
			throw new WFConfigException("Missing parameter, no variables to insert into database.");
	}

	public void nodeEntered() throws WFException {
		DatabaseModule db = (DatabaseModule) context.getModule(dbModName);
		if (db == null) {
			throw new WFException("Unable to find database module: " + dbModName);
		}

		Connection connection = db.getConnection();

		try {
			// With autocommit off, all deletes and inserts for the variables form one transaction
			// that the commit after the loop applies together.
			connection.setAutoCommit(false);
		} catch (SQLException se) {
			if (throw_exception != null && throw_exception) {
				throw new WFException("Unexpected database error preparing to store parameters: " + se.getMessage());
			}
		}

		String serviceInstanceId = serviceId;
		if (!serviceId_const) {
			serviceInstanceId = (String) context.getAttribute(serviceId);
		}

		PreparedStatement deleteStatement = null, deleteBinStatement = null;
		PreparedStatement insertStatement = null, insertBinStatement = null;
		try {

			deleteStatement = connection.prepareStatement("delete from service_instance_parameters where name = ? and service_id = ?");
			insertStatement = connection.prepareStatement("insert into service_instance_parameters (service_id, name, value) values (?, ?, ?)");
			deleteBinStatement = connection.prepareStatement("delete from service_instance_binparams where name = ? and service_id = ?");
			insertBinStatement = connection
					.prepareStatement("insert into service_instance_binparams (service_id, name, value, uniqueid) values (?, ?, ?, ?)");

			for (int i = 0; i < variables.size(); i++) {

				String key = (String) variables.elementAt(i);
				String name = key;
				// nameN pairs with variableN by index and sets the stored row name; without it the
				// variable name itself is stored.
				if (config.get(NAME + i) != null)
					name = (String) getVariableOrConstant(NAME + i);

				// if it's an attribute directly inserted into the service_instance_parameters table
				if (!context.getAttributeType(key).equals("Object")) {
					// Deleting before inserting means a rerun for the same service replaces the
					// (name, service_id) row instead of adding a second one.
					deleteStatement.setString(1, name);
					deleteStatement.setString(2, serviceInstanceId);
					deleteStatement.executeUpdate();
					insertStatement.setString(1, serviceInstanceId);
					insertStatement.setString(2, name);
					insertStatement.setString(3, context.getAttribute(key).toString());
					insertStatement.executeUpdate();
				}
				// if it's an object serialized in a blob and inserted in the service_instance_binparams table
				else {
					// Attributes of type "Object" are stored as Java-serialized bytes in the
					// binary table, using the same delete-then-insert order.
					deleteBinStatement.setString(1, name);
					deleteBinStatement.setString(2, serviceInstanceId);
					deleteBinStatement.executeUpdate();
					Object obj = context.getAttribute(key);
					insertBinStatement.setString(1, serviceInstanceId);
					insertBinStatement.setString(2, name);
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ObjectOutputStream oos = new ObjectOutputStream(baos);
						oos.writeObject(obj);
						oos.flush();
						oos.close();
						insertBinStatement.setBytes(3, baos.toByteArray());
					} catch (IOException e) {
						throw new WFException("Not able to serialize the object for variable: " + key);
					}

					// A value that is not a Reservable fails the cast, and the catch then stores a
					// SQL NULL uniqueid instead of stopping the insert.
					try {
						Reservable r = (Reservable) obj;
						insertBinStatement.setLong(4, (r.get__uniqueid()));
						context.logDebug2("setting uniqueid to " + r.get__uniqueid());
					} catch (Exception e) {
						insertBinStatement.setNull(4, java.sql.Types.BIGINT);
						context.logDebug2("setting uniqueid to null");
					}
					insertBinStatement.executeUpdate();
				}
			}
			connection.commit();

		} catch (SQLException se) {
			try {
				connection.rollback();
			} catch (Exception ex) {
			}
			// Without throw_excep set to "true", a SQL failure is only rolled back and the node
			// returns normally.
			if (throw_exception != null && throw_exception)
				throw new WFException("Unexpected database error replacing existing parameters: " + se.getMessage());
		} finally {
			try {
				// What a failure left uncommitted is rolled back before autocommit is restored, so the
				// connection is released in its default mode.
				connection.rollback();
				connection.setAutoCommit(true);
				if (deleteStatement != null)
					deleteStatement.close();
				if (deleteBinStatement != null)
					deleteBinStatement.close();
				if (insertStatement != null)
					insertStatement.close();
				if (insertBinStatement != null)
					insertBinStatement.close();
			} catch (Exception e) {
			}
			// The connection is handed back to the module on every path, including after a failed
			// commit.
			if (connection != null)
				db.releaseConnection(connection);
		}
		return;
	}

	/**
	 * A key starting with "constant:" returns the text after the prefix. Otherwise the case-packet
	 * attribute is returned, and a null key gives null. A null-attribute error is rethrown unless
	 * throw_excep was set to a value other than "true", in which case null is returned.
	 */
	public Object getValue(String key) throws WFException {

		Object value = null;
		if (key != null) {
			if (key.startsWith("constant:")) {
				value = key.substring("constant:".length());
			} else {

				try {
					value = context.getAttribute(key);
				} catch (WFNullAttributeException e) {
					if (throw_exception == null || throw_exception)
						throw new WFNullAttributeException(e);
					value = null;
				}
			}
		}
		return value;
	}

}
