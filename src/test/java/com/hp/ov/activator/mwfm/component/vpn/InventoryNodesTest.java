/*
 * Creates inventory rows through the Create nodes and checks them with SQL against the harness
 * database, which is emptied before each test. network, element and link turn a few values into
 * node strings. All three report failures through shared variables for the new network id, the
 * failed resource type and the failed resource name. Nodes of one run execute in order, and each
 * element reads the id a preceding CreateNetwork put in netid. So a network must come before its
 * elements, and elements before the links between them. Query rows come back as column values
 * joined by |, with t and f for booleans and null for missing values.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** The nodes that work on the inventory and other tables in PostgreSQL. */
public class InventoryNodesTest extends WorkflowHarness {

	/**
	 * Declares the three unset String variables written by network, element and link; every run
	 * that uses those helpers needs them.
	 */
	private static final String FAILURE_VARIABLES = var("netid", "String", null) + var("failedType", "String", null)
			+ var("failedName", "String", null);

	/**
	 * Clearing before each test keeps rows of an earlier test out of counts such as the single
	 * cr_network row below.
	 */
	@Before
	public void emptyDatabase() throws Exception {
		resetDatabase();
	}

	/**
	 * An empty asn or parent is still passed, as constant: followed by empty text. The Topology
	 * case passes an existing network id as parent.
	 */
	private static String network(String type, String name, String region, String asn, String parent) {
		return node("CreateNetwork", "type", "constant:" + type, "name", "constant:" + name, "region",
				"constant:" + region, "asn", "constant:" + asn, "parent-network-id", "constant:" + parent,
				"var-network-id", "$netid$", "var-resource-type-failed", "$failedType$",
				"var-resource-name-failed", "$failedName$");
	}

	/**
	 * Builds a two-port element: Gi0/1/1 with card type SPA, and Gi0/1/2 marked Trunk. The node
	 * derives slot Gi0/1 from the port names, as the component test shows.
	 */
	private static String element(String role, String name, String location) {
		return element("<NetworkElement Location=\"" + location + "\" Role=\"" + role
				+ "\" Vendor=\"Cisco\"><NE_name>" + name + "</NE_name><NE_address><NE_management>mgmt-" + name
				+ "</NE_management><NE_loopback>lo-" + name + "</NE_loopback></NE_address>"
				+ "<NE_credentials User=\"admin\" Password=\"pw\"/>"
				+ "<Port Type=\"Data\"><Port_name>Gi0/1/1</Port_name><Card_type>SPA</Card_type></Port>"
				+ "<Port Type=\"Data\" UsageState=\"Trunk\"><Port_name>Gi0/1/2</Port_name></Port></NetworkElement>");
	}

	/**
	 * Reads defaults from the NetworkElementDefaults bundle under SOLUTION_ETC and attaches the
	 * element to the id in netid. A network node must therefore run first in the same run.
	 */
	private static String element(String xml) {
		return node("CreateNetworkElement", "ne-xml", "constant:" + xml,
				"region", "constant:R1", "network-id", "$netid$", "BundlePath", "$SOLUTION_ETC$",
				"ResourceBundlePath", "constant:NetworkElementDefaults", "var-resource-type-failed", "$failedType$",
				"var-resource-name-failed", "$failedName$");
	}

	/**
	 * Each end carries NE name, region R1, location Madrid and port name. A port that cannot be
	 * found fails the link, as the last CreateLink test shows.
	 */
	private static String link(String name, String ne1, String port1, String ne2, String port2) {
		return node("CreateLink", "link-xml", "constant:<Link><Link_name>" + name + "</Link_name>" + end("TP1", ne1, port1)
				+ end("TP2", ne2, port2) + "</Link>", "var-resource-type-failed", "$failedType$",
				"var-resource-name-failed", "$failedName$");
	}

	private static String end(String tag, String ne, String port) {
		return "<" + tag + "><NE_name>" + ne + "</NE_name><Region>R1</Region><Location>Madrid</Location><Port_name>"
				+ port + "</Port_name></" + tag + ">";
	}

