/*
 * A process-wide singleton keeps the media store's image rows in a map keyed by bucket name. init
 * must supply a resolver before the first getAlbums, which loads lazily or on refresh and returns
 * a new list of the cached folder objects. The query sorts by modification date, newest first, and
 * LinkedHashMap keeps the order in which keys are first inserted. So folders come in the order of
 * their newest picture, and images within each folder are newest first.
 */
package wxsh.storeshare.util.animation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.beans.ImageItem;

/** The device's pictures from the media store, grouped by folder, newest first. */
public class AlbumManager {

	private static AlbumManager instance;

	private ContentResolver resolver;
	private final Map<String, AlbumFolder> folders = new LinkedHashMap<String, AlbumFolder>();
	private boolean loaded;

	public static synchronized AlbumManager getInstance() {
		if (instance == null) {
			instance = new AlbumManager();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** The folders, read from the media store the first time or whenever refresh is set. */
	public List<AlbumFolder> getAlbums(boolean refresh) {
		if (refresh || !loaded) {
			load();
		}
		// The list is new on each call, but the AlbumFolder objects inside it are the cached ones,
		// replaced only on the next load.
		return new ArrayList<AlbumFolder>(folders.values());
	}

	private void load() {
		// Cleared first so that a refresh does not add images a second time to folders that
		// already exist.
		folders.clear();
		String[] columns = {MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// When the resolver returns no cursor, the cache is still marked loaded and stays empty
		// until a refresh.
		if (cursor == null) {
			loaded = true;
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Indexes 0 and 1 follow the order of the columns array; pictures with no bucket
				// name are grouped together under "" rather than a null key.
				String bucket = cursor.getString(1) == null ? "" : cursor.getString(1);
				AlbumFolder folder = folders.get(bucket);
				if (folder == null) {
					folder = new AlbumFolder();
					folder.name = bucket;
					folders.put(bucket, folder);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				folder.images.add(item);
			}
		} finally {
			cursor.close();
		}
		loaded = true;
	}
}
