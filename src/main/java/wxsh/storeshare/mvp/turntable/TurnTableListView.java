/*
 * Plain view that receives a page of turntables, item-removed and ended notices, and errors.
 */
package wxsh.storeshare.mvp.turntable;

import java.util.List;

import wxsh.storeshare.beans.turntable.TurnTableListItemEntity;

public interface TurnTableListView {

	void showError(String message);
	void onItemRemoved();
	void showTurnTables(List<TurnTableListItemEntity> dataList);
	void onEnded();

}
