// Stand-in for the workflow engine's message catalogue; there is none, so the given text is used.
package com.hp.ov.activator.mwfmNLS;

public class MsgHandler {

	public static String getString(String id, String text) {
		return text;
	}
}
