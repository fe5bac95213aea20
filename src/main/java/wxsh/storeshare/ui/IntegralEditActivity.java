/*
 * Edits a product that can be redeemed for points, or creates one when no product arrives under
 * the "pruduct" extra, and posts the form to the store server. onCreate must run initViews,
 * bindListeners, initDisplayOptions and fillData in that order, since fillData uses both the views
 * and displayOptions. The date pickers write start and end timestamps into product, creating it if
 * needed, and submit reads those timestamps rather than the label text. An image goes from
 * PhotoSelectPopup through request code 801 or 802 to ShearImageActivity, whose cropped file
 * returns under 803 and is kept for the multipart upload.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

public class IntegralEditActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private TextView titleView;
	private LinearLayout exchangeView;

	private RelativeLayout imageLayout;
	private ImageView productImage;
	private ImageView addImageIcon;
	private EditText productNameEdit;
	private EditText marketPriceEdit;
	private EditText integralEdit;
	private TextView startTimeView;
	private TextView endTimeView;
	private EditText descEdit;
	private Button submitButton;

	/**
	 * Null in create mode until a date is picked; the exchange-record link hands it to the next
	 * screen.
	 */
	private Product product;
	
	/**
	 * These only set the day each picker opens on; the submitted times come from product.
	 */
	private Calendar startCalendar; 		/**活动开始的时间**/
	private Calendar endCalendar; 			/**活动结束的时间**/
	
	private PhotoSelectPopup imageSelectPopup;
	/**
	 * Cropped image to upload; stays null until a crop decodes, and submit attaches it only when
	 * set.
	 */
	private File imageFile;
	/**
	 * Used only for the placeholder in create mode; an existing thumbnail is shown with the
	 * application's shared options.
	 */
	private DisplayImageOptions displayOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integraledit);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.product = bundle.getParcelable("pruduct");
		}
		
		initViews();
		bindListeners();
		initDisplayOptions();
		fillData();
	}
	
	public void initViews() {
		backView = (LinearLayout) this.findViewById(R.id.activity_integraledit_backview);
		titleView = (TextView) this.findViewById(R.id.activity_integraledit_title);
		exchangeView = (LinearLayout) this.findViewById(R.id.activity_integraledit_exchangeview);
		
		imageLayout = (RelativeLayout) this.findViewById(R.id.activity_integraledit_imgview);
		LayoutUtil.setViewWidthHalfHeight(imageLayout, AppSession.getInstance().getDisplayWidth());
		
		productImage = (ImageView) this.findViewById(R.id.activity_integraledit_img);
		addImageIcon = (ImageView) this.findViewById(R.id.activity_integraledit_imgadd);
		productNameEdit = (EditText) this.findViewById(R.id.activity_integraledit_productname);
		marketPriceEdit = (EditText) this.findViewById(R.id.activity_integraledit_marketprice);
		integralEdit = (EditText) this.findViewById(R.id.activity_integraledit_integral);
		startTimeView = (TextView) this.findViewById(R.id.activity_integraledit_starttime);
		endTimeView = (TextView) this.findViewById(R.id.activity_integraledit_endtime);
		descEdit = (EditText) this.findViewById(R.id.activity_integraledit_desc);
		submitButton = (Button) this.findViewById(R.id.activity_integraledit_submit);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		
		submitButton.setOnClickListener(this);
		
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		exchangeView.setOnClickListener(this);
	}
	
	private void initDisplayOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.active_title_bg).showImageForEmptyUri(R.drawable.active_title_bg)
				.showImageOnFail(R.drawable.active_title_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200).displayer(new RoundedBitmapDisplayer(200)).build();
	}
	
	private void fillData() {
		// The default end is now plus 432,000,000 ms (five days), then six calendar months. In
		// create mode fillData gives neither date label any text, so submit refuses the form until
		// both dates are picked.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		
		endCalendar = Calendar.getInstance(Locale.CHINA);
		endCalendar.setTimeInMillis(System.currentTimeMillis() + 5 * 24 * 60 * 60 * 1000L);
		endCalendar.add(Calendar.MONTH, 6);
		
		// The default store's supportImg flag decides whether the image area shows; since that
		// layout is the click target for choosing an image, hiding it also removes image
		// selection.
		if (AppSession.getInstance().getDefaultStore().supportImg()) {
			imageLayout.setVisibility(View.VISIBLE);
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		
		if (product == null) {
			titleView.setText(getResources().getString(R.string.title_act_intergral));
			exchangeView.setVisibility(View.GONE);
			
			// An empty URI makes the loader show the showImageForEmptyUri placeholder, but
			// productImage is then hidden and the add icon is what the user sees.
			ImageLoader.getInstance().displayImage("", productImage, displayOptions);
			addImageIcon.setVisibility(View.VISIBLE);
			productImage.setVisibility(View.GONE);
		} else {
			exchangeView.setVisibility(View.VISIBLE);
			
			titleView.setText(product.getProduct_name());
			productNameEdit.setText(product.getProduct_name());
			marketPriceEdit.setText(StringUtils.formatPrice(product.getPrice()));
			integralEdit.setText(StringUtils.formatIntegral(product.getIntegral()));
			startTimeView.setText(TimeUtils.formatDate(product.getStart_time()));
			endTimeView.setText(TimeUtils.formatDate(product.getEnd_time()));
			descEdit.setText(product.getProduct_desc() + "");
			
			if (StringUtils.isEmpty(product.getThumb())) {
				addImageIcon.setVisibility(View.VISIBLE);
				productImage.setVisibility(View.GONE);
			} else {
				addImageIcon.setVisibility(View.GONE);
				productImage.setVisibility(View.VISIBLE);
				
				DisplayImageOptions options = BaseApplication.getInstance().getDisplayOptions();
				ImageLoader.getInstance().displayImage(product.getThumb(), productImage, options);
				// Sized with the same LayoutUtil call and display width as imageLayout in
				// initViews.
				LayoutUtil.setViewWidthHalfHeight(productImage, AppSession.getInstance().getDisplayWidth());
			}
		}
	}
	
	private void showImageSelectPopup() {
		if (imageSelectPopup == null) {
			imageSelectPopup = new PhotoSelectPopup(this);
		}
		imageSelectPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void showStartDatePicker() {
		DatePickerDialog datePicker = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, 
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Created lazily so a new product has somewhere to hold the timestamp that submit
				// sends.
				if (product == null) {
					product = new Product();
				}
				
				product.setStart_time(TimeUtils.getStartTime(year, monthOfYear, dayOfMonth));
				// monthOfYear is zero-based: picking March gives 2, which is stored as is so the
				// next dialog opens on that day, and is shown as 3 in the label.
				startCalendar.set(year, monthOfYear, dayOfMonth);
				startTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
			}
		}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
		datePicker.setTitle(getResources().getString(R.string.text_time_startset));
		datePicker.show();
	}
	
	private void showEndDatePicker() {
		DatePickerDialog datePicker = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, 
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (product == null) {
					product = new Product();
				}
				
				// Mirrors the start picker, but the stored value comes from TimeUtils.getEndTime.
				product.setEnd_time(TimeUtils.getEndTime(year, monthOfYear, dayOfMonth));
				endCalendar.set(year, monthOfYear, dayOfMonth);
				endTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
			}
		}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
		datePicker.setTitle(getResources().getString(R.string.text_time_endset));
		datePicker.show();
	}
	
	/**提交商品信息**/
	private void submit() {
		// Checks name, points, market price, start label and end label in that order, stopping at
		// the first empty one with its own toast. Then the end timestamp must not precede the
		// start. Any exception thrown while building or sending the request lands in the outer
		// catch and is only printed.
		try {
			String productName = productNameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(productName)) {
				Toast.makeText(this, getResources().getString(R.string.empty_product_name), Toast.LENGTH_SHORT).show();
				return;
			}
			
			String integral = integralEdit.getText().toString().trim();
			if (StringUtils.isEmpty(integral)) {
				Toast.makeText(this, getResources().getString(R.string.empty_set_integral), Toast.LENGTH_SHORT).show();
				return;
			}
			
			String marketPrice = marketPriceEdit.getText().toString().trim();
			if (StringUtils.isEmpty(marketPrice)) {
				Toast.makeText(this, getResources().getString(R.string.empty_marketprice), Toast.LENGTH_SHORT).show();
				return;
			}
			
			String startTime = startTimeView.getText().toString().trim();
			if (StringUtils.isEmpty(startTime)) {
				Toast.makeText(this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
				return;
			}

			String endTime = endTimeView.getText().toString().trim();
			if (StringUtils.isEmpty(endTime)) {
				Toast.makeText(this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Equal times pass; only an end strictly earlier than the start is refused.
			if (product.getEnd_time() < product.getStart_time()) {
				Toast.makeText(this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return;
			}
			
			String desc = descEdit.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			
			// The id is added whenever product is non-null, including a product that a date picker
			// created in create mode.
			if (product != null) {
				params.put("id", String.valueOf(product.getId()));
			}

			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("product_name", productName);
			params.put("integral", integral);
			params.put("price", marketPrice);
			params.put("start_time", String.valueOf(product.getStart_time()));
			params.put("end_time", String.valueOf(product.getEnd_time()));
			params.put("product_desc", desc);
			// The image is sent as a file part named level_points only after a successful crop;
			// otherwise the request carries no image part.
			if (imageFile != null) {
				params.putFile("level_points", imageFile);
			}
			
			HttpManager.getInstance(this).postMultipart(StoreApi.getInstance().saveIntProduct(), 
					params, new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(final Object object) {
					// The failure payload is cast to String and shown as is.
					showError((String) object);
				}
				@Override
				public void onSuccess(final Object object){
					handleSuccess((String) object);
				}
				
				public void handleSuccess(String object) {
					try {
						Gson gson = new Gson();
						Type entityType = new TypeToken<BaseEntity>(){}.getType();
						// Only errorCode 0 counts as success: it shows a toast and closes the
						// screen. Any other code, or a null entity, leaves the form open with no
						// message. A parse error shows error_prompt followed by the exception
						// text.
						BaseEntity entity = (BaseEntity) gson.fromJson(object, entityType);
						if (entity != null) {
							if (entity.getErrorCode() == 0) {
								Toast.makeText(IntegralEditActivity.this, getResources().getString(R.string.sucess_submit), 
										Toast.LENGTH_SHORT).show();
								IntegralEditActivity.this.finish();
							}
						}
					} catch (Exception e) {
						Toast.makeText(IntegralEditActivity.this, getResources().getString(R.string.error_prompt) 
								+ e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				public void showError(String object) {
					Toast.makeText(IntegralEditActivity.this, object, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_integraledit_backview:
			this.finish();
			break;
		case R.id.activity_integraledit_submit:			/** 保存 **/
			submit();
			break;
		case R.id.activity_integraledit_starttime:
			showStartDatePicker();
			break;
		case R.id.activity_integraledit_endtime:
			showEndDatePicker();
			break;
		case R.id.activity_integraledit_imgview:
			showImageSelectPopup();
			break;
		// Reachable only for an existing product, since fillData hides this view in create mode;
		// the product is passed on under the same "pruduct" key.
		case R.id.activity_integraledit_exchangeview:
			Bundle bundle = new Bundle();
			bundle.putParcelable("pruduct", product);
			
			Intent intent = new Intent();
			intent.setClass(this, ExchangeRecordActivity.class);
			intent.putExtras(bundle);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadSelectedImage(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(this, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			
			// 802 is the album pick, whose content URI comes from data; 801 is the camera, whose
			// picture is read from AppConfig.cameraImagePath. Either way the URI goes under "uri"
			// to ShearImageActivity, whose result comes back as 803.
			if (requestCode == 802) {			/** 相册 **/
				Uri fileUri = data.getData();
				bundle.putParcelable("uri", fileUri);
			} else if (requestCode == 801) {	/** 拍照 **/
				String path = AppConfig.cameraImagePath;
				bundle.putParcelable("uri", Uri.fromFile(new File(path)));
			}
			
			intent.putExtras(bundle);
			IntegralEditActivity.this.startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 801:
		case 802:
			// A cancelled pick or capture does nothing.
			if (resultCode == Activity.RESULT_OK) {
				loadSelectedImage(requestCode, data);
			}
			break;
			
		case 803: 		/**活取裁剪图**/
			// The crop result is read whatever resultCode is. If data or its extras are missing,
			// the exception lands in the catch, which clears imageFile and shows the add icon.
			try {
				String fileURL = data.getExtras().getString("path");
				
				if (!StringUtils.isEmpty(fileURL)) {
					File imgFile = new File(fileURL);
					Bitmap newBitmap = BitmapUtil.loadBitmap(fileURL);
					// imageFile changes only when the file decodes to a bitmap; a failed decode
					// shows the add icon but leaves imageFile as it was.
					if (newBitmap != null) {
						imageFile = imgFile;
						addImageIcon.setVisibility(View.GONE);
						productImage.setVisibility(View.VISIBLE);
						productImage.setImageBitmap(newBitmap);
						LayoutUtil.setViewWidthHalfHeight(productImage, AppSession.getInstance().getDisplayWidth());
					} else {
						addImageIcon.setVisibility(View.VISIBLE);
						productImage.setVisibility(View.GONE);
					}
				} else {
					imageFile = null;
					addImageIcon.setVisibility(View.VISIBLE);
					productImage.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				imageFile = null;
				addImageIcon.setVisibility(View.VISIBLE);
				productImage.setVisibility(View.GONE);
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
