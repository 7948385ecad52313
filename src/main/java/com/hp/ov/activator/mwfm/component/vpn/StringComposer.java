package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;

import java.util.HashMap;
import java.util.Vector;

/** Composes Strings from format specification and params.
 * Arrays and Vectors are joined into one string using the separator, array_begin and array_end parameters.
 * Usage Example in workflow template:
 *  Example 1:
 *	<PROCESS type="WFProcess4" id="Master_WF">
 *	  <NODES>
 *	    <NODE id="StringComposer0" type="StringComposer">
 *	      <CONFIG>
 *		<PARAM key="format" value="adas %5.2f and %d"/>
 *		<PARAM key="param0" value="$PI$" />
 *		<PARAM key="param1" value="constant:6" />
 *		<PARAM key="destination" value="$MYSTRING$" />
 *	      </CONFIG>
 *	      <eventListeners/>
 *	    </NODE>
 *	  </NODES>
 *	</PROCESS>
 *  Example 2:
 *	<PROCESS type="WFProcess4" id="Master_WF">
 *	  <NODES>
 *	    <NODE id="StringComposer0" type="StringComposer">
 *	      <CONFIG>
 *		<PARAM key="format0" value="adas %5.2f and %d"/>
 *		<PARAM key="param0_0" value="$PI$" />
 *		<PARAM key="param0_1" value="constant:6" />
 *		<PARAM key="destination0" value="$MYSTRING$" />
 *
 *		<PARAM key="format1" value="Some more fun: %s, %5.2f, %s"/>
 *		<PARAM key="param1_0" value="$STRING2$" />
 *		<PARAM key="param1_1" value="$FLOAT0$" />
 *		<PARAM key="param1_2" value="$STRING2$" />
 *		<PARAM key="destination1" value="$MYSTRING2$" />
 *
 *	      </CONFIG>
 *	      <eventListeners/>
 *	    </NODE>
 *	  </NODES>
 *	</PROCESS>
 */
public class StringComposer extends WFProcessNode {
	/** Format of the String */
	public static final String FORMATSTRING = "format";
	/** Format of the nth parameter */
	public static final String PARAM = "param";
	/** Name of the destination variable */
	public static final String DESTINATION = "destination";
	/** separator */
	public static final String SEPARATOR = "separator";
	/** prefix of a composed array */
	public static final String ARRAY_BEGIN = "array_begin";
	/** suffix of a composed array */
	public static final String ARRAY_END = "array_end";
	/** Constant */
	public static final String CONSTANT = "constant:";
	
	/**
	 * Counts consecutive param0, param1, ... keys and sizes the argument array in the
	 * single-format mode.
	 */
	private int _narguments = 0;

	public StringComposer() {
		}

	/**
	 * Either format with destination (single mode) or format0 with destination0 (indexed mode)
	 * must be present.
	 */
	public void init(HashMap params) throws WFConfigException {
		super.init(params);
		
		// Counting stops at the first gap. With param0, param1 and param3 the count is 2, and
		// param3 is never read.
		int i = 0;
		
		// Check if all params have been specified
		if (!( (params.containsKey(FORMATSTRING) && params.containsKey(DESTINATION)) //a "clean" composing (split strings)
			|| (params.containsKey(FORMATSTRING+0) && params.containsKey(DESTINATION+0)) )) //a "dirty" array composing (several arrays in a one composition)
		{
			throw new WFConfigException(FORMATSTRING + " and " + DESTINATION + " are mandatory parameters.");
		}

		// Count number of arguments	
		while (params.containsKey(	PARAM + (i++)))
		{
			_narguments++;
		}
	}

	/** Executes the node.
	 */
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
		Vector v = null;
		int i = 0;
		String format = null;
		Object[] parr = new Object[_narguments];

		// Compose the String
		context.logDebug("Starting node StringComposer");
		// Defaults to "," when no separator is configured.
		String separator = (String) config.get(SEPARATOR);
		if (separator == null) //it is mandatory
		{
			 separator = new String(",");
		}
		context.logWarning("separator: " + separator);
		String array_begin = (String) config.get(ARRAY_BEGIN);
		String array_end = (String) config.get(ARRAY_END);
		// A "constant:" value is used literally. Any other value is an attribute name. A missing
		// key gives an empty string.
		if (array_begin != null) {
			if (!array_begin.startsWith(CONSTANT))
				array_begin = (String) context.getAttribute(array_begin);
			else //for convenience, allow constants...
			{
				array_begin = array_begin.substring(CONSTANT.length());
			}
		}
		else
			array_begin = new String();
		context.logWarning("array_begin: " + array_begin);
		if (array_end != null) {
			if (!array_end.startsWith(CONSTANT))
				array_end = (String) context.getAttribute(array_end);
			else //for convenience, allow constants...
			{
				array_end = array_end.substring(CONSTANT.length());
			}
		}
		else
			array_end = new String();
		context.logWarning("array_end: " + array_end);
		
