package com.hp.ov.activator.mwfm.component.utils;

import com.hp.ov.activator.mwfm.component.WFException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * This util loads a properties file
 * from the given folder
 * 
 *
 */
public class PropertiesFileUtils {
	
	/**
	 * The stream is kept open after loading and is closed only by closePropInputStream.
	 */
	private Properties prop = null;
	private InputStream input = null;

	/**
	 * Loads the properties file once
	 * @param path - to plugin folder
	 * @param file - name of properties file without extension 
	 * @throws WFException - case when properties file were not successfully loaded
	 */
	public PropertiesFileUtils(String path, String file) throws WFException {
		// The file path is built as path + "/" + file + ".properties", so path "/opt/plugin" with
		// file "vpn" reads "/opt/plugin/vpn.properties". Any failure, including a missing file,
		// becomes a WFException carrying only the exception's text.
		prop = new Properties();
		try {
			input = new FileInputStream(path + "/" + file + ".properties");
			prop.load(input);
		} catch (Exception ex) {
			closePropInputStream();
			throw new WFException(ex.toString());
		}
	}
	
	/**
	 * Returns the property only when param is null or empty; the result is still null when the key
	 * is absent from the file.
	 */
	public final String getPropertyIfNull(String param, final String key) {
		// the given value is used first; when it is null or empty the properties file is used

		if ( (param == null) || (param.isEmpty()) ) {
			param = prop.getProperty(key);
		}
		return param;
	}
	
	public final String getProperty(final String key) {
		return prop.getProperty(key);
	}
	
	/**
	 * Close failures are printed, not thrown, so calling this never fails the caller.
	 */
	public final void closePropInputStream() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
