package wxsh.storeshare.events;

/**
 * EventBus event naming an action, such as "action_clear" after a checkout, and whether it
 * applies.
 */
public class LabeledToggle {

    private final String label;
    private final boolean enabled;

    public LabeledToggle(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
