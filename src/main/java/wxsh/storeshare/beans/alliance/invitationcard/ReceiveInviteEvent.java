/*
 * Carries a received invitation to the screen that shows it: the push message id, the receiving
 * member's id, how the screen was entered, whether the invitation was handled, a validity status,
 * the card data, a top message, a VIP flag and a success code. There are only getter and setter
 * pairs, and no code checks any code value.
 */
package wxsh.storeshare.beans.alliance.invitationcard;

import wxsh.storeshare.beans.alliance.ReceiveInviteCardBean;

public class ReceiveInviteEvent {
    private String message_id;// 推送id
    private String member_id;// 接受邀请人的id
    private String enterType;//进入类型，card，或者push
    /**
     * The handled flag is text while status is an int, so each must be compared in its own type.
     */
    private String is_process;//是否已处理，0 未处理，1已处理。
    /**
     * An int field starts at 0, which is neither of the two codes listed until setStatus is
     * called.
     */
    private int status;//判断失效未失效，20失效状态下都置灰不能点击，10为不失效状态
    private ReceiveInviteCardBean receiveInviteCardBean;
    private String topMessage;
    /**
     * The boolean is exposed as isVip() and setVip(). Under JavaBeans naming, bean tools therefore
     * see a property called "vip", not "isVip".
     */
    private boolean isVip;
    private String successCode;


    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getEnterType() {
        return enterType;
    }

    public void setEnterType(String enterType) {
        this.enterType = enterType;
    }

    public String getIs_process() {
        return is_process;
    }

    public void setIs_process(String is_process) {
        this.is_process = is_process;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ReceiveInviteCardBean getReceiveInviteCardBean() {
        return receiveInviteCardBean;
    }

    public void setReceiveInviteCardBean(ReceiveInviteCardBean receiveInviteCardBean) {
        this.receiveInviteCardBean = receiveInviteCardBean;
    }

    public String getTopMessage() {
        return topMessage;
    }

    public void setTopMessage(String topMessage) {
        this.topMessage = topMessage;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getSuccessCode() {
        return successCode;
    }

    public void setSuccessCode(String successCode) {
        this.successCode = successCode;
    }
}
