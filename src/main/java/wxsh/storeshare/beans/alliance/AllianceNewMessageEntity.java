/*
 * Wraps a list of AllianceNewMessageBean on top of the BaseEntity fields. The class is
 * Serializable, and the list stays null until it is set.
 */
package wxsh.storeshare.beans.alliance;

import java.io.Serializable;
import java.util.List;

import wxsh.storeshare.beans.BaseEntity;

public class AllianceNewMessageEntity extends BaseEntity implements Serializable {

    private List<AllianceNewMessageBean> messages;

    public List<AllianceNewMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(List<AllianceNewMessageBean> messages) {
        this.messages = messages;
    }


}
