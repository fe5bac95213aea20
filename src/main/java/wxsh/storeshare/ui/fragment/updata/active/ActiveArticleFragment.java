/*
 * Edits one picture-and-text store activity: header fields, a big cover image, a strip of detail
 * images and a description. All of it is written into the shared activeCommon model and posted to
 * the server by saveActive. A nonzero activeCommon id puts the fragment in editing mode, where
 * fetchActive loads the record and verifyActive fills the views; otherwise it starts in creating
 * mode. Date and time dialogs run in pairs, date first, and store int timestamps on the model.
 * Image choices flow from PhotoPopup through camera, gallery or album requests into
 * onActivityResult, which uploads a detail image at once when editing or queues its file in
 * pendingImages when creating; refreshImages redraws the strip from both lists.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImagesEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.AlbumActivity;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapLoader;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.view.popup.ListSelectPopup;
import wxsh.storeshare.view.popup.PhotoPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 图文编辑
 */
public class ActiveArticleFragment extends BaseActiveFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,ListSelectPopup.ListItemListener,PhotoPopup.PhotoPopupListener{
	
			/** 活动名称 */
	private EditText titleEdit;
	/** 参与活动展示图标题父控件 */
	private LinearLayout titleView;
			/** 参与活动展示图标题底部line */
	private View titleLine;
	/** 适用范围父控件 */
	private LinearLayout rangView;
			/** 适用范围文本 */
	private TextView rangText;
	private View rangLine;
	/** 活动分享增加积分容器 */
	private LinearLayout sharePointView;
	private View sharePointLine;
	private View addressLine;
	/**
	 * Holds the points awarded per share. It stays invisible until sharePointSwitch is checked,
	 * and its trimmed text is sent as share_point on save.
	 */
	private EditText shareNumberEdit;
	/**
	 * Toggling it shows the points field; turning it off also clears that field.
	 */
	private SwitchButton sharePointSwitch;
	/** 非会员适用范围视图容器 */
	private LinearLayout nonMemberView;
	private View nonMemberLine;
	/**
	 * Shows the name of the card type chosen for non-members. Tapping it opens the card-type menu
	 * only while nonMemberSwitch is checked.
	 */
	private TextView nonMemberRangText;
	/**
	 * When switched off, it clears the shown name and resets default_vip_id on the model to 0.
	 */
	private SwitchButton nonMemberSwitch;
	private ImageView nonMemberMoreImage;
	
	/**
	 * Tapping this row opens the start date dialog, which chains into the start time dialog.
	 */
	private LinearLayout startTimeView;
	private View startTimeLine;
			/** 开始时间 */
	private TextView startTimeText;
	/**
	 * Tapping this row opens the end date dialog, which chains into the end time dialog.
	 */
	private LinearLayout endTimeView;
	private View endTimeLine;
			/** 结束时间 */
	private TextView endTimeText;
			/** 活动描述 */
	private EditText descriptionEdit;
	/** 活动大图 */
	private ImageView bigImage;
	
	/** 活动详情图片父控件 */
	private LinearLayout contentView;
	/** 添加活动详情图按钮 */
	private ImageView activeImage;
	
	private View rootView;
	/** 当前日历对象，用于设置开始时间 */
	private Calendar startCalendar;
	/**
	 * Set once a date dialog has delivered a date, so a second onDateSet from the same dialog is
	 * ignored. It is reset before each dialog opens and is shared by the start and end date
	 * dialogs.
	 */
	private boolean startDateHandled;
	/**
	 * The same once-only guard for the time dialogs, shared by the start and end time pickers.
	 */
	private boolean startTimeHandled;
	/** 当前日历对象，用于设置结束时间 */
	private Calendar endCalendar;
	
	/**
	 * Built once in initImageOptions and reused for the cover and for every strip thumbnail.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * One 80dp square with 10dp margins on all sides, shared by every thumbnail added to
	 * contentView.
	 */
	private LinearLayout.LayoutParams imageParams;
	/**
	 * Created on first use and kept, so later taps reuse the same popup.
	 */
	private PhotoPopup imagePicker;
	
