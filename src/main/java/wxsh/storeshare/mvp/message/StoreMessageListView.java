/*
 * Empty contract for the store message list; it declares no callbacks.
 */
package wxsh.storeshare.mvp.message;

public interface StoreMessageListView {
}
