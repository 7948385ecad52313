/*
 * Creates a network element in an inventory database from an XML string, together with its
 * location and, for each Port in the XML, a slot, a port and an interface, reusing any record
 * already found by name. nodeEntered parses the XML, takes one connection from the database module
 * and runs a fixed chain: location, then element, then slot, port and interface for each port.
 * Each step passes the id it found or stored to the next. The helpers share the connection and the
 * defaults loader through instance fields. Each helper records the resource type and name it was
 * handling before rethrowing an SQLException, and nodeEntered copies them into the workflow
 * variables named in its configuration.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.cr.inventory.ElementComponent;
import com.hp.ov.activator.cr.inventory.Location;
import com.hp.ov.activator.cr.inventory.NetworkElement;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.component.utils.PropertiesFileUtils;
import com.hp.ov.activator.mwfm.component.utils.RequestXMLUtils;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.vpn.inventory.CERouter;
import com.hp.ov.activator.vpn.inventory.Interface;
import com.hp.ov.activator.vpn.inventory.PERouter;
import com.hp.ov.activator.vpn.inventory.Switch;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 * CreateNetworkElement:
 * Create a Network Element in the Inventory
 * 
 * Config parameters:
 * - ne-xml= This is the XML Description of the Network Element
 * - region= This is the region in which the Network Element is created 
 * - network-id= This is the network (the hierarchy of regions) pointed by the Network Element 
 * - ResourceBundlePath= This is the properties resource file path
 * - BundlePath= This is the properties resource entry pointing to the default properties file that contains the property
 * - Variable to store the resource type if failed = var-resource-type-failed
 * - Variable to store the resource name if failed = var-resource-name-failed
 * 
 * Return code:
 * - 0 = no errors
 * - 1 = an error has occurred
 *
 */
public class CreateNetworkElement extends WFProcessNode {

  /**
   * Configuration keys checked by init and resolved in nodeEntered; the two var-resource keys hold
   * the names of the workflow variables that receive the failed resource's type and name.
   */
  private static final String XML = "ne-xml";
  private static final String REGION = "region";
  private static final String NETWORKID = "network-id";

  private static final String BUNDLE_PATH = "BundlePath";
  private static final String RES_BUNDLE_PATH = "ResourceBundlePath";
  private static final String VAR_RESOURCE_TYPE_FAILED = "var-resource-type-failed";
  private static final String VAR_RESOURCE_NAME_FAILED = "var-resource-name-failed";

  // Variables from the XML
  private static final String NETWORK_ELEMENT = "NetworkElement";
  /**
   * Role values compared in createNetworkElement: PE and ASBR both become a PERouter, and
   * buildNetworkElement stores ASBR as PE.
   */
  private static final String PE = "PE";
  private static final String CE = "CE";
  private static final String ASBR = "ASBR";
  private static final String AGGREGATION_SWITCH = "AggregationSwitch";
  private static final String ACCESS_SWITCH = "AccessSwitch";
  private static final String LOCATION = "Location";
  private static final String ROLE = "Role";
  private static final String VENDOR = "Vendor";
  private static final String LIFECYCLESTATE = "LifeCycleState";
  private static final String OSVERSION = "OSVersion";
  private static final String ADMINSTATE = "AdminState";
  private static final String SERIALNUMBER = "SerialNumber";
  private static final String ELEMENTTYPE = "ElementType";
  private static final String NE_NAME = "NE_name";
  private static final String NE_DESCRIPTION = "NE_description";
  private static final String NE_ADDRESS = "NE_address";
  private static final String NE_LOOPBACK = "NE_loopback";
  private static final String NE_MANAGEMENT = "NE_management";
  private static final String NE_MGMT_IF = "NE_mgmt_IF";
  private static final String NE_CREDENTIALS = "NE_credentials";
  
  /**
   * Attribute names read only from the NE_credentials child element.
   */
  private static final String USER = "User";
  private static final String PASSWORD = "Password";
  private static final String ENABLE_PASSWORD = "Enable_password";
  private static final String USERNAME_ENABLED = "Username_enabled";
  
