/*
 * Record of an agent authorization: agent id, serial id, agent name, authorization text, a
 * valid-year count, an apply time and a record id, each with a get/set pair.
 */
package wxsh.storeshare.beans.staticbean;

public class AuthorizeEntity {
// {agent_id:0,
// serial_id:"",
// agent_name:"",store_authorize":"","valid_year":0,"apply_time":"","id":0}
	private int agent_id = 0;
	/**
	 * Every field starts with an explicit value, empty strings for text and 0 for numbers, so a
	 * new instance returns "" rather than null from its getters. The setters still store null if
	 * given it.
	 */
	private String serial_id = "";
	private String agent_name = "";
	private String store_authorize = "";
	/**
	 * Plain int with no range check, so zero or negative values are stored as given.
	 */
	private int valid_year = 0;
	private String apply_time = "";
	private int id = 0;
	
	public int getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(int agent_id) {
		this.agent_id = agent_id;
	}

	public String getSerial_id() {
		return serial_id;
	}

	public void setSerial_id(String serial_id) {
		this.serial_id = serial_id;
	}

	public String getAgent_name() {
		return agent_name;
	}

	public void setAgent_name(String agent_name) {
		this.agent_name = agent_name;
	}

	public String getStore_authorize() {
		return store_authorize;
	}

	public void setStore_authorize(String store_authorize) {
		this.store_authorize = store_authorize;
	}

	public int getValid_year() {
		return valid_year;
	}

	public void setValid_year(int valid_year) {
		this.valid_year = valid_year;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
