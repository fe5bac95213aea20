/*
 * Carries a wider achievement summary than AllyAchievementBaseBean: the same new-customer count,
 * ticket summary, ticket list and friends, plus three int counters (publish_num, received, used)
 * and a list of AlliShop. It extends BaseEntity, is Serializable, and only stores values.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class AllyAchievementNewBaseBean extends BaseEntity implements Serializable {
    private int AddVipCount; //新客数
    /**
     * publish_num, received and used are plain ints that read 0 until set. Nothing here relates
     * them to each other or to the Tickets list.
     */
    private int publish_num;
    private int received;
    private int used;
    private AllyTicket TicketSummary;
    private List<AllyTicket> Tickets;

    private List<AllyFriend> friends;

    /**
     * Despite its name, list_count holds a list of AlliShop objects, not a number. It stays null
     * until set.
     */
    private List<AlliShop> list_count;

    public List<AllyFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<AllyFriend> friends) {
        this.friends = friends;
    }

    public int getAddVipCount() {
        return AddVipCount;
    }

    public void setAddVipCount(int addVipCount) {
        AddVipCount = addVipCount;
    }

    public AllyTicket getTicketSummary() {
        return TicketSummary;
    }

    public void setTicketSummary(AllyTicket ticketSummary) {
        TicketSummary = ticketSummary;
    }

    public List<AllyTicket> getTickets() {
        return Tickets;
    }

    public void setTickets(List<AllyTicket> tickets) {
        Tickets = tickets;
    }

    public int getPublish_num() {
        return publish_num;
    }

    public void setPublish_num(int publish_num) {
        this.publish_num = publish_num;
    }

    public List<AlliShop> getList_count() {
        return list_count;
    }

    public void setList_count(List<AlliShop> list_count) {
        this.list_count = list_count;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
