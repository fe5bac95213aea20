/*
 * Wraps a list of selectable areas on top of BaseEntity; getList returns the stored list itself,
 * which stays null by default.
 */
package wxsh.storeshare.beans.alliance;

import wxsh.storeshare.beans.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The areas an invitation can be sent to.
 */
public class AllianceAddressEntity extends BaseEntity implements Serializable {
	private List<AllianceAddressSelectBean> list;

	public List<AllianceAddressSelectBean> getList() {
		return list;
	}

	/**
	 * Static nested, so an area can exist without an outer instance; both fields are read through
	 * getters only.
	 */
	public static class AllianceAddressSelectBean implements Serializable {
		private String areano;
		private String areaname;

		public String getAreano() {
			return areano;
		}

		public String getAreaname() {
			return areaname;
		}
	}
}
