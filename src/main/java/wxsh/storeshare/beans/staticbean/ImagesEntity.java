/*
 * Image response that extends the same-package BaseEntity. It holds a single Image and a
 * collection Images, both of type I, plus ImageUrl and RelativeImageUrl strings that are set
 * independently of the typed values.
 */
package wxsh.storeshare.beans.staticbean;

public class ImagesEntity<I> extends BaseEntity {
	private I Image;
	private String ImageUrl;
	private String RelativeImageUrl;
	private I Images;

	public I getImage() {
		return Image;
	}

	public void setImage(I image) {
		Image = image;
	}

	public String getRelativeImageUrl() {
		return RelativeImageUrl;
	}

	public void setRelativeImageUrl(String relativeImageUrl) {
		RelativeImageUrl = relativeImageUrl;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public I getImages() {
		return Images;
	}

	public void setImages(I images) {
		Images = images;
	}
}
