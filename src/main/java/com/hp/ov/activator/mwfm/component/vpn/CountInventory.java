package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.Util;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFNullAttributeException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * <pre>
 * 
 *   +-------------+----------------------------------------------+
 *   | parameters  |                 Valid values                 |
 *   +-------------+----------------------------------------------+
 *   | db          | (String)                                     |
 *   | bean        | class to be instantiated                     |
 *   | count_method| method to be invoked                         |
 *   | key_value<n>| list of arguments to be passed to method     |
 *   | count_variable| returned count to be stored in this variable |
 *   | where       | an optional where clause for the query       |
 *   | from        | an optional from clause for the query        |
 *   +-------------+----------------------------------------------+
 * 
 * The THROW_EXCEP attribute, when present, decides whether null attributes
 * throw a WFNullAttributeException.
 * </pre>
 */
public class CountInventory extends WFProcessNode {

	private static final String BEAN = "bean";
	private static final String COUNTMETHOD = "count_method";
	private static final String WHERE_CLAUSE = "where";
	private static final String FROM_CLAUSE = "from";
	private static final String COUNT = "count_variable";
	private static final String FINDALLCOUNT = "findAllCount";
	private static final String KEYVALUE = "key_value";

	String countMethod = null;
	/**
	 * Set to findAllCount in init when count_method is absent. Otherwise it stays null until the
	 * first nodeEntered resolves it, and that first value is kept for later runs of this instance.
	 */
	String countMethodName = null;
	String where_clause_param = null;
	String beanName = null;
	String from_clause_param = null;
	String count_variable = null;
	/**
	 * Null means null attributes are rethrown; only a THROW_EXCEP value of "true" (any case) or
	 * anything else decides otherwise. Once set it stays set for later runs.
	 */
	Boolean throw_exception = null;
	private String bean;
	private String varType;
	private Class cl;
	private String dbModName = "db";

	public void init(HashMap cfg) throws WFConfigException {

		super.init(cfg);

		String dbnm = ( String)cfg.get("db");
		if (dbnm != null) {
			dbModName = dbnm.trim();
		}

		bean = ( String)cfg.get(BEAN);

		if (bean == null) {
			throw new WFConfigException("><Missing parameter: " + BEAN);
		}
		// Get the count method.
		// if not specified, assign the count method as "findAllCount".

		countMethod = ( String)cfg.get(COUNTMETHOD);

		if (countMethod == null) {
			countMethodName = FINDALLCOUNT;
		}

		// get the where clause parameter

		where_clause_param = ( String)cfg.get(WHERE_CLAUSE);

		// get the from clause parameter

		from_clause_param = ( String)cfg.get(FROM_CLAUSE);

		// get the count variable to hold the result of the count operation.
		count_variable = ( String)cfg.get(COUNT);

		if (count_variable == null) {
			throw new WFConfigException("><Missing parameter:" + COUNT);
		}

	}

