// Stand-in for the workflow engine's text utilities.
package com.hp.ov.activator.mwfm.component;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");

	/** Replaces each $name$ of a case-packet variable by its value; other text stays as it is. */
	public static String replaceString(HashMap config, ProcessContext context, String text) throws WFException {
		Matcher m = VARIABLE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String value = context.getWorkflowDefinition().currentCasePacket.getCPVariable(name) == null ? m.group()
					: String.valueOf(context.getAttribute(name));
			m.appendReplacement(out, Matcher.quoteReplacement(value));
		}
		m.appendTail(out);
		return out.toString();
	}
}
