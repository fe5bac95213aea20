/*
 * Drives the enroll activity edit screen, from loading an existing record through picking,
 * uploading and posting its fields. activeCommon, inherited from BaseActiveFragment, is the
 * working record that every picker and callback updates in place. Image picks go through a popup,
 * then the gallery, the album or the camera, then a crop step, and then an upload. The upload
 * callback routes each result by imageTarget, either to the cover or to the images list.
 * saveActive reads both the views and activeCommon, renders the cover view to a new file and posts
 * everything in one multipart request. Local timestamps are int values built by TimeUtils.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.ActivesEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.task.ImageDownloadTask;
import wxsh.storeshare.ui.AlbumActivity;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapLoader;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.view.popup.PhotoPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Edit form for an enroll activity. An existing activity (non-zero id) is fetched and written into
 * the views. New picks are stored on activeCommon as int timestamps. The cover and up to nine
 * extra images are uploaded separately, and saveActive validates the form and posts it as
 * multipart.
 */
public class ActiveSignupFragment extends BaseActiveFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PhotoPopup.PhotoPopupListener {
	/**
	 * UI
	 */
	private View rootView;
	/**
	 * Button for adding extra images. onClick refuses it once nine images are held and otherwise
	 * opens the photo popup with imageTarget 71.
	 */
	private ImageView cameraView;
	/**
	 * Cover view. saveThumbnail uploads whatever it currently renders, not the picked file itself.
	 */
	private ImageView bigImage;
	private EditText titleInput;
	private View rangDivider;
	private LinearLayout rangLayout;
	private TextView rangText;
	private LinearLayout startTimeLayout;
	private TextView startTimeText;
	private LinearLayout endTimeLayout;
	private TextView endTimeText;
	private LinearLayout deadlineLayout;
	private TextView deadlineText;
	private EditText peopleLimitInput;
	/**
	 * Starts INVISIBLE and is shown only when a positive share_point is loaded or the switch is
	 * toggled. saveActive sends "0" when it is blank.
	 */
	private EditText shareNumberInput;

	private EditText addressInput;
	private EditText detailsInput;
	private SwitchButton sharePointSwitch;
	private SwitchButton nonMemberSwitch;
	/**
	 * Thumbnails are inserted before its last child, which refreshImages never removes.
	 */
	private LinearLayout imageContainer;

	private LinearLayout sharePointLayout;
	private View sharePointDivider;
	private View addressDivider;
	private LinearLayout nonMemberLayout;
	/**
	 * Shows the name of the card type chosen as default_vip_id. onItemSelected and
	 * onCardTypesChanged set it, and switching non-member off clears it.
	 */
	private TextView nonMemberRangText;

	/**
	 * Data
	 */
	private ArrayList<Image> images = new ArrayList<Image>();

	/**
	 * Others
	 */
	private final int REQUEST_CARD_RANG = 50;
	/**
	 * onActivityResult has a case for this code, but that case does nothing.
	 */
	private final int REQUEST_PREVIEW = 52;

	/**
	 * These seed the initial values of the picker dialogs. Each chosen date is written back into
	 * them, so a reopened dialog starts at the last pick.
	 */
	private Calendar startCalendar;
	private Calendar endCalendar;
	private Calendar deadlineCalendar;

	/**
	 * Both are reset to false when a dialog opens and set to true on its first callback, so the
	 * handling code runs at most once per dialog.
	 */
	private boolean dateHandled;
	private boolean timeHandled;

	/**
	 * The file sent as activity_thumb. A crop or a download sets it, but saveThumbnail always
	 * replaces it just before the post.
	 */
	private File imageFile;
	/**
	 * Kept so that loadThumb can cancel a download that is still running before it starts a new
	 * one.
	 */
	private ImageDownloadTask thumbTask;
	private PhotoPopup photoPopup;
	/**
	 * 70 sends the next cropped image to the cover (bigImage and activity_thumb). 71 adds it to
	 * the extra image list. onImageUploaded branches on the same values.
	 */
	private int imageTarget;
	/**
	 * Built once and shared by the cover and every thumbnail. RGB_565 uses two bytes per pixel
	 * instead of four, and the 200 ms delay postpones each load.
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * Set only by the add-image button. It makes onChooseLocal open the multi-select album instead
	 * of the single-image gallery, and it is cleared once that choice is consumed.
	 */
	private boolean cameraPending = false;

