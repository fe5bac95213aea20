/*
 * Declares no methods; DetailPresenter uses it as its view type.
 */
package wxsh.storeshare.mvp.detail;

public interface DetailContract {

}
