/*
 * Plain mutable holder for one area record: six String fields, each with a getter and a setter
 * that store and return the value unchanged, with no checks or conversion.
 */
package wxsh.storeshare.beans;

/**
 * An area of the address data (province 1, city 2, district 3).
 */
public class UpLoadAddressBean {
	private String areano;
	private String areaname;
	private String parentno;
	private String areacode;
	/**
	 * arealevel is a String, so a level such as 1 for a province is held and compared as text, not
	 * as a number.
	 */
	private String arealevel;
	private String typename;

	public String getAreano() {
		return areano;
	}

	public void setAreano(String areano) {
		this.areano = areano;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getParentno() {
		return parentno;
	}

	public void setParentno(String parentno) {
		this.parentno = parentno;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getArealevel() {
		return arealevel;
	}

	public void setArealevel(String arealevel) {
		this.arealevel = arealevel;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
