/*
 * Builds and submits the form for a lottery activity with a cover image, title, member range,
 * start, end and draw times, claim limits, prize rows, and optional non-member and group settings.
 * refreshViews shows or hides rows for manual-claim or normal mode, fills the default claim lists,
 * and for an existing activity fetches it so that verifyActive can copy the server fields into the
 * widgets. User edits flow into the shared activeCommon object through date and time dialogs,
 * selection popups, child activities whose results arrive in onActivityResult, and image pick,
 * crop and upload callbacks. saveActive checks the form in a fixed order and then posts everything
 * in one multipart request, with prize rows as a JSON array and a snapshot of the cover view as a
 * file.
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
import wxsh.storeshare.beans.staticbean.ActiveCommonEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.LotteryEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.task.ImageDownloadTask;
import wxsh.storeshare.ui.CardRangBuinessActivity;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.UserSelectActivity;
import wxsh.storeshare.ui.fragment.adapter.TurntableGoodsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.PhotoPopup;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Handles its own clicks, switch changes, photo-popup choices and list-popup selections. The
 * inherited activeCommon is the one object every handler reads and writes, and it can be null
 * until a picker, a child activity result or loadActivity creates it.
 */
public class ActiveTurntableFragment extends BaseActiveFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PhotoPopup.PhotoPopupListener, SelectListPopup.OnSelectListener {

    private View rootView;
    private LinearLayout titleView;
    private View titleLine;
    private EditText titleEdit;
    private LinearLayout rangView;
    private View rangLine;
    private TextView rangText;
    private LinearLayout appointView;
    private View appointLine;
    private TextView appointText;
    private LinearLayout startTimeView;
    private View startTimeLine;
    private TextView startTimeText;
    private LinearLayout endTimeView;
    private View endTimeLine;
    private TextView endTimeText;
    private LinearLayout sharePointView;
    private View addressLine;
    private EditText sharePointEdit;
    private SwitchButton sharePointSwitch;

    private ImageView bigImage;

    /**
     * Request codes for the three child activities. They share the onActivityResult switch with
     * 801, 802 and 803, so all six values must stay distinct.
     */
    private final int cardRangRequest = 55;
    private final int userSelectRequest = 56;  // 选择用户
    private final int businessRequest = 52;

    /**
     * Created on first use and reused. The group tags they get in showUnitPopup and showTimesPopup
     * are how onSelect tells them apart.
     */
    private SelectListPopup unitPopup;
    private SelectListPopup timesPopup;
    private TextView unitText;
    private TextView timesText;

    private DisplayImageOptions imageOptions;
    private ImageDownloadTask thumbTask;
    private PhotoPopup photoPopup;
    /**
     * Prize rows backing prizeAdapter. The public setters below take a row index into this list,
     * and saveActive turns each row into one JSON object.
     */
    private ArrayList<ActiveCommon.Item> prizeItems = new ArrayList<>();
    private EditText descriptionEdit;
    private TurntableGoodsAdapter prizeAdapter;
    private MyListView itemListView;
    /**
     * Set to 60 when the cover is being picked and to 62 when a prize image is. It is read only
     * when the crop result comes back.
     */
    private int pickTarget;
    /**
     * File sent as activity_thumb. A crop or a download may set it, but saveThumbFile always
     * replaces it with a snapshot just before the upload.
     */
    private File thumbFile;
    private TextView addItemText;
    /**
     * Row whose image is being picked. It is read again when the crop returns and when the upload
     * finishes, so it must still point at the same row then.
     */
    private int editPosition = 0;
    private EditText personEdit;

    ProbabilityWatcher probabilityWatcher;

    private List<BaseListItem> unitList = new ArrayList<>();
    private List<BaseListItem> timesList = new ArrayList<>();
    /**
     * Positions in unitList and timesList. saveActive sends the id of the item at each position,
     * not the position itself.
     */
    private int unitIndex = 0;
    private int timesIndex = 0;
    /**
     * One-shot guards shared by all three date dialogs and all three time dialogs. Each show
     * method clears its flag, and its listener acts only on the first callback it receives.
     */
    private boolean startDateSet;
    private boolean startTimeSet;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * It starts as the same object as endCalendar and is pointed at it again whenever an end date
     * is picked, so changing one changes the other.
     */
    private Calendar awardCalendar;


    private TextView nonMemberRangText;
    private SwitchButton nonMemberSwitch;
    private View nonMemberLine;
    private LinearLayout nonMemberView;
    private ImageView nonMemberMore;

    private LinearLayout businessView;
    private View businessLine;
    private SwitchButton businessSwitch;
    /**
     * True only while verifyActive restores the group switch. This stops onCheckedChanged from
     * opening the group picker for a value that came from the server.
     */
    private boolean suppressGroupCheck;
    private TextView businessText;
    /**
     * 0 means no group was picked in this session. saveActive then falls back to the group_id
     * stored on activeCommon, if there is one.
     */
    private long businessId = 0;

