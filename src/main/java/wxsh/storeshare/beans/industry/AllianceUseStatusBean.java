/*
 * Immutable record of an allied shop. All five values are set in the one constructor and are only
 * read afterwards.
 */
package wxsh.storeshare.beans.industry;

/**
 * An allied shop and whether it was invited.
 */
public class AllianceUseStatusBean {
    private String shop_name;
    private String shop_address;
    private String shop_time;
    private String shop_id;
    /**
     * invite is a primitive boolean, so it is always true or false and never unknown.
     */
    private boolean invite;

    public AllianceUseStatusBean(String shop_name, String shop_address, String shop_time, String shop_id, boolean invite) {
        this.shop_name = shop_name;
        this.shop_address = shop_address;
        this.shop_time = shop_time;
        this.shop_id = shop_id;
        this.invite = invite;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public String getShop_time() {
        return shop_time;
    }

    public boolean isInvite() {
        return invite;
    }
}
