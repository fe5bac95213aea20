package wxsh.storeshare.beans.turntable;

/**
 * A prize winner of a turntable: phone and prize name.
 */
public class TurnTableWinUseEntity {
    private String phone;
    private String name;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }
}