  /**
   * Names read from each Port element. Type, State and UsageState are used as attributes of the
   * Port itself, while State and ECType for the port component are read from its Port_name child.
   */
  private static final String PORT = "Port";
  private static final String TYPE = "Type"; // Port Type: Data|Voice
  private static final String USAGE_STATE = "UsageState";
  private static final String STATE = "State";
  private static final String PORT_NAME = "Port_name";
  private static final String EC_TYPE = "ECType";
  private static final String CARD_TYPE = "Card_type";
  private static final String PORT_DESCRIPTION = "Port_description";


  // Variables from the defaults properties file
  private static final String DEF_LOCATION_DESCRIPTION = "locationDescription";
  private static final String DEF_NE_DESCRIPTION = "neDescription";
  private static final String DEF_ROUTER_LIFE_CYCLE_STATE = "routerLifeCycleState";
  private static final String DEF_ROUTER_ADMIN_STATE = "routerAdminState";
  private static final String DEF_IF_USAGE_STATE = "ifUsageState";
  private static final String DEF_IF_STATE = "ifState";
  private static final String DEF_PORT_DESCRIPTION = "portDescription";
  private static final String DEF_PORT_EC_TYPE = "portECType";
  private static final String DEF_PORT_STATE = "portState";
  private static final String DEF_SLOT_DESCRIPTION = "slotDescription";
  private static final String DEF_SLOT_EC_TYPE = "slotECType";
  private static final String DEF_SLOT_STATE = "slotState";
  private static final String DEF_NE_USERNAME_ENABLED = "neUsernameEnabled";
  private static final String DEF_MGMT_PROTO = "mgmtProto";

  /**
   * Set in nodeEntered and shared by every create helper; it is released in nodeEntered's finally
   * block.
   */
  private Connection con = null;
  /**
   * Name of the context module that supplies and takes back the database connection.
   */
  private String dbModName = "db";
  /**
   * Built once per nodeEntered and closed in its finally block; the helpers use it to fill values
   * the XML leaves out.
   */
  private PropertiesFileUtils defPropUtil = null;

  /**
   * Written by whichever helper fails, just before it rethrows, so nodeEntered's SQLException
   * handler can report which resource failed.
   */
  private String resourceTypeFailed = null;
  private String resourceNameFailed = null;

  /**
   * 
   */
  public CreateNetworkElement() {
    super();
  }

  /**
   * @param aConfig
   * @throws WFConfigException
   */
  public void init(HashMap aConfig) throws WFConfigException {
    super.init(aConfig);
    // Only the presence of each key is checked, in this order, and the first missing key ends
    // init; the values themselves are read in nodeEntered.
    if (!aConfig.containsKey(XML))
      throw new WFConfigException(XML + " is a mandatory parameter.");
    if (!aConfig.containsKey(REGION))
      throw new WFConfigException(REGION + " is a mandatory parameter.");
    if (!aConfig.containsKey(NETWORKID))
      throw new WFConfigException(NETWORKID + " is a mandatory parameter.");
    if (!aConfig.containsKey(RES_BUNDLE_PATH))
        throw new WFConfigException(RES_BUNDLE_PATH + " is a mandatory parameter.");
    if (!aConfig.containsKey(BUNDLE_PATH))
        throw new WFConfigException(BUNDLE_PATH + " is a mandatory parameter.");
    if (!aConfig.containsKey(VAR_RESOURCE_TYPE_FAILED))
      throw new WFConfigException(VAR_RESOURCE_TYPE_FAILED + " is a mandatory parameter.");
    if (!aConfig.containsKey(VAR_RESOURCE_NAME_FAILED))
      throw new WFConfigException(VAR_RESOURCE_NAME_FAILED + " is a mandatory parameter.");
  }