	@Test
	public void createNetworkStoresEachTypeOnceByNameAndRegion() throws Exception {
		// The first Core network row holds the generated id and the given name, type, asn and
		// region.
		ProcessContext ctx = run(FAILURE_VARIABLES, network("Network", "Core", "R1", "65000", ""));
		String id = (String) ctx.getAttribute("netid");
		assertEquals(Collections.singletonList(id + "|Core|Network|65000|R1"),
				query("select networkid, name, type, asn, region from cr_network"));
		// The same name and region again returns the first id, even with another asn, and no
		// second row appears.
		assertEquals(id, run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", "")).getAttribute("netid"));
		assertEquals(1, query("select * from cr_network").size());

		// An AccessNetwork without a parent gets state Ready. A Topology gets a null state and the
		// parent id passed in.
		String access = (String) run(FAILURE_VARIABLES, network("AccessNetwork", "Metro", "R1", "", "")).getAttribute("netid");
		String topology = (String) run(FAILURE_VARIABLES, network("Topology", "Ring", "R1", "", access)).getAttribute("netid");
		assertEquals(Arrays.asList("AccessNetwork|Ready|null", "Topology|null|" + access), query(
				"select type, state, parentnetworkid from cr_network where networkid in ('" + access + "', '" + topology
						+ "') order by type"));
	}

	@Test
	public void createNetworkElementBuildsLocationElementSlotPortsAndInterfaces() throws Exception {
		// One ASBR element yields a Madrid location row, an element row, one Slot and two Ports.
		run(FAILURE_VARIABLES, network("Network", "Core", "R1", "65000", ""), element("ASBR", "PE01", "Madrid"));
		assertEquals(Collections.singletonList("Madrid|R1|Location created by CreateNetworkElement"),
				query("select * from cr_location"));
		// Role ASBR is stored as PE. The addresses come from NE_management and NE_loopback, while
		// telnet, Up and Planned are not given in the XML.
		assertEquals(Collections.singletonList("PE01|PE|Madrid|mgmt-PE01|lo-PE01|telnet|Up|Planned|t|admin|pw|t"),
				query("select name, role, location, management_ip, ip, managementinterface, adminstate, lifecyclestate,"
						+ " usernameenabled, username, password, isdynamic from cr_networkelement"));
		// Only slot Gi0/1 has no parent and carries the card type SPA; both ports have a null
		// type.
		assertEquals(Arrays.asList("Gi0/1|Slot|SPA|t", "Gi0/1/1|Port|null|f", "Gi0/1/2|Port|null|f"),
				query("select c.name, c.ectype, c.type, c.parentec_id is null from cr_elementcomponent c order by c.name"));
		// The self-join proves that Gi0/1/1 sits under slot Gi0/1, which is the port name without
		// its last /part.
		assertEquals(1, query("select * from cr_elementcomponent p join cr_elementcomponent s on p.parentec_id ="
				+ " s.elementcomponentid where s.name = 'Gi0/1' and p.name = 'Gi0/1/1'").size());
		// The port without UsageState becomes Available and the one marked Trunk stays Trunk; both
		// start Ready.
		assertEquals(Arrays.asList("Gi0/1/1|Ready|Available|Data", "Gi0/1/2|Ready|Trunk|Data"),
				query("select t.name, activationstate, usagestate, t.type from cr_terminationpoint t join"
						+ " cr_elementcomponent c on t.ec_id = c.elementcomponentid order by t.name"));

		// In this second run PE01 is created again with role PE, yet it still appears only once.
		// CE, AggregationSwitch and AccessSwitch keep their roles.
		run(FAILURE_VARIABLES, network("Network", "Core", "R1", "65000", ""), element("CE", "CE01", "Madrid"),
				element("AggregationSwitch", "AGG01", "Madrid"), element("AccessSwitch", "ACC01", "Madrid"),
				element("PE", "PE01", "Madrid"));
		assertEquals(Arrays.asList("ACC01|AccessSwitch", "AGG01|AggregationSwitch", "CE01|CE", "PE01|PE"),
				query("select name, role from cr_networkelement order by name"));
	}

	@Test
	public void createNetworkElementRejectsAnUnknownRoleAndXmlThatDoesNotParse() throws Exception {
		// P is not an accepted role and fails the whole run, with the role in the message.
		WFException e = assertThrows(WFException.class,
				() -> run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", ""), element("P", "P01", "Madrid")));
		assertEquals("Invalid Role: P", e.getMessage());

		// A bundle name with no file behind it fails with FileNotFoundException text.
		e = assertThrows(WFException.class, () -> run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", ""),
				element("PE", "PE01", "Madrid").replace("constant:NetworkElementDefaults", "constant:Missing")));
		assertTrue(e.getMessage().startsWith("java.io.FileNotFoundException"));

		// XML that does not parse does not throw: the node returns 1 and sets failedType to
		// NetworkElement.
		ProcessContext ctx = run(FAILURE_VARIABLES, node("CreateNetworkElement", "ne-xml", "constant:<NetworkElement",
				"region", "constant:R1", "network-id", "constant:1", "BundlePath", "$SOLUTION_ETC$",
				"ResourceBundlePath", "constant:NetworkElementDefaults", "var-resource-type-failed", "$failedType$",
				"var-resource-name-failed", "$failedName$"));
		assertTrue(output().contains("CreateNetworkElement0: return value 1"));
		assertEquals("NetworkElement", ctx.getAttribute("failedType"));
	}

	@Test
	public void createNetworkElementReadsEachPortsCardTypeEmptyTagsAndAPortWithoutSlot() throws Exception {
		// Each port's own Card_type goes to its slot, so Gi0/1 gets SPA and Gi0/2 gets GE. The
		// empty NE_description gives the fixed description checked below.
		run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", ""), element("<NetworkElement Location=\"Madrid\""
				+ " Role=\"PE\"><NE_name>PE01</NE_name><NE_description/><Port><Port_name>Gi0/1/1</Port_name>"
				+ "<Card_type>SPA</Card_type></Port><Port><Port_name>Gi0/2/1</Port_name><Card_type>GE</Card_type></Port>"
				+ "</NetworkElement>"));
		assertEquals(Arrays.asList("Gi0/1|SPA", "Gi0/2|GE"),
				query("select name, type from cr_elementcomponent where ectype = 'Slot' order by name"));
		assertEquals(Collections.singletonList("Network element created by CreateNetworkElement"),
				query("select description from cr_networkelement"));

