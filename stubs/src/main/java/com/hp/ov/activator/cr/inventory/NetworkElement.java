// Stand-in for the inventory's network element bean (table cr_networkelement; PE, CE routers and switches).
package com.hp.ov.activator.cr.inventory;

import java.sql.Connection;
import java.sql.SQLException;

public class NetworkElement extends InventoryRow {

	public NetworkElement() {
		super("cr_networkelement");
	}

	public static NetworkElement[] findByName(Connection con, String name, String where) throws SQLException {
		return find(NetworkElement.class, con, "name = ?", where, name);
	}

	public static Integer findAllCount(Connection con, String where, String from) throws SQLException {
		return count(NetworkElement.class, con, where, from);
	}

	public String getNetworkelementid() {
		return get("networkelementid");
	}

	public String getNetworkid() {
		return get("networkid");
	}

	public String getName() {
		return get("name");
	}

	public String getRole() {
		return get("role");
	}

	public String getManagement_ip() {
		return get("management_ip");
	}

	public String getIp() {
		return get("ip");
	}

	public void setName(String name) {
		set("name", name);
	}

	public void setLocation(String location) {
		set("location", location);
	}

	public void setRole(String role) {
		set("role", role);
	}

	public void setRegion(String region) {
		set("region", region);
	}

	public void setNetworkid(String networkid) {
		set("networkid", networkid);
	}

	public void setManagement_ip(String management_ip) {
		set("management_ip", management_ip);
	}

	public void setIp(String ip) {
		set("ip", ip);
	}

	public void setManagementinterface(String managementinterface) {
		set("managementinterface", managementinterface);
	}

	public void setSerialnumber(String serialnumber) {
		set("serialnumber", serialnumber);
	}

	public void setVendor(String vendor) {
		set("vendor", vendor);
	}

	public void setOsversion(String osversion) {
		set("osversion", osversion);
	}

	public void setElementtype(String elementtype) {
		set("elementtype", elementtype);
	}

	public void setAdminstate(String adminstate) {
		set("adminstate", adminstate);
	}

	public void setLifecyclestate(String lifecyclestate) {
		set("lifecyclestate", lifecyclestate);
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public void setUsernameenabled(boolean usernameenabled) {
		set("usernameenabled", usernameenabled);
	}

	public void setUsername(String username) {
		set("username", username);
	}

	public void setPassword(String password) {
		set("password", password);
	}

	public void setEnablepassword(String enablepassword) {
		set("enablepassword", enablepassword);
	}

	public void setIsdynamic(boolean isdynamic) {
		set("isdynamic", isdynamic);
	}
}
