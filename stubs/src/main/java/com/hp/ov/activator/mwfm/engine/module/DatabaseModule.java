// Stand-in for the workflow engine's database module: JDBC connections from the engine's settings.
package com.hp.ov.activator.mwfm.engine.module;

import com.hp.ov.activator.mwfm.component.WFException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DatabaseModule {

	private final Properties settings;

	public DatabaseModule(Properties settings) {
		this.settings = settings;
	}

	public Connection getConnection() throws WFException {
		try {
			return DriverManager.getConnection(settings.getProperty("db.url"), settings.getProperty("db.user"),
					settings.getProperty("db.password", ""));
		} catch (SQLException e) {
			throw new WFException("Cannot connect to the database: " + e.getMessage(), e);
		}
	}

	public void releaseConnection(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			// a connection that does not close is gone already
		}
	}
}
