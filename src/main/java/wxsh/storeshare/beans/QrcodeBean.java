package wxsh.storeshare.beans;

/**
 * The store's payment QR code content.
 */
public class QrcodeBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
