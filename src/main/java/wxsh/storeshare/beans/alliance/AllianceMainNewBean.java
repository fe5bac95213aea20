package wxsh.storeshare.beans.alliance;

/**
 * An entry of the alliance main menu: icon and text.
 */
public class AllianceMainNewBean {
	private int imgSrc;
	private String text;

	public AllianceMainNewBean(int imgSrc, String text) {
		this.imgSrc = imgSrc;
		this.text = text;
	}

	public int getImgSrc() {
		return imgSrc;
	}

	public String getText() {
		return text;
	}
}
