package wxsh.storeshare.events;

/**
 * EventBus event carrying a text, such as the id of a removed address.
 */
public class TextHolder {

    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
