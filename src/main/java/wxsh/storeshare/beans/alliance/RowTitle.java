/*
 * Wraps one row name in a public mutable field, set by the constructor.
 */
package wxsh.storeshare.beans.alliance;

public class RowTitle {

    public String name;

    public RowTitle(String name) {
        this.name = name;
    }
}
