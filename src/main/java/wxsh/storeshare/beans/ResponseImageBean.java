/*
 * Holds one image result, with an index, a thumbnail URL and a full image URL, and is
 * Serializable. It has no import, so BaseEntity here resolves to the class in
 * wxsh.storeshare.beans, not the staticbean one.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;

public class ResponseImageBean extends BaseEntity implements Serializable {
	private String Index;
	private String ThumbUrl;
	private String ImageUrl;

	public String getIndex() {
		return Index;
	}

	public String getThumbUrl() {
		return ThumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.ThumbUrl = thumbUrl;
	}

	public void setIndex(String index) {
		this.Index = index;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}

}
