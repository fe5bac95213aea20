package wxsh.storeshare.beans;

/**
 * A district of the address data and its zip code.
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel() {
	}

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
