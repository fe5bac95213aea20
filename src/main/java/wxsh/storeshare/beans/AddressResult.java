/*
 * Carries a list of Address entries, exposed by one getter only.
 */
package wxsh.storeshare.beans;

import java.util.List;

/**
 * The member's address list.
 */
public class AddressResult {
	private List<Address> AddressList;

	public List<Address> getAddressList() {
		return AddressList;
	}
}
