/*
 * Holds the many optional parts of one friend-related response on top of BaseEntity: a single
 * Friend with an unread message count, and lists of friends, messages, goods, PK views and three
 * kinds of tickets. Each part stays null (or 0 for the count) until set. No method connects or
 * checks these parts.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class AllyFriendsBaseBean extends BaseEntity implements Serializable {
    /**
     * A single AllyFriend, kept apart from the friends list below. Both can be set on the same
     * object.
     */
    private AllyFriend Friend;
    /**
     * An int, so it reads 0 until set.
     */
    private int noreadmessagecount;

    public int getNoreadmessagecount() {
        return noreadmessagecount;
    }

    public void setNoreadmessagecount(int noreadmessagecount) {
        this.noreadmessagecount = noreadmessagecount;
    }

    public AllyFriend getFriend() {
        return Friend;
    }

    public void setFriend(AllyFriend friend) {
        Friend = friend;
    }

    private List<AllyFriend>  friends;
    private List<AllyMessage>  messages;
    private List<AlliGood>  goods;
    private List<AllyPkBean> PkvipView;
    /**
     * The tickets field holds AlliCouponBean items, while mytickets and ftickets hold
     * AlliPKCouponDetail.
     */
    private List<AlliCouponBean> tickets;
    /**
     * mytickets and ftickets share an element type and are told apart only by which field holds
     * them, so swapping the setters would mix up the two lists with no error.
     */
    private List<AlliPKCouponDetail> mytickets;
    private List<AlliPKCouponDetail> ftickets;

    public List<AllyFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<AllyFriend> friends) {
        this.friends = friends;
    }

    public List<AllyMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<AllyMessage> messages) {
        this.messages = messages;
    }

    public List<AlliGood> getGoods() {
        return goods;
    }

    public void setGoods(List<AlliGood> goods) {
        this.goods = goods;
    }

    public List<AllyPkBean> getPkvipView() {
        return PkvipView;
    }

    public void setPkvipView(List<AllyPkBean> pkvipView) {
        PkvipView = pkvipView;
    }

    public List<AlliCouponBean> getTickets() {
        return tickets;
    }

    public void setTickets(List<AlliCouponBean> tickets) {
        this.tickets = tickets;
    }

    public List<AlliPKCouponDetail> getMytickets() {
        return mytickets;
    }

    public void setMytickets(List<AlliPKCouponDetail> mytickets) {
        this.mytickets = mytickets;
    }

    public List<AlliPKCouponDetail> getFtickets() {
        return ftickets;
    }

    public void setFtickets(List<AlliPKCouponDetail> ftickets) {
        this.ftickets = ftickets;
    }
}