	/** 增加参与活动的会员范围 , 用于接受回调值 */
	private final int cardRangRequestCode = 50;
	/**是否创建活动 */
	private boolean creating;
	/**
	 * Detail images picked while creating, kept as local files until saveActive sends them as
	 * profile_picture0, profile_picture1 and so on. They are drawn after the server images and
	 * count toward the same 9-image limit.
	 */
	private ArrayList<File> pendingImages = new ArrayList<File>();
	/** 当前操作，用于区分选择的是活动大图还是图文详情*/
	private int pendingImageTarget;
	/**
	 * Set when the detail-image button opens the popup, so onChooseLocal can send a creating user
	 * to the multi-select album instead of the single gallery pick. onChooseLocal clears it once
	 * used.
	 */
	private boolean imagePickPending = false;
	/**
	 * Views are bound before listeners and before initActive, because verifyActive writes the
	 * fetched data into these views. initImageParams needs the host activity for its dp
	 * conversion.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_active_article, container, false);
		bindViews(rootView);
		bindListeners();
		initImageOptions();
		initImageParams();
		initActive();
		return rootView;
	}
	
	/**
	 * 绑定视图
	 */
	private void bindViews(View view){
		// Looks up every header row and forces each row and its divider visible: title, range,
		// share points, non-member, start and end time.
		bigImage = (ImageView) view.findViewById(R.id.view_active_bigimg);
		titleLine = view.findViewById(R.id.view_headview_active_titleline);
		titleView = (LinearLayout) view.findViewById(R.id.view_headview_active_titleview);
		titleLine.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleEdit = (EditText) view.findViewById(R.id.view_headview_active_title);
		rangLine = view.findViewById(R.id.view_headview_active_rangline);
		rangView = (LinearLayout) view.findViewById(R.id.view_headview_active_rangview);
		rangLine.setVisibility(View.VISIBLE);
		rangView.setVisibility(View.VISIBLE);
		rangText = (TextView) view.findViewById(R.id.view_headview_active_rang);
		sharePointView = (LinearLayout) view.findViewById(R.id.view_headview_active_sharepoint);
		sharePointLine = view.findViewById(R.id.view_headview_active_sharepointline);
		sharePointLine.setVisibility(View.VISIBLE);
		sharePointView.setVisibility(View.VISIBLE);
		
		addressLine = view.findViewById(R.id.view_headview_active_addressline);
		addressLine.setVisibility(View.VISIBLE);
		shareNumberEdit = (EditText) view.findViewById(R.id.view_headview_active_sharenumber);

		// The points field stays hidden until sharePointSwitch is turned on in onCheckedChanged.
		shareNumberEdit.setVisibility(View.INVISIBLE);
		sharePointSwitch = (SwitchButton) view.findViewById(R.id.view_headview_active_sharepointtatus);
		// Both switches start off. verifyActive turns them on if the loaded activity has a default
		// card type or share points.
		sharePointSwitch.setChecked(false, false);
		
		nonMemberView = (LinearLayout) view.findViewById(R.id.view_headview_active_nonmemberview);
		nonMemberLine = view.findViewById(R.id.view_headview_active_nonmemberline);
		nonMemberView.setVisibility(View.VISIBLE);
		nonMemberLine.setVisibility(View.VISIBLE);
		
		nonMemberRangText = (TextView) view.findViewById(R.id.view_headview_active_nonmemberrang);
		nonMemberSwitch = (SwitchButton) view.findViewById(R.id.view_headview_active_nonmemberstatus);
		nonMemberSwitch.setChecked(false, false);
		nonMemberMoreImage = (ImageView) view.findViewById(R.id.view_headview_active_nonmembermore);
		
		startTimeLine = view.findViewById(R.id.view_headview_active_starttimeline);
		startTimeView = (LinearLayout) view.findViewById(R.id.view_headview_active_starttimeview);
		startTimeLine.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		startTimeText = (TextView) view.findViewById(R.id.view_headview_active_starttime);
		endTimeLine = view.findViewById(R.id.view_headview_active_endtimeline);
		endTimeView = (LinearLayout) view.findViewById(R.id.view_headview_active_endtimeview);
		endTimeLine.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		endTimeText = (TextView) view.findViewById(R.id.view_headview_active_endtime);
		descriptionEdit = (EditText) view.findViewById(R.id.fragment_active_article_description);
		contentView = (LinearLayout) view.findViewById(R.id.fragment_active_article_contentview);
		activeImage = (ImageView) view.findViewById(R.id.fragment_active_article_activeImg);
		LayoutUtil.setViewHeightByRatio(bigImage);
		
		// 设置开始时间结束时间
		startCalendar = Calendar.getInstance(Locale.CHINA);
		// Both calendars only set where the pickers first open; no timestamp is written to the
		// model here.
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar = Calendar.getInstance(Locale.CHINA);
		// 1000*60*60*24*5 is 432,000,000 ms, five days, which still fits in an int. Adding 6
		// months then opens the end picker about six months and five days ahead, for example
		// January 10 becomes July 15.
		endCalendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5);
		endCalendar.add(Calendar.MONTH, 6);
	}
	
	/**
	 * Each clickable view goes to onClick, which switches on the view id. Both switches go to
	 * onCheckedChanged, which tells them apart by reference.
	 */
	private void bindListeners(){
		bigImage.setOnClickListener(this);
		
		rangView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		activeImage.setOnClickListener(this);
		nonMemberRangText.setOnClickListener(this);
		nonMemberSwitch.setOnCheckedChangeListener(this);
		sharePointSwitch.setOnCheckedChangeListener(this);
	}
	
	/**
	 * The null check makes this a one-time build. Loading, empty and failed images all show
	 * active_loading, and RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
	 */
	private void initImageOptions(){
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.active_loading)
					.showImageForEmptyUri(R.drawable.active_loading)
					.showImageOnFail(R.drawable.active_loading)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.delayBeforeLoading(200)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}
	
	/**
	 * dp values are turned into pixels for the current screen. At a density of 2, each thumbnail
	 * is 160 by 160 px with 20 px margins.
	 */
	private void initImageParams(){
		if (imageParams == null) {
			imageParams = new LinearLayout.LayoutParams(
					DensityUtils2.dp2px(activity, 80),
					DensityUtils2.dp2px(activity, 80));
			imageParams.setMargins(DensityUtils2.dp2px(activity, 10), DensityUtils2.dp2px(activity, 10), 
					DensityUtils2.dp2px(activity, 10), DensityUtils2.dp2px(activity, 10));
		}
	}
	
	/**
	 * A nonzero id means an existing activity: its data is fetched, and detail images will be
	 * uploaded one at a time. Otherwise creating is true and detail images wait in pendingImages
	 * until saveActive.
	 */
	private void initActive(){
		if (activeCommon != null && activeCommon.getId() != 0) {
			fetchActive();
			creating = false;
		} else {
			creating = true;
		}
	}
	
	/**
	 * Repeats the id check, so a call without a saved activity does nothing.
	 */
	private void fetchActive(){
		if (activeCommon == null || activeCommon.getId() == 0) {
			return;
		}
		String url=StoreApi.getInstance().getActivity(String.valueOf(activeCommon.getId()));
		HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object data) {
				showError((String) data);
			}
			
			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void showError(String msg) {
				Toast.makeText(activity, msg,
						Toast.LENGTH_SHORT).show();
			}

			public void handleSuccess(String response) {
				try {
					Gson gson = new Gson();
					DataEntity<ActiveCommonEntity<ActiveCommon>> entity = gson
							.fromJson(
									response,
									new TypeToken<DataEntity<ActiveCommonEntity<ActiveCommon>>>() {
									}.getType());
					// Only a zero error code with a non-null activity replaces the model. Any
					// other reply changes nothing and shows no message.
					if (entity != null && entity.getErrorCode() == 0
							&& entity.getData() != null
							&& entity.getData().getActivity() != null) {
						// The whole model object is replaced, so values the user stored on the
						// model before the reply arrives are dropped.
						activeCommon = entity.getData().getActivity();

						verifyActive();
					}
				} catch (Exception e) {
					// A parse error, or an exception thrown inside verifyActive, ends here and
					// shows error_prompt followed by the exception message.
					Toast.makeText(
							activity,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 活动赋值
	 */
	@Override
	public void verifyActive(){
		// The base class runs first, then the views are filled from activeCommon.
		super.verifyActive();
		titleEdit.setText(activeCommon.getTitle());
		ImageLoader.getInstance().displayImage(activeCommon.getThumb(), bigImage, imageOptions);
		// activity_id mirrors id because uploadImage sends activity_id.
		activeCommon.setActivity_id(activeCommon.getId());
		
		//处理卡类型集合
		String[] vipArray = activeCommon.getVip_ids().split(",");
		ArrayList<String> vipList=new ArrayList<String>();
		for (int i = 0; i < vipArray.length; i++) {
			vipList.add(vipArray[i]);
		}
		activeCommon.setVipLists(vipList);
		
		//处理用于显示的卡类型文本
		rangText.setText(String.format(getResources().getString(R.string.text_group), vipList.size()));
		//处理显示时间
		String startTime=DateUtil.formatTimestamp(activeCommon.getStart_time(), "yyyy-MM-dd HH:mm");
		startTimeText.setText(startTime);
		String endTime=DateUtil.formatTimestamp(activeCommon.getEnd_time(), "yyyy-MM-dd HH:mm");
		endTimeText.setText(endTime);
		//添加描述
		descriptionEdit.setText(activeCommon.getContent());
		loadCardTypes();
		// A nonzero default card type switches the non-member option on.
		if (activeCommon.getDefault_vip_id() != 0) {
			nonMemberSwitch.setChecked(true);
		}
		// Share points must be non-blank and parse to a value above 0. A non-numeric value throws
		// NumberFormatException; when reached from fetchActive, its catch shows error_prompt.
		if (!StringUtils.isBlank(activeCommon.getShare_point()) && Double.valueOf(activeCommon.getShare_point()) > 0 ) {
			shareNumberEdit.setVisibility(View.VISIBLE);
			shareNumberEdit.setText(activeCommon.getShare_point());
			sharePointSwitch.setChecked(true);
		}
		// Rebuilds the detail strip from the loaded images plus any queued files.
		refreshImages();
	}
	
	/**
	 * Resets the shared guard, then opens the date dialog at the date held by startCalendar.
	 */
	private void showStartDatePicker(){
		startDateHandled = false;
		DatePickerDialog  dialog = new DatePickerDialog(activity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, 
				new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if(!startDateHandled){
					 
					startDateHandled = true;
					// The date is rejected when its end already lies behind the current time.
					if (TimeUtils.getCurrentSeconds() >= TimeUtils.endOfDaySeconds(year, monthOfYear, dayOfMonth)) {
						Toast.makeText(activity, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
						return;
					}
					// Only the date part is set, and only after the check passes. A rejected date
					// ends the flow with a toast and no time dialog.
					startCalendar.set(year, monthOfYear, dayOfMonth);
					showStartTimePicker();
				}
			}
		},startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_time_startset));
		dialog.show();
	}
	

	
	/**
	 * Opens at startCalendar's hour and minute in 24-hour mode. A picked time never updates these,
	 * so the dialog opens at the time of day set when the views were built.
	 */
	private void showStartTimePicker(){
		startTimeHandled = false;
		TimePickerDialog  dialog = new TimePickerDialog(activity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK,
				new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				 if (!startTimeHandled) {
					 startTimeHandled = true;
					 // Combines the stored date with the picked hour and minute; the 10th plus
					 // 14:30 gives the timestamp for 14:30 on the 10th.
					 int time = TimeUtils.toSeconds(startCalendar.get(Calendar.YEAR), 
							 startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH),
							 hourOfDay, minute);
					 // Creates the model if none exists yet, so a first pick in a new activity has
					 // somewhere to be stored.
					 if (activeCommon == null) {
						 activeCommon = new ActiveCommon();
					 }
					 // Only start_time and its label change; an existing end time is not rechecked
					 // here.
					 activeCommon.setStart_time(time);
					 startTimeText.setText(DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm"));
				}
			}
		}, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
		dialog.setTitle(getResources().getString(R.string.text_time_startset));
		dialog.show();
	}
	
	/**
	 * Reuses startDateHandled as its once-only guard and resets it before opening.
	 */
	private void showEndDatePicker(){
		startDateHandled = false;
		DatePickerDialog  dialog = new DatePickerDialog(activity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, 
				new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				if(!startDateHandled){
					
					startDateHandled = true;
					// Created before the checks, because the second check reads start_time from
					// it.
					if (activeCommon == null) {
						activeCommon = new ActiveCommon();
					}
					if (TimeUtils.getCurrentSeconds() >= TimeUtils.endOfDaySeconds(year, monthOfYear, dayOfMonth)) {
						Toast.makeText(activity, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
						return;
					}
					// Compares the end of the picked day with start_time, so a day before the
					// start is refused; with start_time at 0 this never refuses. With a start at
					// 15:00 on the 10th, the 9th is refused, while the 10th passes and is checked
					// to the minute in showEndTimePicker.
					if(TimeUtils.endOfDaySeconds(year, monthOfYear, dayOfMonth) < activeCommon.getStart_time()){
						Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
						return;
					}
					endCalendar.set(year, monthOfYear, dayOfMonth);
					showEndTimePicker();
				}
			}
		},endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}
	
	/**
	 * Reuses startTimeHandled as its guard. activeCommon already exists, because showEndDatePicker
	 * creates it if needed.
	 */
	private void showEndTimePicker(){
		startTimeHandled = false;
		TimePickerDialog  dialog = new TimePickerDialog(activity,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK, 
				new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				 if (!startTimeHandled) {
					 startTimeHandled = true;
					 int time = TimeUtils.toSeconds(endCalendar.get(Calendar.YEAR), 
							 endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH),
							 hourOfDay, minute);
					// An end equal to the start is accepted. An earlier end shows empty_errortime
					// and leaves end_time unchanged.
					if(activeCommon.getStart_time() > time){
						Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
						return;
					}
					activeCommon.setEnd_time(time);
					endTimeText.setText(DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm"));
				}
			}
		}, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}
	
	/**
	 * The popup is anchored to the bottom of the window's decor view. Its callbacks come back to
	 * onTakeCamera, onChooseLocal and onCancel here.
	 */
	private void showImagePopup() {
		if (imagePicker == null) {
			imagePicker = new PhotoPopup(activity, 500, this);
		}
		imagePicker.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Clears contentView, then adds one thumbnail per server image followed by one per queued
	 * file. The viewer positions and the removal indexes both rely on this combined order. Any
	 * exception while building is only printed, which can leave the strip partly filled.
	 */
	private void refreshImages() {
		try {
		contentView.removeAllViews();
		if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages())) {
			for (int i = 0; i < activeCommon.getImages().size(); i++) {
				final ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Captured per iteration, so each listener keeps its own position in
				// activeCommon.getImages().
				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer list is built at tap time, so it includes queued files added
						// after the strip was drawn.
						ArrayList<Image> tempImageList = new ArrayList<Image>();
						tempImageList.addAll(activeCommon.getImages());
						for (int i = 0; i < pendingImages.size(); i++) {
							Image img = new Image();
							img.setImage_url("file://" + CommonUtil.normalizeImageName(pendingImages.get(i).getPath()));
							tempImageList.add(img);
						}
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("image", tempImageList);
						bundle.putString("title", "活动图片");
						// The tapped index is also its position in the combined list, because
						// server images come first.
						bundle.putInt("positon", index);
						Intent intent = new Intent();
						intent.setClass(activity, ImageActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				image.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// The index points into activeCommon.getImages(), which removeRemoteImage
						// uses to find the image id.
						confirmRemoveImage(index);
						return false;
					}
				});
				contentView.addView(image, contentView.getChildCount(), imageParams);
				ImageLoader.getInstance().displayImage(activeCommon.getImages().get(i).getImage_url(), image, imageOptions);
			}
		}
		for(int i = 0; i < pendingImages.size(); i++){
			final ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Image> tempImageList = new ArrayList<Image>();
					// This listener checks for a missing model or image list, since queued files
					// exist in creating mode before any server image does.
					if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages())) {
						tempImageList.addAll(activeCommon.getImages());
					}
					for (int i = 0; i < pendingImages.size(); i++) {
						Image img = new Image();
						img.setImage_url("file://" + CommonUtil.normalizeImageName(pendingImages.get(i).getPath()));
						tempImageList.add(img);
					}
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("image", tempImageList);
					bundle.putString("title", "活动图片");
					// Queued images sit after the server images, so their position is offset: with
					// 3 server images, queued index 1 becomes position 4.
					bundle.putInt("positon", activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages()) ? activeCommon.getImages().size() + index : index);
					Intent intent = new Intent();
					intent.setClass(activity, ImageActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The index points into pendingImages, so removal only drops the local file
					// from the queue.
					confirmRemoveLocalImage(index);
					return false;
				}
			});
			contentView.addView(image, contentView.getChildCount(), imageParams);
			ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(pendingImages.get(i).getPath()), image, imageOptions);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts one detail image for an existing activity and, on success, appends the returned image
	 * to activeCommon and redraws the strip. Any loading dialog is hidden first, and a null file
	 * ends the call without a request.
	 */
	private void uploadImage(final File imageFile) {
		try {
			activity.hideLoadingDialog();
			if (imageFile == null) {
				return;
			}
			
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getToken());
			// id and activity_id both carry activity_id, which verifyActive copies from id.
			params.put("id", String.valueOf(activeCommon.getActivity_id()));
			params.put("activity_id", String.valueOf(activeCommon.getActivity_id()));
			// The file is sent as the multipart part profile_picture.
			params.putFile("profile_picture", imageFile);
			
			activity.showLoadingMessage(activity.getResources().getString(
					R.string.progress_submit));
			HttpManager.getInstance(activity).postMultipart(
					StoreApi.getInstance().addActivityImage(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object data) {
							showError((String) data);
						}

						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}

						public void showError(String msg) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}

						public void handleSuccess(String response) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								DataEntity<ImagesEntity<Image>> entity = gson
										.fromJson(
												response,
												new TypeToken<DataEntity<ImagesEntity<Image>>>() {
												}.getType());
								// Any reply other than a zero error code with an image is ignored
								// without a message.
								if (entity != null
										&& entity.getErrorCode() == 0
										&& entity.getData() != null
										&& entity.getData().getImage() != null) {
									if (activeCommon != null) {
										// With no image list yet, a new list is started with this
										// image alone, and the limit check is skipped.
										if (ListViewUtil.isEmpty(activeCommon.getImages())) {
											ArrayList<Image> images = new ArrayList<Image>();
											images.add(entity.getData().getImage());
											activeCommon.setImages(images);
										}else {
											try {
												int size = activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages()) ? activeCommon.getImages().size() : 0;
												// The limit is checked before adding. With 8 server
												// images and none queued, the new one is added,
												// making 9; with 9, it is not added to the list.
												if (size + pendingImages.size() >= 9) {
													Toast.makeText(activity, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT).show();
												} else {
													activeCommon.getImages().add(entity.getData().getImage());
												} 
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										refreshImages();
									} else {
										Toast.makeText(activity, getResources().getString(R.string.error_add), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(activity, getResources().getString(R.string.error_add), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Confirming calls removeRemoteImage; both buttons dismiss the dialog. Failures while building
	 * the dialog are only printed.
	 */
	private void confirmRemoveImage(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
			builder.setMessage(getResources().getString(R.string.dialog_title_delimage));
			builder.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeRemoteImage(position);
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_cancel),
					new DialogInterface.OnClickListener() {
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
	 * Deletes the image at this position in activeCommon.getImages() on the server, then removes
	 * it from the local list. The position comes from a listener set in refreshImages, which runs
	 * again after each change to the list.
	 */
	private void removeRemoteImage(final int position) {
		activity.showLoadingMessage(activity.getResources().getString(
				R.string.progress_submit));
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteActivityImage(activeCommon.getId(),  activeCommon.getImages().get(position).getId()), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object data) {
						showError((String) data);
					}
					
					@Override
					public void onSuccess(Object data) {
						handleSuccess((String) data);
					}
					
					public void showError(String msg) {
						activity.hideLoadingDialog();
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}
					
					public void handleSuccess(String response) {
						activity.hideLoadingDialog();
						try {
							Gson gson = new Gson();
							BaseEntity entity = gson
									.fromJson(
											response,
											new TypeToken<BaseEntity>() {
											}.getType());
							// A null parse result also counts as success. A nonzero error code
							// only hides the loading dialog.
							if (entity == null || entity.getErrorCode() == 0) {
								activeCommon.getImages().remove(position);
								refreshImages();
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Removal needs no request, because queued files have not been sent yet.
	 */
	private void confirmRemoveLocalImage(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title_prompt));
			builder.setMessage(getResources().getString(R.string.dialog_title_delimage));
			builder.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing by int index drops that entry from the queue, and the
							// redraw re-indexes the remaining ones.
							pendingImages.remove(position);
							refreshImages();
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_cancel),
					new DialogInterface.OnClickListener() {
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
	 * Type 70 is the target set when the big image is tapped: the thumb takes the file path
	 * reported here and the cover shows the returned URL. Any other type redraws the detail strip.
	 */
	@Override
	public void onImageUploaded(int type, String filePath, String url) {
		super.onImageUploaded(type, filePath, url);
		if (type == 70) {
			activeCommon.setThumb(filePath);
			showThumb(filePath,url);
		} else {
			refreshImages();
		}
	}
	
	private void showThumb(String path, String url){ 
		ImageLoader.getInstance().displayImage(url, bigImage, imageOptions);
	}
	
	@Override
	public void onClick(View v) {
		
		switch ((v).getId()) {
		// Server and queued images share one limit of 9. With 5 server and 4 queued images the
		// limit is already reached, so the popup is not shown.
		case R.id.fragment_active_article_activeImg:
			try {
				int size = activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages()) ? activeCommon.getImages().size() : 0;
				if (size + pendingImages.size() >= 9) {
					Toast.makeText(activity, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT).show();
				} else {
					// Marks this as a detail-image pick, target 71, so onChooseLocal can pick
					// album or gallery by mode.
					imagePickPending = true;
					pendingImageTarget = 71;
					showImagePopup();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_headview_active_starttimeview:
			showStartDatePicker();
			break;
		// The cover has no count limit and does not set imagePickPending, the flag onChooseLocal
		// reads to choose its route.
		case R.id.view_active_bigimg:
			pendingImageTarget = 70;
			showImagePopup();
			break;
			
		// Passes the current card-type ids when there are any; the result comes back as request
		// 50.
		case R.id.view_headview_active_rangview:
			//打开选择会员卡类型
			Bundle b1 = new Bundle();
			if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getVipLists()))
				b1.putStringArrayList("array_list", activeCommon.getVipLists());
			b1.putBoolean("iscard_type", true);
			Intent intent1 = new Intent();
			intent1.setClass(activity, CardRangSelectedActivity.class);
			intent1.putExtras(b1);
			startActivityForResult(intent1, cardRangRequestCode);
			break;
		case R.id.view_headview_active_endtimeview:
			showEndDatePicker();
			break;
		// Does nothing while nonMemberSwitch is off. With no card types loaded, it shows a hint
		// instead of the menu.
		case R.id.view_headview_active_nonmemberrang:
			if (nonMemberSwitch.isChecked()) {
				if (activeCommon == null || ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
					Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
					break;
				}
				showCardTypeMenu();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * After the base class runs, finds the card type whose id equals default_vip_id and shows its
	 * name. With no match, the text stays as it was.
	 */
	@Override
	public void onCardTypesChanged() {
		super.onCardTypesChanged();
		for(int i = 0; i < activeCommon.getCardTypes().size(); i++){
			if(activeCommon.getDefault_vip_id() == activeCommon.getCardTypes().get(i).getId()){
				nonMemberRangText.setText(activeCommon.getCardTypes().get(i).getType_name());
				break;
			}
		}
	}
	
	/**
	 * A selected item supplies the name directly. Without one, the index is used only if it falls
	 * inside the card-type list.
	 */
	@Override
	public void onItemSelected(int index, BaseListItem item) {
		super.onItemSelected(index, item);
		if (item != null) {
			nonMemberRangText.setText(item.getName());
		} else if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getCardTypes()) && activeCommon.getCardTypes().size() > index){
			nonMemberRangText.setText(activeCommon.getCardTypes().get(index).getType_name());
		}
	}
	
	/**
	 * Sends the picked or captured image to cropping, whose result returns as request 803.
	 */
	private void launchImagePicker(int requestCode, Intent data){
		ImagePickerUtil.startImageCrop(this, requestCode, data, 803);
	}
	
	/**
	 * Request codes route the results: 50 from the card-range chooser, 801 and 802 on to cropping,
	 * 800 from the album, and 803 from cropping.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 50:
			if (data != null) {
				try {
					// The chosen card types replace those on the model, and their ids become
					// vipLists; ids 3 and 7 give ["3","7"].
					ArrayList<CardType> cardtypes = data.getExtras().getParcelableArrayList("card_type");
					if (activeCommon == null) {
						activeCommon = new ActiveCommon();
					}
					activeCommon.setCardTypes(cardtypes);
					//将选择的vip类型添加到activeCommonEntity中
					ArrayList<String> vipList=new ArrayList<String>();
					vipList.clear();
					for (int i = 0; i < cardtypes.size(); i++) {
						vipList.add(String.valueOf(cardtypes.get(i).getId()));
					}
					activeCommon.setVipLists(vipList);
					// An empty choice blanks the range text instead of showing a count of 0.
					if (ListViewUtil.isEmpty(vipList)) {
						rangText.setText("");
					} else {
						rangText.setText(String.format(getResources().getString(R.string.text_group), vipList.size()));
					}
					// With the non-member option on, the menu opens again so the choice can be
					// made from the new card types.
					if (nonMemberSwitch.isChecked()) {
						showCardTypeMenu();
					}
				} catch (Exception e) {
				}
			}
			break;
		case 801:
		case 802:
			// Only a successful result goes on to cropping; a cancelled one is dropped.
			if (resultCode == Activity.RESULT_OK) {
				launchImagePicker(requestCode, data);
			}
			break;
		case 800:
			try {
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The album's picks arrive through the static BitmapLoader.imageItems list,
					// which is processed only when it holds fewer than 10 items.
					if (bundle != null && BitmapLoader.imageItems.size() < 10) {
						for(int i = 0; i < BitmapLoader.imageItems.size(); i++){
							// Each bitmap is written under a random UUID name into
							// AppConfig.imageDir, and that path is queued.
							String imagename = UUID.randomUUID().toString() + ".jpg";
							// 将图片保存到本地图片目录
							if(BitmapLoader.imageItems.get(i).getBitmap() != null){
								BitmapUtil.saveBitmapPng(BitmapLoader.imageItems.get(i).getBitmap(), imagename);
							}
							String path = AppConfig.imageDir + imagename;
							if (path != null) {
								File imageFile = new File(path);
								try {
									int size = activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getImages()) ? activeCommon.getImages().size() : 0;
									// The limit is checked per image, so a batch can be cut short:
									// with 7 images already, 3 album picks add two, and the third
									// shows error_image_size.
									if (size + pendingImages.size() >= 9) {
										Toast.makeText(activity, getResources().getString(R.string.error_image_size), Toast.LENGTH_SHORT).show();
									} else {
										pendingImages.add(imageFile);
										refreshImages();
									} 
								} catch (Exception e) {
									e.printStackTrace();
								}
							}	
						}
						// Clearing the shared list keeps the same picks from being processed again
						// on the next album result.
						BitmapLoader.imageItems.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 803:
			if (data != null) {
				try {
					// The crop result carries the file path under "path".
					String tempPath = data.getExtras().getString("path");
					// Target 70 is the big image, which goes through uploadImage. Any other
					// target is a detail image: it is uploaded at once when editing, or queued in
					// pendingImages when creating.
					if (pendingImageTarget == 70) {
						uploadImage(pendingImageTarget, tempPath);
					} else {
						File file = new File(tempPath);
						if (!creating) {
							uploadImage(file);
						} else {
							pendingImages.add(file);
							refreshImages();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onTakeCamera() {
		// Starts the camera through ImagePickerUtil, with this fragment receiving the result.
		ImagePickerUtil.openCamera(this);
	}
	/**
	 * Closes the popup first, then picks a route. When the flag is set, detail images go to the
	 * multi-select album while creating and to the gallery chooser while editing; without the
	 * flag, the gallery chooser is used. The flag is cleared here so the next pick starts fresh.
	 */
	@Override
	public void onChooseLocal() {
		try {
			if (imagePicker != null) {
				imagePicker.dismiss();
			}
			if (imagePickPending) {
				imagePickPending = false;
				if (!creating) {
					openGalleryPick();
				} else {
					openAlbum();
				}
			} else {
				openGalleryPick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a chooser over external image media; the result returns as request 802 and is then
	 * cropped.
	 */
	private void openGalleryPick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 802);
	}
	
	/**
	 * Opens the album screen for multi-select, returning as request 800, with a slide-in
	 * transition.
	 */
	private void openAlbum(){
		startActivityForResult(new Intent(getActivity(),AlbumActivity.class), 800);
		getActivity().overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
	}
	
	/**
	 * Only dismisses the popup; no target or flag is reset.
	 */
	@Override
	public void onCancel() {
		if (imagePicker != null) {
			imagePicker.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Clears the static album list so its bitmaps are not held after this fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		BitmapLoader.imageItems.clear();
	}
	
	/**
	 * Checks the fields in this order and stops at the first failure with a toast: cover image,
	 * title, card-type range, end not before start, description. It then posts one multipart form;
	 * any exception while building it is only printed.
	 */
	@Override
	public void saveActive() {
		try {
	        // A blank points field is sent as "0".
	        String point=shareNumberEdit.getText().toString().trim();
	        if (StringUtils.isBlank(point)) {
				point="0";
			}
			if (StringUtils.isBlank(activeCommon.getThumb())) {
				Toast.makeText(activity, getResources().getString(R.string.empty_title_image), Toast.LENGTH_SHORT).show();
				return;
			}
			String title=titleEdit.getText().toString().trim();
			if (StringUtils.isBlank(title)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
				return;
			}
			if (activeCommon == null || ListViewUtil.isEmpty(activeCommon.getVipLists())) {
				Toast.makeText(activity, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A blank start label means no start was loaded or picked, so start_time becomes the
			// current timestamp.
			String startTime=startTimeText.getText().toString().trim();
			if (StringUtils.isBlank(startTime)) {
				if (activeCommon != null) {
					activeCommon.setStart_time(DateUtil.getCurrentTimestamp());
				}
			}
			// An end_time of 0 counts as unset: the order check is skipped and 0 is sent.
			if (activeCommon.getEnd_time() != 0) {
				if (activeCommon.getEnd_time() < activeCommon.getStart_time()) {
					Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			String content=descriptionEdit.getText().toString().trim();
			if (StringUtils.isBlank(content)) {
				Toast.makeText(activity, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
				return;
			}
			
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			params.put("id", String.valueOf(activeCommon.getId()));
			params.put("title", title);
			params.put("content",content);
			params.put("share_point", point);
			//将选择的vip_ids拼接成String
			StringBuffer vip_id=new StringBuffer();
			// Each id is followed by a comma and the last character is cut off, so ["3","7"]
			// builds "3,7," and sends "3,7". The range check above ensures the list is not empty
			// here.
			for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
				vip_id.append(activeCommon.getVipLists().get(i));
				vip_id.append(",");
			}
			params.put("vip_ids", vip_id.substring(0, vip_id.length()-1));
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("thumb", activeCommon.getThumb());
			params.put("start_time", String.valueOf(activeCommon.getStart_time()));
			params.put("end_time", String.valueOf(activeCommon.getEnd_time()));
			params.put("default_vip_id", String.valueOf(activeCommon.getDefault_vip_id()));
			// Queued files are attached only in creating mode, as profile_picture0,
			// profile_picture1 and so on. In editing mode, detail images were already uploaded one
			// at a time.
			if (creating) {
				for(int i = 0; i < pendingImages.size(); i++){
					params.putFile("profile_picture" + i, pendingImages.get(i));
				}
			}
			
			activity.showLoadingMessage(activity.getResources().getString(
					R.string.progress_submit));
			HttpManager.getInstance(activity).postMultipart(
					StoreApi.getInstance().saveActivityUnpublish(), params,
					new HttpCallbacks.ResponseCallback() {
						
						@Override
						public void onFailure(Object data) {
							showError((String) data);
						}
						
						@Override
						public void onSuccess(Object data) {
							handleSuccess((String) data);
						}
						
						public void showError(String msg) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}
						
						// On a zero error code, the fragment leaves creating mode and, for a new
						// activity, takes the server's id and link, preferring link_urlV2 when it
						// is non-empty. It then notifies the handler with message 300, shows a
						// toast and finishes the host activity.
						public void handleSuccess(String response) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								DataEntity<ActiveCommonEntity<Object>> entity = gson
										.fromJson(
												response,
												new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
												}.getType());
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
									creating = false;
									// Only a model without a positive id takes the returned id, so
									// an edited activity keeps its own.
									if(activeCommon.getId() <= 0){
										activeCommon.setId(entity.getData().getActivity_id());
										activeCommon.setActivity_id(entity.getData().getActivity_id());
										activeCommon.setLink_url(entity.getData().getLink_url());
										if(entity.getData().getLink_urlV2() != null && entity.getData().getLink_urlV2().length() > 0)
											activeCommon.setLink_url(entity.getData().getLink_urlV2());
									}
									if (handler != null) {
										handler.sendEmptyMessage(300);
									}
									Toast.makeText(activity, getResources().getString(R.string.sucess_save), Toast.LENGTH_SHORT).show();
									activity.finish();
								}
							} catch (Exception e) {
								Toast.makeText(
										activity,
										getResources().getString(R.string.error_prompt)
												+ e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning the non-member switch on opens the card-type menu, unless the model exists with
	 * is_locale 0 and no card types. In that case, if vipLists is also empty, it shows a hint and
	 * sets the switch back off.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == nonMemberSwitch) {
			if (isChecked) { 
				// The menu opens when activeCommon is null, when is_locale is nonzero, or when
				// card types are present.
				if (activeCommon == null || !(activeCommon.getIs_locale() == 0 && ListViewUtil.isEmpty(activeCommon.getCardTypes()))) {
					showCardTypeMenu();
				} else {
					if(ListViewUtil.isEmpty(activeCommon.getVipLists())){
						Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
						nonMemberSwitch.setChecked(!isChecked, false);
					}
				}
			} else {
				// Turning it off clears the chosen card type from both the label and the model.
				nonMemberRangText.setText("");
				activeCommon.setDefault_vip_id(0);
			}
		}else if(buttonView == sharePointSwitch){
			// The points field is shown only while the switch is on. Turning it off clears the
			// field, so saveActive then sends "0".
			if(isChecked){
				shareNumberEdit.setVisibility(View.VISIBLE);
			}else{
				shareNumberEdit.setText("");
				shareNumberEdit.setVisibility(View.INVISIBLE);
			}
		}
	}
}
