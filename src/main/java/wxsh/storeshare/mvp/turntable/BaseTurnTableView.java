package wxsh.storeshare.mvp.turntable;

import wxsh.storeshare.mvp.Cancellable;

/**
 * Adds no methods of its own; views get only the onNetworkUnavailable contract from Cancellable.
 */
public interface BaseTurnTableView extends Cancellable {

}
