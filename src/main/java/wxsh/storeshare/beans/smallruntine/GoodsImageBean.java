/*
 * Mutable holder for one goods picture: a full URL, a thumbnail URL and an int img_class, each
 * stored by its setter as given. DiscountADTImage extends it without adding fields.
 */
package wxsh.storeshare.beans.smallruntine;

import java.io.Serializable;

/**
 * A picture of a goods item; img_class 1 is a main picture.
 */
public class GoodsImageBean implements Serializable {
	private String img_url;
	private String thumb;
	private int img_class;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getImg_class() {
		return img_class;
	}

	public void setImg_class(int img_class) {
		this.img_class = img_class;
	}
}
