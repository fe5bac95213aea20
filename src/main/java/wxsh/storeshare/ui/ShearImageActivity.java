/*
 * Loads the image named by the "uri" extra, decodes it at reduced size and shows it either in a
 * crop view or as a plain preview, then returns a saved file path to the caller under the "path"
 * key. onCreate reads the extras, binds the views and listeners, then calls loadImage, which picks
 * one of two decoders. Both decoders fill the shared bitmap and useCrop fields and then call
 * showResult, which builds an ImageCropper only in crop mode. Saving uses that cropper when one
 * exists, and otherwise saves the whole bitmap. onDestroy releases the cropper, the crop view and
 * the bitmap.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.view.imageopt.ImageCropView;
import wxsh.storeshare.view.imageopt.ImageCropper;

/**
 * 图片裁剪
 */
public class ShearImageActivity extends BaseActivity implements View.OnClickListener {
	private Button saveButton, cancelButton, revolveButton;
	private TextView messageView;
	private ImageView resultView;
	private ImageCropper cropHelper;
	private ImageCropView cropView;
	/**
	 * Degrees passed to BitmapUtil.rotateBitmap; each rotate click adds 90 and then resets it to
	 * 0, so every click turns the current bitmap by a further 90 degrees.
	 */
	private int rotation;
	/**
	 * Chosen by the loaders and read by showResult to pick the crop view or the plain preview.
	 */
	private boolean useCrop;
	private Bitmap bitmap;
	private Uri sourceUri;
	/**
	 * Read from the "aspect_ratia" extra; used for the crop threshold and passed to the cropper as
	 * its scale.
	 */
	private float aspectRatio = 1.0f;
	/**
	 * Read from the "size" extra and passed to saveBitmapToFile; it is 0 when the caller sends
	 * none.
	 */
	private int outputSize = 0;
	private Handler handler = new Handler();
	// 用来过滤是个头像
	private String headTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shearimage);
		Bundle datas = getIntent().getExtras();
		if (datas != null) {
			sourceUri = datas.getParcelable("uri");
			// The key must match this exact spelling, or the ratio stays at 1.0.
			if (datas.containsKey("aspect_ratia")) {
				aspectRatio = datas.getFloat("aspect_ratia");
			} else {
				aspectRatio = 1.0f;
			}
			if (datas.containsKey("size")) {
				outputSize = datas.getInt("size");
			} else {
				outputSize = 0;
			}
			if (datas.containsKey("headtop")) {
				headTop = datas.getString("headtop");
			}
		}
		// Defaults to crop mode; loadHalfSizeBitmap may switch it off once it knows the image
		// height.
		useCrop = true;
		rotation = 0;
		initViews();
		bindListeners();
		loadImage(rotation);
	}

	/**
	 * 初始控件
	 */
	private void initViews() {
		saveButton = (Button) findViewById(R.id.act_shearimage_save);
		cancelButton = (Button) findViewById(R.id.act_shearimage_cancel);
		revolveButton = (Button) findViewById(R.id.act_shearimage_revolve);
		messageView = (TextView) findViewById(R.id.act_shearimage_message);
		resultView = (ImageView) findViewById(R.id.act_shearimage_result);
		cropView = (ImageCropView) findViewById(R.id.act_shearimage_cropimg);
	}

	/**
	 * 设置控件
	 */
	private void bindListeners() {
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		revolveButton.setOnClickListener(this);
	}

	/**
	 * 加载图片
	 */
	private void loadImage(int rotation) {
		// A "headtop" of "1" takes the scaled path. Any other value, including
		// null, falls through to loadHalfSizeBitmap().
		if (headTop != null && headTop.equals("1")) {
			loadScaledBitmap();
		} else {
			loadHalfSizeBitmap();
		}

	}

	private void loadHalfSizeBitmap() {
		try {
			String path = BitmapUtil.getPathFromUri(this, sourceUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the bounds, so outWidth and outHeight are filled
			// without allocating pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(path, options);
			int rw = options.outWidth;
			int rh = options.outHeight;
			// Crop mode is chosen from the full-size height, before the halving below. With
			// getDisplayWidth() at 720 and a ratio of 1.0, a 1000-pixel-tall image opens the crop
			// view and a 600-pixel one gets only the plain preview.
			if (rh > (int) (AppSession.getInstance().getDisplayWidth() * aspectRatio)) {
				useCrop = true;
			} else {
				useCrop = false;
			}
			// The second decode halves each side, so a 4000x3000 file loads as about 2000x1500.
			options.inSampleSize = 2;
			options.inJustDecodeBounds = false;
			bitmap = BitmapUtil.rotateBitmap(rotation, BitmapFactory.decodeFile(path, options));
			if (bitmap == null) {
				finish();
			}
			showResult();

		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			finish();
		}
	}

	/**
	 * 加载图片
	 */
	private void loadScaledBitmap() {
		try {
			String path = BitmapUtil.getPathFromUri(this, sourceUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(path, options);
			int rw = options.outWidth;
			int rh = options.outHeight;
			// Samples down only when a side is larger than the display; a smaller image loads at
			// full size.
			if (rw > AppSession.getInstance().getDisplayWidth() || rh > AppSession.getInstance().getDisplayHeight()) {
				// The sample size is the larger of two integer ratios, and is used when either
				// side exceeds its limit. For example, 3000x2000 against 1000 and 1500 gives
				// max(3, 1) = 3.
				options.inSampleSize = Math.max(rw / AppSession.getInstance().getDisplayWidth(), rh / AppSession.getInstance().getDisplayHeight());
			} else {
				options.inSampleSize = 1;
			}
			// This path always opens the crop view, whatever the image size.
			useCrop = true;
			options.inJustDecodeBounds = false;
			bitmap = BitmapUtil.rotateBitmap(rotation, BitmapFactory.decodeFile(path, options));
			if (bitmap == null) {
				finish();
			}
			showResult();
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			finish();
		}
	}

	/**
	 * 结果展示
	 */
	private void showResult() {
		if (useCrop) {
			messageView.setVisibility(View.GONE);
			resultView.setVisibility(View.GONE);
			cropView.setVisibility(View.VISIBLE);
			// The view is cleared and a new ImageCropper is built on every call, so a rotation
			// rebuilds the crop frame on the new bitmap.
			cropView.clear();
			cropView.setImageBitmap(bitmap);
			cropView.setImageBitmapResetBase(bitmap, true);
			cropHelper = new ImageCropper(ShearImageActivity.this, cropView, handler);
			cropHelper.setScale(aspectRatio);
			cropHelper.setBitmap(bitmap);
		} else {
			messageView.setVisibility(View.VISIBLE);
			resultView.setVisibility(View.VISIBLE);
			cropView.setVisibility(View.GONE);
			resultView.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cropHelper != null) {
			cropHelper.release();
			cropHelper = null;
		}
		if (cropView != null) {
			cropView.release();
			cropView = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (handler != null) {
			handler = null;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_shearimage_save:
			rotation = 0;
			saveAndReturn();
			break;
		case R.id.act_shearimage_cancel:
			rotation = 0;
			this.finish();
			break;
		case R.id.act_shearimage_revolve:
			try {
				// Adds 90 degrees to the bitmap already on screen; if none is loaded, it is first
				// decoded again by the half-size path whatever headtop says.
				rotation += 90;
				if (bitmap == null) {
					loadHalfSizeBitmap();
				}
				bitmap = BitmapUtil.rotateBitmap(rotation, bitmap);
				showResult();
				rotation = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存裁剪结果并返回其路径
	 */
	private void saveAndReturn() {
		try {
			if (bitmap == null) {
				loadHalfSizeBitmap();
			}
			String path = null;
			// cropHelper exists only after showResult has run in crop mode; otherwise the whole
			// bitmap is saved through a new ImageCropper.
			if (cropHelper != null) {
				Bitmap croppedImage = cropHelper.getCroppedBitmap();
				path = cropHelper.saveBitmapToFile(croppedImage, outputSize);
			} else {
				ImageCropper cropper = new ImageCropper();
				path = cropper.saveBitmap(bitmap);
			}

			// On success the path goes back with RESULT_OK; if an exception occurs, no result is
			// set and the caller gets the default cancelled result.
			Bundle datas = new Bundle();
			datas.putString("path", path);
			Intent data = new Intent();
			data.putExtras(datas);
			this.setResult(RESULT_OK, data);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
}
