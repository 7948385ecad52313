// Stand-in for the workflow engine's job runner: reads a workflow file and runs its nodes in the order written.
package com.hp.ov.activator.mwfm.engine;

import com.hp.ov.activator.mwfm.component.ErrorHandler;
import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.object.CasePacket;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;

import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Usage: WorkflowRunner FILE.xml. The file is a PROCESS with a CASE-PACKET of VARIABLEs (name, type, value)
 * and NODES, each a NODE (id, type) with CONFIG PARAMs (key, value). Each node's id and return value is
 * printed after it runs, and every variable at the end. A WFException ends the job: its message is printed
 * and the runner exits 1.
 */
public class WorkflowRunner {

	private static final String NODE_PACKAGE = "com.hp.ov.activator.mwfm.component.vpn.";

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: WorkflowRunner FILE.xml");
			System.exit(2);
		}
		String xml = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		try {
			run(new Engine(Engine.loadSettings()), xml, System.out);
		} catch (WFException e) {
			System.out.println("Job failed: " + e.getMessage());
			System.exit(1);
		}
	}

	public static ProcessContext run(Engine engine, String xml, PrintStream out) throws Exception {
		Element process = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		WorkflowDefinition definition = new WorkflowDefinition(process.getAttribute("id"));
		CasePacket packet = definition.currentCasePacket;
		ProcessContext context = new ProcessContext(engine, definition, engine.nextJobId());
		packet.addCPVariable(new CasePacketVariable("JOB_ID", "String", context.getJobId()));
		packet.addCPVariable(new CasePacketVariable("STEP_NAME", "String", null));
		packet.addCPVariable(new CasePacketVariable("SOLUTION_ETC", "String",
				new File(engine.getSettings().getProperty("SOLUTION_ETC", "src/main/etc")).getAbsolutePath()));
		NodeList variables = process.getElementsByTagName("VARIABLE");
		for (int i = 0; i < variables.getLength(); i++) {
			Element v = (Element) variables.item(i);
			String type = v.getAttribute("type");
			packet.addCPVariable(new CasePacketVariable(v.getAttribute("name"), type,
					v.hasAttribute("value") ? value(type, v.getAttribute("value")) : null));
		}

		NodeList nodes = process.getElementsByTagName("NODE");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element n = (Element) nodes.item(i);
			String id = n.getAttribute("id");
			HashMap<String, String> config = new HashMap<String, String>();
			NodeList params = n.getElementsByTagName("PARAM");
			for (int j = 0; j < params.getLength(); j++) {
				Element p = (Element) params.item(j);
				config.put(p.getAttribute("key"), p.getAttribute("value").replaceAll("^\\$(.*)\\$$", "$1"));
			}
			String type = n.getAttribute("type");
			Object node = Class.forName(type.contains(".") ? type : NODE_PACKAGE + type).getDeclaredConstructor()
					.newInstance();
			packet.getCPVariable("STEP_NAME").setValue(id);
			if (node instanceof ErrorHandler) {
				ErrorHandler handler = (ErrorHandler) node;
				handler.init(config);
				handler.setContext(context);
				handler.execute();
				out.println(id + ": executed");
			} else {
				WFProcessNode step = (WFProcessNode) node;
				try {
					step.init(config);
					step.setContext(context);
					step.nodeEntered();
					step.nodeExited();
				} finally {
					out.println(id + ": return value " + step.getReturnValue()
							+ (step.getReturnText() == null ? "" : " (" + step.getReturnText() + ")"));
				}
			}
		}

		for (CasePacketVariable v : packet.getCPVariables()) {
			out.println(v.getName() + " (" + v.getType() + ") = " + v.getValue());
		}
		return context;
	}

	/** Object values written [a, b] become a Vector and {k=v, k2=v2} a HashMap; other text stays as it is. */
	private static Object value(String type, String text) {
		switch (type) {
		case "Integer":
			return Integer.valueOf(text.trim());
		case "Boolean":
			return Boolean.valueOf(text.trim());
		case "Float":
			return Float.valueOf(text.trim());
		case "Object":
			String t = text.trim();
			boolean list = t.startsWith("[") && t.endsWith("]");
			if (!list && !(t.startsWith("{") && t.endsWith("}"))) {
				return text;
			}
			String inner = t.substring(1, t.length() - 1).trim();
			String[] items = inner.isEmpty() ? new String[0] : inner.split(",");
			if (list) {
				Vector<String> vector = new Vector<String>();
				for (String item : items) {
					vector.add(item.trim());
				}
				return vector;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			for (String entry : items) {
				int eq = entry.indexOf('=');
				map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			}
			return map;
		default:
			return text;
		}
	}
}
