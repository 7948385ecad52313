/*
 * Drives the case-packet nodes through WorkflowHarness. Each test joins var declarations, builds
 * node elements with node and executes them in order with run. It then checks the attributes of
 * the returned ProcessContext, or the exception that run throws. A parameter written as
 * constant:text passes literal text, while $name$ refers to a case-packet variable. A later node
 * sees what an earlier node of the same run wrote, as the two AddToArray nodes on one list show.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The nodes that work on the case packet alone. */
public class CasePacketNodesTest extends WorkflowHarness {

	/**
	 * JUnit gives each test method a new folder and deletes it afterwards, so the labels bundle
	 * written below exists only for that test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void addToArrayAppendsAConstantAndAVariablesValue() throws Exception {
		// The second AddToArray appends the value of rt, not the text $rt$, after the constant b.
		// So [a] grows in order to a, b, rt 2000:2000.
		ProcessContext ctx = run(var("targets", "Object", "[a]") + var("rt", "String", "rt 2000:2000"),
				node("AddToArray", "element", "constant:b", "array", "$targets$"),
				node("AddToArray", "element", "$rt$", "array", "$targets$"));
		assertEquals(Arrays.asList("a", "b", "rt 2000:2000"), ctx.getAttribute("targets"));

		// A variable holding plain text instead of a list makes AddToArray fail with a WFException
		// that names the variable.
		WFException e = assertThrows(WFException.class, () -> run(var("targets", "Object", "text"),
				node("AddToArray", "element", "constant:b", "array", "$targets$")));
		assertEquals("Case-packet variable targets is not a Vector", e.getMessage());
	}

	@Test
	public void createNewArrayGivesEachVariableAnEmptyVector() throws Exception {
		// Both the non-empty list [x] and the unset Object variable b end up equal to an empty
		// Vector.
		ProcessContext ctx = run(var("a", "Object", "[x]") + var("b", "Object", null),
				node("CreateNewArray", "variable0", "$a$", "variable1", "$b$"));
		assertEquals(new Vector<Object>(), ctx.getAttribute("a"));
		assertEquals(new Vector<Object>(), ctx.getAttribute("b"));

		// Only an Object variable can take the new array; a String destination is rejected with
		// the variable's name in the message.
		WFException e = assertThrows(WFException.class,
				() -> run(var("s", "String", null), node("CreateNewArray", "variable0", "$s$")));
		assertEquals("The destination variable (s) must be of type Object", e.getMessage());
	}

	@Test
	public void listToStringJoinsWithAConstantOrAVariableSeparator() throws Exception {
		// Three index groups run in one node. Index 0 joins with the constant -, and index 1 with
		// the value of sep. Index 2 joins an unset list, which overwrites the old value of s2 with
		// the empty string.
		ProcessContext ctx = run(var("list", "Object", "[a, b, c]") + var("none", "Object", null)
				+ var("sep", "String", "::") + var("s0", "String", null) + var("s1", "String", null)
				+ var("s2", "String", "old"),
				node("ListToString", "variable0", "$s0$", "list0", "$list$", "separator0", "constant:-",
						"variable1", "$s1$", "list1", "$list$", "separator1", "$sep$",
						"variable2", "$s2$", "list2", "$none$", "separator2", "constant:,"));
		assertEquals("a-b-c", ctx.getAttribute("s0"));
		assertEquals("a::b::c", ctx.getAttribute("s1"));
		assertEquals("", ctx.getAttribute("s2"));
	}

	@Test
	public void listsDifferenceKeepsOrderAndDropsDuplicates() throws Exception {
		// Worked example: [1, 2, 2, 3] minus [3] gives 1, 2. The order of first occurrence is kept
		// and the second 2 is dropped.
		ProcessContext ctx = run(var("a", "Object", "[1, 2, 2, 3]") + var("b", "Object", "[3]") + var("d", "Object", null),
				node("ListsDifference", "list_a", "$a$", "list_b", "$b$", "difference", "$d$"));
		assertEquals(Arrays.asList("1", "2"), ctx.getAttribute("d"));
	}

	@Test
	public void stringToListSplitsOnTheSeparatorAndDropsEmptyTokens() throws Exception {
		// Splitting a$$b on $ yields a, an empty token and b. The empty token between the two
		// separators is dropped, leaving a, b.
		ProcessContext ctx = run(var("s", "String", "a$$b") + var("l", "Object", null),
				node("StringToList", "variable0", "$s$", "list0", "$l$", "separator0", "constant:$"));
		assertEquals(Arrays.asList("a", "b"), ctx.getAttribute("l"));

		// Index 1 names variable1 and list1 but no separator1, so the run fails with a
		// WFConfigException that names index 1.
		WFConfigException e = assertThrows(WFConfigException.class, () -> run(var("s", "String", "a") + var("l", "Object", null),
				node("StringToList", "variable0", "$s$", "list0", "$l$", "separator0", "constant:,",
						"variable1", "$s$", "list1", "$l$")));
		assertEquals("All three parameters have to be specified for the index = 1", e.getMessage());
	}

	@Test
	public void replaceStringWritesToResultOrBackToTheInput() throws Exception {
		// a+ is a regular expression, so the run aa becomes a single b and caat turns into cbt.
		// The result is written to out, while in keeps caat.
		ProcessContext ctx = run(var("in", "String", "caat") + var("out", "String", null),
				node("ReplaceString", "inputstring", "$in$", "regex", "constant:a+", "replacestring", "constant:b",
						"resultstring", "$out$"));
		assertEquals("cbt", ctx.getAttribute("out"));
		assertEquals("caat", ctx.getAttribute("in"));

		// Without resultstring, the replacement is written back into the input variable itself.
		ctx = run(var("in", "String", "caat"),
				node("ReplaceString", "inputstring", "$in$", "regex", "constant:a+", "replacestring", "constant:b"));
		assertEquals("cbt", ctx.getAttribute("in"));
	}

	@Test
	public void parseAdaptiveResourcesWrapsEachResourceInItsIterElement() throws Exception {
		// Network with a closing tag, Network_element and Link are each wrapped in an element
		// named after their tag plus Iter. Network_element gets its own Network_elementIter rather
		// than NetworkIter.
		ProcessContext ctx = run(var("out", "String", null), node("ParseAdaptiveResources", "adaptiveResourcesXML",
				"constant:<R><Network name=\"n\"/><Network name=\"m\"></Network><Network_element name=\"e\"></Network_element>"
						+ "<Link>l</Link></R>",
				"destination", "$out$"));
		assertEquals("<R><NetworkIter><Network name=\"n\"/><NetworkIter><Network name=\"m\"></Network></NetworkIter>"
				+ "<Network_elementIter><Network_element name=\"e\"></Network_element></Network_elementIter>"
				+ "<LinkIter><Link>l</Link></LinkIter></R>", ctx.getAttribute("out"));
	}

	@Test
	public void stringComposerFormatsBothExamplesOfItsComment() throws Exception {
		// PI is a Float declared from the text 3.14159. Under %5.2f it becomes " 3.14", padded to
		// width five, so "adas " plus that gives two spaces.
		String variables = var("PI", "Float", "3.14159") + var("FLOAT0", "Float", "2.5") + var("STRING2", "String", "fun")
				+ var("MYSTRING", "String", null) + var("MYSTRING2", "String", null);
		// Unnumbered form: one format with param0, param1 and destination. The constant 6 arrives
		// as text and %d still prints 6.
		ProcessContext ctx = run(variables, node("StringComposer", "format", "adas %5.2f and %d", "param0", "$PI$",
				"param1", "constant:6", "destination", "$MYSTRING$"));
		assertEquals("adas  3.14 and 6", ctx.getAttribute("MYSTRING"));

		// Numbered form: formatN with paramN_M and destinationN runs several formats in one node.
		// FLOAT0 2.5 under %5.2f gives " 2.50".
		ctx = run(variables, node("StringComposer", "format0", "adas %5.2f and %d", "param0_0", "$PI$",
				"param0_1", "constant:6", "destination0", "$MYSTRING$",
				"format1", "Some more fun: %s, %5.2f, %s", "param1_0", "$STRING2$", "param1_1", "$FLOAT0$",
				"param1_2", "$STRING2$", "destination1", "$MYSTRING2$"));
		assertEquals("adas  3.14 and 6", ctx.getAttribute("MYSTRING"));
		assertEquals("Some more fun: fun,  2.50, fun", ctx.getAttribute("MYSTRING2"));

		// A list parameter is written as array_begin, then its elements joined by separator, then
		// array_end. So [1, 2, 3] gives (1;2;3).
		ctx = run(var("list", "Object", "[1, 2, 3]") + var("MYSTRING", "String", null), node("StringComposer", "format",
				"ids %s", "param0", "$list$", "separator", ";", "array_begin", "constant:(", "array_end", "constant:)",
				"destination", "$MYSTRING$"));
		assertEquals("ids (1;2;3)", ctx.getAttribute("MYSTRING"));
	}

	@Test
	public void resourceBundleReaderFillsTheKeysArguments() throws Exception {
		// bundle_path points at this temporary folder, and resource_label names labels.properties
		// inside it.
		File bundles = folder.newFolder("bundles");
		Files.write(new File(bundles, "labels.properties").toPath(),
				Collections.singletonList("greeting=Hello {0}, you are {1}"));
		String variables = var("role", "String", "admin") + var("text", "String", null);
		// param0 and param1 fill {0} and {1} of the message in order: one from a constant, one
		// from the role variable.
		ProcessContext ctx = run(variables, node("ResourceBundleReader", "resource_label", "constant:labels",
				"bundle_path", "constant:" + bundles, "key", "constant:greeting", "outputvar", "$text$",
				"param0", "constant:Ann", "param1", "$role$"));
		assertEquals("Hello Ann, you are admin", ctx.getAttribute("text"));

		// A key absent from the bundle fails the run with a WFException naming the key and the
		// label parameter as it was given.
		WFException e = assertThrows(WFException.class, () -> run(variables, node("ResourceBundleReader",
				"resource_label", "constant:labels", "bundle_path", "constant:" + bundles, "key", "constant:missing",
				"outputvar", "$text$")));
		assertEquals("><Error in reading the Key missing from bundle constant:labels", e.getMessage());
	}

	@Test
	public void putVPNMessageWritesOnlyInDebugMode() throws Exception {
		// Only debug_mode equal to true writes the message as INFO. The value yes, or no
		// debug_mode variable at all, writes nothing, as the three captured logs show.
		String putMessage = node("PutVPNMessage", "message", "constant:debug text");
		assertTrue(runLogged(var("debug_mode", "String", "true"), putMessage).contains("INFO: debug text"));
		assertFalse(runLogged(var("debug_mode", "String", "yes"), putMessage).contains("debug text"));
		assertFalse(runLogged("", putMessage).contains("debug text"));
	}
}
