/*
 * Declares no methods, so implementing it only tags a type as ActivityMarker.
 */
package wxsh.storeshare.mvp.activity;

public interface ActivityMarker {
}
