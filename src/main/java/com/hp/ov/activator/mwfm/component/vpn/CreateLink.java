package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.cr.inventory.ElementComponent;
import com.hp.ov.activator.cr.inventory.Link;
import com.hp.ov.activator.cr.inventory.NetworkAttachment;
import com.hp.ov.activator.cr.inventory.NetworkElement;
import com.hp.ov.activator.cr.inventory.TerminationPoint;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.component.utils.RequestXMLUtils;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.vpn.inventory.Interface;
import com.hp.ov.activator.vpn.inventory.Network;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This class creates the Link, and also setups the NetworkAttachment when required.
 */
public class CreateLink extends WFProcessNode{
	
    private static final String XML = "link-xml";
    private static final String VAR_RESOURCE_TYPE_FAILED = "var-resource-type-failed";
    private static final String VAR_RESOURCE_NAME_FAILED = "var-resource-name-failed";
    private static final String LINK_NAME = "Link_name";
    private static final String TP1 = "TP1";
    private static final String TP2 = "TP2";
    private static final String NE_NAME = "NE_name";
    private static final String REGION = "Region";
    private static final String LOCATION = "Location";
    private static final String PORT_NAME = "Port_name";
    private static final String ACCESSTRUNK = "AccessTrunk";
    private static final String AGGREGATIONTRUNK = "AggregationTrunk";
    private static final String ASBRLINK = "ASBRLink";
    private static final String LINK = "Link"; 
    private static final String PE = "PE"; 
    private static final String ACCESS_SWITCH = "AccessSwitch"; 
    private static final String AGGREGATION_SWITCH = "AggregationSwitch"; 
	
	private Connection con = null;
	private String dbModName = "db";
	
	private String resourceTypeFailed = null;
	private String resourceNameFailed = null;
	
