package wxsh.storeshare.beans;

/**
 * A picture in an image picker row: uploaded (url, thumbUrl) or still local (localUri).
 * type tells the picker's add button from a picture.
 */
public class ImageSelectBean {
	private String id;
	private String type;
	private String url;
	private String thumbUrl;
	private String localUri;
	private boolean hadUploadSuccess;

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public boolean isHadUploadSuccess() {
		return hadUploadSuccess;
	}

	public void setHadUploadSuccess(boolean hadUploadSuccess) {
		this.hadUploadSuccess = hadUploadSuccess;
	}
}
