package wxsh.storeshare.events;

/**
 * EventBus event carrying a state name, such as the printer connection's "action_be_open",
 * "action_be_fail" and "action_be_close".
 */
public class ValueHolder {

    private final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
