package wxsh.storeshare.util.animation;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.ImageItem;

/** One folder (bucket) of the device's pictures. */
public class AlbumFolder {

	public String name;
	public List<ImageItem> images = new ArrayList<ImageItem>();
}
