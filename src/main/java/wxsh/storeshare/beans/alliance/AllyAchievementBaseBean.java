/*
 * Carries an achievement summary on top of BaseEntity: a count of new customers, a single summary
 * AllyTicket, a list of AllyTicket, and a list of AllyFriend. The class is Serializable with plain
 * accessors and computes nothing.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class AllyAchievementBaseBean extends BaseEntity implements Serializable{
    private int AddVipCount; //新客数
    /**
     * A single aggregate ticket, kept separate from the per-item Tickets list below.
     */
    private AllyTicket TicketSummary;
    private List<AllyTicket> Tickets;

    /**
     * Null until set. Nothing here fills in an empty list.
     */
    private List<AllyFriend> friends;

    public List<AllyFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<AllyFriend> friends) {
        this.friends = friends;
    }

    public int getAddVipCount()
    {
        return AddVipCount;
    }

    public void setAddVipCount(int addVipCount)
    {
        AddVipCount = addVipCount;
    }

    public AllyTicket getTicketSummary()
    {
        return TicketSummary;
    }

    public void setTicketSummary(AllyTicket ticketSummary)
    {
        TicketSummary = ticketSummary;
    }

    public List<AllyTicket> getTickets()
    {
        return Tickets;
    }

    public void setTickets(List<AllyTicket> tickets)
    {
        Tickets = tickets;
    }
}
