/*
 * Adds no methods, so implementers need only what Cancellable declares.
 */
package wxsh.storeshare.mvp.cardtype;

import wxsh.storeshare.mvp.Cancellable;

public interface PlaceholderView extends Cancellable{
}
