/*
 * Cancellable view that shows a turntable's detail or an error, or is told that the turntable was
 * removed.
 */
package wxsh.storeshare.mvp.turntable;

import wxsh.storeshare.beans.turntable.TurnTableMidEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface TurnTableDetailView extends Cancellable {

	void showError(String message);
	void showDetail(TurnTableMidEntity turnTableMidEntity);
	void onRemoved();

}
