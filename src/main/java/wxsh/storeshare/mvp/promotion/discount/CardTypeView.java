/*
 * Callbacks for loading card types: an error message, the loaded list, and a count.
 */
package wxsh.storeshare.mvp.promotion.discount;

import java.util.List;

import wxsh.storeshare.beans.CardType;

public interface CardTypeView {
    void showMessage(String message);
    void showCardTypes(List<CardType> cardTypes);
    void showCardTypeCount(int count);
}
