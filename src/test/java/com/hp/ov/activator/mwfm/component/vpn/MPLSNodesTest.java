/*
 * Runs GetBeansMPLSNode and UpdateCustomAttributesMPLSNode against the mpls module, whose fixed
 * beans come from stubs/mpls-beans.txt. getBeans and update put their fixed parameters first and
 * append any extra name, value pairs. Each result lands in the Object variable beans, which beans
 * and ids read back as a list of attribute maps. An update is checked by a getBeans that follows
 * it in the same run.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The MPLS nodes, through the stand-in MPLS module and the beans of stubs/mpls-beans.txt. */
public class MPLSNodesTest extends WorkflowHarness {

	/**
	 * Every run declares beans unset so that GetBeansMPLSNode can fill it.
	 */
	private static final String BEANS = var("beans", "Object", null);

	/**
	 * Six fixed entries, three name/value pairs, come first and filter follows, so the array has
	 * filter.length + 6 slots.
	 */
	private static String getBeans(String beanType, String... filter) {
		String[] params = new String[filter.length + 6];
		System.arraycopy(new String[] { "module_name", "constant:mpls", "bean_type", "constant:" + beanType, "result_var",
				"$beans$" }, 0, params, 0, 6);
		System.arraycopy(filter, 0, params, 6, filter.length);
		return node("GetBeansMPLSNode", params);
	}

