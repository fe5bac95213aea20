/*
 * Cancellable view for a media screen: it receives an upload token, uploaded image files, loaded
 * media entries and save or delete outcomes, and each kind of failure has its own error callback.
 * Per-item results carry an index and an isCelebrity flag that together pick the item.
 */
package wxsh.storeshare.mvp.media;

import java.util.List;

import wxsh.storeshare.beans.staticbean.AliyunTokenEntity;
import wxsh.storeshare.beans.staticbean.ImageFilesEntity;
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity;
import wxsh.storeshare.mvp.Cancellable;

public interface MediaUploadView extends Cancellable {
	void onTokenReceived(AliyunTokenEntity token);
	void showSubmitError(String message);
	void showUploadError(String message);
	void onItemResult(int index, boolean isCelebrity);
	void showError(String message);
	void showNetworkError(String message);
	void onImagesUploaded(List<ImageFilesEntity> result,int index,boolean isCelebrity);
	void showMessage(String message);
	/**
	 * Implementations may throw CloneNotSupportedException, so callers must handle it.
	 */
	void onMediaLoaded(SelfMediaMainEntity<List<String>> celebrities) throws CloneNotSupportedException;
	void showLoadError(String message);
	void onStoreAreaSaved(boolean isSimpleSave);
	void onItemDeleted(int index, boolean isCelebrity);
	void showDeleteError(String message);
	void showSaveError(String message);
	void showWarning(String message);
}
