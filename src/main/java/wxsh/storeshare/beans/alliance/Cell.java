/*
 * Wraps one string in a public mutable field, set by the constructor. There are no accessors.
 */
package wxsh.storeshare.beans.alliance;

public class Cell {
    public String value;

    public Cell(String value) {
        this.value = value;
    }
}
