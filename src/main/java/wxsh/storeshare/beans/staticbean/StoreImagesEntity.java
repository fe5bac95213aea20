package wxsh.storeshare.beans.staticbean;

/**
 * Inherits the Store payload of type S and adds Images of a separate type I.
 */
public class StoreImagesEntity<S,I>  extends StoreEntity<S>{

	private I Images;

	public I getImages() {
		return Images;
	}

	public void setImages(I images) {
		Images = images;
	}
	
	
	
}
