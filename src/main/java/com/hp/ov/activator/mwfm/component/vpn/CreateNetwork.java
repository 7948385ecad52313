package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.DatabaseModule;
import com.hp.ov.activator.vpn.inventory.AccessNetwork;
import com.hp.ov.activator.vpn.inventory.Network;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class creates the networks that determines every VPNs' elements, such as Network, AccessNetwork or Topology. 
 */
public class CreateNetwork extends WFProcessNode{
	    
    private static final String NETWORK = "Network"; 
    private static final String ACCESS_NETWORK = "AccessNetwork";
    private static final String TOPOLOGY = "Topology";
    private static final String NAME = "name";    
    private static final String TYPE = "type";
    private static final String ASN = "asn";
    private static final String REGION = "region";
    private static final String AN_ID = "parent-network-id";
    private static final String VAR_NETWORK_ID = "var-network-id";
    private static final String VAR_RESOURCE_TYPE_FAILED = "var-resource-type-failed";
    private static final String VAR_RESOURCE_NAME_FAILED = "var-resource-name-failed"; 
    private static final String READY = "Ready";
    
    
	private Connection con = null;
	private String dbModName = "db";
	
	private String resourceTypeFailed = null;
	private String resourceNameFailed = null;
	
	/** (non-Javadoc)
	 * @see com.hp.ov.activator.mwfm.component.WFProcessNode#init(java.util.HashMap)
	 */
	public void init(HashMap cfg) throws WFConfigException {
		super.init(cfg);
		
		// All eight keys are required even when the chosen type does not use them, such as asn for
		// a Topology.
		if ( !cfg.containsKey(NAME)){
			throw new WFConfigException (NAME + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(TYPE)){
			throw new WFConfigException (TYPE + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(ASN)){
			throw new WFConfigException (ASN + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(REGION)){
			throw new WFConfigException (REGION + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(AN_ID)){
			throw new WFConfigException (AN_ID + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(VAR_NETWORK_ID)){
			throw new WFConfigException (VAR_NETWORK_ID + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(VAR_RESOURCE_TYPE_FAILED)){
			throw new WFConfigException (VAR_RESOURCE_TYPE_FAILED + " is a mandatory parameter.");
		}
		if ( !cfg.containsKey(VAR_RESOURCE_NAME_FAILED)){
			throw new WFConfigException (VAR_RESOURCE_NAME_FAILED + " is a mandatory parameter.");
		}
	}

	/**
	 * Different type of networks can be created.
	 */
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
	    DatabaseModule dbMod = (DatabaseModule) context.getModule(dbModName);
	    String type = (String) getVariableOrConstant(TYPE);
	    String networkName = (String) getVariableOrConstant(NAME);
	    String networkASN = (String) getVariableOrConstant(ASN);
	    String networkReg = (String) getVariableOrConstant(REGION);
	    String networkId = (String) getVariableOrConstant(AN_ID); 
	    // This is the name of the context variable that receives the id. It is read from config
	    // directly and is not resolved as a variable.
	    String networkId2Set = (String)config.get(VAR_NETWORK_ID);
	    
	    String id = null;
	    
	    try {
	    	con = dbMod.getConnection();
	    	// The network created is depending on the type of network required
	    	if (NETWORK.equals(type)){
	    		id = createNetwork(networkName, networkReg, networkASN);
	    	}else if (ACCESS_NETWORK.equals(type)){
	    		id = createAccessNetwork(networkName, networkReg);
	    	}else if (TOPOLOGY.equals(type)){
	    		id = createTopology(networkName, networkId, networkReg);
	    	}
				context.setAttribute(networkId2Set, id);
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
	    finally{
	    	if (con != null) dbMod.releaseConnection(con);
	    }
	}
    
	/**
	 * Creates the Network.The request is only created if there is no other Network created with the same name and region.
	 * 
	 * @param name The Network name.
	 * @param region The Network region.
	 * @param asn The Network ASN.
	 * @return The id of the Network.
	 * @throws SQLException
	 */
	private String createNetwork(String name, String region, String asn) throws SQLException{
		String networkId = null;
		Network[] networkstype = null;
		
	    try{
		// An existing Network is found by region, type and name only; its ASN is not compared.
		// When one exists, its id is returned and the given ASN is ignored.
		networkstype = (Network[]) Network.findByRegionandtype(con, region, NETWORK, "name = '"+escape(name)+"'");
			if (networkstype == null || networkstype.length == 0){
				Network network = new Network();
				network.setName(name);
				network.setType(NETWORK);
				network.setAsn(asn);
				network.setRegion(region);
				network.store(con);
				// The id is read from the object after store, so the caller gets the stored row's
				// id.
				networkId = network.getNetworkid();
		}
		else networkId = networkstype[0].getNetworkid();
	    } catch (SQLException e){
	    	resourceTypeFailed = NETWORK;
		  	resourceNameFailed = name;
		  	context.logError("Error in the Network creation: " + e);
	    	throw e;
	    }
		  
		return networkId;
	}
	
	/**
	 * Creates the Access Network. The request is only created if there is no other Access Network created with the same name and region.
	 * 
	 * @param name The Access Network name.
	 * @param region The Access Network region.
	 * @return The id of the Access Network.
	 * @throws SQLException
	 */
	private String createAccessNetwork(String name, String region) throws SQLException{
		String networkId = null;
		AccessNetwork[] networkstype = null;
		
	    try{
		// An existing AccessNetwork with the same region and name is reused, and only the first
		// match counts.
		networkstype = (AccessNetwork[]) AccessNetwork.findByRegionandtype(con, region, ACCESS_NETWORK, "name = '"+escape(name)+"'");
			if (networkstype == null || networkstype.length == 0){
				AccessNetwork network = new AccessNetwork();
				network.setName(name);
				network.setType(ACCESS_NETWORK);
				network.setRegion(region);
				// New access networks always start in the Ready state.
				network.setState(READY);
				network.store(con);
				networkId = network.getNetworkid();
		}
		else networkId = networkstype[0].getNetworkid();
	    } catch (SQLException e){
	    	resourceTypeFailed = ACCESS_NETWORK;
		  	resourceNameFailed = name;
		  	context.logError("Error in the AccessNetwork creation: " + e);
	    	throw e;
	    }
		  
		return networkId;
	}
	
	/**
	 * Creates the Topology. The request is only created if there is no other Topology created with the same name and region.
	 * 
	 * @param name The Topology name.
	 * @param anId The parent Network id.
	 * @param region The Topology region.
	 * @return The id of the Topology.
	 * @throws SQLException
	 */
	private String createTopology(String name, String anId, String region) throws SQLException{
		String networkId = null;
		Network[] networkstype = null;
		
	    try{
		// An existing Topology is matched by region and name, not by parent. A second request with
		// a different parent returns the first topology's id unchanged.
		networkstype = (Network[]) Network.findByRegionandtype(con, region, TOPOLOGY, "name = '"+escape(name)+"'");
			if (networkstype == null || networkstype.length == 0){
				Network network = new Network();
				network.setName(name);
				network.setType(TOPOLOGY);
				network.setRegion(region);
				network.setParentnetworkid(anId);
				network.store(con);
				networkId = network.getNetworkid();
		}
		else networkId = networkstype[0].getNetworkid();
	    } catch (SQLException e){
	    	// These are recorded before rethrowing so that nodeEntered can publish which resource
	    	// failed.
	    	resourceTypeFailed = TOPOLOGY;
		  	this.resourceNameFailed = name;
		  	context.logError("Error in the Topology creation: " + e);
	    	throw e;
	    }
		  
		return networkId;
	}
	
	/**
	 * Doubles single quotes so the value can be used inside an SQL string literal.
	 */
	private static String escape(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	 /**
	  * Node finalization.
	  */
	 public void nodeExited() throws WFException {
		 super.nodeExited();
	 }
}
