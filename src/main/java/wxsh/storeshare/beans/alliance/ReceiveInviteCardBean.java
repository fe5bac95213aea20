/*
 * Holds the data for one received invitation card: the content and two tail lines, the industry
 * restriction type and names, the industry class names, the store name and id, the logo image, and
 * a show_index. It only stores values. Fields listed as required or optional in the sample block
 * are not checked here.
 */
package wxsh.storeshare.beans.alliance;

public class ReceiveInviteCardBean {

    /**
     * invitation_card_content : 东方红是大红色的风格和对方史蒂芬撒的范德萨
     * invitation_card_tail1 : 邀请方2015-6-1
     * invitation_card_tail2 : 邀请方尾部2
     * industry_restrict_type : -1（-1代表所有联盟使用，0代表指定联盟使用，1代表除指定联盟之外使用）
     * logo_img : (string, optional),
     * industry_restrict_name : 行业2,行业33
     * industry_class_name : 汉堡,炒菜
     * store_id : 234kj4h2jk4.....(string,必填),店铺ID
     */

    private int show_index;
    private String invitation_card_content;
    private String invitation_card_tail1;
    private String invitation_card_tail2;
    /**
     * Kept as a String, so callers compare text such as "-1" rather than numbers. This class does
     * not check that the value is one of the listed codes.
     */
    private String industry_restrict_type;
    /**
     * store_name has no entry in the sample block above.
     */
    private String store_name;
    private String logo_img;
    /**
     * The sample shows several names joined by commas in one string. They are stored unsplit, and
     * splitting is left to the reader.
     */
    private String industry_restrict_name;
    /**
     * Like industry_restrict_name, this is one comma-joined string in the sample and is not split
     * here.
     */
    private String industry_class_name;
    /**
     * The sample marks store_id as required, but nothing enforces it, so it can be null.
     */
    private String store_id;

    public int getShow_index() {
        return show_index;
    }

    public void setShow_index(int show_index) {
        this.show_index = show_index;
    }

    public String getInvitation_card_content() {
        return invitation_card_content;
    }

    public void setInvitation_card_content(String invitation_card_content) {
        this.invitation_card_content = invitation_card_content;
    }

    public String getInvitation_card_tail1() {
        return invitation_card_tail1;
    }

    public void setInvitation_card_tail1(String invitation_card_tail1) {
        this.invitation_card_tail1 = invitation_card_tail1;
    }

    public String getInvitation_card_tail2() {
        return invitation_card_tail2;
    }

    public void setInvitation_card_tail2(String invitation_card_tail2) {
        this.invitation_card_tail2 = invitation_card_tail2;
    }

    public String getIndustry_restrict_type() {
        return industry_restrict_type;
    }

    public void setIndustry_restrict_type(String industry_restrict_type) {
        this.industry_restrict_type = industry_restrict_type;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getIndustry_restrict_name() {
        return industry_restrict_name;
    }

    public void setIndustry_restrict_name(String industry_restrict_name) {
        this.industry_restrict_name = industry_restrict_name;
    }

    public String getIndustry_class_name() {
        return industry_class_name;
    }

    public void setIndustry_class_name(String industry_class_name) {
        this.industry_class_name = industry_class_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }
}
