/*
 * Callback that receives a boolean on/off state when something toggles.
 */
package wxsh.storeshare.mvp;

public interface ToggleListener {
    void onToggle(boolean on);
}
