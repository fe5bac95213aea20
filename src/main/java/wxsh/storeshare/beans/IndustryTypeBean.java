package wxsh.storeshare.beans;

import java.io.Serializable;

/**
 * An industry (store class) the store can be filed under.
 */
public class IndustryTypeBean implements Serializable {
	private String id;
	private String class_name;

	public String getId() {
		return id;
	}

	public String getClass_name() {
		return class_name;
	}
}
