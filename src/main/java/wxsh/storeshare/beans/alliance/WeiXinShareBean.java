package wxsh.storeshare.beans.alliance;

/**
 * What an invitation shares to WeChat: link, title, text and picture.
 */
public class WeiXinShareBean {
	private String url;
	private String head;
	private String content;
	private String img;

	public String getUrl() {
		return url;
	}

	public String getHead() {
		return head;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}
}
