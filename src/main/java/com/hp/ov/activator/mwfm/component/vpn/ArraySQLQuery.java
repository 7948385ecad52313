/*
 * Runs one configured SQL query with placeholders against a database module and copies each result
 * column into a workflow variable as a Vector of strings. init reads the module name, the query,
 * the ordered paramN variable names and the variable-to-colN mappings, and checks that the number
 * of ? placeholders equals the number of params. nodeEntered binds each param from the workflow
 * context according to its attribute type, runs the query, collects all rows column by column, and
 * stores each mapped column in an Object-typed variable. The return value is 0 on success and 1
 * when no rows come back or a mapped variable is not an Object.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.mwfm.engine.object.Types;
import com.hp.ov.activator.mwfmNLS.MsgHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * For each key in the order they appear returned by the query, the columns that are to be copied should be in the
 * order:
 * <p>
 *   col0 = customer
 *   col1 = VRKId
 *   col2 = vertexName
 *
 *   +-------------+----------------------------------------------+
 *   | parameters  |                 Valid values                 |
 *   +-------------+----------------------------------------------+
 *   | query       | (String)                                     |
 *   | <any>       | (String)                                     |
 *   | col<n>      | (String)                                     |
 *   | db          | (String)                                     |
 *   +-------------+----------------------------------------------+
 */
public class ArraySQLQuery extends WFProcessNode implements Types {

	public static final String QUERY = "query";
	public static final String COL = "col";

	protected Vector<String> params;
	protected String query;
	private String dbModName = "db";
	private HashMap<String, String> colmap = new HashMap<String, String>();

	public void init(HashMap cfg) throws WFConfigException {
		super.init(cfg);

		// The db parameter is optional; without it the module named "db" is used.
		String dbnm = ( String)cfg.get("db");
		if (dbnm != null) {
			dbModName = dbnm.trim();
		}

		query = ( String)cfg.get(QUERY);
		if (query == null || query.trim().equals("")) {
			throw new WFConfigException(MsgHandler.getString("17", "Missing parameter: ") + QUERY);
		}

		int i = 0;
		String param;
		params = new Vector<String>();
		// Reads param0, param1, ... and stops at the first missing index, so param0, param1 and
		// param3 give two params and param3 is ignored.
		while ((param = ( String)cfg.get("param" + i++)) != null) {
			params.addElement(param);
		}

		// With returnDelims set to true, each ? comes back as its own token, so "x=? and y=?"
		// counts 2.
		StringTokenizer st = new StringTokenizer(query, "?", true);
		int num_free_vars = 0;
		while (st.hasMoreElements()) {
			String tk = st.nextToken();
			if (tk.equals("?")) {
				num_free_vars++;
			}
		}
		if (params.size() != num_free_vars) {
			throw new WFConfigException(MsgHandler.getString("48",
					"The number of free variables does not match the number of parameters specified."));
		}

		Set<String> set = cfg.keySet();
		for (String key : set) {
			// Every remaining key is taken as a variable name whose value names a result column.
			// colmap is keyed by that column, so only one variable can receive each column.
			if (key.equals("db") || key.equals("query") || key.startsWith("param")) {
				continue;
			} else if (key.equals("MWFM_VAR") || key.equals("MWFM_ETC")) { // ignore system entries
				continue;
			} else {
				// key is var name,
				// col is flow specification
				String col = ( String)cfg.get(key);
				// Only the "col" prefix is checked here. A column that has no mapped variable is
				// just logged at run time.
				if (col.startsWith(COL)) {
					colmap.put(col, key);
				} else {
					throw new WFConfigException(MsgHandler.getString("88", "Improper column mapping specified: ") + key + "."
							+ col);
				}
			}
		}

		return;
	}

	public void nodeEntered() throws WFException {

		DatabaseModule db = ( DatabaseModule) super.context.getModule(dbModName);

		if (db == null) {
			throw new WFException(MsgHandler.getString("49", "Unable to find database module: ") + dbModName);
		}

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = db.getConnection();
			pstmt = conn.prepareStatement(query);

			for (int i = 0; i < params.size(); i++) {
				String param = params.elementAt(i);
				String type = super.context.getAttributeType(param);
				// The attribute is turned into a string before binding. Integer and Float values
				// are parsed back from that string, and a Boolean is bound as its first character,
				// so "true" becomes "t".
				String val = "" + super.context.getAttribute(param);
				if (type.equals("String")) {
					pstmt.setString(i + 1, val);
				} else if (type.equals("Integer")) {
					pstmt.setLong(i + 1, new Long(val).longValue());
				} else if (type.equals("Boolean")) {
					pstmt.setString(i + 1, "" + val.charAt(0));
				} else if (type.equals("Float")) {
					pstmt.setDouble(i + 1, new Double(val).doubleValue());
				}
			}

			rs = pstmt.executeQuery();
			// This call already moves onto the first row, so the do-while below reads that row
			// before it advances.
			if (rs.next()) {
				setReturnValue(0);
			} else {
				super.context.logWarning("DBQuery. query to database in node '"
						+ super.context.getAttribute("STEP_NAME") + "' of workflow #"
						+ super.context.getAttribute("JOB_ID") + " returned no data.");
				setReturnValue(1);
				return;
			}

			// db query was successful and returned some data.

			// for each column, create a vector
			int numcols = rs.getMetaData().getColumnCount();

			// Builds one Vector per result column, filled row by row. For example, 3 rows of 2
			// columns give two Vectors of 3 strings each.
			Vector<String>[] columnValues = new Vector[numcols];
			for (int i = 0; i < numcols; i++) {
				columnValues[i] = new Vector<String>();
			}

			do {
				for (int i = 0; i < numcols; i++) {
					columnValues[i].addElement(rs.getString(i + 1));
				}
			} while (rs.next());

			for (int i = 0; i < numcols; i++) {
				// Result column i, counted from zero, goes to the variable mapped to "col" + i, so
				// col0 is the first selected column.
				String var = colmap.get(COL + i);

				if (var == null) {
					super.context.logDebug("DBQuery. no variable to catch col" + i);
				} else {
					String vtype = super.context.getAttributeType(var);
					if (vtype.equals("Object")) { // set the elements of the
						// vector
						super.context.setAttribute(var, columnValues[i]);
					} else {
						super.context.logWarning("Variable '" + var + "' in node  '"
								+ super.context.getAttribute("STEP_NAME") + "' of workflow #"
								+ super.context.getAttribute("JOB_ID") + " must be an " + "Object" + ". ("
								+ super.context.getAttributeType(var) + ")");
						// Columns already stored in earlier variables stay set when this one
						// fails.
						setReturnValue(1);
						return;
					}
				}
			}
		} catch (SQLException e) {
			throw new WFException(MsgHandler.getString("52", "Unexpected database error: ") + e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
			}
			// The connection goes back to the module on every path, including the early returns.
			// Errors while closing the ResultSet or statement are ignored.
			if (conn != null) {
				db.releaseConnection(conn);
			}
		}
	}
}
