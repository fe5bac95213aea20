/*
 * Empty view interface for TurnTableHelperPresenter, declaring no callbacks.
 */
package wxsh.storeshare.mvp.turntable;

public interface TurnTableHelperView {
}
