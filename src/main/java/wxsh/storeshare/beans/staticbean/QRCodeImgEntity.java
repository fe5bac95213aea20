/*
 * Final holder for a list of QrCodeImgItemEntity images.
 */
package wxsh.storeshare.beans.staticbean;

import java.util.ArrayList;

public final class QRCodeImgEntity {
	
	private ArrayList<QrCodeImgItemEntity> imgs;

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here; the list is
	 * null until setImgs is called.
	 */
	public final ArrayList<QrCodeImgItemEntity> getImgs() {
		return imgs;
	}

	public final void setImgs(ArrayList<QrCodeImgItemEntity> imgs) {
		this.imgs = imgs;
	}
}
