/*
 * Declares no methods; ReloadPresenter uses it as its view type.
 */
package wxsh.storeshare.mvp.detail;

public interface DetailView {

}
