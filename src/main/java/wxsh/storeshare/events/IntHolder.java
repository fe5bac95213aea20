package wxsh.storeshare.events;

/**
 * EventBus event carrying a result code (a payment's: 0 is success).
 */
public class IntHolder {

    private final int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
