// Stand-in for the workflow engine: its settings, its modules, its remote interface and its log.
package com.hp.ov.activator.mwfm.engine;

import com.hp.ov.activator.mwfm.WFManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Settings come from stubs/engine.properties, or from the file that the system property engine.properties
 * names. A module is the class that the setting module.NAME names, made on first use with the settings.
 */
public class Engine {

	private final Properties settings;
	private final Map<String, Object> modules = new HashMap<String, Object>();
	private final WFManager manager;
	private int lastJobId = 0;

	public Engine(Properties settings) {
		this.settings = settings;
		this.manager = new WFManager(settings);
	}

	public static Properties loadSettings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("engine.properties", "stubs/engine.properties"))) {
			settings.load(in);
		}
		return settings;
	}

	public Properties getSettings() {
		return settings;
	}

	public synchronized Object getModule(String name) {
		String className = settings.getProperty("module." + name);
		if (className == null) {
			return null;
		}
		Object module = modules.get(name);
		if (module == null) {
			try {
				module = Class.forName(className).getConstructor(Properties.class).newInstance(settings);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create module " + name + " (" + className + ")", e);
			}
			modules.put(name, module);
		}
		return module;
	}

	public WFManager getWFManager() {
		return manager;
	}

	public synchronized String nextJobId() {
		return String.valueOf(++lastJobId);
	}

	public static void log(String level, String message) {
		System.err.println(level + ": " + message);
	}
}
