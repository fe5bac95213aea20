package wxsh.storeshare.beans.industry;

/**
 * A paid business type of the payment center.
 */
public class PaymentTypeItemEntity {
    private String id;

    public String getId() {
        return id;
    }
}
