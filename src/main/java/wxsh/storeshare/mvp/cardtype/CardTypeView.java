/*
 * Declares callbacks that receive a list of any CardType subtype, or an error text.
 */
package wxsh.storeshare.mvp.cardtype;

import java.util.List;

import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.mvp.Cancellable;

public interface CardTypeView extends Cancellable{
    void showTypeError(String error);
    void showCardTypes(List<? extends CardType> types);
}
