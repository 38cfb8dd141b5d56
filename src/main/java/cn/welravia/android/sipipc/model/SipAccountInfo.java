/*
 * Mutable holder for a SIP account's name, id, domain, port and address, all kept as strings with
 * no validation or parsing.
 */
package cn.welravia.android.sipipc.model;

public class SipAccountInfo {

	private String name;
	
	private String id;
	
	private String domain;
	
	private String port;
	
	private String address;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * The port is returned as text; callers needing a number must parse it themselves.
	 */
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