	public void nodeEntered() throws WFException {

		// Check if the database module is present.

		DatabaseModule db = ( DatabaseModule) context.getModule(dbModName);
		if (db == null) {
			throw new WFException("><Unable to find database module: " + dbModName);
		}
		Connection conn = null;
		try {

			// Verify that the variable used to hold the result of this operation is defined properly
			if (count_variable != null) {
				// The Integer type check runs before any class loading or database work, so a
				// wrong variable type fails early.
				varType = context.getAttributeType(count_variable);
				if (!varType.equals("Integer")) {
					throw new WFException(MessageFormat
							.format(
									"><Variable {0} is not of type Integer to catch result of CountInventory.",
									count_variable));
				}
			}

			// Get bean name
			beanName = ( String)getValue(( String)config.get(BEAN));

			// Get the count method.
			// if not specified, assign the count method as "findAllCount".
			if (countMethodName == null) {
				countMethodName = ( String)getValue(( String)config.get(COUNTMETHOD));
			}
			Object ret = null;
			String legalWhereClause = null;
			String legalfromClause = null;

			context.logDebug2(MessageFormat.format("CountInventory: {0}.{1}", bean.toString(), countMethodName));

			if (getValue("THROW_EXCEP") != null) {
				throw_exception = new Boolean(getValue("THROW_EXCEP").toString());
			}
			// Get the where parameter clause;
			if (where_clause_param != null) {
				String in_where_clause = ( String)getValue(where_clause_param);
				// An empty or unset clause is passed to the method as null rather than as an empty string.
				if (in_where_clause == null || in_where_clause.equals("")) {
					context.logWarning("WHERE clause was empty - ignoring");
					legalWhereClause = null;
				} else
					legalWhereClause = in_where_clause;
				if (legalWhereClause != null) {
					legalWhereClause = Util.replaceString(config, context, legalWhereClause);
				}

			}
			// Get the from parameter clause;
			if (from_clause_param != null) {
				String in_from_clause = ( String)getValue(from_clause_param);
				if (in_from_clause == null || in_from_clause.equals("")) {
					context.logWarning("FROM clause was empty - ignoring");
					legalfromClause = null;
				} else
					legalfromClause = in_from_clause;
				if (legalfromClause != null) {
					legalfromClause = Util.replaceString(config, context, legalfromClause);
				}
			}

			context.logDebug2(MessageFormat.format("CountInventory: where cluase is  {0}", legalWhereClause));
			context.logDebug2(MessageFormat.format("CountInventory: from cluase is  {0}", legalfromClause));

			context.logDebug2(MessageFormat.format("QueryInventory: {0}.{1}", beanName, countMethodName));

			// now load class and invoke 'countMethod'
			try {
				cl = Class.forName(beanName);
			} catch (ClassNotFoundException e) {
				throw new WFException(MessageFormat.format("Could not instantiate class: {0}. {1}", beanName, e
						.getMessage()));
			}
			String classname = cl.getName();
			String argtypestring = null;
			Method m = null;
			// construct argument list
			int extra_args = 3; // Connection and where clause and from clause
			int i = 0;
			// Counting stops at the first missing key_value index.
			while (config.get(KEYVALUE + i) != null)
				i++;
			// The argument layout is Connection, then the key values in order, then the where and
			// from clauses. For example, 2 key values give 5 arguments: [conn, kv0, kv1, where,
			// from].
			Class[] argtypes = new Class[i + extra_args];
			Object[] arglist = new Object[i + extra_args];
			argtypes[0] = java.sql.Connection.class; // Add the connection.
			argtypes[i + extra_args - 2] = String.class; // Add the legalWhereClause
			argtypes[i + extra_args - 1] = String.class; // Add the legalfromClause
			argtypestring = argtypes[0].getName();

			for (int j = 1; j <= i; j++) {
				arglist[j] = getValue(( String)config.get(KEYVALUE + (j - 1)));
				// Parameter types come from the runtime class of each value, so the method must
				// declare exactly those classes; getMethod does not match supertypes or
				// primitives.
				argtypes[j] = arglist[j].getClass();
				argtypestring = argtypestring + "," + argtypes[j].getName();
			}
			String methodname = countMethodName;
			try {
				m = cl.getMethod(methodname, argtypes);
				// The connection is taken only after the method is found, so a missing method
				// never holds one.
				conn = db.getConnection();

				// Add where and from clause to last two index of argument list
				arglist[0] = conn;
				arglist[i + extra_args - 2] = legalWhereClause;
				arglist[i + extra_args - 1] = legalfromClause;

				try {
					// A null target means the method must be static.
					ret = m.invoke(null, arglist);
					// A null result returns 1 and leaves count_variable unchanged.
					if (ret == null) {
						setReturnValue(1);
						return;
					}
					// A non-null result must be an Integer or this cast fails.
					Integer resultInteger = ( Integer)ret;
					// store in count_variable
					if (count_variable != null) {
						context.setAttribute(count_variable, resultInteger.intValue());
					}

				} catch (IllegalArgumentException e) {
					throw new WFException(MessageFormat.format("><Illegal arguments for method {0}.{1}({2})",
							classname, methodname, argtypestring));
				} catch (IllegalAccessException e) {
					throw new WFException(MessageFormat.format(
							"><Unexpected IllegalAccessException for method {0}.{1}({2})", classname, methodname,
							argtypestring));
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw new WFException(MessageFormat.format("><method {0}.{1}({2} threw exception {3}", classname,
							methodname, argtypestring, e.getTargetException().getMessage()));
				}

			} catch (SecurityException e) {
				throw new WFException(MessageFormat.format("><Security violation.  Cannot invoke method: {0}.{1}({2})",
						classname, methodname, argtypestring));
			} catch (NoSuchMethodException e) {
				throw new WFException(MessageFormat.format("><No such method: {0}.{1}({2})", classname, methodname,
						argtypestring));
			}

			// set the return value to zero
			setReturnValue(0);
			return;
		} finally {
			if (conn != null)
				db.releaseConnection(conn);
		}
	}

	/**
	 * A "constant:" prefix returns the rest of the name as a literal. A null name gives null. A
	 * null attribute either rethrows or yields null, depending on throw_exception.
	 */
	public Object getValue(String name) throws WFException {
		Object value = null;
		if (name != null) {
			if (name.startsWith("constant:")) {
				value = name.substring("constant:".length());
			} else {
				try {
					value = context.getAttribute(name);
				} catch (WFNullAttributeException e) {
					if (throw_exception == null || throw_exception) {
						throw new WFNullAttributeException(e);
					} else
						value = null;
				}
			}
		}
		return value;
	}

}