		// Port eth0 has no slot part. The node returns 1 and names the port in failedType and
		// failedName.
		ProcessContext ctx = run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", ""), element(
				"<NetworkElement Location=\"Madrid\" Role=\"PE\"><NE_name>PE02</NE_name><Port><Port_name>eth0</Port_name>"
						+ "</Port></NetworkElement>"));
		assertTrue(output().contains("CreateNetworkElement0: return value 1"));
		assertEquals("Port", ctx.getAttribute("failedType"));
		assertEquals("eth0", ctx.getAttribute("failedName"));
	}

	@Test
	public void createLinkTypesTheLinkByTheRolesOfItsEnds() throws Exception {
		// An AccessSwitch to AggregationSwitch link gives AccessTrunk with portmode Available.
		// Creating L1 a second time adds no row, and the only network attachment ties Metro to
		// AGG01.
		run(FAILURE_VARIABLES, network("AccessNetwork", "Metro", "R1", "", ""), element("AccessSwitch", "ACC01", "Madrid"),
				network("Network", "Core", "R1", "65000", ""), element("AggregationSwitch", "AGG01", "Madrid"),
				link("L1", "ACC01", "Gi0/1/1", "AGG01", "Gi0/1/1"), link("L1", "ACC01", "Gi0/1/1", "AGG01", "Gi0/1/1"));
		assertEquals(Collections.singletonList("L1|AccessTrunk|Available"), query("select name, type, portmode from cr_link"));
		assertEquals(Collections.singletonList("Metro|AGG01"), query("select n.name, e.name from cr_networkattachment a"
				+ " join cr_network n on a.networkid = n.networkid join cr_networkelement e on a.networkelementid ="
				+ " e.networkelementid"));

		// Two PE ends, each in its own network, give an ASBRLink in Trunk mode named (id1,id2)
		// after both element ids. The expected side builds that string in SQL.
		run(FAILURE_VARIABLES, network("Network", "AS1", "R1", "100", ""), element("PE", "PE01", "Madrid"),
				network("Network", "AS2", "R1", "200", ""), element("PE", "PE02", "Madrid"),
				link("L2", "PE01", "Gi0/1/2", "PE02", "Gi0/1/2"));
		assertEquals(query("select '(' || (select networkelementid from cr_networkelement where name = 'PE01') || ','"
				+ " || (select networkelementid from cr_networkelement where name = 'PE02') || ')|ASBRLink|Trunk'"),
				query("select name, type, portmode from cr_link where type = 'ASBRLink'"));
	}

	@Test
	public void createLinkToAMissingPortReportsTheLink() throws Exception {
		// Gi9/9/9 does not exist on PE02, so CreateLink returns 1, reports Link and L3, and writes
		// no cr_link row.
		ProcessContext ctx = run(FAILURE_VARIABLES, network("Network", "Core", "R1", "1", ""), element("PE", "PE01", "Madrid"),
				element("PE", "PE02", "Madrid"), link("L3", "PE01", "Gi0/1/1", "PE02", "Gi9/9/9"));
		assertTrue(output().contains("CreateLink0: return value 1"));
		assertEquals("Link", ctx.getAttribute("failedType"));
		assertEquals("L3", ctx.getAttribute("failedName"));
		assertEquals(0, query("select * from cr_link").size());
	}

	@Test
	public void countInventoryCountsElementsWithAndWithoutAWhereClause() throws Exception {
		// count counts every NetworkElement. countWhere adds a where clause in which $role$ takes
		// the role variable's value, so only PE rows count.
		String count = node("CountInventory", "bean", "constant:com.hp.ov.activator.cr.inventory.NetworkElement",
				"count_variable", "$all$");
		String countWhere = node("CountInventory", "bean", "constant:com.hp.ov.activator.cr.inventory.NetworkElement",
				"count_variable", "$pes$", "where", "constant:role = '$role$'");
		// Two PE elements and one CE: all becomes 3 and pes becomes 2.
		ProcessContext ctx = run(FAILURE_VARIABLES + var("all", "Integer", null) + var("pes", "Integer", null)
				+ var("role", "String", "PE"), network("Network", "Core", "R1", "1", ""), element("PE", "PE01", "Madrid"),
				element("PE", "PE02", "Madrid"), element("CE", "CE01", "Madrid"), count, countWhere);
		assertEquals(3, ctx.getAttribute("all"));
		assertEquals(2, ctx.getAttribute("pes"));

		// The count target must be an Integer variable; a String one fails with the message below.
		WFException e = assertThrows(WFException.class, () -> run(var("all", "String", null), count));
		assertEquals("><Variable all is not of type Integer to catch result of CountInventory.", e.getMessage());

		// A bean class that cannot be instantiated fails with a message naming the class.
		e = assertThrows(WFException.class, () -> run(var("all", "Integer", null),
				count.replace("cr.inventory.NetworkElement", "cr.inventory.Router")));
		assertTrue(e.getMessage().startsWith("Could not instantiate class: com.hp.ov.activator.cr.inventory.Router."));
	}

	@Test
	public void arraySQLQueryCopiesEachColumnIntoAVector() throws Exception {
		// names starts as [old] so the empty-result case below can show that it is left untouched.
		String variables = FAILURE_VARIABLES + var("region", "String", "R1") + var("type", "String", "Network")
				+ var("names", "Object", "[old]") + var("asns", "Object", null);
		// The ? placeholders take param0 and param1 in order. Each further pair maps a variable to
		// a column: names gets col0 and asns gets col1.
		String select = node("ArraySQLQuery", "query", "select name, asn from cr_network where region = ? and type = ?"
				+ " order by name", "param0", "$region$", "param1", "$type$", "names", "col0", "asns", "col1");
		// Network C is in R2 and is filtered out. order by name gives A, B, with asns 1, 2 stored
		// as text.
		ProcessContext ctx = run(variables, network("Network", "B", "R1", "2", ""), network("Network", "A", "R1", "1", ""),
				network("Network", "C", "R2", "3", ""), select);
		assertEquals(Arrays.asList("A", "B"), ctx.getAttribute("names"));
		assertEquals(Arrays.asList("1", "2"), ctx.getAttribute("asns"));

		// On an empty table the node returns 1 and names keeps [old].
		resetDatabase();
		ctx = run(variables, select);
		assertTrue(output().contains("ArraySQLQuery0: return value 1"));
		assertEquals(Collections.singletonList("old"), ctx.getAttribute("names"));

		// Two ? placeholders but only param0 makes a configuration error.
		WFConfigException e = assertThrows(WFConfigException.class, () -> run(variables, node("ArraySQLQuery", "query",
				"select name from cr_network where region = ? and type = ?", "param0", "$region$")));
		assertEquals("The number of free variables does not match the number of parameters specified.", e.getMessage());
	}

	@Test
	public void updateServiceInstanceReplacesTheServicesParameters() throws Exception {
		String variables = var("sid", "String", "SVC-2") + var("vlan", "String", "100") + var("peers", "Object", "[PE01, PE02]");
		String constant = node("UpdateServiceInstance", "service_id", "constant:SVC-1", "variable0", "$vlan$",
				"variable1", "$peers$");
		// SVC-1 is updated twice with the same values and SVC-2 once, yet each service ends with
		// one vlan row, so parameters are replaced rather than added.
		run(variables, constant, constant, node("UpdateServiceInstance", "service_id", "$sid$", "variable0", "$vlan$"));
		assertEquals(Arrays.asList("SVC-1|vlan|100", "SVC-2|vlan|100"),
				query("select service_id, name, value from service_instance_parameters order by service_id"));
		// A list value goes to service_instance_binparams with a null uniqueid instead of to the
		// text table.
		assertEquals(Collections.singletonList("SVC-1|peers|null"),
				query("select service_id, name, uniqueid from service_instance_binparams"));
		// The value column comes back as bytea text. PGbytea.toBytes turns it into bytes, which
		// deserialise to the stored list.
		byte[] blob = org.postgresql.util.PGbytea.toBytes(
				query("select value from service_instance_binparams").get(0).getBytes("US-ASCII"));
		assertEquals(Arrays.asList("PE01", "PE02"), new ObjectInputStream(new ByteArrayInputStream(blob)).readObject());

		// An unset variable makes the node throw NullPointerException, and SVC-2 keeps the vlan
		// 100 from before.
		assertThrows(NullPointerException.class, () -> run(var("vlan", "String", "200") + var("unset", "String", null),
				node("UpdateServiceInstance", "service_id", "constant:SVC-2", "variable0", "$vlan$", "variable1", "$unset$")));
		assertEquals(Collections.singletonList("SVC-2|vlan|100"),
				query("select service_id, name, value from service_instance_parameters where service_id = 'SVC-2'"));
	}

	@Test
	public void enqueNDequeueStoresAndDequeuesTheOldestMessage() throws Exception {
		String variables = var("destination", "String", "CE01") + var("queue_type", "String", "workorder")
				+ var("messageName", "String", "setup") + var("message", "String", "text");
		// Action, destination, queue type, message name, id and text all come from variables.
		// enqueue2 differs only in its messageId value m2.
		String enqueue1 = node("EnqueNDequeue", "action", "$enq$", "destination", "$destination$", "queue_type",
				"$queue_type$", "messageName", "$messageName$", "messageId", "$m1$", "message", "$message$");
		String enqueue2 = enqueue1.replace("$m1$", "m2");
		// store reuses m1's parameters with action STORE; dequeue is the same with action dequeue.
		String store = node("EnqueNDequeue", "action", "$store$", "destination", "$destination$", "queue_type",
				"$queue_type$", "messageName", "$messageName$", "messageId", "$m1$", "message", "$message$");
		String dequeue = store.replace("$store$", "deq");
		variables += var("enq", "String", "enqueue") + var("store", "String", "STORE") + var("deq", "String", "dequeue")
				+ var("m1", "String", "m1") + var("m2", "String", "m2");

		// After enqueue m1, enqueue m2, STORE and dequeue, the oldest message m1 is DEQUEUED while
		// m2 stays QUEUED. STORE copied m1 into setupce_workorder.
		String log = runLogged(variables, enqueue1, enqueue2, store, dequeue);
		assertEquals(Arrays.asList("m1|DEQUEUED|text", "m2|QUEUED|text"),
				query("select messageid, state, message from message_queue order by messageid"));
		assertEquals(Collections.singletonList("m1|setup|text"), query("select workorderid, name, message from setupce_workorder"));
		assertTrue(log.contains("Message is : "));

		// The first dequeue takes m2, leaving every row DEQUEUED. The following dequeue with only
		// action set finds nothing and logs the message below.
		log = runLogged(variables, dequeue, node("EnqueNDequeue", "action", "$deq$"));
		assertEquals(Collections.singletonList("DEQUEUED"), query("select distinct state from message_queue"));
		assertTrue(log.contains("Message not dequeued. Queue may not be in active state."));

		// An enqueue without destination fails with a mandatory-parameter message.
		WFException e = assertThrows(WFException.class,
				() -> run(var("enq", "String", "enqueue"), node("EnqueNDequeue", "action", "$enq$")));
		assertTrue(e.getMessage().endsWith("destination is a mandatory parameter"));
	}
}
