/*
 * Marker view interface with no methods, so implementers supply nothing.
 */
package wxsh.storeshare.mvp.apply;

public interface ApplyView {

}