    private LinearLayout awardView;
    private View awardLine;
    private TextView awardTimeText;  // 开奖时间


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active_turntable, container, false);
        // Views must be bound and listeners attached before refreshViews, which sets their
        // visibility and text and may start the network load.
        bindViews(rootView);
        bindListeners();
        refreshViews();
        return rootView;
    }

    @SuppressWarnings("ConstantConditions")
    private void bindViews(View rootView) {
        bigImage = (ImageView) rootView.findViewById(R.id.fragment_active_tumtable_bigimg);

        titleLine = rootView.findViewById(R.id.view_headview_active_titleline);
        titleView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_titleview);
        titleLine.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        titleEdit = (EditText) rootView.findViewById(R.id.view_headview_active_title);

        rangLine = rootView.findViewById(R.id.view_headview_active_rangline);
        rangView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_rangview);
        rangLine.setVisibility(View.VISIBLE);
        rangView.setVisibility(View.VISIBLE);
        rangText = (TextView) rootView.findViewById(R.id.view_headview_active_rang);

        appointLine = rootView.findViewById(R.id.view_headview_active_appointline);
        appointView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_appointview);
        appointLine.setVisibility(View.VISIBLE);
        appointView.setVisibility(View.VISIBLE);
        appointText = (TextView) rootView.findViewById(R.id.view_headview_active_appoint);

        startTimeLine = rootView.findViewById(R.id.view_headview_active_starttimeline);
        startTimeView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_starttimeview);
        startTimeLine.setVisibility(View.VISIBLE);
        startTimeView.setVisibility(View.VISIBLE);
        startTimeText = (TextView) rootView.findViewById(R.id.view_headview_active_starttime);

        sharePointView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_sharepoint);
        addressLine = rootView.findViewById(R.id.view_headview_active_addressline);
        sharePointView.setVisibility(View.VISIBLE);
        sharePointEdit = (EditText) rootView.findViewById(R.id.view_headview_active_sharenumber);
        // The share-point field starts hidden and its switch off. verifyActive turns both on only
        // when a stored share_point exists.
        sharePointEdit.setVisibility(View.INVISIBLE);
        sharePointSwitch = (SwitchButton) rootView.findViewById(R.id.view_headview_active_sharepointtatus);
        sharePointSwitch.setChecked(false, false);


        endTimeLine = rootView.findViewById(R.id.view_headview_active_endtimeline);
        endTimeView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_endtimeview);
        endTimeLine.setVisibility(View.VISIBLE);
        endTimeView.setVisibility(View.VISIBLE);
        endTimeText = (TextView) rootView.findViewById(R.id.view_headview_active_endtime);

        awardView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_awardview);
        awardLine = rootView.findViewById(R.id.view_headview_active_awardline);
        awardView.setVisibility(View.VISIBLE);
        awardLine.setVisibility(View.VISIBLE);
        awardTimeText = (TextView) rootView.findViewById(R.id.view_headview_active_awardtime);


        nonMemberView = (LinearLayout) rootView.findViewById(R.id.view_headview_active_nonmemberview);
        nonMemberLine = rootView.findViewById(R.id.view_headview_active_nonmemberline);
        nonMemberView.setVisibility(View.VISIBLE);
        nonMemberLine.setVisibility(View.VISIBLE);
        nonMemberRangText = (TextView) rootView.findViewById(R.id.view_headview_active_nonmemberrang);
        nonMemberSwitch = (SwitchButton) rootView.findViewById(R.id.view_headview_active_nonmemberstatus);
        nonMemberSwitch.setChecked(false);
        nonMemberMore = (ImageView) rootView.findViewById(R.id.view_headview_active_nonmembermore);


        unitText = (TextView) rootView.findViewById(R.id.fragment_active_turntable_perdata);
        timesText = (TextView) rootView.findViewById(R.id.fragment_active_turntable_fretime);
        descriptionEdit = (EditText) rootView.findViewById(R.id.fragment_active_turntable_description);
        itemListView = (MyListView) rootView.findViewById(R.id.view_mylistview);
        addItemText = (TextView) rootView.findViewById(R.id.fragment_active_turntable_additem);

        // Sets the cover's height from its width so the image keeps a fixed aspect ratio.
        LayoutUtil.setViewHeightByRatio(bigImage);

        // The start picker opens on the current date and time until the user picks another.
        startCalendar = Calendar.getInstance(Locale.CHINA);
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        endCalendar = Calendar.getInstance(Locale.CHINA);
        // 五天之后
        endCalendar.setTimeInMillis(System.currentTimeMillis() + 432000000L);
        // Six months are then added on top, so the end and draw pickers first open at now plus
        // five days plus six months.
        endCalendar.add(Calendar.MONTH, 6);
        // Assigns the same Calendar object rather than a copy.
        awardCalendar = endCalendar;

        personEdit = (EditText) rootView.findViewById(R.id.view_headview_active_sumnumber);

        businessView = (LinearLayout) rootView.findViewById(R.id.view_active_business);
        businessView.setVisibility(View.VISIBLE);
        businessLine = rootView.findViewById(R.id.view_headview_active_business);
        businessSwitch = (SwitchButton) rootView.findViewById(R.id.view_business_bustartues);
        businessText = (TextView) rootView.findViewById(R.id.view_headview_businessnumber);
        businessSwitch.setChecked(false, false);
    }


    private void bindListeners() {
        bigImage.setOnClickListener(this);
        rangView.setOnClickListener(this);
        appointView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        awardView.setOnClickListener(this);
        unitText.setOnClickListener(this);
        timesText.setOnClickListener(this);
        addItemText.setOnClickListener(this);
        nonMemberRangText.setOnClickListener(this);
        sharePointSwitch.setOnClickListener(this);

        // Created once per fragment instance, even if the view is created again.
        if (probabilityWatcher == null) {
            probabilityWatcher = new ProbabilityWatcher();
        }

        nonMemberSwitch.setOnCheckedChangeListener(this);
        businessSwitch.setOnCheckedChangeListener(this);
    }


    /**
     * 刷新界面
     */
    private void refreshViews() {
        initImageOptions();
        if (activeCommon != null && activeCommon.getIs_locale() == 1) {   // 判断是否是手动
            // A new manual-claim activity has no server copy, so verifyActive will not run to load
            // card types; they are loaded here so the non-member menu has entries.
            if (activeCommon.getId() == 0) {
                loadCardTypes();
            }
            // Manual mode hides member range, appointed members, share points and the non-member
            // switch, and shows the arrow beside the non-member range instead. In this mode
            // onClick opens that menu without the switch.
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
        // The default claim lists are filled before the fetch starts. verifyActive runs later from
        // the network callback and maps limit_unit and limit_time to positions in these lists.
        clearPending();
        initDefaultLists();
        // Prize rows are emptied before the fetch. verifyActive refills them only when the server
        // sends a non-empty item list.
        prizeItems.clear();
        refreshPrizeAdapter();
        loadActivity();   // 获取数据
    }

    public void loadActivity() {
        // A missing or unsaved activity gets the built-in wheel background, and nothing is
        // fetched.
        if (activeCommon == null || activeCommon.getId() == 0) {
            bigImage.setBackgroundResource(R.drawable.bg_turntable);
            return;
        }

        long id = activeCommon.getId();
        HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object t) {
                handleFailure((String) t);
            }

            @Override
            public void onSuccess(Object t) {
                handleSuccess((String) t);
            }

            private void handleSuccess(String data) {
                try {
                    Gson gson = new Gson();
                    // The response holds the activity under data.lotteryActivity, with link_url
                    // and link_urlV2 beside it in data rather than inside the activity.
                    DataEntity<LotteryEntity<ActiveCommon>> ret = gson.fromJson(data,
                            new TypeToken<DataEntity<LotteryEntity<ActiveCommon>>>() {
                            }.getType());
                    if (ret != null && ret.getErrorCode() == 0) {
                        if (ret.getData() != null && ret.getData().getLotteryActivity() != null) {
                            // The server copy replaces activeCommon entirely, so any local edits
                            // made before the response arrives are lost. verifyActive then
                            // repaints the form from it.
                            activeCommon = ret.getData().getLotteryActivity();
                            activeCommon.setLink_url(ret.getData().getLink_url());
                            // link_urlV2 is copied only when it is non-empty. Otherwise the value
                            // parsed inside the activity is kept.
                            if (ret.getData().getLink_urlV2() != null && ret.getData().getLink_urlV2().length() > 0) {
                                activeCommon.setLink_urlV2(ret.getData().getLink_urlV2());
                            }
                            verifyActive();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, or any exception thrown by verifyActive, shows error_prompt
                    // followed by the exception message.
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            private void handleFailure(String data) {
                Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
            }
        };
        // Fetches one activity by its id with a GET request.
        String url = StoreApi.getInstance().getLottery(id);
        HttpManager.getInstance(activity).getJson(url, callback);
    }

    /**
     * 图片显示的ImageOptions
     */
    private void initImageOptions() {
        // Built once and reused by every cover and prize image load. Loading, empty-URI and failed
        // loads all fall back to the goods icon.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_goods)
                    .showImageForEmptyUri(R.drawable.icon_goods).showImageOnFail(R.drawable.icon_goods).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
    }


    private void showStartDatePicker() {
        // 重置时间为未设置
        startDateSet = false;
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A second onDateSet for the same dialog is ignored, so only the first callback
                // counts.
                if (startDateSet) {
                    return;
                }
                startDateSet = true;
                // A day is accepted only if its end still lies ahead of TimeUtils.getNow(). The
                // time of day is not checked here.
                if (TimeUtils.getNow() >= TimeUtils.endOfDayTimestamp(year, monthOfYear, dayOfMonth)) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the date part changes. The hour and minute already in startCalendar are
                // kept and seed the time dialog that follows.
                startCalendar.set(year, monthOfYear, dayOfMonth);
                showStartTimePicker();
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(activity, 4, listener,
                startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_startset));
        dialog.show();
    }

    private void showStartTimePicker() {
        startTimeSet = false;
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (startTimeSet) {
                    return;
                }
                startTimeSet = true;

                // Merges the stored date with the picked hour and minute. No check against the
                // current time or end_time is made here; saveActive checks the order later.
                int startTimestamp = TimeUtils.toTimestamp(startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);

                // The time dialog can be the first thing to create activeCommon, for example when
                // a new activity has no server copy.
                if (activeCommon == null) {
                    activeCommon = new ActiveCommon();
                }
                activeCommon.setBegin_time(startTimestamp);
                startTimeText.setText(DateUtil.formatTimestamp(startTimestamp, "yyyy-MM-dd HH:mm"));
            }
        };
        TimePickerDialog dialog = new TimePickerDialog(activity, 4, listener,
                startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
        dialog.setTitle(getResources().getString(R.string.text_time_startset));
        dialog.show();
    }


    private void showEndDatePicker() {
        // 重置时间为未设置
        startDateSet = false;
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (startDateSet) {
                    return;
                }
                startDateSet = true;
                // Created before the checks because the next check reads begin_time.
                if (activeCommon == null) {
                    activeCommon = new ActiveCommon();
                }
                if (TimeUtils.getNow() >= TimeUtils.endOfDayTimestamp(year, monthOfYear, dayOfMonth)) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Whole days are compared here. When no start was chosen, begin_time is 0 and only
                // the check against now applies. For a start at 10:00 on day D, picking day D
                // passes because D's end of day lies after 10:00, and the exact time is checked in
                // showEndTimePicker.
                if (TimeUtils.endOfDayTimestamp(year, monthOfYear, dayOfMonth) < activeCommon.getBegin_time()) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                    return;

                }

                // Only the date changes. The hour and minute already in endCalendar seed the time
                // dialog.
                endCalendar.set(year, monthOfYear, dayOfMonth);
                awardCalendar = endCalendar;     // 时间相同
                showEndTimePicker();
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(activity, 4, listener,
                endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
    }

    private void showEndTimePicker() {
        startTimeSet = false;
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (startTimeSet) {
                    return;
                }
                startTimeSet = true;

                int endTimestamp = TimeUtils.toTimestamp(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                // activeCommon is always set by this point because the end-date listener creates
                // it. An end equal to the start is accepted; only an end strictly earlier than the
                // start is rejected.
                if (activeCommon.getBegin_time() > endTimestamp) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                    return;
                }
                activeCommon.setEnd_time(endTimestamp);
                endTimeText.setText(DateUtil.formatTimestamp(endTimestamp, "yyyy-MM-dd HH:mm"));
            }
        };
        TimePickerDialog dialog = new TimePickerDialog(activity, 4, listener,
                endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
    }

    private void showAwardDatePicker() {
        // 重置时间为未设置
        startDateSet = false;
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (startDateSet) {
                    return;
                }
                startDateSet = true;
                if (activeCommon == null) {
                    activeCommon = new ActiveCommon();
                }

                // The date itself is not checked. Because awardCalendar is usually the same object
                // as endCalendar, this also moves the date the end picker next opens on.
                awardCalendar.set(year, monthOfYear, dayOfMonth);
                showAwardTimePicker();
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(activity, 4, listener,
                awardCalendar.get(Calendar.YEAR), awardCalendar.get(Calendar.MONTH),
                awardCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
    }

    private void showAwardTimePicker() {
        startTimeSet = false;
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (startTimeSet) {
                    return;
                }
                startTimeSet = true;

                int endTimestamp = TimeUtils.toTimestamp(awardCalendar.get(Calendar.YEAR), awardCalendar.get(Calendar.MONTH),
                        awardCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
                // The draw time may equal end_time but not be earlier. When no end was chosen,
                // end_time is 0 and any time passes here, but saveActive later requires both.
                if (activeCommon.getEnd_time() > endTimestamp) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_errorawardtime), Toast.LENGTH_SHORT).show();
                    return;
                }
                activeCommon.setAward_endtime(endTimestamp);
                awardTimeText.setText(DateUtil.formatTimestamp(endTimestamp, "yyyy-MM-dd HH:mm"));
            }
        };
        TimePickerDialog dialog = new TimePickerDialog(activity, 4, listener,
                awardCalendar.get(Calendar.HOUR_OF_DAY), awardCalendar.get(Calendar.MINUTE), true);
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
    }


    /**
     * Claim period and claim count options. Their ids, not their labels, are what saveActive
     * sends. Defaults are position 1 for the period (每天, id 1) and position 0 for the count (1次,
     * id 1).
     */
    private void initDefaultLists() {    // 领取期间与领取次数
        unitList.clear();
        unitIndex = 1;
        BaseListItem item = new BaseListItem();
        item.setName("活动期间");
        item.setId(0);
        unitList.add(item);
        item = new BaseListItem();
        item.setName("每天");
        item.setId(1);
        unitList.add(item);
        item = new BaseListItem();
        item.setName("每周");
        item.setId(2);
        unitList.add(item);
        item = new BaseListItem();
        item.setName("每月");
        item.setId(3);
        unitList.add(item);
        selectUnit(unitIndex);

        timesIndex = 0;
        timesList.clear();
        item = new BaseListItem();
        item.setName("1次");
        item.setId(1);
        timesList.add(item);
        item = new BaseListItem();
        item.setName("2次");
        item.setId(2);
        timesList.add(item);
        item = new BaseListItem();
        item.setName("3次");
        item.setId(3);
        timesList.add(item);
        selectTimes(timesIndex);
    }

    /**
     * The index is not range-checked. An empty list leaves both the index and the label unchanged.
     */
    private void selectUnit(int index) {
        if (ListViewUtil.isEmpty(unitList)) {
            return;
        }
        unitIndex = index;
        unitText.setText(unitList.get(index).getName());
    }

    private void selectTimes(int index) {
        if (ListViewUtil.isEmpty(timesList)) {
            return;
        }
        timesIndex = index;
        timesText.setText(timesList.get(index).getName());
    }

    private void showUnitPopup() {
        // Refilling an empty list also resets both selections to their defaults, because
        // initDefaultLists fills and selects both lists.
        if (ListViewUtil.isEmpty(unitList)) {
            initDefaultLists();
        }
        if (unitPopup == null) {
            unitPopup = new SelectListPopup(activity, this);
        }
        // The popup is reused, but it gets the current items and the anchor's width every time it
        // opens.
        unitPopup.setAnimationStyle(-1);
        unitPopup.adjustWidth(unitText.getWidth());
        unitPopup.setItems(unitList);
        // 80 and 81 tag the two popups. onSelect switches on the same values, so the two
        // places must stay in step.
        unitPopup.setGroupPosition(80);
        unitPopup.showAsDropDown(unitText, 0, 0);
    }

    private void showTimesPopup() {
        if (ListViewUtil.isEmpty(timesList)) {
            initDefaultLists();
        }
        if (timesPopup == null) {
            timesPopup = new SelectListPopup(activity, this);
        }
        timesPopup.setAnimationStyle(-1);
        timesPopup.adjustWidth(timesText.getWidth());
        timesPopup.setItems(timesList);
        timesPopup.setGroupPosition(81);
        timesPopup.showAsDropDown(timesText, 0, 0);
    }


    private void startThumbTask() {
        // A download still running from an earlier verifyActive is cancelled so that only the
        // latest one stays active.
        if (thumbTask != null && thumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbTask.cancel(true);
        }
        thumbTask = new ImageDownloadTask(activity);
        // Downloads the cover from the activity_thumb URL. onImageDownloaded keeps the resulting
        // path in thumbFile.
        thumbTask.execute(activeCommon.getActivity_thumb());
    }

    private void showPhotoPopup() {
        if (photoPopup == null) {
            // Created once and then shown at the bottom of the window each time.
            photoPopup = new PhotoPopup(activity, 500, this);
        }
        photoPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void onPickResult(int requestCode, Intent data) {
        // Passes the picked or captured image to the cropper, which reports back to
        // onActivityResult with request code 803.
        ImagePickerUtil.startImageCrop(this, requestCode, data, 803);
    }

    private void addPrizeItem() {
        // No more than six prize rows are allowed.
        if (prizeItems.size() < 6) {
            // Every existing row needs a name and a quantity of at least 1 before a blank row is
            // added. As a result, at most one unfinished row can exist at a time.
            if (!validatePrizes()) {
                return;
            }
            ActiveCommon.Item item = new ActiveCommon.Item();
            item.setGift_thumb("");
            item.setId(0);
            item.setGift_name("");
            prizeItems.add(item);
            refreshPrizeAdapter();
        } else {
            Toast.makeText(activity, "只能添加6个产品", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查当前添加的奖品是否有效
     */
    private boolean validatePrizes() {
        // Checks every row and remembers the index of the last bad one. If the rows at indices 1
        // and 3 are bad, position becomes 3 and the toast names row 4. For that row a missing name
        // is reported before a low quantity. An empty list passes.
        boolean success = true;
        int position = 0;   // 第几个
        String desc = "";
        for (int i = 0; i < prizeItems.size(); i++) {
            if (StringUtils.isEmpty(prizeItems.get(i).getGift_name()) || prizeItems.get(i).getLottery_qty() < 1) {
                success = false;
                position = i;
            }
        }
        if (!success) {
            if (StringUtils.isEmpty(prizeItems.get(position).getGift_name())) {
                desc = "奖品名称";
            } else if (prizeItems.get(position).getLottery_qty() < 1) {
                desc = "奖品数量";
            }
            Toast.makeText(activity, String.format(getResources().getString(R.string.active_prize_error), (position + 1), desc), Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    private void normalizePercents() {
        for (int i = 0; i < prizeItems.size(); i++) {
            double percent = prizeItems.get(i).getPercent();
            // Each stored percent is multiplied by 100 and passed to roundDouble with 2 places, so
            // 0.125 is turned into 12.5. Each call scales the rows it sees again.
            prizeItems.get(i).setPercent(CommonUtil.roundDouble(percent * 100, 2));
        }
        refreshPrizeAdapter();
    }

    private void refreshPrizeAdapter() {
        // The adapter is created on the first call. Later calls hand it the same list again so it
        // can redraw.
        if (prizeAdapter == null) {
            prizeAdapter = new TurntableGoodsAdapter(this, prizeItems);
            itemListView.setAdapter(prizeAdapter);
        } else {
            prizeAdapter.setItems(prizeItems);
        }
    }

    private void setGiftThumb(int position, String item) {
        // Stores the uploaded key in gift_thumb_base, which saveActive sends as gift_thumb.
        // gift_thumb itself holds only the local preview path.
        prizeItems.get(position).setGift_thumb_base(item);
    }

    public void openThumbPicker(int position) {
        // Records which row the next crop and upload belong to, then lets the user choose camera
        // or gallery.
        editPosition = position;
        pickTarget = 62;
        showPhotoPopup();
    }

    public void setGiftName(int position, String item) {
        prizeItems.get(position).setGift_name(item);
    }

    public void setLotteryQty(int position, int item) {
        prizeItems.get(position).setLottery_qty(item);
    }

    /**
     * Rows after the removed one each move up by one index.
     */
    public void removePrize(int position) {
        prizeItems.remove(position);
        refreshPrizeAdapter();
    }


    class ProbabilityWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String val = s.toString().trim();
                if (StringUtils.isEmpty(val)) {
                    return;
                }

                // Empty text and 0 are ignored. Values above 100 show a toast and become 0, and
                // values below 0.01, negatives included, become 0. Text that is not a number
                // becomes 0 through the catch. For example, "150" gives 0, "0.005" gives 0 and
                // "12.5" gives 12.5.
                double probability = Double.parseDouble(val);
                if (probability == 0) {
                    return;
                }

                if (probability > 100) {
                    Toast.makeText(activity, "中奖概率不能高于100", Toast.LENGTH_SHORT).show();
                    probability = 0;
                }
                if (probability < 0.01) {
                    probability = 0;
                }
                setProbability(probability);
            } catch (Exception e) {
                e.printStackTrace();
                setProbability(0);
            }
        }
    }

    private void setProbability(double probability) {
    }


    @Override
    public void onClick(View v) {
        // Any exception from a click handler is only printed, so a failing click leaves the form
        // as it was.
        try {
            switch (v.getId()) {
                case R.id.fragment_active_tumtable_bigimg:   // 封面
                    pickTarget = 60;
                    showPhotoPopup();
                    break;
                case R.id.view_headview_active_nonmemberrang:   // 非会员兑换范围
                    // In manual mode the card-type menu opens whatever the switch state. Otherwise
                    // it opens only when the switch is on and card types are already loaded for
                    // the member range.
                    if (activeCommon != null && activeCommon.getIs_locale() == 1) {   // 手动领取
                        showCardTypeMenu();
                    } else {
                        if (nonMemberSwitch.isChecked()) {
                            if (activeCommon == null || (activeCommon.getIs_locale() == 0 && ListViewUtil.isEmpty(activeCommon.getCardTypes()))) {
                                Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showCardTypeMenu();
                        }
                    }
                    break;
                case R.id.view_headview_active_starttimeview:    // 活动开始时间
                    showStartDatePicker();
                    break;
                case R.id.view_headview_active_endtimeview:      // 活动结束时间
                    showEndDatePicker();
                    break;
                case R.id.view_headview_active_awardview:
                    showAwardDatePicker();
                    break;
                case R.id.view_headview_active_rangview:
                    // Passes the currently chosen card type ids so the range screen can show them
                    // as already selected.
                    Bundle bundle = new Bundle();
                    if (activeCommon != null) {
                        bundle.putStringArrayList("array_list", activeCommon.getVipLists());// 会员选择,非必须
                    }
                    bundle.putBoolean("iscard_type", true);
                    Intent intent = new Intent();
                    intent.setClass(activity, CardRangSelectedActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, cardRangRequest);
                    break;
                case R.id.view_headview_active_appointview:
                    Bundle bundles = new Bundle();
                    // Appointed members are chosen from within the member range, so a range must
                    // be picked first.
                    if (activeCommon == null || ListViewUtil.isEmpty(activeCommon.getVipLists())) {
                        Toast.makeText(activity, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();  // 先选择范围,否则无法获得数据
                        return;
                    }
                    if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs())) {
                        bundles.putStringArrayList("selected_vips", activeCommon.getAppointStrs());  // 添加字段
                    }
                    StringBuffer buffer = new StringBuffer();    // 会员类型
                    for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
                        buffer.append(activeCommon.getVipLists().get(i));
                        buffer.append(",");
                    }
                    // Joins the ids with commas and drops the trailing comma, so ["3","7"] becomes
                    // "3,7". vipLists was checked to be non-empty above, so the substring always
                    // has at least one id.
                    bundles.putString("card_types", buffer.substring(0, buffer.length() - 1));  // 必须
                    Intent userIntent = new Intent();
                    userIntent.setClass(activity, UserSelectActivity.class);
                    userIntent.putExtras(bundles);
                    startActivityForResult(userIntent, userSelectRequest);   // 用户会员
                    break;
                case R.id.fragment_active_turntable_perdata:     // 领取期间
                    showUnitPopup();
                    break;
                case R.id.fragment_active_turntable_fretime:
                    showTimesPopup();
                    break;
                case R.id.fragment_active_turntable_additem:
                    addPrizeItem();
                    break;
                case R.id.view_headview_active_sharepointtatus:
                    // Shows or hides the share-point field according to the switch state read
                    // during this click.
                    if (sharePointSwitch.isChecked()) {
                        sharePointEdit.setVisibility(View.INVISIBLE);
                    } else {
                        sharePointEdit.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == nonMemberSwitch) {
            if (isChecked) {
                // Only normal mode with no card types loaded reaches this branch. If no member
                // range exists either, the switch is turned back off; if a range exists, the
                // switch stays on and no menu opens.
                if (activeCommon != null && activeCommon.getIs_locale() == 0 && ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
                    if (ListViewUtil.isEmpty(activeCommon.getVipLists())) {
                        Toast.makeText(activity, getResources().getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();  // 会员的赠送范围
                        nonMemberSwitch.setChecked(!isChecked, false);
                    }
                    return;
                }
                showCardTypeMenu();
            } else {
                // Turning the switch off clears both the shown member type and default_vip_id, so
                // saveActive sends 0.
                nonMemberRangText.setText("");
                activeCommon.setDefault_vip_id(0);
            }
        }

        if (buttonView == businessSwitch) {  // 集团
            if (isChecked) {
                // A user turning the switch on opens the group picker, whose result arrives under
                // businessRequest.
                if (!suppressGroupCheck) {
                    Intent intent = new Intent();
                    intent.setClass(activity, CardRangBuinessActivity.class);
                    startActivityForResult(intent, businessRequest);
                }
            } else {
                // Turning the switch off drops the chosen group, so saveActive falls back to any
                // group_id already stored on the activity.
                businessSwitch.setChecked(false, false);
                businessText.setText("");
                businessId = 0;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case userSelectRequest:
                    // Replaces the appointed members with the returned list. An empty or missing
                    // list clears the label.
                    if (data != null && data.getExtras() != null) {
                        Bundle bundles = data.getExtras();
                        ArrayList<String> array = bundles.getStringArrayList("array_list");
                        if (activeCommon == null) {
                            activeCommon = new ActiveCommon();
                        }
                        activeCommon.setAppointStrs(array);
                        if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs())) {
                            appointText.setText(String.format(getResources().getString(R.string.text_selected_member), array.size()));
                        } else {
                            appointText.setText("");
                        }
                    }
                    break;
                case cardRangRequest:
                    try {
                        if (data != null) {
                            // Each returned card type adds its id as a string to vipLists, so ids
                            // 3 and 7 give ["3","7"], and the full objects go to cardTypes for the
                            // non-member menu. A missing list throws inside the inner try, is
                            // printed, and nothing is stored.
                            ArrayList<CardType> array = data.getExtras().getParcelableArrayList("card_type");
                            if (activeCommon == null) {
                                activeCommon = new ActiveCommon();
                            }
                            ArrayList<String> vipList = new ArrayList<>();
                            vipList.clear();

                            for (int i = 0; i < array.size(); i++) {
                                vipList.add(String.valueOf(array.get(i).getId()));
                            }


                            activeCommon.setVipLists(vipList);
                            activeCommon.setCardTypes(array);
                            rangText.setText(String.format(getResources().getString(R.string.text_group), vipList.size()));
                            // The menu opens again because the default member type must come from
                            // the new range.
                            if (nonMemberSwitch.isChecked()) {
                                showCardTypeMenu();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case businessRequest:
                    try {
                        // A cancelled picker turns the switch back off and clears the group.
                        if (data == null || data.getExtras() == null) {
                            businessSwitch.setChecked(false, false);
                            businessText.setText("");
                            businessId = 0;
                            return;
                        }
                        Bundle bundles = data.getExtras();
                        ArrayList<CardType> array = bundles.getParcelableArrayList("card_type");
                        // An empty selection clears the id and label but leaves the switch on.
                        if (ListViewUtil.isEmpty(array)) {
                            businessId = 0;
                            businessText.setText("");
                            return;
                        }
                        // Only the first returned group is used.
                        businessId = array.get(0).getId();
                        businessText.setText(String.format(getResources().getString(R.string.text_group),
                                array.get(0).getGroup_name()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 801:
                case 802:    // 图库
                    // Only successful gallery or camera results go on to the cropper. Code 802 is
                    // the code onChooseLocal starts the gallery with.
                    if (resultCode == Activity.RESULT_OK) {
                        onPickResult(requestCode, data);
                    }
                    break;
                case 803:    // 裁剪完成
                    if (data == null) {
                        return;
                    }

                    String path = data.getExtras().getString("path");
                    // pickTarget decides where the cropped image goes: 60 means the cover,
                    // anything else means the prize row at editPosition. The same number is passed
                    // to uploadImage and comes back as index in onImageUploaded.
                    if (pickTarget == 60) {
                        // The cover is shown from the local file at once. The upload result later
                        // stores only the server key on activeCommon.
                        thumbFile = new File(path);
                        uploadImage(60, path);
                        ImageLoader.getInstance().displayImage("file://" + CommonUtil.normalizeImageName(path),
                                bigImage, imageOptions);
                    } else {
                        uploadImage(62, path);
                        // The preview is set only while editPosition still falls inside the list.
                        if (!ListViewUtil.isEmpty(prizeItems) && prizeItems.size() > editPosition) {
                            prizeItems.get(editPosition).setGift_thumb("file://" + path);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTakeCamera() {  // 照相机
        // Hands the camera launch to ImagePickerUtil; the result comes back to onActivityResult.
        ImagePickerUtil.openCamera(this);
    }

    @Override
    public void onChooseLocal() {  // 本地
        try {
            if (photoPopup != null) {
                // The popup is closed before the chooser opens. The picked image returns under
                // 802.
                photoPopup.dismiss();
            }
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

            startActivityForResult(Intent.createChooser(intent, "选择图片"), 802);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCancel() {  // 取消
        if (photoPopup != null) {
            photoPopup.dismiss();
        }
    }

    @Override
    public void onImageDownloaded(String imagePath) {
        super.onImageDownloaded(imagePath);
        // A downloaded cover replaces thumbFile, although saveActive replaces it again with a
        // snapshot of bigImage.
        thumbFile = new File(imagePath);
    }

    @Override
    public void onImageUploaded(int index, String key, String imageUrl) {
        super.onImageUploaded(index, key, imageUrl);
        // Index 60 stores the key as activity_thumb. Any other index stores it on the row at
        // editPosition as it is when the upload finishes, then redraws the list and scrolls to
        // that row.
        if (index == 60) {
            activeCommon.setActivity_thumb(key);
        } else {
            setGiftThumb(editPosition, key);
            if (prizeAdapter != null) {
                prizeAdapter.setItems(prizeItems);
            }
            itemListView.setSelection(editPosition);
        }
    }

    @Override
    public void verifyActive() {
        super.verifyActive();
        // Fills every widget from the fetched activity. It runs only after loadActivity succeeds.
        activeCommon.setType("002");
        // Shows the server cover and also downloads it to a file in the background.
        ImageLoader.getInstance().displayImage(activeCommon.getActivity_thumb(), bigImage, imageOptions);
        startThumbTask();
        titleEdit.setText(activeCommon.getActivity_name());

        // card_type and vip_rang arrive as comma-separated id strings. For example, "3,7" gives
        // ["3","7"], and the label reports 2 entries.
        if (!StringUtils.isEmpty(activeCommon.getCard_type())) {
            String[] vips = activeCommon.getCard_type().split(",");
            ArrayList<String> vipLis = new ArrayList<>();
            for (int i = 0; i < vips.length; i++) {
                vipLis.add(vips[i]);
            }
            activeCommon.setVipLists(vipLis);
            rangText.setText(String.format(getResources().getString(R.string.text_group), vipLis.size()));
        }

        if (!StringUtils.isEmpty(activeCommon.getVip_rang())) {
            String[] vips = activeCommon.getVip_rang().split(",");
            ArrayList<String> vip = new ArrayList<>();
            for (int i = 0; i < vips.length; i++) {
                vip.add(vips[i]);
            }
            activeCommon.setAppointStrs(vip);
            appointText.setText(String.format(getResources().getString(R.string.text_selected_member), vip.size()));
        }
        // Begin and end are formatted even when they are 0. The draw time is shown only when it is
        // set.
        String time = DateUtil.formatTimestamp(activeCommon.getBegin_time(), "yyyy-MM-dd HH:mm");
        startTimeText.setText(time);
        String timeEnd = DateUtil.formatTimestamp(activeCommon.getEnd_time(), "yyyy-MM-dd HH:mm");
        endTimeText.setText(timeEnd);

        if(activeCommon.getAward_endtime() != 0) {
            String timeAward = DateUtil.formatTimestamp(activeCommon.getAward_endtime(), "yyyy-MM-dd HH:mm");
            awardTimeText.setText(timeAward);
        }

        // 领取期间
        for (int i = 0; i < unitList.size(); i++) {
            if (unitList.get(i).getId() == activeCommon.getLimit_unit()) {
                unitIndex = i;
                unitText.setText(unitList.get(i).getName());
                break;
            }
        }
        // 领取次数
        for (int i = 0; i < timesList.size(); i++) {
            if (timesList.get(i).getId() == activeCommon.getLimit_time()) {
                timesIndex = i;
                timesText.setText(timesList.get(i).getName());
                break;
            }
        }

        // 活动人数
        if (!StringUtils.isEmpty(activeCommon.getPerson())) {
            personEdit.setText(activeCommon.getPerson());
        }


        // 非会员领取
        if (activeCommon.getDefault_vip_id() != 0) {
            nonMemberSwitch.setChecked(true);
        }


        descriptionEdit.setText(activeCommon.getActivity_desc());
        if (!StringUtils.isEmpty(activeCommon.getShare_point())) {
            sharePointEdit.setVisibility(View.VISIBLE);
            sharePointEdit.setText(activeCommon.getShare_point());
            sharePointSwitch.setChecked(true);
        }

        // Loads the card types so that onCardTypesChanged can show the name belonging to
        // default_vip_id.
        loadCardTypes();

        // Rows are replaced only when the server sends items. The same item objects are then
        // shared with activeCommon.
        if (!ListViewUtil.isEmpty(activeCommon.getItems())) {
            prizeItems.clear();
            prizeItems.addAll(activeCommon.getItems());
        }

        // Restores a stored group only when group_status is "1". suppressGroupCheck keeps the
        // picker closed while the switch turns on. A group_id that is not a number throws, and in
        // the loadActivity path that ends in the error toast.
        if (!StringUtils.isEmpty(activeCommon.getGroup_id()) && activeCommon.getGroup_status().equals("1")) {
            businessId = Long.valueOf(activeCommon.getGroup_id());
            suppressGroupCheck = true;
            businessSwitch.setChecked(true, true);
            businessText.setText(activeCommon.getGroup_name());
            suppressGroupCheck = false;
        }

        // Runs last, after the rows have been refilled, so it scales the rows just loaded.
        normalizePercents();
    }



    @Override
    public void onSelect(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 80:
                selectUnit(childPosition);
                break;
            case 81:
                selectTimes(childPosition);
                break;
        }
    }

    @Override
    public void onItemSelected(int position, BaseListItem item) {
        // A named item shows its name. A null item falls back to the card type at the same
        // position, but only when that position exists.
        super.onItemSelected(position, item);
        if (item != null) {
            nonMemberRangText.setText(item.getName());
        } else {
            if (activeCommon != null && !ListViewUtil.isEmpty(activeCommon.getCardTypes()) &&
                    activeCommon.getCardTypes().size() > position) {
                nonMemberRangText.setText(activeCommon.getCardTypes().get(position).getType_name());
            }
        }
    }

    @Override
    public void onCardTypesChanged() {
        super.onCardTypesChanged();
        // When card types change, shows the name of the type whose id equals default_vip_id. With
        // no match the previous text stays. activeCommon and its card types must be set.
        for (int i = 0; i < activeCommon.getCardTypes().size(); i++) {
            if (activeCommon.getDefault_vip_id() == activeCommon.getCardTypes().get(i).getId()) {
                nonMemberRangText.setText(activeCommon.getCardTypes().get(i).getType_name());
                break;
            }
        }
    }



    @Override
    public void saveActive() {
        // Checks run top to bottom and stop at the first failure with a toast or a menu. The
        // loading dialog and the request start only after every check passes.
        try {
            String pointDescription = sharePointEdit.getText().toString().trim();
            // An empty share-point field is sent as "0".
            if (StringUtils.isEmpty(pointDescription)) {
                pointDescription = "0";
            }

            String title = titleEdit.getText().toString().trim();
            if (StringUtils.isEmpty(title)) {
                Toast.makeText(activity, getResources().getString(R.string.empty_title), Toast.LENGTH_SHORT).show();
                return;
            }

            // A member range is required only in normal mode. Manual mode sends no card_type at
            // all.
            if (activeCommon.getIs_locale() == 0) {
                if (ListViewUtil.isEmpty(activeCommon.getVipLists())) {
                    Toast.makeText(activity, getResources().getString(R.string.empty_rang), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            String time = startTimeText.getText().toString().trim();
            // Both a non-empty label and a stored time are required.
            if ((StringUtils.isEmpty(time) || activeCommon.getBegin_time() == 0)) {
                Toast.makeText(activity, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
                return;
            }

            String endTime = startTimeText.getText().toString().trim();
            if ((StringUtils.isEmpty(endTime) || activeCommon.getEnd_time() == 0)) {
                Toast.makeText(activity, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
                return;
            }

            // An end equal to the begin time passes.
            if (activeCommon.getEnd_time() < activeCommon.getBegin_time()) {
                Toast.makeText(activity, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                return;
            }

            String awardTime = startTimeText.getText().toString().trim();
            if ((StringUtils.isEmpty(awardTime) || activeCommon.getAward_endtime() == 0)) {
                Toast.makeText(activity, getResources().getString(R.string.empty_awardtime), Toast.LENGTH_SHORT).show();
                return;
            }

            // The draw time may equal end_time but not be earlier.
            if (activeCommon.getAward_endtime() < activeCommon.getEnd_time()) {
                Toast.makeText(activity, getResources().getString(R.string.empty_errorawardtime), Toast.LENGTH_SHORT).show();
                return;
            }

            String description = descriptionEdit.getText().toString().trim();
            if (StringUtils.isEmpty(description)) {
                Toast.makeText(activity, getResources().getString(R.string.empty_desc), Toast.LENGTH_SHORT).show();
                return;
            }


            // At least three prize rows are required. An empty list gets its own message.
            if (ListViewUtil.isEmpty(prizeItems)) {    // 至少3个
                Toast.makeText(activity, getResources().getString(R.string.empty_product), Toast.LENGTH_SHORT).show();
                return;
            }

            if (prizeItems.size() < 3) {
                Toast.makeText(activity, getResources().getString(R.string.empty_product_limt), Toast.LENGTH_SHORT).show();
                return;
            }

            // Total of all prize quantities. For quantities 5, 10 and 20 the total is 35, so a
            // person limit of "30" is rejected below.
            int totalCount = 0;   // 奖品数量
            for (int i = 0; i < prizeItems.size(); i++) {
                totalCount += (prizeItems.get(i).getLottery_qty());
            }

            String perNum = personEdit.getText().toString().trim();
            if (StringUtils.isEmpty(perNum)) {
                Toast.makeText(activity, getResources().getString(R.string.text_active_person), Toast.LENGTH_LONG).show();
                return;
            }

            // Integer.decode reads a leading 0 as octal and 0x as hex, so "010" means 8. Text that
            // is not a number throws into the outer catch.
            if (totalCount > Integer.decode(perNum)) {
                Toast.makeText(activity, getResources().getString(R.string.text_active_prize), Toast.LENGTH_LONG).show();
                return;
            }

            // 添加验证的过程,如果是手动领取
            if (activeCommon.getIs_locale() == 1 && activeCommon.getDefault_vip_id() <= 0) {
                showCardTypeMenu();
                return;
            }

            // 添加验证的过程(勾选了非会员领取)
            if (nonMemberSwitch.isChecked() && activeCommon.getDefault_vip_id() == 0) {
                showCardTypeMenu();
                return;
            }

            // Prize rows are checked last, after every other field.
            if (!validatePrizes()) {
                return;
            }

            activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            params.put("activity_id", String.valueOf(activeCommon.getActivity_id()));
            params.put("activity_name", title);
            params.put("activity_desc", description);
            params.put("share_point", pointDescription);
            // A group picked in this session sends status 1 with that id. Otherwise a group_id
            // stored on the activity sends status 4 with it, and with neither, status 0 is sent
            // and no group_id.
            if (businessId == 0) {
                if (!StringUtils.isEmpty(activeCommon.getGroup_id())) {
                    params.put("group_status", String.valueOf(4));
                    params.put("group_id", String.valueOf(activeCommon.getGroup_id()));
                } else {
                    params.put("group_status", String.valueOf(0));
                }
            } else {
                params.put("group_status", String.valueOf(1));
                params.put("group_id", String.valueOf(businessId));
            }
            params.put("is_locale", String.valueOf(activeCommon.getIs_locale()));     // 手动领取标识

            // The range is sent only in normal mode. vip_rang is sent as an empty string when no
            // members are appointed, so earlier appointments are cleared.
            if (activeCommon.getIs_locale() == 0) {   // 非手动领取时提交会员范围
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < activeCommon.getVipLists().size(); i++) {
                    buffer.append(activeCommon.getVipLists().get(i));
                    buffer.append(",");
                }
                params.put("card_type", buffer.substring(0, buffer.length() - 1));
                if (!ListViewUtil.isEmpty(activeCommon.getAppointStrs())) {
                    StringBuffer bufferVip = new StringBuffer();
                    for (int i = 0; i < activeCommon.getAppointStrs().size(); i++) {
                        bufferVip.append(activeCommon.getAppointStrs().get(i));
                        bufferVip.append(",");
                    }
                    params.put("vip_rang", bufferVip.substring(0, bufferVip.length() - 1));
                } else {
                    params.put("vip_rang", "");
                }
            }
            params.put("default_vip_id", String.valueOf(activeCommon.getDefault_vip_id()));
            params.put("begin_time", String.valueOf(activeCommon.getBegin_time()));
            params.put("end_time", String.valueOf(activeCommon.getEnd_time()));
            params.put("award_endtime", String.valueOf(activeCommon.getAward_endtime()));
            // Ids of the selected entries are sent, so the defaults send limit_unit 1 and
            // limit_time 1.
            params.put("limit_unit", String.valueOf(unitList.get(unitIndex).getId()));  // 领取期间
            params.put("limit_time", String.valueOf(timesList.get(timesIndex).getId()));  // 领取次数
            params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));  // 员工Id
            params.put("person", perNum);


            // Each row becomes one JSON object. id stays 0 for rows added here. gift_thumb is
            // included only when an upload key exists, so rows without a new image leave it out.
            // lottery_qty is sent as a string.
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 0; i < prizeItems.size(); i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", prizeItems.get(i).getId());
                o.addProperty("gift_name", prizeItems.get(i).getGift_name());
                if (!StringUtils.isEmpty(prizeItems.get(i).getGift_thumb_base())) {
                    o.addProperty("gift_thumb", prizeItems.get(i).getGift_thumb_base());
                }

                o.addProperty("lottery_qty", String.valueOf(prizeItems.get(i).getLottery_qty()));
                list.add(o);
            }

            // ArrayList.toString wraps the objects' JSON in brackets separated by commas, which
            // gives a JSON array.
            params.put("items_json", list.toString());
            // The cover file is always a fresh snapshot of what bigImage shows, whether that is a
            // cropped image, a loaded URL or the default background.
            saveThumbFile();
            params.putFile("activity_thumb", thumbFile);

            HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object t) {
                    handleFailure((String) t);
                }

                @Override
                public void onSuccess(Object t) {
                    handleSuccess((String) t);
                }

                private void handleSuccess(String data) {
                    try {
                        activity.hideLoadingDialog();
                        Gson gson = new Gson();
                        DataEntity<ActiveCommonEntity<Object>> ret = gson.fromJson(data,
                                new TypeToken<DataEntity<ActiveCommonEntity<Object>>>() {
                                }.getType());
                        if (ret != null && ret.getErrorCode() == 0 && ret.getData() != null) {
                            // Only a new activity takes activity_id and link_url from the
                            // response. A non-empty link_urlV2 replaces link_url.
                            if (activeCommon.getId() <= 0) {
                                activeCommon.setActivity_id(ret.getData().getActivity_id());
                                activeCommon.setLink_url(ret.getData().getLink_url());
                                if (ret.getData().getLink_urlV2() != null && ret.getData().getLink_urlV2().length() > 0) {
                                    activeCommon.setLink_url(ret.getData().getLink_urlV2());
                                }
                            }
                            if (handler != null) {
                                // Tells the host through the inherited handler that the save
                                // succeeded.
                                handler.sendEmptyMessage(300);
                            }
                            Toast.makeText(activity, getResources().getString(R.string.sucess_save), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, getResources().getString(R.string.error_save), Toast.LENGTH_SHORT).show();
                    }
                }

                private void handleFailure(String data) {
                    activity.hideLoadingDialog();
                    Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
                }
            };
            String url = StoreApi.getInstance().addLottery();
            HttpManager.getInstance(activity).postMultipart(url, params, callback);
        } catch (Exception e) {
            // Any exception before the request is sent hides the dialog and shows error_preview,
            // for example when activeCommon is null or the person count is not a number.
            activity.hideLoadingDialog();
            Toast.makeText(activity, getResources().getString(R.string.error_preview), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void saveThumbFile() {   // 保存图片
        // A random name keeps each snapshot from overwriting an earlier one.
        String imageName = UUID.randomUUID().toString() + ".jpg";
        bigImage.setDrawingCacheEnabled(true);
        // Copies the drawing cache, because disabling the cache on the next line lets the view
        // drop its own bitmap.
        Bitmap bmp = Bitmap.createBitmap(bigImage.getDrawingCache());
        bigImage.setDrawingCacheEnabled(false);
        if (bmp != null) {
            BitmapUtil.saveBitmapPng(bmp, imageName);
        }
        // thumbFile is pointed at the same name under AppConfig.imageDir.
        String imagePath = AppConfig.imageDir + imageName;
        thumbFile = new File(imagePath);
    }

    private void clearPending() {
    }

}
