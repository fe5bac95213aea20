package wxsh.storeshare.beans;

/**
 * A menu entry shown with an icon resource and a name.
 */
public class MenuCommon {
	private String name;
	private int imgRes;

	public MenuCommon(String name, int imgRes) {
		this.name = name;
		this.imgRes = imgRes;
	}

	public String getName() {
		return name;
	}

	public int getImgRes() {
		return imgRes;
	}
}