	/**
	 * Node initialization.
	 */
	public void init(HashMap cfg) throws WFConfigException {
		super.init(cfg);
		
		// All three keys must be present at configuration time, so a missing key stops the node
		// before it can ever run.
		if ( !cfg.containsKey(XML)){
			throw new WFConfigException (XML + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(VAR_RESOURCE_TYPE_FAILED)){
			throw new WFConfigException (VAR_RESOURCE_TYPE_FAILED + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(VAR_RESOURCE_NAME_FAILED)){
			throw new WFConfigException (VAR_RESOURCE_NAME_FAILED + " is a mandatory parameter.");
		}
	}

	/**
	 * Creation of the Link and the NetworkAttachment (if needed).
	 * 
	 * If there is any error, this information is registered in the returnValue. In the case of the Link NetworkAttachment (if needed),
	 * this attachments can not be removed if there is an error. 
	 */
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
	    DatabaseModule dbMod = (DatabaseModule) context.getModule(dbModName);
	    String linkXML = (String) getVariableOrConstant(XML);
	    
	    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
	    Document doc = null;
	    
	    // The document builder is created to parse the XML, and thus, be able to
    	// access the recquired information 
	    try {
	    // External entities are not resolved
	    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    builderFactory.setExpandEntityReferences(false);
	    DocumentBuilder builder = builderFactory.newDocumentBuilder();
	    doc = builder.parse(new InputSource(new StringReader(linkXML)));
	    }
	    catch (Exception e){
	    	// A parse failure sets 1, so the database step below is skipped and doc is never used
	    	// while null.
	    	setReturnValue(1);
	    	e.printStackTrace();
	    	context.logError("Error parsing the Link XML: " + e);
	    }
	    
	    // Only reached with a parsed document. Otherwise doc is null and no connection is taken.
	    if (getReturnValue() == 0)
	    {
		    try {
		    	con = dbMod.getConnection();
		    	createLink(doc.getDocumentElement());
					setReturnValue(0);
		    }
		    catch (SQLException e){
		    	setReturnValue(1);
		    	e.printStackTrace();
		    	// After a SQLException, the information about the resource creation that failed, is
					// registered in the context. 
		    	context.setAttribute((String)config.get(VAR_RESOURCE_TYPE_FAILED), resourceTypeFailed);
		    	context.setAttribute((String)config.get(VAR_RESOURCE_NAME_FAILED), resourceNameFailed);
		    }
		    catch  (NullPointerException e){
		    	setReturnValue(1);
		    	e.printStackTrace();
		    	context.setAttribute((String)config.get(VAR_RESOURCE_TYPE_FAILED), resourceTypeFailed);
		    	context.setAttribute((String)config.get(VAR_RESOURCE_NAME_FAILED), resourceNameFailed);
		    }
		    finally{
		    	// The connection is released only if one was obtained, whatever the outcome.
		    	if (con != null) dbMod.releaseConnection(con);
		    }
	    }
	}

	/**
	 * Creates the link. 
	 * There are three types of links:
	 * 	- ASBRLink - Link between PEs on different ASNs.
	 * 	- Access Trunk - Link between an AccessSwitch and an AggregationSwitch.
	 * IMPORTANT: this type of link also creates the required NetworkAttachment.
	 * 	- Aggregation Trunk - Link between an AggregationSwitch and a PE.
	 * IMPORTANT: this type of link also creates the required NetworkAttachment.
	 * @param element DOM's element that contains the link's description.
	 * @throws SQLException
	 * @throws NullPointerException
	 * @throws WFException
	 */
	private void createLink(Element element) throws SQLException, NullPointerException, WFException{
		// Needed parameters are obtained from the XML
		String linkName = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(LINK_NAME, element));
		Element tp1Element = RequestXMLUtils.getElementTag(TP1, element);
		Element tp2Element = RequestXMLUtils.getElementTag(TP2, element);
		
		String tp1NEName = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(NE_NAME, tp1Element));
		String tp1NER = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(REGION, tp1Element));
		String tp1NEL = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(LOCATION, tp1Element));
		String tp1NEP = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(PORT_NAME, tp1Element));
		
		String tp2NEName = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(NE_NAME, tp2Element));
		String tp2NER = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(REGION, tp2Element));
		String tp2NEL = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(LOCATION, tp2Element));
		String tp2NEP = RequestXMLUtils.getTagValue(RequestXMLUtils.getElementTag(PORT_NAME, tp2Element));
		
		NetworkElement ne1;
		NetworkElement ne2;
		Interface if1;
		Interface if2;
		ElementComponent ec1;
		ElementComponent ec2;
		TerminationPoint tp1;
		TerminationPoint tp2;
		Network n1;
		Network n2;
		
	    try{
	    // Each lookup takes the first match. The NE is found by name, location and its network's
	    // region. The port component is found on that NE, and the termination point and interface
	    // are found for that port. XML values are quoted with escape; ids read from the database
	    // are not.
	    ne1 = NetworkElement.findByName(con, tp1NEName, "location = '"+escape(tp1NEL)+"' and networkid IN (select networkid from cr_network where " +
	    		"region='"+escape(tp1NER)+"')")[0];
	    ne2 = NetworkElement.findByName(con, tp2NEName, "location = '"+escape(tp2NEL)+"' and networkid IN (select networkid from cr_network where region='"+escape(tp2NER)+"')")[0];
	    n1 = Network.findByNetworkid(con, ne1.getNetworkid());
	    n2 = Network.findByNetworkid(con, ne2.getNetworkid());
	    ec1 = ElementComponent.findByFreeNe_id(con, ne1.getNetworkelementid(), "name = '"+escape(tp1NEP)+"' and ectype = 'Port'")[0];
	    ec2 = ElementComponent.findByFreeNe_id(con, ne2.getNetworkelementid(), "name = '"+escape(tp2NEP)+"' and ectype = 'Port'")[0];
	    tp1 = TerminationPoint.findByNe_id(con, ne1.getNetworkelementid(), "ec_id = '"+ec1.getElementcomponentid()+"'")[0];
	    tp2 = TerminationPoint.findByNe_id(con, ne2.getNetworkelementid(), "ec_id = '"+ec2.getElementcomponentid()+"'")[0];
	    if1 = Interface.findByTerminationpointid(con, tp1.getTerminationpointid());
	    if2 = Interface.findByTerminationpointid(con, tp2.getTerminationpointid());
	    
	    // Creation of the Link's object.
	    Link link = new Link();
	    link.setName(linkName);
	    link.setNe1(ne1.getNetworkelementid());
	    link.setNe2(ne2.getNetworkelementid());
	    link.setTp1(tp1.getTerminationpointid());
	    link.setTp2(tp2.getTerminationpointid());
	    // The port mode is the first interface's usage state. When that is null, the second
	    // interface's value is used, and it may also be null.
	    if (if1.getUsagestate() != null) link.setPortmode(if1.getUsagestate());
	    else link.setPortmode(if2.getUsagestate());
	    
			// Depending on the type of link (details in the method's description), the information persisted 
			// is different.
	    if ((ACCESS_SWITCH.equals(ne1.getRole())||ACCESS_SWITCH.equals(ne2.getRole()))&&(AGGREGATION_SWITCH.equals(ne1.getRole())||AGGREGATION_SWITCH.equals(ne2.getRole()))) {
			link.setType(ACCESSTRUNK);
			// The attachment is stored before the link. It is not removed if a later step fails,
			// and it is still created when the link already exists.
			createNetworkAttachment(ne1, ne2, n1.getNetworkid(), n2.getNetworkid());
	    }
	    else if ((ACCESS_SWITCH.equals(ne1.getRole())) || (ACCESS_SWITCH.equals(ne2.getRole()))){
			link.setType(ACCESSTRUNK);
	    }
	    else if (PE.equals(ne1.getRole()) && PE.equals(ne2.getRole()) && !n1.getAsn().equals(n2.getAsn())){
			link.setType(ASBRLINK);
			// Link name is replaced by the ids of both NEs.
			StringBuffer buff = new StringBuffer("(");
			buff.append(ne1.getNetworkelementid());
			buff.append(',');
			buff.append(ne2.getNetworkelementid());
			buff.append(')');
			// For example, NE ids 12 and 34 give the name "(12,34)". Any failure after this point
			// is reported under this name rather than the XML one.
			linkName = buff.toString();
			link.setName(linkName);
	    }
	    else if ((AGGREGATION_SWITCH.equals(ne1.getRole())) && (PE.equals(ne2.getRole())) || (AGGREGATION_SWITCH.equals(ne2.getRole())) && (PE.equals(ne1.getRole()))){
			link.setType(AGGREGATIONTRUNK);
			createNetworkAttachment(ne1, ne2, n1.getNetworkid(), n2.getNetworkid());
	    }
	    else {
	    	context.logError("Invalid Link: NE1 (" + ne1.getName() + ", " + ne1.getRole() +")  || NE2 (" + ne2.getName() + ", " + ne2.getRole() +")");
	    	throw new WFException("Invalid Link: NE1 (" + ne1.getName() + ", " + ne1.getRole() +")  || NE2 (" + ne2.getName() + ", " + ne2.getRole() +")");
	    }    
			
			// A link is stored only if none exists with the same tp1, tp2 and type. The endpoints
			// are matched in this order only. An existing link is left as it is, and the node
			// still returns 0.
			Link[] linksname = (Link[]) Link.findAll(con, "tp1 = '"+tp1.getTerminationpointid()+"' and tp2 = '"+tp2.getTerminationpointid()+"' and type = '"+link.getType()+"'" );
	    if (linksname == null || linksname.length == 0){
	    	link.store(con);
	    }
	    } catch (SQLException e){
	    	resourceTypeFailed = LINK;
		  	resourceNameFailed = linkName;
		  	context.logError("Error in the Link creation: " + e);
	    	throw e;
	    } catch (NullPointerException e){
	    	resourceTypeFailed = LINK;
		  	resourceNameFailed = linkName;
		  	context.logError("Error in the Link creation: " + e);
		  	throw e;
	    }
	 }
	
	/**
	 * Creates the NetworkAttachments for the PE, depending on the other NE related.
	 * @param ne1 One of the NE related.
	 * @param ne2 The other NE related.
	 * @param n1id Network's id for NE1.
	 * @param n2id Network's id for NE2.
	 * @throws SQLException
	 */
	private void createNetworkAttachment(NetworkElement ne1, NetworkElement ne2, String n1id, String n2id) throws SQLException{
		String pe = null;
		String networkid = null;
		
		if (PE.equals(ne1.getRole())){
			pe = ne1.getNetworkelementid();
			networkid = n2id;
		}
		else if (PE.equals(ne2.getRole())){
			pe = ne2.getNetworkelementid();
			networkid = n1id;
		}
		else if (ACCESS_SWITCH.equals(ne1.getRole())){
			pe = ne2.getNetworkelementid();
			networkid = n1id;
		} 
		else if (ACCESS_SWITCH.equals(ne2.getRole())){
			pe = ne1.getNetworkelementid();
			networkid = n2id;
		}
    
		NetworkAttachment na = NetworkAttachment.findByNetworkidnetworkelementid(con, networkid, pe);
	    // If the NetworkAttachment does not exists, this resource is created.
		if (na == null){
	    	na = new NetworkAttachment();
        na.setNetworkelementid(pe);
        na.setNetworkid(networkid);
        na.store(con);
	    }		
	}
	
	/**
	 * Doubles single quotes so the value can be used inside an SQL string literal.
	 */
	private static String escape(String value){
		// For example, a'b becomes a''b. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	 /**
	  * Node finalization.
	  */
	 public void nodeExited() throws WFException {
		 super.nodeExited();
	 }
	 
	}
