/*
 * Callback contract for reporting a chosen position and a move from one position to another.
 */
package wxsh.storeshare.ui.adapter;

public interface ItemSelectionListener {
    void onPositionSelected(int position);

    void onPositionChanged(int oldPosition, int newPosition);
}