	/**
	 * The order matters here. Views must be bound before listeners and visibility are set, and
	 * refreshLocaleVisibility runs last because it calls loadActivity, which fills those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_active_signup, container, false);
		bindViews(rootView);
		setListeners();
		initImageOptions();
		refreshLocaleVisibility();
		return rootView;
	}

	/**
	 * Looks up every view and forces the optional rows visible. It also resets both switches to
	 * off without notifying their listeners, so these defaults hold until refreshLocaleVisibility
	 * or fillViews change them.
	 */
	private void bindViews(View rootView) {
		bigImage = (ImageView) rootView.findViewById(R.id.fragment_active_signup_bigimg);
		titleInput = (EditText) rootView.findViewById(R.id.fragment_active_signup_title);

		rangDivider = rootView.findViewById(R.id.fragment_active_signup_rangviewline);
		rangLayout = (LinearLayout) rootView.findViewById(R.id.fragment_active_signup_rangview);
		rangDivider.setVisibility(View.VISIBLE);
		rangLayout.setVisibility(View.VISIBLE);

		rangText = (TextView) rootView.findViewById(R.id.fragment_active_signup_rang);

		startTimeLayout = (LinearLayout) rootView.findViewById(R.id.fragment_active_signup_starttimeview);
		startTimeText = (TextView) rootView.findViewById(R.id.fragment_active_signup_starttime);
		endTimeLayout = (LinearLayout) rootView.findViewById(R.id.fragment_active_signup_endtimeview);
		endTimeText = (TextView) rootView.findViewById(R.id.fragment_active_signup_endtime);

		deadlineLayout = (LinearLayout) rootView.findViewById(R.id.fragment_active_signup_deadlineview);
		deadlineText = (TextView) rootView.findViewById(R.id.fragment_active_signup_deadline);

		peopleLimitInput = (EditText) rootView.findViewById(R.id.fragment_active_signup_peoplelimit);

		addressInput = (EditText) rootView.findViewById(R.id.fragment_active_signup_address);
		detailsInput = (EditText) rootView.findViewById(R.id.fragment_active_signup_detials);

		imageContainer = (LinearLayout) rootView.findViewById(R.id.fragment_active_signup_contentview);
		cameraView = (ImageView) rootView.findViewById(R.id.fragment_active_signup_camera);

		sharePointLayout = (LinearLayout) rootView.findViewById(R.id.view_headview_active_sharepointSignup);
		sharePointDivider = rootView.findViewById(R.id.view_headview_active_sharepointlineSignup);
		sharePointDivider.setVisibility(View.VISIBLE);
		sharePointLayout.setVisibility(View.VISIBLE);

		addressDivider = rootView.findViewById(R.id.view_headview_active_addresslineSignup);
		addressDivider.setVisibility(View.VISIBLE);

		shareNumberInput = (EditText) rootView.findViewById(R.id.view_headview_active_sharenumberSignup);
		// INVISIBLE rather than GONE, so the row keeps its width while the share point is off.
		shareNumberInput.setVisibility(View.INVISIBLE);
		sharePointSwitch = (SwitchButton) rootView.findViewById(R.id.view_headview_active_sharepointtatusSignup);
		sharePointSwitch.setChecked(false, false);

		nonMemberLayout = (LinearLayout) rootView.findViewById(R.id.view_headview_active_nonmemberviewSignup);
		nonMemberRangText = (TextView) rootView.findViewById(R.id.view_headview_active_nonmemberrangSignup);
		nonMemberSwitch = (SwitchButton) rootView.findViewById(R.id.view_headview_active_nonmemberstatusSignup);
		nonMemberSwitch.setChecked(false, false);
		nonMemberLayout.setVisibility(View.VISIBLE);

		LayoutUtil.setViewHeightByRatio(bigImage);

		// For a new activity the start picker opens at the current date and time.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// 1000*60*60*24*5 is 432,000,000 ms, which still fits in an int. Adding six months then
		// puts the end picker's default roughly six months and five days ahead.
		endCalendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5);
		endCalendar.add(Calendar.MONTH, 6);

