// Stand-in for the VPN solution's resource bundle helper: reads a key of a bundle kept in a folder.
package com.hp.ov.activator.vpn.resourceBundleReader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleHelper {

	/** The key's text in bundle label of folder path, with {0}, {1}, ... filled from args. */
	public static String resourceBundleReader(List<String> args, String label, String path, String key)
			throws MalformedURLException {
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(path).toURI().toURL() }, null);
		ResourceBundle bundle = ResourceBundle.getBundle(label, Locale.getDefault(), loader);
		return MessageFormat.format(bundle.getString(key), args.toArray());
	}
}
