/*
 * Carries one success message string, set by the constructor and replaceable through the setter.
 */
package wxsh.storeshare.beans.alliance;

public class PaySuccess {

    private String successMsg;

    public String getSuccessMsg() {
        return successMsg;
    }

    public PaySuccess(String msg) {
        this.successMsg = msg;
    }

    public void setSuccessMsg(String msg) {
        this.successMsg = msg;
    }
}
