package com.hp.ov.activator.mwfm.component.vpn;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats arguments the way C's sprintf does. Each argument is turned into what its conversion needs: d, i,
 * o, x and X take a whole number, e, E, f, g and G a floating number, so that a String such as "3.14159"
 * formats with %5.2f as " 3.14"; s, c and others take the argument as it is.
 */
public class PrintfFormat {

	private static final Pattern CONVERSION = Pattern.compile("%[-#+ 0,(]*\\d*(\\.\\d+)?([a-zA-Z%])");

	private final String format;

	public PrintfFormat(String format) {
		this.format = format;
	}

	public String sprintf(Object[] args) {
		StringBuffer out = new StringBuffer();
		Matcher m = CONVERSION.matcher(format);
		int next = 0;
		while (m.find()) {
			String spec = m.group();
			char conversion = m.group(2).charAt(0);
			if (conversion == 'i') {
				spec = spec.substring(0, spec.length() - 1) + "d";
			}
			Object arg = conversion == '%' ? null : args[next++];
			if ("dioxX".indexOf(conversion) >= 0) {
				arg = wholeNumber(arg);
			} else if ("eEfgG".indexOf(conversion) >= 0) {
				arg = floatingNumber(arg);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(String.format(spec, arg)));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static long wholeNumber(Object arg) {
		return arg instanceof Number ? ((Number) arg).longValue() : new BigDecimal(arg.toString().trim()).longValue();
	}

	private static double floatingNumber(Object arg) {
		return arg instanceof Number ? ((Number) arg).doubleValue() : Double.parseDouble(arg.toString().trim());
	}
}
