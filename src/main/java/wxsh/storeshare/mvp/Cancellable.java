package wxsh.storeshare.mvp;

/**
 * A single argument-free operation that cancels whatever the implementer runs.
 */
public interface Cancellable {
    public void cancel();
}
