/*
 * Cancellable view fed by TurnTablePresenter with a loaded turntable, save and finalize outcomes,
 * and award lists after image upload.
 */
package wxsh.storeshare.mvp.turntable;

import java.util.ArrayList;

import wxsh.storeshare.beans.turntable.TurnTableAwardEntity;
import wxsh.storeshare.beans.turntable.TurnTableMidEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface TurnTableEditView extends Cancellable {

	void onLoaded(TurnTableMidEntity turnTableMidEntity);

	void showError(String message);
	/**
	 * The flag is the isSave argument given to create or update, passed back unchanged.
	 */
	void onSaved(boolean b);
	void onDeleted();
	void showDeleteError(String message, long turnTableId);
	void onImagesUploaded(int itemIndex, boolean isDS, ArrayList<TurnTableAwardEntity> dataList);

}
