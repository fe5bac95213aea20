package wxsh.storeshare.events;

/**
 * EventBus event telling the stock-taking list whether to reload.
 */
public class Toggle {

    private final String label;
    private final boolean enabled;

    public Toggle(String label, boolean enabled) {
        this.label = label;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
