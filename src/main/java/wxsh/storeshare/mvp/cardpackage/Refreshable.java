/*
 * Any implementer exposes one parameterless refresh() action.
 */
package wxsh.storeshare.mvp.cardpackage;

public interface Refreshable {
    void refresh();
}
