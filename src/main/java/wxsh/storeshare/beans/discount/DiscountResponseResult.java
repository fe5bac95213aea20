package wxsh.storeshare.beans.discount;

/**
 * What creating a discount activity returns: its id and its H5 page.
 */
public class DiscountResponseResult {
    private long id;
    private String h5Detail;

    public long getId() {
        return id;
    }

    public String getH5Detail() {
        return h5Detail;
    }
}
