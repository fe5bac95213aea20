package wxsh.storeshare.beans.alliance;

/**
 * Wraps one title string in a public mutable field, set by the constructor.
 */
public class ColumnTitle {

    public String title;

    public ColumnTitle(String title) {
        this.title = title;
    }

}
