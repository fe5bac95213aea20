/*
 * Mutable holder for a picture's full-size and thumbnail URLs; both start null and are stored
 * exactly as given.
 */
package wxsh.storeshare.beans.discount;

import java.io.Serializable;

/**
 * A detail picture of a discount product.
 */
public class DiscountDetailImage implements Serializable {
    private String image_url;
    private String thumb_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
