/*
 * Runs a form for creating or editing a red-packet activity, keeping its state in the inherited
 * activeCommon plus a few local fields. onCreateView binds the views, attaches listeners and then
 * either fetches the existing activity or loads a default thumbnail. A fetched activity goes
 * through verifyActive into setRedPacketType and fillFormFromActive. Picker screens report back
 * through onActivityResult, and the date dialogs chain into time dialogs that write begin_time and
 * end_time. saveActive checks the form and posts everything, including the thumbnail file, as one
 * multipart request.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.task.ImageDownloadTask;
import wxsh.storeshare.ui.CardRangBuinessActivity;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.UserSelectActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.PhotoPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Form for creating or editing a red-packet activity. Type "001" treats the amount field as the
 * total amount and any other type treats it as the amount per packet. On-site activities
 * (is_locale == 1) hide the range, member and share-point rows. The filled form is posted by
 * saveActive as a multipart request.
 */
public class ActiveRedbagFragment extends BaseActiveFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, PhotoPopup.PhotoPopupListener {

	private View rootView;
	private TextView floatText;
	private RadioGroup tabGroup;
	private ImageView bigImage;
	private View titleLine;
	private LinearLayout titleView;
	private EditText titleEdit;
	private View rangLine;
	private LinearLayout rangView;
	private TextView rangText;
	private View appointLine;
	private LinearLayout appointView;
	private TextView appointText;
	private View startTimeLine;
	private LinearLayout startTimeView;
	private TextView startTimeText;
	private View endTimeLine;
	private LinearLayout endTimeView;
	private TextView endTimeText;
	private LinearLayout nonMemberView;
	private View nonMemberLine;
	private TextView nonMemberRangText;
	private SwitchButton nonMemberSwitch;
	private ImageView nonMemberMore;
	private View addressLine;
	private LinearLayout sharePointView;
	private SwitchButton sharePointSwitch;
	private EditText sharePointEdit;
	private EditText singleLimitEdit;
	private LinearLayout businessView;
	private View businessLine;
	private SwitchButton businessSwitch;
	private EditText redPacketNumEdit;
	private EditText totalMoneyEdit;
	private TextView totalMoneyName;
	private TextView businessNumberText;
	/**
	 * Request codes for the card-range, member and group pickers; onActivityResult switches on
	 * them alongside the image codes 801 to 803.
	 */
	private final int REQUEST_CARD_RANGE = 50;
	private final int REQUEST_APPOINT = 51;
	private final int REQUEST_BUSINESS = 52;
	private final int MODE_SINGLE = 1;
	private final int MODE_GROUP = 2;
	/**
	 * Has empty callbacks, so attaching it to the number and money fields never changes their
	 * text.
	 */
	private BlankTextWatcher textWatcher;
	private Calendar startCalendar, endCalendar;
	/**
	 * Either "001" (lucky) or "002" (quota). It starts as "001" in bindViews and is otherwise
	 * written only by setRedPacketType.
	 */
	private String redPacketType;
	private DisplayImageOptions imageOptions;
	/**
	 * The latest thumbnail download, kept so a new one can cancel it while it is still running.
	 */
	private ImageDownloadTask thumbTask;
	/**
	 * Each picker dialog resets its flag when it opens, and the callback acts only while the flag
	 * is false, so a dialog's callback takes effect at most once per opening.
	 */
	private boolean dateSetHandled;
	private boolean timeSetHandled;
	private PhotoPopup photoPopup;
	/**
	 * The file posted as activity_thumb. Either the crop result (request 803) or onImageDownloaded
	 * sets it, and saveActive will not post while it is null.
	 */
	private File imageFile;
	/**
	 * True only while fillFormFromActive restores a saved group, so the businessSwitch listener
	 * doesn't open the group picker for that programmatic check.
	 */
	private boolean updatingGroup = false;
	/**
	 * 0 means no group is chosen in this session. saveActive maps it to group_status 0 or 4
	 * depending on whether the activity already had a group.
	 */
	private long selectedGroupId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs in a fixed order: views must be bound before listeners are attached, and
		// updateViewsVisibility comes last because it reads activeCommon and may start network
		// calls that write into those views.
		rootView = inflater.inflate(
				R.layout.fragment_active_redbag, container, false);
		bindViews(rootView);
		setListeners();
		initImageOptions();
		updateViewsVisibility();
		return rootView;
	}

	private void bindViews(View view) {
		floatText = (TextView) view
				.findViewById(R.id.fragment_active_redbag_float);
		bigImage = (ImageView) view
				.findViewById(R.id.fragment_active_redbag_bigimg);
		tabGroup = (RadioGroup) view
				.findViewById(R.id.fragment_active_redbag_tab);
		titleLine = (View) view
				.findViewById(R.id.view_headview_active_titleline);
		titleView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_titleview);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleEdit = (EditText) view
				.findViewById(R.id.view_headview_active_title);
		titleEdit.setHint(getResources().getString(
				R.string.text_active_hinttitle));

		rangLine = (View) view.findViewById(R.id.view_headview_active_rangline);
		rangView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_rangview);
		rangLine.setVisibility(View.VISIBLE);
		rangView.setVisibility(View.VISIBLE);
		rangText = (TextView) view.findViewById(R.id.view_headview_active_rang);
		appointLine = (View) view
				.findViewById(R.id.view_headview_active_appointline);
		appointView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_appointview);
		appointLine.setVisibility(View.VISIBLE);
		appointView.setVisibility(View.VISIBLE);
		appointText = (TextView) view
				.findViewById(R.id.view_headview_active_appoint);
		startTimeLine = (View) view
				.findViewById(R.id.view_headview_active_starttimeline);
		startTimeView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_starttimeview);
		startTimeLine.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		startTimeText = (TextView) view
				.findViewById(R.id.view_headview_active_starttime);
		endTimeLine = (View) view
				.findViewById(R.id.view_headview_active_endtimeline);
		endTimeView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_endtimeview);
		endTimeLine.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		endTimeText = (TextView) view
				.findViewById(R.id.view_headview_active_endtime);
		nonMemberView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_nonmemberview);
		nonMemberLine = view
				.findViewById(R.id.view_headview_active_nonmemberline);
		nonMemberView.setVisibility(View.VISIBLE);
		nonMemberLine.setVisibility(View.VISIBLE);

		sharePointView = (LinearLayout) view
				.findViewById(R.id.view_headview_active_sharepoint);
		addressLine = (View) view.findViewById(R.id.view_headview_active_addressline);
		sharePointView.setVisibility(View.VISIBLE);
		sharePointEdit = (EditText) view
				.findViewById(R.id.view_headview_active_sharenumber);
		sharePointEdit.setVisibility(View.INVISIBLE);
		sharePointSwitch = (SwitchButton) view
				.findViewById(R.id.view_headview_active_sharepointtatus);
		sharePointSwitch.setChecked(false, false);

		singleLimitEdit = (EditText) view
				.findViewById(R.id.fragment_active_redbag_singlelimit);

		businessView = (LinearLayout) view
				.findViewById(R.id.view_active_business);
		businessView.setVisibility(View.VISIBLE);
		businessLine = (View) view
				.findViewById(R.id.view_headview_active_business);
		businessSwitch = (SwitchButton) view
				.findViewById(R.id.view_business_bustartues);
		businessNumberText = (TextView) view
				.findViewById(R.id.view_headview_businessnumber);
		businessSwitch.setChecked(false, false);

		nonMemberRangText = (TextView) view
				.findViewById(R.id.view_headview_active_nonmemberrang);
		nonMemberSwitch = (SwitchButton) view
				.findViewById(R.id.view_headview_active_nonmemberstatus);
		nonMemberSwitch.setChecked(false, false);
		nonMemberMore = (ImageView) view
				.findViewById(R.id.view_headview_active_nonmembermore);

		redPacketNumEdit = (EditText) view
				.findViewById(R.id.fragment_active_redbag_num);
		totalMoneyEdit = (EditText) view
				.findViewById(R.id.fragment_active_redbag_totalmoney);
		totalMoneyName = (TextView) view
				.findViewById(R.id.fragment_active_redbag_totalmoneyname);
		LayoutUtil.setViewHeightByRatio(bigImage);

		// The tab is checked here, before setListeners attaches the RadioGroup listener, so
		// redPacketType is set directly and setRedPacketType does not run for this default.
		redPacketType = "001";
		tabGroup.check(R.id.fragment_active_redbag_spellluck);
		// Both calendars only seed the picker dialogs' initial values. The activity times
		// themselves live in activeCommon.
		startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// default end: five days from now, plus six months
		endCalendar.setTimeInMillis(System.currentTimeMillis() + 432000000L);
		endCalendar.add(Calendar.MONTH, 6);
	}

	private void setListeners() {
		bigImage.setOnClickListener(this);
		rangView.setOnClickListener(this);
		appointView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);

		nonMemberRangText.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		nonMemberSwitch.setOnCheckedChangeListener(this);
		sharePointSwitch.setOnCheckedChangeListener(this);
		businessSwitch.setOnCheckedChangeListener(this);

		sharePointSwitch.setOnClickListener(this);

		if (textWatcher == null)
			textWatcher = new BlankTextWatcher();
		// Each field is cleared with the watcher detached, then the watcher is attached again.
		resetNumWatcher();
		resetMoneyWatcher();
		ensureWatcher();
		ensureWatcherLate();
	}

	private void resetNumWatcher() {
		if (textWatcher == null)
			textWatcher = new BlankTextWatcher();
		redPacketNumEdit.removeTextChangedListener(textWatcher);
		redPacketNumEdit.setText("");
		redPacketNumEdit.addTextChangedListener(textWatcher);
	}

	private void resetMoneyWatcher() {
		if (textWatcher == null)
			textWatcher = new BlankTextWatcher();
		totalMoneyEdit.removeTextChangedListener(textWatcher);
		totalMoneyEdit.setText("");
		totalMoneyEdit.addTextChangedListener(textWatcher);
	}

	private void ensureWatcher() {
		if (textWatcher == null)
			textWatcher = new BlankTextWatcher();
	}

	private void ensureWatcherLate() {
		if (textWatcher == null)
			textWatcher = new BlankTextWatcher();
	}

	private void initImageOptions() {
		if (imageOptions == null) {
			// The same options serve both the remote thumbnail and the local crop result, with one
			// placeholder for loading, empty URI and failure. RGB_565 uses two bytes per pixel
			// instead of four.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading)
					.showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).delayBeforeLoading(200)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	}

	private void updateViewsVisibility() {
		// On-site activities (is_locale 1) hide the range, member and share rows. The non-member
		// row becomes a card chooser: the switch is hidden and the arrow shown. A new on-site
		// activity (id 0) loads card types right away, because nothing else will call
		// loadCardTypes for it.
		if (activeCommon != null && activeCommon.getIs_locale() == 1) {
			if (activeCommon.getId() == 0) {
				loadCardTypes();
			}
			rangLine.setVisibility(View.GONE);
			rangView.setVisibility(View.GONE);
			appointLine.setVisibility(View.GONE);
			appointView.setVisibility(View.GONE);
			nonMemberSwitch.setVisibility(View.GONE);
			nonMemberMore.setVisibility(View.VISIBLE);
			sharePointView.setVisibility(View.GONE);
			addressLine.setVisibility(View.GONE);
		} else {
			rangLine.setVisibility(View.VISIBLE);
			rangView.setVisibility(View.VISIBLE);
			appointLine.setVisibility(View.VISIBLE);
			appointView.setVisibility(View.VISIBLE);
			nonMemberSwitch.setVisibility(View.VISIBLE);
			nonMemberMore.setVisibility(View.GONE);
			sharePointView.setVisibility(View.VISIBLE);
			addressLine.setVisibility(View.VISIBLE);
		}
		// An existing activity (id not 0) is fetched in full. A new one with no thumbnail gets the
		// default image. A new one that already has a thumbnail loads nothing here.
		if (activeCommon != null && activeCommon.getId() != 0) {
			fetchActiveDetail();
		} else if (activeCommon == null
				|| StringUtils.isBlank(activeCommon.getActivity_thumb())) {
			loadActivityThumb();
		}
	}

	private void loadActivityThumb() {
		// With a thumbnail URL, two things happen: a download to a local file for the upload, and
		// a display in bigImage. Without one, the default URL is fetched, and its success handler
		// calls back here.
		if (activeCommon != null
				&& !StringUtils.isBlank(activeCommon.getActivity_thumb())) {
			startThumbTask();
			ImageLoader.getInstance().displayImage(
					activeCommon.getActivity_thumb(), bigImage, imageOptions);
		} else {
			fetchThumbUrl();
		}
	}

	private void startThumbTask() {
		// Cancels a download that is still running before starting a new one. It needs
		// activeCommon and its activity_thumb to be non-null.
		if (thumbTask != null
				&& thumbTask.getStatus() != AsyncTask.Status.FINISHED)
			thumbTask.cancel(true);
		thumbTask = new ImageDownloadTask(activity);
		thumbTask.execute(activeCommon.getActivity_thumb());
	}

	private void fetchThumbUrl() {
		String url = StoreApi.getInstance().getRedPacketImageUrl();
		HttpManager.getInstance(activity).getJson(url,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<BaseEntity>() {
							}.getType();
							BaseEntity entity = gson.fromJson(result, type);
							// The URL arrives in successMessage. It is stored on activeCommon,
							// created if missing, so the repeated loadActivityThumb takes the
							// download-and-display branch.
							if (entity != null && entity.getErrorCode() == 0) {
								if (activeCommon == null)
									activeCommon = new ActiveCommon();
								activeCommon.setActivity_thumb(entity
										.getSuccessMessage());
								loadActivityThumb();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	private void fetchActiveDetail() {
		String url = StoreApi.getInstance().getRedPacket(activeCommon.getId());
		HttpManager.getInstance(activity).getJson(url,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String result) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
							}.getType();
							DataEntity<RedPacketEntity<ActiveCommon>> entity = gson
									.fromJson(result, type);
							// Only a response with error code 0, data and a redpacketActivity
							// replaces activeCommon. Any other response leaves the form as it was.
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null
									&& entity.getData().getRedpacketActivity() != null) {
								activeCommon = entity.getData()
										.getRedpacketActivity();
								activeCommon.setLink_url(entity.getData()
										.getLink_url());
								// A non-empty link_urlV2 overrides link_url.
								if(entity.getData().getLink_urlV2()!= null && entity.getData().getLink_urlV2().length() > 0){
									activeCommon.setLink_url(entity.getData()
											.getLink_urlV2());
								}

								// When the response has no usable id, activity_id is copied into
								// it. Other code here tests getId() to tell an existing activity
								// from a new one.
								if (activeCommon.getId() <= 0)
									activeCommon.setId(activeCommon
											.getActivity_id());
								verifyActive();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(activity, error, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	private void setRedPacketType(String type) {
		try {
			redPacketType = type;
			// For an existing activity, the calls to tabGroup.check can fire onCheckedChanged,
			// which calls back here with the same type. check on the already checked id does
			// nothing, so this stops after one round. A null or unknown type takes the quota
			// branch and comes back as "002".
			if ("001".equals(type)) {
				tabGroup.check(R.id.fragment_active_redbag_spellluck);
				totalMoneyName.setText(getResources().getString(
						R.string.active_redbag_totalmoney));
				// The stored amount is shown only for a saved activity (activity_id not 0) with a
				// non-zero amount. Otherwise the field is cleared and shows the hint.
				if (activeCommon == null || activeCommon.getActivity_id() == 0
						|| activeCommon.getRedpacket_amount() == 0.0) {
					totalMoneyEdit.setText("");
					totalMoneyEdit
							.setHint(getResources()
									.getString(
											R.string.active_redbag_totalmoney));
				} else {
					totalMoneyEdit.setText(StringUtils
							.formatAmount(activeCommon.getRedpacket_amount()));
				}
			} else {
				tabGroup.check(R.id.fragment_active_redbag_quota);
				totalMoneyName.setText(getResources().getString(
						R.string.active_redbag_money));
				// In quota mode the field holds the amount per packet, so the stored total is
				// divided by the count. For example, amount 10 with num 4 shows formatAmount(2.5).
				// A count of 0 takes the empty branch, so the division never runs with it.
				if (activeCommon == null || activeCommon.getActivity_id() == 0
						|| activeCommon.getRedpacket_amount() == 0.0
						|| activeCommon.getRedpacket_num() == 0) {
					totalMoneyEdit.setText("");
					totalMoneyEdit.setHint(getResources().getString(
							R.string.active_redbag_money));
				} else {
					totalMoneyEdit
							.setText(StringUtils.formatAmount(activeCommon
									.getRedpacket_amount()
									/ activeCommon.getRedpacket_num()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fillFormFromActive() {

		// card_type
		if (!StringUtils.isBlank(activeCommon.getCard_type())) {
			// The comma list becomes vipLists. For example, "3,7" gives ["3","7"] and rangText
			// formats the count 2.
			String[] cardTypes = activeCommon.getCard_type().split(",");
			ArrayList<String> stringlist = new ArrayList<String>();
			for (int i = 0; i < cardTypes.length; i++) {
				stringlist.add(cardTypes[i]);
			}

			activeCommon.setVipLists(stringlist);
			rangText.setText(String.format(
					getResources().getString(R.string.text_group),
					stringlist.size()));
		}
		// vip_rang
		if (!StringUtils.isBlank(activeCommon.getVip_rang())) {
			String[] vipRangs = activeCommon.getVip_rang().split(",");
			ArrayList<String> stringlist = new ArrayList<String>();
			for (int i = 0; i < vipRangs.length; i++) {
				stringlist.add(vipRangs[i]);
			}
			activeCommon.setAppointStrs(stringlist);
			appointText.setText(String.format(
					getResources().getString(R.string.text_selected_member),
					stringlist.size()));
		}
		// begin_time
		String beginTime = DateUtil.formatTimestamp(activeCommon.getBegin_time(),
				"yyyy-MM-dd HH:mm");
		startTimeText.setText(beginTime);

		// end_time
		String endTime = DateUtil.formatTimestamp(activeCommon.getEnd_time(),
				"yyyy-MM-dd HH:mm");
		endTimeText.setText(endTime);

		redPacketNumEdit.setText(String.valueOf(activeCommon.getRedpacket_num()));

		titleEdit.setText(activeCommon.getActivity_name());
		// 是否开启自动开通
		if (activeCommon.getDefault_vip_id() != 0) {
			nonMemberSwitch.setChecked(true);
		}

		// shareNumber
		if (!StringUtils.isBlank(activeCommon.getShare_point())) {
			sharePointEdit.setVisibility(View.VISIBLE);
			sharePointEdit.setText(activeCommon.getShare_point());

			sharePointSwitch.setChecked(true);
		}
		// singleLimit
		if (!StringUtils.isBlank(activeCommon.getUp_limit())) {
			singleLimitEdit.setText(activeCommon.getUp_limit());
		}

		// business
		if (!StringUtils.isBlank(activeCommon.getGroup_id())) {
			// Only group_status "1" restores the group. The string group_id is parsed into
			// selectedGroupId, so a later save sends group_status 1 again unless the user clears
			// it.
			if (activeCommon.getGroup_status().equals("1")) {
				selectedGroupId = Long.valueOf(activeCommon.getGroup_id());
				updatingGroup = true;
				businessSwitch.setChecked(true, true);
				businessNumberText.setText(activeCommon.getGroup_name());
				updatingGroup = false;
			}

		}

		// Called at the end for every loaded activity, after its fields are on the form.
		loadCardTypes();

	}

	private void showPhotoPopup() {
		if (photoPopup == null)
			photoPopup = new PhotoPopup(activity, 500, this);
		// The popup is created once with this fragment as its listener and then reused, anchored
		// at the bottom of the decor view.
		photoPopup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Picking a date first asks for a time. A day whose end is already before now is rejected
	 * with a toast, and the user has to reopen the dialog.
	 */
	private void showStartDatePicker() {
		dateSetHandled = false;
		DatePickerDialog picker = new DatePickerDialog(activity,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (!dateSetHandled) {
							dateSetHandled = true;
							// The check uses the end of the chosen day, so today is accepted and
							// any earlier day is rejected.
							long startTimeStamp = TimeUtils.toDayEndTimestamp(year, monthOfYear, dayOfMonth);
							if (TimeUtils.getCurrentTimestamp() >= startTimeStamp) {
								Toast.makeText(
										activity,
										getResources()
												.getString(
														R.string.empty_errorstarttime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Only the date is written into startCalendar. showStartTimePicker
							// reads it back to build the timestamp.
							startCalendar.set(year, monthOfYear, dayOfMonth);
							showStartTimePicker();
						}
					}
				}, startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH));
		picker.setTitle(getResources().getString(R.string.text_time_startset));
		picker.show();
	}

	/**
	 * The chosen date and time are combined into an int timestamp for begin_time. A missing
	 * activeCommon is created first.
	 */
	private void showStartTimePicker() {
		timeSetHandled = false;
		TimePickerDialog picker = new TimePickerDialog(activity,
				TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (!timeSetHandled) {
							timeSetHandled = true;
							// startCalendar's hour and minute are never changed by a pick, so the
							// dialog keeps opening at the hour and minute set when the form was
							// built.
							int beginTime = TimeUtils.toTimestamp(
									startCalendar.get(Calendar.YEAR),
									startCalendar.get(Calendar.MONTH),
									startCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);
							if (activeCommon == null)
								activeCommon = new ActiveCommon();
							activeCommon.setBegin_time(beginTime);
							startTimeText.setText(DateUtil.formatTimestamp(beginTime,
									"yyyy-MM-dd HH:mm"));
						}
					}
				}, startCalendar.get(Calendar.HOUR_OF_DAY),
				startCalendar.get(Calendar.MINUTE), true);
		picker.setTitle(getResources().getString(R.string.text_time_startset));
		picker.show();
	}

	private void showEndDatePicker() {
		dateSetHandled = false;
		DatePickerDialog picker = new DatePickerDialog(activity,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (!dateSetHandled) {
							dateSetHandled = true;
							// activeCommon must exist before beginDayTimestamp dereferences it
							// below.
							if (activeCommon == null)
								activeCommon = new ActiveCommon();
							if (TimeUtils.getCurrentTimestamp() >= TimeUtils.toDayEndTimestamp(year, monthOfYear, dayOfMonth)) {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.empty_errorendtime),
										Toast.LENGTH_SHORT).show();
								return;
							} else if (TimeUtils.toTimestamp(year, monthOfYear, dayOfMonth) < beginDayTimestamp()) {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							endCalendar.set(year, monthOfYear, dayOfMonth);
							showEndTimePicker();
						}
					}
				}, endCalendar.get(Calendar.YEAR),
				endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH));
		picker.setTitle(getResources().getString(R.string.text_time_endset));
		picker.show();
	}

	/**
	 * begin_time is in seconds, so it is multiplied by 1000 for setTimeInMillis. The result is the
	 * day-level timestamp TimeUtils gives for that date. With begin_time 0 it is the epoch's day,
	 * so any future end date passes the check.
	 */
	private long beginDayTimestamp() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(activeCommon.getBegin_time() * 1000L);
		return TimeUtils.toTimestamp(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private void showEndTimePicker() {
		timeSetHandled = false;
		TimePickerDialog picker = new TimePickerDialog(activity,
				TimePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						if (!timeSetHandled) {
							timeSetHandled = true;
							int endTime = TimeUtils.toTimestamp(
									endCalendar.get(Calendar.YEAR),
									endCalendar.get(Calendar.MONTH),
									endCalendar.get(Calendar.DAY_OF_MONTH),
									hourOfDay, minute);
							// An end time exactly equal to the start is accepted. activeCommon is
							// non-null here because showEndDatePicker created it before opening
							// this dialog.
							if (activeCommon.getBegin_time() > endTime) {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.empty_errortime),
										Toast.LENGTH_SHORT).show();
								return;
							}
							activeCommon.setEnd_time(endTime);
							endTimeText.setText(DateUtil.formatTimestamp(endTime,
									"yyyy-MM-dd HH:mm"));
						}
					}
				}, endCalendar.get(Calendar.HOUR_OF_DAY),
				endCalendar.get(Calendar.MINUTE), true);
		picker.setTitle(getResources().getString(R.string.text_time_endset));
		picker.show();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.fragment_active_redbag_bigimg:
				showPhotoPopup();
				break;
			case R.id.view_headview_active_rangview:// 可发红包范围
				Bundle bundleCard = new Bundle();
				// Passes the current card selection, if any, so the picker can open with it.
				if (activeCommon != null
						&& !ListViewUtil.isEmpty(activeCommon.getVipLists()))
					bundleCard.putStringArrayList("array_list",
							activeCommon.getVipLists());
				bundleCard.putBoolean("iscard_type", true);
				Intent intentCard = new Intent();
				intentCard.setClass(activity, CardRangSelectedActivity.class);
				intentCard.putExtras(bundleCard);
				startActivityForResult(intentCard, REQUEST_CARD_RANGE);
				break;

			// 指定用户
			case R.id.view_headview_active_appointview:
				Bundle bundleAppoint = new Bundle();
				// Members can only be chosen after a card range exists, because the member picker
				// receives the selected card ids.
				if (activeCommon == null
						|| ListViewUtil.isEmpty(activeCommon.getVipLists())) {
					Toast.makeText(activity,
							getResources().getString(R.string.empty_rang),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs()))
						bundleAppoint.putStringArrayList("selected_vips",
								activeCommon.getAppointStrs());
					StringBuffer cardTypesp = new StringBuffer();
					for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
						cardTypesp.append(activeCommon.getVipLists().get(i)
								+ ",");
					}
					// The trailing comma is cut off. For example, ["3","7"] is sent as "3,7".
					// vipLists is non-empty here, so the buffer is never empty.
					bundleAppoint.putString("card_types", cardTypesp.substring(
							0, cardTypesp.length() - 1));
					Intent intentAppoint = new Intent();
					intentAppoint.setClass(activity, UserSelectActivity.class);
					intentAppoint.putExtras(bundleAppoint);
					startActivityForResult(intentAppoint, REQUEST_APPOINT);
				}
				break;
			case R.id.view_headview_active_starttimeview:// 开始时间
				showStartDatePicker();
				break;
			case R.id.view_headview_active_endtimeview:// 结束时间
				showEndDatePicker();
				break;
			case R.id.view_headview_active_nonmemberrang:
				// In on-site mode the row always opens the card menu, whatever the switch state.
				if (activeCommon!=null&&activeCommon.getIs_locale()==1) {
					showCardTypeMenu();
					return;
				}
				if (nonMemberSwitch.isChecked()) {
					// Off-site, the menu needs card types from the range picker (getCardTypes),
					// not just ids restored into vipLists. Without them the user is told to pick a
					// range first.
					if (activeCommon == null
							|| (activeCommon.getIs_locale() == 0 && ListViewUtil.isEmpty(activeCommon.getCardTypes()))) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.active_nonmeber_rang),
								Toast.LENGTH_SHORT).show();
					} else {
						showCardTypeMenu();
					}
				}
				break;
			case R.id.view_headview_active_sharepointtatus:// 分享积分

				// The edit field's visibility follows the switch's isChecked value as read at
				// click time.
				if (sharePointSwitch.isChecked())
					sharePointEdit.setVisibility(View.INVISIBLE);
				else
					sharePointEdit.setVisibility(View.VISIBLE);
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == nonMemberSwitch) {// 自动开通
			if(isChecked){
				// Off-site with no card types loaded, the menu is not shown. If no range ids exist
				// either, the user is warned and the switch is turned back off with the second
				// argument false.
				if (activeCommon != null
						&& activeCommon.getIs_locale() == 0
						&& ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
					if (ListViewUtil.isEmpty(activeCommon.getVipLists())) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.active_nonmeber_rang),
								Toast.LENGTH_SHORT).show();
						nonMemberSwitch.setChecked(!isChecked, false);

					}
					return;
				}
				showCardTypeMenu();
			} else {
				// Turning it off clears the default card, so saveActive sends default_vip_id 0.
				// This assumes activeCommon is non-null.
				nonMemberRangText.setText("");
				activeCommon.setDefault_vip_id(0);
			}
		}
		if (buttonView == businessSwitch) {
			if (isChecked) {
				// Skipped while fillFormFromActive restores a saved group, so loading an activity
				// does not open the group picker.
				if (!updatingGroup) {
					Intent intentBusiness = new Intent();
					intentBusiness.setClass(activity,
							CardRangBuinessActivity.class);
					startActivityForResult(intentBusiness, REQUEST_BUSINESS);
				}

			} else {
				// Turning the group off clears selectedGroupId. saveActive then sends group_status
				// 4 for an activity that had a group, or 0 for one that didn't.
				businessSwitch.setChecked(false, false);
				businessNumberText.setText("");
				selectedGroupId = 0;
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.fragment_active_redbag_spellluck:
			setRedPacketType("001");
			break;
		case R.id.fragment_active_redbag_quota:
			setRedPacketType("002");
			break;
		default:
			break;
		}
	}

	private void handleImageResult(int requestCode, Intent data) {
		try {
			// Passes 803 as the crop request code, so the cropped image returns to the 803 case in
			// onActivityResult.
			ImagePickerUtil.startImageCrop(this, requestCode, data, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
			case REQUEST_CARD_RANGE:
				if (data != null && data.getExtras() != null) {
					ArrayList<CardType> list = data.getExtras()
							.getParcelableArrayList("card_type");
					if (activeCommon == null)
						activeCommon = new ActiveCommon();
					activeCommon.setCardTypes(list);
					ArrayList<String> cardTypes = new ArrayList<String>();
					cardTypes.clear();
					// Stores both the CardType objects and their ids as strings. For example,
					// cards with ids 3 and 7 give vipLists ["3","7"] and the label count 2.
					for (int i = 0; i < list.size(); i++) {
						cardTypes.add(String.valueOf(list.get(i).getId()));
					}
					activeCommon.setVipLists(cardTypes);
					if (ListViewUtil.isEmpty(cardTypes)) {
						rangText.setText("");
					} else {
						rangText.setText(String.format(getResources()
								.getString(R.string.text_group),
								cardTypes.size()));
					}
					// When the non-member switch is already on, the card menu opens again after
					// the range changes.
					if(nonMemberSwitch.isChecked()){
						showCardTypeMenu();
					}

				}
				break;
			case REQUEST_APPOINT:
				if (data != null && data.getExtras() != null) {
					ArrayList<String> list = data.getExtras()
							.getStringArrayList("array_list");
					if (activeCommon == null)
						activeCommon = new ActiveCommon();
					activeCommon.setAppointStrs(list);
					if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs())) {
						appointText.setText(String.format(
								getResources().getString(
										R.string.text_selected_member),
								list.size()));
					} else {
						appointText.setText("");
					}
				}
				break;
			case REQUEST_BUSINESS:
				if (data != null && data.getExtras() != null) {

					ArrayList<CardType> list = data.getExtras()
							.getParcelableArrayList("card_type");
					// Only the first returned group is used. An empty list clears the selection
					// but leaves the switch on.
					if (ListViewUtil.isEmpty(list)) {
						selectedGroupId = 0;
						businessNumberText.setText("");
					} else {
						selectedGroupId = list.get(0).getId();
						businessNumberText.setText(String.format(
								getResources().getString(R.string.text_group),
								list.get(0).getGroup_name()));
					}
				} else {
					// No data, for example after backing out of the picker, turns the switch back
					// off so it matches selectedGroupId 0.
					businessSwitch.setChecked(false, false);
					businessNumberText.setText("");
					selectedGroupId = 0;
				}
				break;
			case 801:
			case 802:
				// The image is handed to the crop step only when the pick or capture succeeded.
				if (resultCode == Activity.RESULT_OK) {
					handleImageResult(requestCode, data);
				}
				break;
			case 803:
				if (data != null && data.getExtras() != null) {
					String path = data.getExtras().getString("path");
					if (!StringUtils.isBlank(path)) {
						imageFile = new File(path);
						ImageLoader.getInstance().displayImage(
								"file://" + CommonUtil.normalizeImageName(path),
								bigImage, imageOptions);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTakeCamera() {
		ImagePickerUtil.openCamera(this);
	}

	@Override
	public void onChooseLocal() {
		try {
			if (photoPopup != null)
				photoPopup.dismiss();
			// Gallery picks come back as request 802 and are then cropped.
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(
					Intent.createChooser(intentFromGallery, "选择图片"),
					802);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		if (photoPopup != null)
			photoPopup.dismiss();
	}

	class BlankTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * The downloaded image's file becomes the upload image.
	 */
	@Override
	public void onImageDownloaded(String imagePath) {
		super.onImageDownloaded(imagePath);
		imageFile = new File(imagePath);
	}

	@Override
	public void onImageUploaded(int code, String message, String data) {

		super.onImageUploaded(code, message, data);

	}

	@Override
	public void verifyActive() {
		// Runs in this order: the thumbnail, then the amount mode and tab, then the other fields.
		// fillFormFromActive never touches the amount field, so setRedPacketType's value stays.
		// activity_type is always forced to "001".
		super.verifyActive();

		loadActivityThumb();

		setRedPacketType(activeCommon.getType());
		activeCommon.setActivity_type("001");
		fillFormFromActive();
	}

	@Override
	public void onItemSelected(int index, BaseListItem item) {

		super.onItemSelected(index, item);

		// With no item, the label falls back to the card type at the same index, if that index is
		// in range.
		if (item != null) {

			nonMemberRangText.setText(item.getName());
		} else {
			if (activeCommon != null
					&& !ListViewUtil.isEmpty(activeCommon.getCardTypes())
					&& activeCommon.getCardTypes().size() > index) {
				nonMemberRangText.setText(activeCommon.getCardTypes().get(index).getType_name());
			}
		}

	}

	@Override
	public void onCardTypesChanged() {

		super.onCardTypesChanged();

		// Shows the name of the card whose id equals default_vip_id. If none matches, the label is
		// left unchanged.
		for (int i = 0; i < activeCommon.getCardTypes().size(); i++) {
			if (activeCommon.getDefault_vip_id() == activeCommon.getCardTypes()
					.get(i).getId()) {
				nonMemberRangText.setText(activeCommon.getCardTypes().get(i)
						.getType_name());
				break;
			}
		}

	}

	@Override
	public void saveActive() {
		try {
			String title = titleEdit.getText().toString().trim();
			String shareNumber, singleLimit;
			// A blank title falls back to the hint text, and a blank share point is sent as "0". A
			// blank single limit stops the save.
			if (StringUtils.isBlank(title))
				title = getResources().getString(R.string.text_active_hinttitle);
			shareNumber = sharePointEdit.getText().toString().trim();
			singleLimit = singleLimitEdit.getText().toString().trim();
			if (StringUtils.isBlank(shareNumber))
				shareNumber = "0";
			if (StringUtils.isBlank(singleLimit)) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_limit),
						Toast.LENGTH_LONG).show();
				return;
			}
			// On-site activities skip the range check, because they send no card_type or vip_rang.
			if (activeCommon.getIs_locale() == 0
					&& ListViewUtil.isEmpty(activeCommon.getVipLists())) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_rang),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtils.isBlank(startTimeText.getText().toString()
					.trim())
					|| activeCommon.getBegin_time() == 0) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_starttime),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (StringUtils.isBlank(startTimeText.getText().toString()
					.trim())
					|| activeCommon.getEnd_time() == 0) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_endtime),
						Toast.LENGTH_SHORT).show();
				return;
			} else if (activeCommon.getEnd_time() < activeCommon.getBegin_time()) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_errortime),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String redPacketNum = redPacketNumEdit.getText().toString().trim();
			if (StringUtils.isBlank(redPacketNum)) {
				Toast.makeText(activity,
						getResources()
								.getString(R.string.empty_redpacket_num),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String redPacketMoney = totalMoneyEdit.getText().toString().trim();
			if (StringUtils.isBlank(redPacketMoney)) {
				Toast.makeText(activity,
						getResources().getString(R.string.empty_redpacket_money),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Without an upload file the thumbnail download is started and the save stops.
			// onImageDownloaded sets imageFile, so a repeated save can get past this point.
			if (imageFile == null) {
				startThumbTask();
				return;
			} else if ("001".equals(redPacketType)) {// 如果是拼手气红包，需要验证总额和数量的关系
				double allMoney = Double.parseDouble(redPacketMoney);
				if (allMoney < 0.01) {
					Toast.makeText(activity,
							getResources().getString(R.string.error_repacket_money_all),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// In lucky mode each packet needs at least one cent. For example, total 0.50 is 50
				// cents, so 60 packets are rejected and 50 are accepted.
				double pirce = allMoney * 100;
				if (pirce < Double.parseDouble(redPacketNum)) {
					Toast.makeText(activity,
							getResources().getString(R.string.error_repacket_money_per),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// A default card is required in two cases: on-site activities need a positive
			// default_vip_id, and an enabled non-member switch needs a non-zero one. If it is
			// missing, the card menu opens instead of saving.
			if (activeCommon.getIs_locale() == 1
					&& activeCommon.getDefault_vip_id() <= 0) {
				showCardTypeMenu();
				return;
			}
			if (nonMemberSwitch.isChecked()
					&& activeCommon.getDefault_vip_id() == 0) {
				showCardTypeMenu();
				return;
			}
			activity.showLoadingMessage(getResources().getString(
					R.string.progress_submit));
			// token
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance()
					.getStaff().getStore_id()));
			params.put("activity_id",
					String.valueOf(activeCommon.getActivity_id()));
			params.put("activity_name", title);
			params.put("activity_desc", title);
			params.put("share_point", shareNumber);
			params.put("up_limit", singleLimit);
			params.put("is_locale", String.valueOf(activeCommon.getIs_locale()));
			// Range and members are sent only off-site. Each list is joined with commas and the
			// trailing comma cut, and no members gives an empty vip_rang.
			if (activeCommon.getIs_locale()==0) {
				StringBuffer cardType = new StringBuffer();
				for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
					cardType.append(activeCommon.getVipLists().get(i) + ",");
				}
				params.put("card_type",
						cardType.substring(0, cardType.length() - 1));
				if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs())) {
					StringBuffer stringBuffer = new StringBuffer();
					for (int i = 0; i < activeCommon.getAppointStrs().size(); i++) {
						stringBuffer.append(activeCommon.getAppointStrs()
								.get(i) + ",");
					}
					params.put(
							"vip_rang",
							stringBuffer.substring(0,
									stringBuffer.length() - 1));
				} else {
					params.put("vip_rang", "");
				}
			}

			params.put("default_vip_id",
					String.valueOf(activeCommon.getDefault_vip_id()));
			params.put("begin_time",
					String.valueOf(activeCommon.getBegin_time()));
			params.put("end_time", String.valueOf(activeCommon.getEnd_time()));
			params.put("redpacket_num", redPacketNum);
			// group_status is 1 with the chosen group, 4 with the activity's previous group_id
			// when it was cleared, or 0 when there was never a group.
			if (selectedGroupId == 0) {
				if (!StringUtils.isBlank(activeCommon.getGroup_id())) {
					params.put("group_status", String.valueOf(4));
					params.put("group_id", String.valueOf(activeCommon.getGroup_id()));
				} else {
					params.put("group_status", String.valueOf(0));
				}
			} else {
				params.put("group_status", String.valueOf(1));
				params.put("group_id", String.valueOf(selectedGroupId));
			}
			params.put("type", redPacketType);
			// The server always receives the total amount. In quota mode it is the amount per
			// packet times the count, so "2" with "5" packets sends "10.0".
			if ("001".equals(redPacketType))
				params.put("redpacket_amount", redPacketMoney);
			else
				params.put(
						"redpacket_amount",
						String.valueOf(Double.parseDouble(redPacketMoney)
								* Integer.parseInt(redPacketNum)));
			params.put("last_user", String.valueOf(AppSession.getInstance()
					.getStaff().getId()));
			if (imageFile != null && !StringUtils.isBlank(imageFile.getPath())) {
				params.putFile("activity_thumb", imageFile);
			}
			// Posted to the addRedPacket URL, and the fields above make up the multipart body.
			HttpManager.getInstance(activity).postMultipart(StoreApi.getInstance().addRedPacket(),
					params, new HttpCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object error) {
							handleFailure((String) error);
						}

						@Override
						public void onSuccess(Object result) {
							handleSuccess((String) result);
						}

						public void handleSuccess(String result) {
							try {
								activity.hideLoadingDialog();
								Gson gson = new Gson();
								Type type = new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
								}.getType();
								DataEntity<ActiveCommonEntity<Object>> activeEntity = gson
										.fromJson(result, type);
								if (activeEntity != null
										&& activeEntity.getErrorCode() == 0
										&& activeEntity.getData() != null) {
									// The returned activity_id is stored, so a later save from
									// this form sends it as activity_id. link_urlV2 again
									// overrides link_url when non-empty.
									activeCommon.setActivity_id(activeEntity.getData().getActivity_id());
									activeCommon.setLink_url(activeEntity.getData().getLink_url());
									if(activeEntity.getData().getLink_urlV2()!= null && activeEntity.getData().getLink_urlV2().length() > 0){
										activeCommon.setLink_url(activeEntity.getData()
												.getLink_urlV2());
									}

									if (handler != null)
										handler.sendEmptyMessage(300);
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.sucess_save),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											activity,
											getResources().getString(
													R.string.error_save),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.error_save),
										Toast.LENGTH_SHORT).show();
							}
						}

						public void handleFailure(String error) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, error, Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (Exception e) {
			// Any exception while validating or building the request hides the loading dialog and
			// shows the generic save error.
			activity.hideLoadingDialog();
			Toast.makeText(activity, getResources().getString(R.string.error_save),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}
}