  /**
   * 
   * @throws WFException
   */
  public void nodeEntered() throws WFException {
    super.nodeEntered();
    DatabaseModule module = (DatabaseModule) context.getModule(dbModName);
    String xmlSt = (String) getVariableOrConstant(XML);
    String region = (String) getVariableOrConstant(REGION);
    String networkId = (String) getVariableOrConstant(NETWORKID);
    // BundlePath is passed as the first PropertiesFileUtils argument and ResourceBundlePath as the
    // second.
    String propertiesFilePath = (String) getVariableOrConstant(BUNDLE_PATH);
    String propertiesFileName = (String) getVariableOrConstant(RES_BUNDLE_PATH);

    // Create new Factory for XML parsing
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Create a builder factory
    Document doc = null;
    try {
      // Do not resolve external entities or DTDs from the incoming XML
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder documentBuilder = factory.newDocumentBuilder();
      // A null XML string makes the StringReader constructor throw a NullPointerException, which
      // the catch below handles like any parse error.
      doc = documentBuilder.parse(new InputSource(new StringReader(xmlSt)));

    } catch (Exception e) {
      // Any failure here, including an unsupported parser feature, sets return 1 and reports
      // NetworkElement as the failed type; the failed-name variable is left unset.
      setReturnValue(1);
      e.printStackTrace();
      context.logError("Error parsing the NE XML: " + e);
      context
          .setAttribute(((String) config.get(VAR_RESOURCE_TYPE_FAILED)), NETWORK_ELEMENT);
    }

    // Database work runs only if the parse step did not set the return value to 1.
    if (getReturnValue() == 0) {
      try {

        // Get the DB connection
        con = module.getConnection();
        defPropUtil = new PropertiesFileUtils(propertiesFilePath, propertiesFileName);

        // The steps below must keep this order, because each needs a value from the one before.
        // The element uses the location name, the slot uses the element id, the port uses the slot
        // id, and the interface uses the port id.
        Element docElement = doc.getDocumentElement();

        // First check if the location of the Network Element exists, if not create it
        String locationSt = RequestXMLUtils.getTagAttribute(LOCATION, docElement);
        // Create the location if it doesn't exist
        createLocation(locationSt, region);

        // Check if the Network Element exists, if not create it
        String neId = createNetworkElement(docElement, region, networkId, locationSt);

        // For every Port find if the Slot exists, if not create it. Same for the Port
        // and the Interface
        createSlotPortInterface(docElement, neId);

        // Reached only if every location, element, slot, port and interface step finished without
        // throwing.
        setReturnValue(0);

      } catch (SQLException e) {
        setReturnValue(1);
        e.printStackTrace();
        // Copies what the failing helper recorded into the variables whose names come from the
        // configuration.
        context.setAttribute(((String) config.get(VAR_RESOURCE_TYPE_FAILED)),
            resourceTypeFailed);
        context.setAttribute(((String) config.get(VAR_RESOURCE_NAME_FAILED)),
            resourceNameFailed);
      } finally {
        // The release is guarded because getConnection may throw before a connection is assigned.
        if (con != null) {
          module.releaseConnection(con);
        }
        if (defPropUtil != null) {
          defPropUtil.closePropInputStream();
        }
      }
    }

  }