		// Both names refer to the same Calendar object. A deadline date pick therefore also moves
		// the date the start picker opens on, and the reverse holds as well.
		deadlineCalendar = startCalendar;
	}

	private void setListeners() {
		bigImage.setOnClickListener(this);
		rangLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		deadlineLayout.setOnClickListener(this);
		cameraView.setOnClickListener(this);

		nonMemberRangText.setOnClickListener(this);
		nonMemberSwitch.setOnCheckedChangeListener(this);
		sharePointSwitch.setOnClickListener(this);
	}

	private void initImageOptions() {
		if (imageOptions == null)
			imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Runs only from onCreateView, so the locale rows are already hidden or shown before the
	 * fetched record reaches the views.
	 */
	private void refreshLocaleVisibility() {
		// Locale activities (is_locale == 1) hide the member range, share point and non-member
		// rows. saveActive also skips the range check and card_type for them. A new locale
		// activity still loads card types.
		if (activeCommon != null && activeCommon.getIs_locale() == 1) {
			if (activeCommon.getId() == 0)
				loadCardTypes();
			rangDivider.setVisibility(View.GONE);
			rangLayout.setVisibility(View.GONE);
			sharePointLayout.setVisibility(View.GONE);
			nonMemberLayout.setVisibility(View.GONE);
		} else {
			rangDivider.setVisibility(View.VISIBLE);
			rangLayout.setVisibility(View.VISIBLE);
			sharePointLayout.setVisibility(View.VISIBLE);
			nonMemberLayout.setVisibility(View.VISIBLE);
		}
		loadActivity();
	}

	/**
	 * For a new record (null or id 0) it only shows the default cover background and fetches
	 * nothing. Otherwise it fetches the record by id. On success it replaces activeCommon and
	 * calls verifyActive, which fills the views.
	 */
	public void loadActivity() {

		if (activeCommon == null || activeCommon.getId() == 0) {
			bigImage.setBackgroundResource(R.drawable.bg_signup);
			return;
		}

		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getEnrollActivity(activeCommon.getId()),
				new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				handleActivityResponse((String) response);
			}

			@Override
			public void onFailure(Object error) {
				showErrorToast((String) error);
			}

			protected void handleActivityResponse(String response) {
				try {
					Gson gson = new Gson();
					DataEntity<ActivesEntity<ActiveCommon>> entity = gson.fromJson(response, new TypeToken<DataEntity<ActivesEntity<ActiveCommon>>>() {
					}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						if (entity.getData() != null && entity.getData().getActivity() != null) {
							// The fetched object replaces activeCommon entirely, so values picked
							// before the response arrives are discarded.
							activeCommon = entity.getData().getActivity();
							if (!StringUtils.isEmpty(entity.getData().getLink_url())) {
								activeCommon.setLink_url(entity.getData().getLink_url());
							}
							// When the V2 link is non-empty it overrides the link set just above.
							if (entity.getData().getLink_urlV2() != null && entity.getData().getLink_urlV2().length() > 0) {
								activeCommon.setLink_url(entity.getData().getLink_urlV2());
							}
							verifyActive();
						}
					}
				} catch (Exception e) {
					// Any parse or fill error, including one thrown inside verifyActive or
					// fillViews, lands here and shows as a toast with the exception message.
					Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			protected void showErrorToast(String error) {
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Downloads activity_thumb in the background. onImageDownloaded records the file it receives
	 * as imageFile.
	 */
	private void loadThumb() {
		if (thumbTask != null && thumbTask.getStatus() != AsyncTask.Status.FINISHED)
			thumbTask.cancel(true);
		thumbTask = new ImageDownloadTask(activity);
		thumbTask.execute(activeCommon.getActivity_thumb());
	}

	/**
	 * Writes the fetched record into the form and rebuilds the working lists derived from it. It
	 * runs through verifyActive after every successful load.
	 */
	private void fillViews() {
		// Forces type "005" on the record, whatever value the server returned.
		activeCommon.setType("005");

		// The cover view shows thumb, while loadThumb separately downloads activity_thumb into a
		// file.
		ImageLoader.getInstance().displayImage(activeCommon.getThumb(), bigImage, imageOptions);
		loadThumb();

		titleInput.setText(activeCommon.getTitle());

		if (!StringUtils.isEmpty(activeCommon.getCard_type())) {
			// Example: card_type "3,7" gives vipLists ["3","7"], and the range text is formatted
			// with the count 2.
			String[] cards = activeCommon.getCard_type().split(",");
			ArrayList<String> vipLists = new ArrayList<String>();
			for (int i = 0; i < cards.length; i++)
				vipLists.add(cards[i]);
			activeCommon.setVipLists(vipLists);

			rangText.setText(String.format(getResources().getString(R.string.text_group), vipLists.size()));
		}

		String startTime = DateUtil.formatTimestamp(activeCommon.getStart_time(), "yyyy-MM-dd HH:mm");
		startTimeText.setText(startTime);
		String endTime = DateUtil.formatTimestamp(activeCommon.getEnd_time(), "yyyy-MM-dd HH:mm");
		endTimeText.setText(endTime);
		// A deadline of 0 means unset and is shown blank. saveActive rejects both a blank text
		// and a zero value.
		if (activeCommon.getDeadline() != 0) {
			String deadlineString = DateUtil.formatTimestamp(activeCommon.getDeadline(), "yyyy-MM-dd HH:mm");
			deadlineText.setText(deadlineString);
		} else {
			deadlineText.setText("");
		}
		// enroll_num is an int, so an unset limit shows as "0" and passes the empty check in
		// saveActive.
		peopleLimitInput.setText(String.valueOf(activeCommon.getEnroll_num()));
		addressInput.setText(activeCommon.getActivity_place());
		detailsInput.setText(activeCommon.getContent());

		// Requests the card types. onCardTypesChanged later shows the name of the default one.
		loadCardTypes();

		// Appends without clearing first, so a second fill adds the same images again.
		if (!ListViewUtil.isEmpty(activeCommon.getImages()))
			images.addAll(activeCommon.getImages());

		if (activeCommon.getDefault_vip_id() != 0) {
			// This call goes through onCheckedChanged, which may show the card type menu or turn
			// the switch back off.
			nonMemberSwitch.setChecked(true);
		}
		// Double.valueOf throws on non-numeric text, and that is caught by the load handler's try
		// block. Only a value above 0 turns the share row on.
		if (!StringUtils.isEmpty(activeCommon.getShare_point()) && Double.valueOf(activeCommon.getShare_point()) > 0) {
			shareNumberInput.setVisibility(View.VISIBLE);
			shareNumberInput.setText(activeCommon.getShare_point());
			sharePointSwitch.setChecked(true);
		}

		refreshImages();
	}

	/**
	 * Creates the popup once and reuses it. Its callbacks (onTakeCamera, onChooseLocal, onCancel)
	 * come back to this fragment.
	 */
	private void showImagePopup() {
		if (photoPopup == null) {
			photoPopup = new PhotoPopup(activity, 500, this);
		}
		photoPopup.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Passes the current selection under "array_list" so the picker can preselect it. The result
	 * returns as request code 50.
	 */
	private void openCardRangSelect() {
		Bundle data = new Bundle();
		if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getVipLists())) {
			data.putStringArrayList("array_list", activeCommon.getVipLists());
		}
		data.putBoolean("iscard_type", true);

		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(this.activity, CardRangSelectedActivity.class);
		startActivityForResult(intent, REQUEST_CARD_RANG);
	}

	/**
	 * First half of a two-step pick. A valid date opens showStartTimePicker, and start_time is
	 * stored only after the time is picked.
	 */
	private void showStartDatePicker() {
		dateHandled = false;
		DatePickerDialog startPicker = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!dateHandled) {
							dateHandled = true;
							// Compares against the end of the chosen day, so any time today
							// passes. Only a day that has fully passed is refused.
							if (TimeUtils.now() > TimeUtils.toDayEndTimestamp(year, monthOfYear, dayOfMonth)) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errorstarttime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Only year, month and day are set. The hour and minute stay as they
							// were and seed the time picker.
							startCalendar.set(year, monthOfYear, dayOfMonth);
							showStartTimePicker();
						}
					}
				}, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar
						.get(Calendar.DAY_OF_MONTH));
		startPicker.setTitle(getResources().getString(R.string.text_time_startset));
		startPicker.show();
	}

	private void showStartTimePicker() {
		timeHandled = false;
		TimePickerDialog startTimePicker = new TimePickerDialog(activity, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (!timeHandled) {
							timeHandled = true;
							// The final timestamp uses the calendar's date plus the picked hour
							// and minute. It is not checked against end_time here, so a later
							// start can exceed an existing end until saveActive rejects it.
							int time = TimeUtils.toTimestamp(startCalendar.get(Calendar.YEAR),
									startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);
							activeCommon.setStart_time(time);
							startTimeText.setText(DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm"));
						}
					}
				}, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);

		startTimePicker.setTitle(getResources().getString(R.string.text_time_startset));
		startTimePicker.show();
	}

	/**
	 * Works the same way as the start pair, but validates against the current time and the already
	 * stored start_time.
	 */
	private void showEndDatePicker() {
		dateHandled = false;
		DatePickerDialog endPicker = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!dateHandled) {
							dateHandled = true;

							// A missing record is created here so that the comparisons below and
							// the later setEnd_time have a target.
							if (activeCommon == null)
								activeCommon = new ActiveCommon();

							// Uses >= where the start picker uses >, so a day whose end equals now
							// is refused only for the end.
							if (TimeUtils.now() >= TimeUtils.toDayEndTimestamp(year, monthOfYear, dayOfMonth)) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errorendtime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// A coarse check at date level only, so the start's own day passes. The
							// exact comparison against start_time happens after the time is picked.
							if (TimeUtils.toDayEndTimestamp(year, monthOfYear, dayOfMonth) < activeCommon.getStart_time()) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							endCalendar.set(year, monthOfYear, dayOfMonth);
							showEndTimePicker();
						}
					}
				}, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH));
		endPicker.setTitle(getResources().getString(R.string.text_time_endset));
		endPicker.show();
	}

	private void showEndTimePicker() {
		timeHandled = false;
		TimePickerDialog endTimePicker = new TimePickerDialog(activity, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (!timeHandled) {
							timeHandled = true;

							int endTime = TimeUtils.toTimestamp(endCalendar.get(Calendar.YEAR),
									endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);

							// Strictly greater, so an end equal to the start is accepted.
							// saveActive allows equality as well.
							if (activeCommon.getStart_time() > endTime) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							}

							activeCommon.setEnd_time(endTime);
							endTimeText.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
						}
					}
				}, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);

		endTimePicker.setTitle(getResources().getString(R.string.text_time_endset));
		endTimePicker.show();
	}

	/**
	 * Picks the registration deadline, which must fall after now and before end_time.
	 */
	private void showDeadlineDatePicker() {
		dateHandled = false;
		DatePickerDialog deadlinePicker = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if (!dateHandled) {
							dateHandled = true;
							if (activeCommon == null)
								activeCommon = new ActiveCommon();

							// Unlike the start and end pickers, this compares against
							// toDateTimestamp for the chosen date rather than against the day's
							// end timestamp.
							if (TimeUtils.now() >= TimeUtils.toDateTimestamp(year, monthOfYear, dayOfMonth)) {
								Toast.makeText(activity, getResources().getString(R.string.empty_errorendtime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// This write also changes startCalendar, because the two names share
							// one Calendar.
							deadlineCalendar.set(year, monthOfYear, dayOfMonth);
							showDeadlineTimePicker();
						}
					}
				}, deadlineCalendar.get(Calendar.YEAR), deadlineCalendar.get(Calendar.MONTH),
				deadlineCalendar.get(Calendar.DAY_OF_MONTH));
		deadlinePicker.setTitle(getResources().getString(R.string.text_time_deadlineset));
		deadlinePicker.show();
	}

	private void showDeadlineTimePicker() {
		timeHandled = false;
		TimePickerDialog deadlineTimePicker = new TimePickerDialog(activity, TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (!timeHandled) {
							timeHandled = true;
							int deadlineTime = TimeUtils.toTimestamp(deadlineCalendar.get(Calendar.YEAR),
									deadlineCalendar.get(Calendar.MONTH), deadlineCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);

							// The deadline must be strictly before end_time. While end_time is
							// still 0, every deadline is refused, so the end has to be picked
							// first.
							if (activeCommon.getEnd_time() <= deadlineTime) {
								Toast.makeText(activity, getResources().getString(R.string.error_deadlinetime),
										Toast.LENGTH_SHORT).show();
								return;
							}

							activeCommon.setDeadline(deadlineTime);
							deadlineText.setText(DateUtil.formatTimestamp(deadlineTime, "yyyy-MM-dd HH:mm"));
						}
					}
				}, deadlineCalendar.get(Calendar.HOUR_OF_DAY), deadlineCalendar.get(Calendar.MINUTE), true);
		deadlineTimePicker.setTitle(getResources().getString(R.string.text_time_deadlineset));
		deadlineTimePicker.show();
	}

	/**
	 * Rebuilds one 70 dp thumbnail per image, each with a 10 dp right margin. Click opens the
	 * full-screen viewer and long click asks to delete. Exceptions are only logged.
	 */
	private void refreshImages() {
		try {
			// Example: three thumbnails plus the trailing child give a count of 4, so the first
			// three are removed and the trailing child stays.
			imageContainer.removeViews(0, imageContainer.getChildCount() - 1);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 70.0F),
					DensityUtils.dpToPx(activity, 70.0F));
			params.setMargins(0, 0, DensityUtils.dpToPx(activity, 10.0F), 0);

			for (int i = 0; i < images.size(); i++) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// Each listener keeps the index it had at build time. Any removal from images must
				// therefore be followed by refreshImages, or later indexes point at the wrong
				// entry.
				final int index = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle data = new Bundle();
						// Sends the whole list together with the tapped position, so the viewer
						// can page through every image.
						data.putParcelableArrayList("image", images);
						data.putString("title", "报名图片");
						data.putInt("positon", index);

						Intent intent = new Intent();
						intent.setClass(activity, ImageActivity.class);
						intent.putExtras(data);
						startActivity(intent);
					}
				});
				imageView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						confirmDeleteImage(index);
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

				// Inserting at count - 1 keeps the trailing child last while thumbnails are added
				// in list order.
				imageContainer.addView(imageView, imageContainer.getChildCount() - 1, params);
				ImageLoader.getInstance().displayImage(images.get(i).getThumb_url(), imageView, imageOptions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks before deleting. Only the confirm button calls deleteImage, and both buttons dismiss
	 * the dialog.
	 */
	private void confirmDeleteImage(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);

		try {
			builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
			builder.setMessage(getResources().getString(R.string.dialog_title_delimage));
			builder.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteImage(position);
					dialog.dismiss();
				}
			});
			builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().fitWidth().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Images with id <= 0 were added in this session and never saved, so they are removed locally
	 * with no request. Saved images are deleted on the server first and removed from the list only
	 * after a success reply.
	 */
	private void deleteImage(final int position) {
		if (images.get(position).getId() <= 0) {
			images.remove(position);
			refreshImages();
			return;
		}
		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().deleteActivityImage(activeCommon.getId(), images.get(position).getId()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object response) {
						handleDeleteResponse((String) response);
					}

					@Override
					public void onFailure(Object error) {
						showErrorToast((String) error);
					}

					protected void handleDeleteResponse(String response) {
						try {
							Gson gson = new Gson();
							BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
							}.getType());
							// A null parse result is treated like success, so the image is removed
							// from the list.
							if (entity == null || entity.getErrorCode() == 0) {
								images.remove(position);
								refreshImages();
							}
						} catch (Exception e) {
							Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					protected void showErrorToast(String error) {
						Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * The crop result comes back as request code 803, which onActivityResult then routes by
	 * imageTarget.
	 */
	private void cropImage(int requestCode, Intent data) {
		ImagePickerUtil.startImageCrop(this, requestCode, data, 803);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes used here: 800 for album picks, 801 and 802 for single images before
		// cropping, and 803 for the crop result.
		switch (requestCode) {
		// Same value as REQUEST_CARD_RANG. The chosen card types are reduced to their ids as
		// strings, which saveActive later joins into card_type.
		case 50: {
			try {
				if (data != null && data.getExtras() != null) {
					// The chosen card types are stored whole, for the non-member menu. Their ids
					// are also stored as strings in vipLists.
					ArrayList<CardType> cardTypes = data.getExtras().getParcelableArrayList("card_type");
					if (activeCommon == null)
						activeCommon = new ActiveCommon();
					activeCommon.setCardTypes(cardTypes);
					ArrayList<String> vipLists = new ArrayList<String>();
					vipLists.clear();
					for (int i = 0; i < cardTypes.size(); i++) {
						vipLists.add(String.valueOf(cardTypes.get(i).getId()));
					}
					activeCommon.setVipLists(vipLists);

					if (ListViewUtil.isEmpty(vipLists)) {
						rangText.setText("");
					} else {
						rangText.setText(String.format(getResources().getString(R.string.text_group),
								vipLists.size()));
					}

					// When non-member is already on, the default card menu opens again so it can
					// be chosen from the new range.
					if (nonMemberSwitch.isChecked()) {
						showCardTypeMenu();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case REQUEST_PREVIEW:
			break;

		// 802 is the code openGallery uses. Both codes go to cropping, and a cancelled pick is
		// ignored.
		case 801:
		case 802:
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			try {
				cropImage(requestCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Album results arrive in the static BitmapLoader.imageItems rather than in the Intent.
		// Each bitmap is written under a random name and uploaded as an extra image (71).
		case 800:
			try {
				if (data != null && data.getExtras() != null) {
					// Only fewer than ten picks are processed. With ten or more, nothing is
					// uploaded and the static list is left uncleared.
					if (BitmapLoader.imageItems.size() < 10) {
						for (int i = 0; i < BitmapLoader.imageItems.size(); i++) {

							String uuid = UUID.randomUUID().toString() + ".jpg";
							if (BitmapLoader.imageItems.get(i).getBitmap() != null) {
								BitmapUtil.saveBitmapPng(BitmapLoader.imageItems.get(i).getBitmap(), uuid);
							}
							// Built from AppConfig.imageDir and the random name, the same path
							// convention saveThumbnail uses.
							String imagePath = AppConfig.imageDir + uuid;
							if (imagePath != null) {
								uploadImage(71, imagePath);
							}
						}
						// Cleared after use, because the list is static and would otherwise carry
						// these picks into the next album result.
						BitmapLoader.imageItems.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The cropped file's path comes under the "path" extra. imageTarget, set when the popup
		// was opened, decides whether it becomes the cover or an extra image.
		case 803:
			try {
				if (data == null || data.getExtras() == null) {
					break;
				}
				String path = data.getExtras().getString("path");
				if (imageTarget == 70) {
					if (!StringUtils.isEmpty(path)) {
						imageFile = new File(path);
						uploadImage(70, path);
						ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(path),
								bigImage, imageOptions);
					}
				} else if (imageTarget == 71) {
					if (!StringUtils.isEmpty(path))
						uploadImage(71, path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Routes taps by view id. Any exception is logged rather than shown.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.fragment_active_signup_bigimg:
				imageTarget = 70;
				showImagePopup();
				break;
			case R.id.fragment_active_signup_rangview:
				openCardRangSelect();
				break;
			case R.id.fragment_active_signup_starttimeview:
				showStartDatePicker();
				break;
			case R.id.fragment_active_signup_endtimeview:
				showEndDatePicker();
				break;
			case R.id.fragment_active_signup_deadlineview:
				showDeadlineDatePicker();
				break;
			case R.id.fragment_active_signup_camera:
				try {
					int imageSize = 0;
					if (images != null)
						imageSize = images.size();
					// The cap counts images already held. onImageUploaded applies the same limit
					// again when each upload completes.
					if (imageSize >= 9) {
						Toast.makeText(activity, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT)
								.show();
					} else {
						cameraPending = true;
						imageTarget = 71;
						showImagePopup();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The menu is offered only while non-member is on and card types have been chosen,
			// because it lists those types.
			case R.id.view_headview_active_nonmemberrangSignup:
				if (nonMemberSwitch.isChecked()) {
					if (activeCommon == null || ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
						Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang),
								Toast.LENGTH_SHORT).show();
						return;
					}
					showCardTypeMenu();
				}
				break;
			case R.id.view_headview_active_sharepointtatusSignup:
				// When the switch reads checked, the amount field is hidden and cleared, so
				// saveActive sends "0". Otherwise the field is shown for entry.
				if (sharePointSwitch.isChecked()) {
					shareNumberInput.setVisibility(View.INVISIBLE);
					shareNumberInput.setText("");
				} else {
					shareNumberInput.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles only the non-member switch. Turning it on chooses a default card type, and turning
	 * it off drops it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == nonMemberSwitch) {
			if (isChecked) {
				// For a non-locale record with no chosen card types: if vipLists is also empty,
				// the switch is turned back off with a toast.
				if (activeCommon != null && activeCommon.getIs_locale() == 0
						&& ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
					if (ListViewUtil.isEmpty(activeCommon.getVipLists())) {
						Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang),
								Toast.LENGTH_SHORT).show();
						nonMemberSwitch.setChecked(!isChecked, false);
					}
					// It returns in either case, so no menu opens when card ids exist from a load
					// but no CardType objects do. onCardTypesChanged fills in the name later.
					return;
				}
				showCardTypeMenu();
			} else {
				nonMemberRangText.setText("");
				// Zero means no default card type, which is how fillViews decides the switch's
				// state and what saveActive sends.
				activeCommon.setDefault_vip_id(0);
			}
		}
	}

	/**
	 * The camera result is expected to arrive as request code 801, which leads to cropping.
	 */
	@Override
	public void onTakeCamera() {
		ImagePickerUtil.openCamera(this);
	}

	@Override
	public void onChooseLocal() {
		try {
			if (photoPopup != null)
				photoPopup.dismiss();

			// True only when the add-image button opened the popup, so extra images use the
			// multi-select album and the cover uses the single-image gallery.
			if (cameraPending) {
				cameraPending = false;
				openAlbum();
			} else
				openGallery();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The result comes back as 802 and goes through cropping.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 802);
	}

	private void openAlbum() {
		Intent intent = new Intent(getActivity(), AlbumActivity.class);
		// The result comes back as 800. The picked bitmaps are read from BitmapLoader.imageItems,
		// not from the Intent.
		startActivityForResult(intent, 800);
		getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}

	@Override
	public void onCancel() {
		if (photoPopup != null)
			photoPopup.dismiss();
	}

	@Override
	public void onImageDownloaded(String imagePath) {
		super.onImageDownloaded(imagePath);
		// The downloaded image's file becomes the current imageFile.
		imageFile = new File(imagePath);
	}

	/**
	 * Called when an upload finishes. which matches the code given to uploadImage: 70 makes
	 * imageUrl the cover's activity_thumb, and any other value adds an extra image.
	 */
	@Override
	public void onImageUploaded(int which, String imageUrl, String oriImagePath) {
		super.onImageUploaded(which, imageUrl, oriImagePath);
		if (which == 70) {
			activeCommon.setActivity_thumb(imageUrl);
		} else {
			// A second check on the limit, because an album pick can finish several uploads after
			// the nine-image check at the camera button.
			if (images.size() >= 9) {
				Toast.makeText(activity, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT)
						.show();
			} else {
				Image image = new Image();
				// The local path goes into image_url and the uploaded address into thumb_url. For
				// these unsaved images, saveActive therefore sends thumb_url in both fields.
				image.setImage_url(oriImagePath);
				image.setThumb_url(imageUrl);
				images.add(image);
				refreshImages();
			}
		}
	}

	/**
	 * Replaces the whole list with the given images and rebuilds the thumbnails.
	 */
	@Override
	public void setImages(List<Image> images) {
		super.setImages(images);
		this.images.clear();
		this.images.addAll(images);
		refreshImages();
	}

	/**
	 * Shows the name of the chosen default card type. It prefers the item's own name and otherwise
	 * looks the index up in cardTypes, ignoring an index that is out of range.
	 */
	@Override
	public void onItemSelected(int index, BaseListItem baseListItem) {
		super.onItemSelected(index, baseListItem);
		if (baseListItem != null)
			nonMemberRangText.setText(baseListItem.getName());
		else if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getCardTypes())
				&& activeCommon.getCardTypes().size() > index) {
			nonMemberRangText.setText(activeCommon.getCardTypes().get(index).getType_name());
		}
	}
	
	/**
	 * Shows the name of the card type whose id equals default_vip_id. If none matches, the text is
	 * left unchanged. activeCommon and its card type list must be non-null here.
	 */
	@Override
	public void onCardTypesChanged() {
		super.onCardTypesChanged();
		for (int i = 0; i < activeCommon.getCardTypes().size(); i++) {
			if(activeCommon.getDefault_vip_id() == activeCommon.getCardTypes().get(i).getId()){
				nonMemberRangText.setText(activeCommon.getCardTypes().get(i).getType_name());
				break;
			}
		}
	}

	/**
	 * Marks the record as activity_type "001" after the base checks, then writes it into the
	 * views.
	 */
	@Override
	public void verifyActive() {
		super.verifyActive();
		activeCommon.setActivity_type("001");
		fillViews();
	}

	/**
	 * Checks, in this order, the title, the range (non-locale only), start, end, their order, the
	 * deadline, the people limit, the address and the details. It stops at the first failure with
	 * a toast, then builds and posts the multipart request.
	 */
	@Override
	public void saveActive() {
		try {

			String sharePointString = shareNumberInput.getText().toString().trim();
			if (StringUtils.isEmpty(sharePointString))
				sharePointString = "0";
			String titleString = titleInput.getText().toString().trim();
			if (StringUtils.isEmpty(titleString)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
				return;
			}
			// Locale records skip the range check. For all other records this guarantees at least
			// one card id, which the card_type trimming below depends on.
			if (activeCommon.getIs_locale() == 0 && ListViewUtil.isEmpty(activeCommon.getVipLists())) {
				Toast.makeText(activity, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
				return;
			}
			// Both the shown text and the stored value must be set, so a blank text or a zero
			// timestamp fails.
			if (StringUtils.isEmpty(startTimeText.getText().toString().trim()) || activeCommon.getStart_time() == 0) {
				Toast.makeText(activity, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(startTimeText.getText().toString().trim()) || activeCommon.getEnd_time() == 0) {
				Toast.makeText(activity, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the order is enforced here. Equal start and end times pass.
			if (activeCommon.getEnd_time() < activeCommon.getStart_time()) {
				Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(deadlineText.getText().toString().trim()) || activeCommon.getDeadline() == 0) {
				Toast.makeText(activity, getResources().getString(R.string.empty_deadtime), Toast.LENGTH_SHORT).show();
				return;
			}
			String peopleString = peopleLimitInput.getText().toString().trim();
			if (StringUtils.isEmpty(peopleString)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_people), Toast.LENGTH_SHORT).show();
				return;
			}
			String addressString = addressInput.getText().toString().trim();
			if (StringUtils.isEmpty(addressString)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_address), Toast.LENGTH_SHORT).show();
				return;
			}
			String detailString = detailsInput.getText().toString().trim();
			if (StringUtils.isEmpty(detailString)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_detials), Toast.LENGTH_SHORT).show();
				return;
			}

			// From here every path hides this dialog again: the success handler, the failure
			// handler and the outer catch.
			activity.showLoadingMessage(getResources().getString(R.string.progress_submit));

			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			// id is sent only when editing, so a new record is posted without it.
			if (activeCommon.getId() != 0)
				params.put("id", String.valueOf(activeCommon.getId()));
			if (activeCommon.getActivity_id() != 0)
				params.put("activity_id", String.valueOf(activeCommon.getActivity_id()));
			params.put("share_point", sharePointString);

			params.put("is_locale", String.valueOf(activeCommon.getIs_locale()));
			if (activeCommon.getIs_locale() == 0) {
				StringBuffer cardTypeBuffer = new StringBuffer();
				for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
					cardTypeBuffer.append(activeCommon.getVipLists().get(i));
					cardTypeBuffer.append(",");
				}
				// Drops the trailing comma. For example ["3","7"] builds "3,7," and sends "3,7".
				// The range check above keeps the list from being empty.
				params.put("card_type", cardTypeBuffer.substring(0, cardTypeBuffer.length() - 1));
			}

			params.put("title", titleString);
			params.put("content", detailString);
			params.put("activity_place", addressString);
			params.put("enroll_num", peopleString);
			params.put("start_time", String.valueOf(activeCommon.getStart_time()));
			params.put("end_time", String.valueOf(activeCommon.getEnd_time()));
			params.put("deadline", String.valueOf(activeCommon.getDeadline()));
			// Zero when non-member is off, since onCheckedChanged resets it.
			params.put("default_vip_id", String.valueOf(activeCommon.getDefault_vip_id()));
			ArrayList<JsonObject> jImages = new ArrayList<JsonObject>();
			for (int i = 0; i < images.size(); i++) {
				JsonObject jImage = new JsonObject();
				jImage.addProperty("id", images.get(i).getId());
				// Unsaved images hold a local path in image_url, so their uploaded thumb_url is
				// sent in both fields. Saved images keep their own image_url.
				if (images.get(i).getId() <= 0)
					jImage.addProperty("image_url", images.get(i).getThumb_url());
				else
					jImage.addProperty("image_url", images.get(i).getImage_url());
				jImage.addProperty("thumb_url", images.get(i).getThumb_url());
				jImages.add(jImage);
			}
			params.put("images_json", jImages.toString());
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			// Must run before putFile, because it replaces imageFile with a fresh render of the
			// cover view.
			saveThumbnail();
			params.putFile("activity_thumb", imageFile);
			HttpManager.getInstance(activity).postMultipart(StoreApi.getInstance().addEnrollActivity(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object response) {
							handleSubmitResponse((String) response);
						}

						@Override
						public void onFailure(Object error) {
							handleSubmitError((String) error);
						}

						protected void handleSubmitResponse(String result) {
							try {
								activity.hideLoadingDialog();
								Gson gson = new Gson();
								DataEntity<ActiveCommonEntity<Object>> entity = gson.fromJson(result,
										new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
								}.getType());
								// On success the server's activity_id is stored, so a later save
								// sends it again. link_url is updated as well, with a non-empty V2
								// link taking precedence.
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
									activeCommon.setActivity_id(entity.getData().getActivity_id());
									activeCommon.setLink_url(entity.getData().getLink_url());
									if (entity.getData().getLink_urlV2() != null
											&& entity.getData().getLink_urlV2().length() > 0) {
										activeCommon.setLink_url(entity.getData().getLink_urlV2());
									}
									if (handler != null)
										handler.sendEmptyMessage(300);
									// The inherited loadImages runs after each successful save.
									loadImages();
									Toast.makeText(activity, getResources().getString(R.string.sucess_save),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(activity, getResources().getString(R.string.error_save),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(activity, getResources().getString(R.string.error_save),
										Toast.LENGTH_SHORT).show();
							}
						}

						protected void handleSubmitError(String error) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// Any exception while building the request also hides the loading dialog that may
			// already be showing.
			activity.hideLoadingDialog();
			Toast.makeText(activity, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static album list, so picks left unprocessed here do not reach the next
		// screen that reads it.
		super.onDestroy();
		BitmapLoader.imageItems.clear();
	}

	/**
	 * 保存缩略图到文件系统
	 */
	private void saveThumbnail() {
		// Renders the cover view through its drawing cache into a bitmap and saves it under a
		// random name in AppConfig.imageDir.
		String fileName = UUID.randomUUID().toString() + ".jpg";
		Bitmap icon = null;
		bigImage.setDrawingCacheEnabled(true);
		// The bitmap is copied before the cache is disabled, because disabling the drawing cache
		// releases the cached bitmap.
		icon = Bitmap.createBitmap(bigImage.getDrawingCache());
		bigImage.setDrawingCacheEnabled(false);
		if (icon != null) {
			BitmapUtil.saveBitmapPng(icon, fileName);
		}
		// imageFile is pointed at this new path in every case, so the cropped or downloaded file
		// is no longer the one posted.
		String filePath = AppConfig.imageDir + fileName;
		imageFile = new File(filePath);
	}
}
