// Stand-in for the inventory beans' persistence: each bean is a row of one PostgreSQL table (see schema.sql).
package com.hp.ov.activator.cr.inventory;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bean's columns are kept by name. Finders take their own values as parameters and append the
 * caller's where clause as given; they give null when no row matches.
 */
public abstract class InventoryRow {

	private final String table;
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	protected InventoryRow(String table) {
		this.table = table;
	}

	protected String get(String column) {
		Object value = values.get(column);
		return value == null ? null : value.toString();
	}

	protected void set(String column, Object value) {
		values.put(column, value);
	}

	/** Inserts the row; the columns the database fills, such as the generated id, are read back. */
	public void store(Connection con) throws SQLException {
		List<String> marks = new ArrayList<String>();
		for (int i = 0; i < values.size(); i++) {
			marks.add("?");
		}
		String sql = "insert into " + table + " (" + String.join(", ", values.keySet()) + ") values ("
				+ String.join(", ", marks) + ") returning *";
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			int i = 1;
			for (Object value : values.values()) {
				ps.setObject(i++, value);
			}
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				read(rs);
			}
		}
	}

	private void read(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			values.put(meta.getColumnLabel(i), rs.getObject(i));
		}
	}

	private static String table(Class<? extends InventoryRow> type) {
		return ((InventoryRow) create(type)).table;
	}

	private static <T extends InventoryRow> T create(Class<T> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the statement and gives its rows as beans of the type, or null when there is none. */
	@SuppressWarnings("unchecked")
	protected static <T extends InventoryRow> T[] query(Class<T> type, Connection con, String sql, Object... params)
			throws SQLException {
		List<T> rows = new ArrayList<T>();
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					T row = create(type);
					((InventoryRow) row).read(rs);
					rows.add(row);
				}
			}
		}
		return rows.isEmpty() ? null : rows.toArray((T[]) Array.newInstance(type, rows.size()));
	}

	/** The rows of the type's table where the condition holds with the params, and the caller's where clause. */
	protected static <T extends InventoryRow> T[] find(Class<T> type, Connection con, String condition, String where,
			Object... params) throws SQLException {
		return query(type, con, "select * from " + table(type) + " where " + condition
				+ (where == null ? "" : " and (" + where + ")"), params);
	}

	protected static <T extends InventoryRow> T findOne(Class<T> type, Connection con, String condition,
			Object... params) throws SQLException {
		T[] rows = find(type, con, condition, null, params);
		return rows == null ? null : rows[0];
	}

	/** The number of rows of the type's table, with the caller's from and where clauses appended. */
	protected static Integer count(Class<? extends InventoryRow> type, Connection con, String where, String from)
			throws SQLException {
		String sql = "select count(*) from " + table(type) + (from == null ? "" : ", " + from)
				+ (where == null ? "" : " where " + where);
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		}
	}

	public String toString() {
		return getClass().getSimpleName() + values;
	}
}
