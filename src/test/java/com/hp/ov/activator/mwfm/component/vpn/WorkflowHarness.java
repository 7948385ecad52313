/*
 * Builds workflow XML from strings and runs it through WorkflowRunner on an Engine that is created
 * anew before every test. var and node write case-packet variables and nodes, escaping attribute
 * values with attr, and run wraps them in one PROCESS document. Whatever a run prints goes to a
 * per-test buffer that output() decodes, while runLogged captures System.err for a single run.
 * resetDatabase and query reach the database through the engine's db module, so they depend on
 * newEngine having run first.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.engine.Engine;
import com.hp.ov.activator.mwfm.engine.WorkflowRunner;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** Runs workflows through the engine stand-in, as the runner does. */
public abstract class WorkflowHarness {

	protected Engine engine;
	protected ByteArrayOutputStream output;

	@Before
	public void newEngine() throws Exception {
		// A new engine and a new buffer for each test keep printed text and engine objects from
		// carrying over between tests.
		engine = new Engine(Engine.loadSettings());
		output = new ByteArrayOutputStream();
	}

	private static String attr(String text) {
		// The & must be replaced first; if it were replaced last, the &lt; made from < would
		// become &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	protected static String var(String name, String type, String value) {
		// A null value leaves out the value attribute, as the tests do for returnStatus. The name
		// and type are not escaped.
		return "<VARIABLE name=\"" + name + "\" type=\"" + type + "\""
				+ (value == null ? "" : " value=\"" + attr(value) + "\"") + "/>";
	}

	/** A node of the given type; the params are keys and values in turn. */
	protected static String node(String type, String... params) {
		// The id is the type with 0 appended, such as SendMail0.
		StringBuilder xml = new StringBuilder("<NODE id=\"" + type + "0\" type=\"" + type + "\"><CONFIG>");
		for (int i = 0; i < params.length; i += 2) {
			// Keys are written unescaped and values escaped. An odd number of params throws
			// ArrayIndexOutOfBoundsException at the last key.
			xml.append("<PARAM key=\"").append(params[i]).append("\" value=\"").append(attr(params[i + 1])).append("\"/>");
		}
		return xml.append("</CONFIG></NODE>").toString();
	}

	protected ProcessContext run(String variables, String... nodes) throws Exception {
		String xml = "<PROCESS id=\"test\" type=\"WFProcess4\"><CASE-PACKET>" + variables + "</CASE-PACKET><NODES>"
				+ String.join("", nodes) + "</NODES></PROCESS>";
		// Each run opens a new autoflushing UTF-8 stream on the same buffer, so text printed by
		// several runs in one test accumulates in order.
		return WorkflowRunner.run(engine, xml, new PrintStream(output, true, "UTF-8"));
	}

	/** Runs the workflow and gives what it logged. */
	protected String runLogged(String variables, String... nodes) throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is process-wide, so anything written to it during the run lands in this
		// buffer rather than in output.
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			run(variables, nodes);
		} finally {
			// Restored in finally so that a failing run does not leave System.err redirected. The
			// exception then propagates, and no log is returned.
			System.setErr(err);
		}
		return log.toString("UTF-8");
	}

	protected String output() {
		// Decoded as UTF-8 to match the encoding that run gives its PrintStream.
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Runs schema.sql, which resets the database. */
	protected void resetDatabase() throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/schema.sql");
				Connection con = ((DatabaseModule) engine.getModule("db")).getConnection();
				Statement st = con.createStatement()) {
			// The whole script is sent as one statement string. If schema.sql is absent from the
			// classpath, in is null and this line throws NullPointerException.
			st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The rows that the query gives, each its columns joined by "|". */
	protected List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = ((DatabaseModule) engine.getModule("db")).getConnection();
				Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				List<String> columns = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// A SQL NULL column is joined as the text null, so a row (1, NULL) becomes
					// "1|null". A query with no rows gives an empty list.
					columns.add(rs.getString(i));
				}
				rows.add(String.join("|", columns));
			}
		}
		return rows;
	}
}