  /**
   * Escapes single quotes for use inside a quoted SQL literal
   */
  private static String escapeSql(String value) {
    // Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
    // O'Brien becomes O''Brien. Null is returned as null and would appear as the text null when
    // concatenated.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 
   * @param locationSt
   * @param region
   * @throws SQLException
   */
  private void createLocation(String locationSt, String region) throws SQLException {

    Location location = null;
    try {
      // An existing location is reused as found; its stored region is not compared with the region
      // passed in.
      location = Location.findByName(con, locationSt);
      if (location == null) {
        location = new Location();
        location.setName(locationSt);
        location.setRegion(region);
        location.setDescription(defPropUtil.getPropertyIfNull(
            null, DEF_LOCATION_DESCRIPTION));
        location.store(con);
      }
    } catch (SQLException e) {
      // Marks the location as the failed resource before the exception reaches nodeEntered.
      resourceTypeFailed = LOCATION;
      resourceNameFailed = locationSt;
      context.logError("Error in the Location creation: " + e);
      throw e;
    }
  }

  /**
   * 
   * @param docElement
   * @param region
   * @param networkId
   * @param locationSt
   * @return
   * @throws SQLException
   * @throws WFException
   */
  private String createNetworkElement(Element docElement, String region, String networkId,
      String locationSt) throws SQLException, WFException {
    String neId = null;
    // The name is read once here for storing and for error reporting, and read again from the same
    // tag for the lookup below.
    String neName = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(
        NE_NAME, docElement));
    try {
      // The match is by name, restricted to elements at this location whose network belongs to the
      // given region; networkId takes no part in the filter.
      NetworkElement[] network_elements = NetworkElement.findByName(con,
          RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(NE_NAME,
              docElement)), "location = '" + escapeSql(locationSt) + "' and networkid IN "
              + "(select networkid from cr_network where region='" + escapeSql(region) + "')");

      // Null and an empty array both mean no match, so a new element of the class chosen by role
      // is built.
      if (network_elements == null || network_elements.length == 0) {
        String role = RequestXMLUtils.getTagAttribute(ROLE, docElement);

        if (PE.equals(role) || ASBR.equals(role)) {
          PERouter peRouter = new PERouter();
          buildNetworkElement(peRouter, docElement, region, networkId, locationSt, neName);
          // Only elements created here are marked dynamic; an existing match is left untouched.
          peRouter.setIsdynamic(true);
          peRouter.store(con);
          neId = peRouter.getNetworkelementid();

        } else {
          if (AGGREGATION_SWITCH.equals(role) || ACCESS_SWITCH.equals(role)) {
            Switch sw = new Switch();
            buildNetworkElement(sw, docElement, region, networkId, locationSt, neName);
            sw.setIsdynamic(true);
            sw.store(con);
            neId = sw.getNetworkelementid();
          } else
            if (CE.equals(role)) {
              // Create CE Element
              CERouter ceRouter = new CERouter();
              buildNetworkElement(ceRouter, docElement, region, networkId, locationSt, neName);
              ceRouter.setIsdynamic(true);
              ceRouter.store(con);
              neId = ceRouter.getNetworkelementid();
            } else {
              context.logError("Invalid Role in the Network Element creation: " + role);
              throw new WFException("Invalid Role: " + role);
            }
        }
      } else {
        // When several elements match, the id of the first is used and the XML values are not
        // applied to it.
        neId = network_elements[0].getNetworkelementid();
      }
    } catch (SQLException e) {
      // Any SQLException from the lookup or from store is reported as a NetworkElement failure
      // under the name from NE_name.
      resourceTypeFailed = NETWORK_ELEMENT;
      resourceNameFailed = neName;
      context.logError("Error in the Network Element creation: " + e);
      throw e;
    }
    return neId;
  }

  /**
   * 
   * @param ne
   * @param docElement
   * @param region
   * @param networkId
   * @param locationSt
   * @param neName
   */
  private void buildNetworkElement(NetworkElement ne, Element docElement, String region,
      String networkId, String locationSt, String neName) {
    ne.setName(neName);
    ne.setLocation(locationSt);
    // The role is read again from the XML, so it is available however this method is reached.
    String role = RequestXMLUtils.getTagAttribute(ROLE, docElement);
    // ASBR is stored as PE; for example, Role="ASBR" is saved with role PE, and any other role is
    // stored as given.
    if (ASBR.equals(role)) {
      role = PE;
    }
    ne.setRole(role);
    ne.setRegion(region);
    ne.setNetworkid(networkId);
    // Both addresses come from children of NE_address: NE_management gives the management IP and
    // NE_loopback gives the element IP.
    ne.setManagement_ip(RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(
        NE_MANAGEMENT, RequestXMLUtils.getElementTag(NE_ADDRESS, docElement))));
    ne.setIp(RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(NE_LOOPBACK,
        RequestXMLUtils.getElementTag(NE_ADDRESS, docElement))));

    // When no loopback is given, the element IP copies the management IP, so an element with only
    // a management address stores that address in both fields.
    if (ne.getIp() == null) {
      ne.setIp(ne.getManagement_ip());
    }
    ne.setManagementinterface(defPropUtil.getPropertyIfNull(
        RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(NE_MGMT_IF, docElement)), 
        DEF_MGMT_PROTO));
    ne.setSerialnumber(RequestXMLUtils.getTagAttribute(SERIALNUMBER, docElement));
    ne.setVendor(RequestXMLUtils.getTagAttribute(VENDOR, docElement));
    ne.setOsversion(RequestXMLUtils.getTagAttribute(OSVERSION, docElement));
    ne.setElementtype(RequestXMLUtils.getTagAttribute(ELEMENTTYPE, docElement));
    ne.setAdminstate(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(
        ADMINSTATE, docElement), DEF_ROUTER_ADMIN_STATE));
    ne.setLifecyclestate(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(
        LIFECYCLESTATE, docElement), DEF_ROUTER_LIFE_CYCLE_STATE));
    ne.setDescription(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagValue(
        RequestXMLUtils.getElementTag(NE_DESCRIPTION, docElement)), DEF_NE_DESCRIPTION));

    // If the credentials element exists
    Element eCredentials = RequestXMLUtils.getElementTag(NE_CREDENTIALS, docElement);
    // Without NE_credentials, the user name, the passwords and the username-enabled flag are not
    // set at all.
    if (eCredentials != null) {
      // Boolean.valueOf gives true only for the text true in any letter case; any other text, or
      // null, gives false.
      ne.setUsernameenabled(Boolean.valueOf(defPropUtil.getPropertyIfNull(RequestXMLUtils
          .getTagAttribute(USERNAME_ENABLED, eCredentials), DEF_NE_USERNAME_ENABLED)));
      ne.setUsername(RequestXMLUtils.getTagAttribute(USER, eCredentials));
      ne.setPassword(RequestXMLUtils.getTagAttribute(PASSWORD, eCredentials));
      ne.setEnablepassword(RequestXMLUtils.getTagAttribute(ENABLE_PASSWORD, eCredentials));
    }
  }

  /**
   * 
   * @param docElement
   * @param neId
   * @throws SQLException
   */
  private void createSlotPortInterface(Element docElement, String neId)
      throws SQLException {
    // Get the all the Ports, then for each one of them get the value of the Card
    // if the Slot doesn't exist create it, same for the Port and the Interface
    NodeList ports = docElement.getElementsByTagName(PORT);
    // getElementsByTagName finds Port elements at any depth, in document order; processing stops
    // at the first port that throws, and later ports are not handled.
    for (int i = 0; i < ports.getLength(); i++) {
      Element port = (Element) ports.item(i);

      // Obtain the Port's name
      String portName = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(
          PORT_NAME, port));

      // The Slot name is the Port's name up to the last "/"
      int slotNameLength = portName == null ? -1 : portName.lastIndexOf("/");
      // The slot name is everything before the last "/", e.g. "Gi0/1/2" gives slot "Gi0/1". A port
      // without a name or without "/" has no slot and is recorded as the failed resource.
      if (slotNameLength < 0) {
        // The exception is raised as an SQLException so that nodeEntered's SQLException handler
        // reports this port as the failed resource.
        resourceTypeFailed = "Port";
        resourceNameFailed = portName;
        throw new SQLException("No slot in the port name: " + portName);
      }
      // For example, Gi0/1/2 gives slotNameLength 5 and slotName Gi0/1; a name starting with /
      // gives an empty slot name.
      String slotName = portName.substring(0, slotNameLength);

      // Create the Slot
      String slotId = createSlot(port, neId, slotName);

      // Create the Port
      String portId = createPort(neId, port, portName, slotId);

      // Create the Interface
      createInterface(neId, port, portName, portId);

    }

  }

  /**
   * 
   * @param port
   * @param neId
   * @param slotName
   * @return
   * @throws SQLException
   */
  private String createSlot(Element port, String neId, String slotName)
      throws SQLException {
    ElementComponent ec = null;
    String ecId = null;

    try {
      // Slots are looked up by name within this element only, so ports Gi0/1/1 and Gi0/1/2 share
      // the slot Gi0/1, which is created for the first and found for the second.
      ElementComponent[] slots = ElementComponent.findByName(con, slotName, "NE_Id = '"
          + escapeSql(neId) + "'");
      if (slots == null || slots.length == 0) {
        ec = new ElementComponent();
        ec.setName(slotName);
        ec.setNe_id(neId);
        // A slot has no parent component, unlike a port, which points at its slot.
        ec.setParentec_id(null);
        // The card type is read from the port whose name gave the slot.
        ec.setType(RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(CARD_TYPE,
            port)));
        ec.setState(defPropUtil.getPropertyIfNull(null, DEF_SLOT_STATE));
        // State, component type and description have no XML source for slots and come only from
        // the defaults file.
        ec.setEctype(defPropUtil.getPropertyIfNull(null, DEF_SLOT_EC_TYPE));
        ec.setDescription(defPropUtil.getPropertyIfNull(null, DEF_SLOT_DESCRIPTION));
        ec.store(con);
        ecId = ec.getElementcomponentid();
      } else {
        // When several slots share the name on this element, the first one's id is used.
        ecId = slots[0].getElementcomponentid();
      }

    } catch (SQLException e) {
      resourceTypeFailed = "Slot";
      resourceNameFailed = slotName;
      context.logError("Error in the Slote creation: " + e);
      throw e;
    }
    return ecId;
  }

  /**
   * 
   * @param neId
   * @param port
   * @param portName
   * @param slotId
   * @return
   * @throws SQLException
   */
  private String createPort(String neId, Element port, String portName, String slotId)
      throws SQLException {
    ElementComponent ec = null;
    String ecId = null;

    try {
      // Ports are found through the same ElementComponent lookup as slots, within this element; an
      // existing port keeps its stored slot and values.
      ElementComponent[] ec_array = ElementComponent.findByName(con, portName,
          "NE_Id = '" + escapeSql(neId) + "'");
      if (ec_array == null || ec_array.length == 0) {
        ec = new ElementComponent();
        ec.setName(portName);
        ec.setNe_id(neId);
        // Links the port component to the slot found or created just before, which is why
        // createSlot must run first.
        ec.setParentec_id(slotId);
        // State and ECType are attributes of the Port_name child, not of the Port element itself.
        ec.setState(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(
            STATE, RequestXMLUtils.getElementTag(PORT_NAME, port)),
            DEF_PORT_STATE));
        ec.setEctype(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(
            EC_TYPE, RequestXMLUtils.getElementTag(PORT_NAME, port)),
            DEF_PORT_EC_TYPE));
        ec.setDescription(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagValue(
            RequestXMLUtils.getElementTag(PORT_DESCRIPTION, port)),
            DEF_PORT_DESCRIPTION));
        ec.store(con);
        ecId = ec.getElementcomponentid();
      } else {
        ecId = ec_array[0].getElementcomponentid();
      }
    } catch (SQLException e) {
      resourceTypeFailed = "Port";
      resourceNameFailed = portName;
      context.logError("Error in the Port creation: " + e);
      throw e;
    }
    return ecId;

  }

  /**
   * 
   * @param neId
   * @param port
   * @param portName
   * @param ecId
   * @throws SQLException
   */
  private void createInterface(String neId, Element port, String portName, String ecId)
      throws SQLException {
    String tpId = null;
    Interface tp = null;
    try {
      // The interface takes the port's full name and is looked up within this element; a match is
      // reused unchanged.
      Interface[] tp_array = Interface.findByName(con, portName, "NE_Id = '"
          + escapeSql(neId) + "'");
      if (tp_array == null || tp_array.length == 0) {
        tp = new Interface();
        tp.setName(portName);
        tp.setNe_id(neId);
        // Ties the interface to the port component id returned by createPort.
        tp.setEc_id(ecId);
        // Every new interface starts with the fixed activation state Ready.
        tp.setActivationstate("Ready");
        // Type is read from the Port element; the constant's own comment names Data and Voice as
        // its values.
        tp.setType(RequestXMLUtils.getTagAttribute(TYPE, port));
        tp.setState(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(STATE, port),
            DEF_IF_STATE));
        tp.setUsagestate(defPropUtil.getPropertyIfNull(RequestXMLUtils.getTagAttribute(USAGE_STATE, port),
            DEF_IF_USAGE_STATE));
        // Unlike the port component, the interface description has no default and stays null when
        // Port_description is absent.
        tp.setDescription(RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(
            PORT_DESCRIPTION, port)));
        tp.store(con);
        tpId = tp.getTerminationpointid();
      } else {
        tpId = tp_array[0].getTerminationpointid();
      }

    } catch (SQLException e) {
      // The simple class name gives the text Interface as the failed resource type.
      resourceTypeFailed = Interface.class.getSimpleName();
      resourceNameFailed = portName;
      context.logError("Error in the Interface creation: " + e);
      throw e;
    }
  }

  /**
   * 
   * @throws WFException
   */
  public void nodeExited() throws WFException {
    // Adds nothing to the inherited exit handling.
    super.nodeExited();
  }

}