		format = (String) config.get(FORMATSTRING);
		if (format != null)
		{
			// Single mode reads param0, param1, ... until the first missing key. An Object[] or
			// Vector is joined: with begin "[", end "]" and separator ",", the items 1, 2, 3 give
			// "[1,2,3]". An empty one leaves the slot null, which becomes "".
			for (i = 0; ; i++)
			{
				String param = null;
				try {
					param = (String) config.get(PARAM + i);
					if (param != null) {
						if (param.startsWith(CONSTANT))
							parr[i] = param.substring(CONSTANT.length());
						else {
							StringBuffer s = new StringBuffer();
							Object o = context.getAttribute(param);
							if (o instanceof Object[])
							{ //we compose its items in the arguments
								Object[] oarr = (Object[]) o;
								if (oarr.length != 0) {
									s.append(array_begin);
									for (int j = 0; j < oarr.length - 1; j++)
										s.append(oarr[j].toString() +  separator);
									s.append(oarr[oarr.length - 1].toString() + array_end);
									parr[i] = s.toString();
								}
							}
							else if (o instanceof Vector)
							{//we compose its items in the arguments
								Vector oarr = (Vector) o;
								if (oarr.size() != 0) {
									s.append(array_begin);
									for (int j = 0; j < oarr.size() - 1; j++)
										s.append(oarr.get(j).toString() +  separator);
									s.append(oarr.get(oarr.size() - 1).toString() + array_end);
									parr[i] = s.toString();
								}
							}
							else
								parr[i] = o;
							// A null attribute makes o.toString throw here. The catch then stores
							// "" for the slot.
							context.logDebug("Param #" + i + ": " + o.toString());
							context.logDebug("Param Type #" + i + ": " + o.getClass().getName());
						}
						// Replace by empty string if attribute is null.
						if ( parr[i] == null ) {
							parr[i] = "";
						}
					}
					else
						break;
				}
				catch (Exception e1)
				{
					context.logWarning( param + " attribute is not present (or empty) in case packet.  "
										+ "Replacing its value by an empty string.");
					parr[i] = "";
					// Moves to the next index, so a failed lookup never stops the loop.
					continue;
				}
			}
			// ok, now compose the string
			PrintfFormat pf = new PrintfFormat(format);
			// The result is stored in destination and also in destination0, destination1, ... up
			// to the first missing index.
			String s = pf.sprintf(parr);
			//set value
			context.setAttribute((String) config.get(DESTINATION) + "", "" + s);
			//And support several destination at the same time....
			for (int j = 0; ; j++)
			{
				String dest = (String) config.get(DESTINATION + j);
				if (dest != null)
					context.setAttribute(dest, "" + s);
				else
					break;
			}
		}
		else
		{
			context.logDebug("Composing strings...");
			// Indexed mode handles formatN with paramN_M and destinationN, for N from 0 up to the
			// first missing formatN.
			parr = null;
			int j = 0; // must be initialized to 0, as we increment 
			       	   // it and use this value
			format = null;
			String param = null;
			for (i = 0; ;i++, j=0)
			{//NOTE we must start with param0_0....
				v = new Vector();
				format = (String) config.get(FORMATSTRING + i);
				if (format == null)
				{
					break;
				}
				context.logDebug("String format #" + i + ": " + format);
				// Break String format into params
				param = null;
				for (j = 0; ; j++) {
					try {
						param = (String) config.get(PARAM + i + "_" + j);
						if (param != null) {
							if (param.startsWith(CONSTANT))
								v.addElement(param.substring(CONSTANT.length()));
							else {
								StringBuffer s = new StringBuffer();
								// A null attribute throws at o.toString. The catch adds "" for
								// that slot and goes on to the next index.
								Object o = context.getAttribute(param);
								if (o instanceof Object[]) {
									Object[] oarr = (Object[]) o;
									if (oarr.length != 0) {
										s.append(array_begin);
										for (int k = 0; k < oarr.length - 1; k++)
											s.append(oarr[k].toString() + separator);
										s.append(oarr[oarr.length - 1].toString() + array_end);
									}
									// Unlike single mode, an empty array or Vector adds "" here
									// instead of leaving the slot null.
									v.addElement(s.toString());
								}
								else if (o instanceof Vector) {
									Vector oarr = (Vector) o;
									if (oarr.size() != 0) {
										s.append(array_begin);
										for (int k = 0; k < oarr.size() - 1; k++)
											s.append(oarr.get(k).toString() +  separator);
										s.append(oarr.get(oarr.size() - 1).toString() + array_end);
									}
									v.addElement(s.toString());
								}
								else
									v.addElement(o.toString());
								context.logDebug("Param #" + j + ": " + o.toString());
								context.logDebug("Param Type #" + j + ": " + o.getClass().getName());
							}
						}
						else {
							// No more parameters in this case.
							break;
						}
					} catch (Exception e) {
						context.logWarning( param + " attribute is not present (or empty) in case packet.  "+
								"Replacing its value by an empty string.");
						v.addElement(new String(""));
					}
				}

				// Compose the string
				if (v.size() > 0) {
					parr = new Object[v.size()];
					v.copyInto(parr);

					String dest = (String) config.get(DESTINATION + i);
					context.logDebug("Destination #" + i + ": " + dest);
					if (dest != null) {
						PrintfFormat pf = new PrintfFormat(format);
						String s = pf.sprintf(parr);
						context.logDebug("Composed String #" + i + ": " + s);
						context.setAttribute(dest, s);
					}
				}
			}
		}
	}

	public void nodeExited() throws WFException {
		super.nodeExited();
	}
}