	/**
	 * Always targets bean PE01_VRF_Customer01 of type MPLS_VRF; eight fixed entries come before
	 * the attributes.
	 */
	private static String update(String action, String... attributes) {
		String[] params = new String[attributes.length + 8];
		System.arraycopy(new String[] { "module_name", "constant:mpls", "bean_type", "constant:MPLS_VRF", "bean_id",
				"constant:PE01_VRF_Customer01", "action", "constant:" + action }, 0, params, 0, 8);
		System.arraycopy(attributes, 0, params, 8, attributes.length);
		return node("UpdateCustomAttributesMPLSNode", params);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> beans(ProcessContext ctx) throws Exception {
		return (List<Map<String, String>>) ctx.getAttribute("beans");
	}

	/**
	 * Collects the id attribute of each bean in result order.
	 */
	private static List<String> ids(ProcessContext ctx) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> bean : beans(ctx)) {
			ids.add(bean.get("id"));
		}
		return ids;
	}

	@Test
	public void getBeansGivesTheBeansOfTheTypeThatPassTheFilter() throws Exception {
		// Without a filter, all four MPLS_VRF beans come back.
		assertEquals(Arrays.asList("PE01_VRF_Customer01", "PE01_VRF_Customer02", "PE02_VRF_Customer01",
				"PE02_VRF_Customer03"), ids(run(BEANS, getBeans("MPLS_VRF"))));

		// The condition is pe EQ PE01 and the constraint is name VRF_Customer01; with AND, only
		// one bean meets both.
		String[] filter = { "condition_name0", "constant:pe", "condition_value0", "constant:PE01", "condition_operator0",
				"constant:EQ", "constraint_name0", "constant:name", "constraint_value0", "constant:VRF_Customer01",
				"expression_operator", "constant:AND" };
		assertEquals(Arrays.asList("PE01_VRF_Customer01"), ids(run(BEANS, getBeans("MPLS_VRF", filter))));
		// Swapping the last entry, the expression operator, to OR admits beans that match either
		// part: both PE01 beans plus PE02_VRF_Customer01.
		filter[filter.length - 1] = "constant:OR";
		assertEquals(Arrays.asList("PE01_VRF_Customer01", "PE01_VRF_Customer02", "PE02_VRF_Customer01"),
				ids(run(BEANS, getBeans("MPLS_VRF", filter))));

		// PSEUDO_WIRE beans are narrowed by the operation parameter.
		assertEquals(Arrays.asList("PW_VPWS_100", "PW_VPWS_101"),
				ids(run(BEANS, getBeans("PSEUDO_WIRE", "operation", "constant:VPWS"))));
	}

	@Test
	public void getBeansRejectsParametersThatDoNotFit() throws Exception {
		// PSEUDO_WIRE without operation is rejected.
		WFException e = assertThrows(WFException.class, () -> run(BEANS, getBeans("PSEUDO_WIRE")));
		assertEquals("><\"operation\" must be specified when \"bean_type\" is specified as \"PSEUDO_WIRE\"", e.getMessage());

		// Each condition index needs a name, a value and an operator. Here the operator is absent
		// and counted as 0.
		e = assertThrows(WFException.class, () -> run(BEANS, getBeans("MPLS_VRF", "condition_name0", "constant:pe",
				"condition_value0", "constant:PE01", "expression_operator", "constant:AND")));
		assertEquals("><Number of Condition names, values and operators must be the same: Found 1 name(s), 1 value(s)"
				+ " and 0 operator(s)", e.getMessage());

		// GT is not an accepted operator, while EQ is accepted above.
		e = assertThrows(WFException.class, () -> run(BEANS, getBeans("MPLS_VRF", "condition_name0", "constant:pe",
				"condition_value0", "constant:PE01", "condition_operator0", "constant:GT", "expression_operator",
				"constant:AND")));
		assertEquals("><\"condition_operator0\" parameter does not match one of the valid constant values: Found \"GT\"",
				e.getMessage());
	}

	@Test
	public void updateCustomAttributesAddsAndDeletesAttributesOfTheBean() throws Exception {
		// Filters on id, so that after an update in the same run exactly the updated bean is read
		// back.
		String theBean = getBeans("MPLS_VRF", "condition_name0", "constant:id", "condition_value0",
				"constant:PE01_VRF_Customer01", "condition_operator0", "constant:EQ", "expression_operator", "constant:AND");
		// Two ADD pairs add provisionedBy and order to the bean.
		Map<String, String> bean = beans(run(BEANS, update("ADD", "custom_attribute_name0", "constant:provisionedBy",
				"custom_attribute_value0", "constant:vpn-workflows", "custom_attribute_name1", "constant:order",
				"custom_attribute_value1", "constant:42"), theBean)).get(0);
		assertEquals("vpn-workflows", bean.get("provisionedBy"));
		assertEquals("42", bean.get("order"));

		// ADD then DELETE of attribute a leaves the bean without a, while its name stays
		// VRF_Customer01.
		bean = beans(run(BEANS, update("ADD", "custom_attribute_name0", "constant:a", "custom_attribute_value0", "constant:1"),
				update("DELETE", "custom_attribute_name0", "constant:a"), theBean)).get(0);
		assertFalse(bean.containsKey("a"));
		assertEquals("VRF_Customer01", bean.get("name"));

		// With custom_attribute_map, the map's entries are added and custom_attribute_name0 is
		// not, so unused never appears.
		bean = beans(run(BEANS + var("attributes", "Object", "{site=Madrid}"),
				update("ADD", "custom_attribute_map", "$attributes$", "custom_attribute_name0", "constant:unused"),
				theBean)).get(0);
		assertEquals("Madrid", bean.get("site"));
		assertFalse(bean.containsKey("unused"));
	}

	@Test
	public void updateCustomAttributesFailsOnMissingValuesAndUnknownBeans() throws Exception {
		// Two names but one value fails, and the message gives both counts.
		WFException e = assertThrows(WFException.class, () -> run(BEANS, update("ADD", "custom_attribute_name0", "constant:a",
				"custom_attribute_name1", "constant:b", "custom_attribute_value0", "constant:1")));
		assertEquals("><Number of CustomAttribute names and values must be the same: Found 2 names and 1 value(s)",
				e.getMessage());

		// An id with no bean makes the module throw MPLSException naming the id, and the node logs
		// return value -1.
		String unknown = update("ADD", "custom_attribute_name0", "constant:a", "custom_attribute_value0", "constant:1")
				.replace("constant:PE01_VRF_Customer01", "constant:PE09_VRF_None");
		e = assertThrows(MPLSException.class, () -> run(BEANS, unknown));
		assertTrue(e.getMessage().contains("PE09_VRF_None"));
		assertTrue(output().contains("UpdateCustomAttributesMPLSNode0: return value -1"));
	}
}
