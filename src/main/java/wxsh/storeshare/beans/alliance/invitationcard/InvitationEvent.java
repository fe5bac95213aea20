/*
 * Holds the setup of an outgoing invitation while it passes between screens: the screen it came
 * from, a request code, the invitation id and text, the invite mode, the chosen stores or VIPs,
 * and distance and industry filters. Each field is reached only through its own getter and setter
 * pair. No method validates, converts or derives a value, so callers must check any code held in
 * these fields. Lists are stored and returned by reference, so a caller that changes a list after
 * setting it changes what the getters return.
 */
package wxsh.storeshare.beans.alliance.invitationcard;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.Vips;

public class InvitationEvent {
    private String fromActivity;// activity: 标记从哪里进入，eventManagerActivity,eventCondition3Activity
    /**
     * Starts at 0, so an event read before setRequest_code is called reports 0. Every other field
     * starts null.
     */
    private int request_code = 0;
    private String invitation_id; // 邀请id
    private String invitation_content;
    /**
     * Held as text, so the mode codes must be compared as strings, for example
     * "1".equals(inviteType), not as ints.
     */
    private String inviteType;//邀请方式，1为vip，2为店铺
    /**
     * Both lists start null. Nothing here ties which list is filled to the value of inviteType.
     * The setters take ArrayList, so a plain List must be copied into one first.
     */
    private ArrayList<Store> storeList;
    private ArrayList<Vips> vipsList;

    /**
     * A single code held as text. distance_restrict2 is a separate list, and no code keeps the two
     * consistent.
     */
    private String distance_restrict; // ：距离筛选 0 不限 ，1  5KM内，2  10，3   15，4  20， 5  50 ，6  100
    private List<String> distance_restrict2;
    private List<String> industry_restrict;//行业筛选 "50","51","52","53","54","55","56","57"
    /**
     * Nothing here checks that industry_restrict matches the mode held in this field. Both are set
     * independently.
     */
    private String industry_restrict_type;//"3": 自定义    3配置行业；4具体删除哪些行业


    public String getFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(String fromActivity) {
        this.fromActivity = fromActivity;
    }

    public String getInvitation_id() {
        return invitation_id;
    }

    public void setInvitation_id(String invitation_id) {
        this.invitation_id = invitation_id;
    }

    public int getRequest_code() {
        return request_code;
    }

    public void setRequest_code(int request_code) {
        this.request_code = request_code;
    }

    public String getInvitation_content() {
        return invitation_content;
    }

    public void setInvitation_content(String invitation_content) {
        this.invitation_content = invitation_content;
    }

    public String getInviteType() {
        return inviteType;
    }

    public ArrayList<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(ArrayList<Store> storeList) {
        this.storeList = storeList;
    }

    public ArrayList<Vips> getVipsList() {
        return vipsList;
    }

    public void setVipsList(ArrayList<Vips> vipsList) {
        this.vipsList = vipsList;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getDistance_restrict() {
        return distance_restrict;
    }

    public void setDistance_restrict(String distance_restrict) {
        this.distance_restrict = distance_restrict;
    }

    public List<String> getDistance_restrict2() {
        return distance_restrict2;
    }

    public void setDistance_restrict2(List<String> distance_restrict2) {
        this.distance_restrict2 = distance_restrict2;
    }

    public List<String> getIndustry_restrict() {
        return industry_restrict;
    }

    public void setIndustry_restrict(List<String> industry_restrict) {
        this.industry_restrict = industry_restrict;
    }

    public String getIndustry_restrict_type() {
        return industry_restrict_type;
    }

    public void setIndustry_restrict_type(String industry_restrict_type) {
        this.industry_restrict_type = industry_restrict_type;
    }
}
