/*
 * A caller starts the camera or gallery, then passes the request code and result intent it gets
 * back to startImageCrop, which builds the crop screen's intent from either the camera file or the
 * gallery uri. The camera file path is state shared between the two steps: cameraIntent clears it
 * before each capture and cropIntent reads it again afterwards, so the crop must come after the
 * capture has finished. The Activity and support Fragment forms start the same intents; the
 * Fragment forms use the fragment's activity as the context.
 */
package wxsh.storeshare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.ui.ShearImageActivity;

/**
 * Picking a picture: the camera answers with request code 801 and writes to
 * AppConfig.cameraImagePath, the gallery answers with 802 and the picture's uri, and both are
 * then cropped by ShearImageActivity, which answers with the code the caller gives (803).
 */
public class ImagePickerUtil {

	public static final int REQUEST_CAMERA = 801;
	public static final int REQUEST_GALLERY = 802;
	public static final String FILE_PROVIDER = "wxsh.storeshare.fileprovider";

	private static Uri cameraUri(Context context, File file, Intent intent) {
		// From Android N a file uri handed to another app is refused, so the file is shared
		// through the FileProvider with read and write grants added to the intent; earlier
		// versions use the plain file uri.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		}
		return Uri.fromFile(file);
	}

	/** The capture intent; an earlier capture is deleted first so it is never cropped again. */
	private static Intent cameraIntent(Context context) {
		File file = new File(AppConfig.cameraImagePath);
		if (file.exists()) {
			file.delete();
		} else if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri(context, file, intent));
		return intent;
	}

	public static void openCamera(Activity activity) {
		openCameraForResult(activity, REQUEST_CAMERA);
	}

	public static void startCamera(Activity activity) {
		openCameraForResult(activity, REQUEST_CAMERA);
	}

	public static void openCameraForResult(Activity activity, int requestCode) {
		try {
			// A failure to start, such as no app that handles the capture intent, is only logged,
			// so the caller gets no result.
			activity.startActivityForResult(cameraIntent(activity), requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openCamera(Fragment fragment) {
		try {
			fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQUEST_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The chooser wraps the pick intent so the user picks an app each time; the result still
		// comes back under requestCode.
		activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
	}

	/**
	 * The crop screen's intent for a camera (801) or gallery (802) result; null when the gallery
	 * gave no picture, so nothing is cropped.
	 */
	private static Intent cropIntent(Context context, int imageCode, Intent data, float aspectRatio) {
		Intent intent = new Intent(context, ShearImageActivity.class);
		Bundle bundle = new Bundle();
		// Any code other than 802 is taken as a camera result and reads the shared file path.
		if (imageCode == REQUEST_GALLERY) {
			if (data == null || data.getData() == null) {
				return null;
			}
			bundle.putParcelable("uri", data.getData());
		} else {
			// The uri is built again from the same path, so on Android N and later the crop screen
			// gets the content uri, with the grants added to this crop intent.
			bundle.putParcelable("uri", cameraUri(context, new File(AppConfig.cameraImagePath), intent));
		}
		// The overloads without a ratio pass 0, so their bundle carries only the uri.
		if (aspectRatio > 0) {
			bundle.putFloat("aspect_ratia", aspectRatio);
		}
		intent.putExtras(bundle);
		return intent;
	}

	public static void startImageCrop(Activity activity, int imageCode, Intent data, int requestCode, float aspectRatio) {
		Intent intent = cropIntent(activity, imageCode, data, aspectRatio);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void startImageCrop(Activity activity, int imageCode, Intent data, int requestCode) {
		startImageCrop(activity, imageCode, data, requestCode, 0f);
	}

	public static void startCrop(Activity activity, int imageCode, Intent data, int requestCode) {
		startImageCrop(activity, imageCode, data, requestCode, 0f);
	}

	public static void startImageCrop(Fragment fragment, int imageCode, Intent data, int requestCode) {
		startImageCrop(fragment, imageCode, data, requestCode, 0f);
	}

	public static void startImageCrop(Fragment fragment, int imageCode, Intent data, int requestCode, float aspectRatio) {
		Intent intent = cropIntent(fragment.getActivity(), imageCode, data, aspectRatio);
		if (intent != null) {
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	public static String getRealPathFromUri(Context context, Uri uri) {
		return BitmapUtil.getPathFromUri(context, uri);
	}

	/** Lets the gallery find a picture saved by the app. */
	public static void scanMediaFile(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
