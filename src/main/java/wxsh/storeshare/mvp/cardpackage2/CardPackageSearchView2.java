package wxsh.storeshare.mvp.cardpackage2;

import java.util.List;

import wxsh.storeshare.beans.staticbean.CPStore;

/**
 * The card package store search: the stores found for the typed text.
 */
public interface CardPackageSearchView2 {

    /** No network. */
    void resetView();

    void onSearchResult(List<CPStore> storeList, String inputText);

    /** The search failed; the message is shown and the results are cleared. */
    void onSearchInputChanged(String message);
}
