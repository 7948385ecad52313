// Stand-in for the workflow engine's configuration reader: answers from the engine's settings.
package com.hp.ov.activator.mwfm.util;

import com.hp.ov.activator.mwfm.engine.Engine;

import java.io.IOException;
import java.io.UncheckedIOException;

public class MWFMConfigReader {

	public String getMWFMConfigParam(String name) {
		try {
			return Engine.loadSettings().getProperty(name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
