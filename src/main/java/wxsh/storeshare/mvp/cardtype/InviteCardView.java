/*
 * Declares callbacks for a card error text and for an empty card state.
 */
package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.mvp.Cancellable;

public interface InviteCardView extends Cancellable{
    void showCardError(String message);
    void showCardEmpty();
}
