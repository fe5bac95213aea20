package wxsh.storeshare.mvp.media;

import java.util.List;

import wxsh.storeshare.beans.staticbean.RecommendGood;
import wxsh.storeshare.beans.staticbean.SelfMediaMainEntity;
import wxsh.storeshare.mvp.Cancellable;

/**
 * onStoreAreaSaved reports a successful save, separately from showing results or errors.
 */
public interface RecommendView extends Cancellable {
	void showRecommendGoods(SelfMediaMainEntity<List<RecommendGood>> goods);
	void onStoreAreaSaved();
	void showError(String message);
	void showWarning(String message);
}
