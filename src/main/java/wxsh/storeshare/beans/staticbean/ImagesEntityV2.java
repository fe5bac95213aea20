/*
 * Final subclass of the same-package BaseEntity that adds a private Images field of type I.
 */
package wxsh.storeshare.beans.staticbean;

public final class ImagesEntityV2<I> extends BaseEntity {
	private I Images;
}
