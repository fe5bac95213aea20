/*
 * Empty contract for the store message detail screen; it declares no callbacks.
 */
package wxsh.storeshare.mvp.message;

public interface StoreMessageDetailView {
}
