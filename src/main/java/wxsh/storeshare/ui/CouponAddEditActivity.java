/*
 * Screen for creating a new coupon or editing one passed in under the "coupon" extra: it fills a
 * form from the coupon and lets the user choose a channel, a member card range, validity times,
 * goods, a default card type, a business-circle group and a background image. It then validates
 * the form and posts everything as one multipart request. The shared Ticket in coupon is the model
 * behind the form: edit mode replaces it with the server copy, add mode creates it when card types
 * or a member range arrive, and saving reads it back. Channels, card types and, in edit mode,
 * ticket detail load asynchronously, and showChannel runs after both the form fill and the channel
 * load, so the displayed channel is right whichever finishes last. Child screens and the image
 * picker report back through onActivityResult, keyed by request codes built from cardRequestCode
 * and by 801 to 803, and a successful save can be followed by a separate publish request.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.ProChannel;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ProChannelEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.task.ImageDownloadTask;
import wxsh.storeshare.ui.adapter.CouponProductAdapter;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.util.dialog.LoadingDialog;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import wxsh.storeshare.view.photoview.PhotoPopupWindow;
import wxsh.storeshare.view.popup.ListSelectPopup;
import wxsh.storeshare.view.popup.ProWayPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * The activity is its own click, switch, channel-popup and list-popup listener, so onClick,
 * onCheckedChanged, onProWaySelected and onItemSelected each work out which view or popup fired
 * before acting.
 */
public class CouponAddEditActivity extends Activity implements android.view.View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ProWayPopup.OnProWaySelectedListener,
        ListSelectPopup.ListItemListener {
    private EditText parValueEdit; // 面值
    private EditText conditionMoneyEdit; // 使用条件(消费金额)
    private TextView proWayText; // 领取类型
    private TextView memberRangText; // 会员范围
    private TextView nonMemberRangText; // 非会员默认会员卡类型
    private TextView startTimeText; // 开始时间
    private TextView endTimeText; // 结束时间
    private SwitchButton nonMemberSwitch; // 非会员触发
    private EditText circulationEdit; // 发行量
    private EditText limitUnitEdit; // 领取限制
    private EditText remarkEdit; // 备注
    private EditText productDetailEdit; // 商品详情
    private Button saveButton; // 保存按钮
    private Button publishButton; // 发布按钮
    private Button saveAddButton;// 保存后添加
    private EditText nameEdit;// 优惠券名称
    private LinearLayout backView;// 返回
    private TextView titleText;// 标题

    /**
     * Built once in initMenuCreator and handed to the goods list, which uses it to build the
     * swipe-to-delete row of each item.
     */
    private SwipeMenuCreator2 menuCreator;
    private ScrollSwipeMenuListView goodsListView;
    private TextView addProductText;
    private TextView addProductDescText;
    private View addProductLine;
    private CouponProductAdapter goodsAdapter;
    /**
     * Base request code 52: the member-range screen is started with 52 + 59 = 111 and the product
     * picker with 52 + 58 = 110, while a result with 52 itself is read as a business-circle group
     * choice in onActivityResult.
     */
    private final int cardRequestCode = 52;
    /**
     * Goods attached to the coupon. The adapter, the swipe delete, the product picker and the
     * items_json sent by saveTicket all read this one list, which is only cleared, added to or
     * removed from in place and never reassigned.
     */
    private ArrayList<Goods> selectedGoods = new ArrayList<Goods>();
    private ProWayPopup proChannelPopup;
    private ListSelectPopup cardTypePopup;
    /**
     * Filled in place by loadChannels and never reassigned, so the list object given to
     * ProWayPopup stays the one this activity fills.
     */
    private List<ProChannel> proChannels = new ArrayList<ProChannel>();
    /**
     * Index into proChannels of the chosen channel. It is -1 until one is known, which makes
     * showChannel look the channel up from the coupon's obtain_way and makes saveTicket refuse to
     * save.
     */
    private int selectedChannelIndex = -1;

    /**
     * Validity bounds as int timestamps, either built by TimeUtils.getDateTime in the time pickers
     * or copied from the coupon. They stay 0 until set, are sent as begin_time and end_time, and
     * saveTicket rejects a start later than the end.
     */
    private int startTime = 0;
    private int endTime = 0;
    /**
     * These calendars seed the date and time pickers. fillTicketData resets both on every call,
     * and the date pickers overwrite year, month and day while keeping the hour and minute that
     * the following time picker starts from.
     */
    private Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Each flag is cleared when its dialog is built and set by the first callback, so a picker's
     * listener acts at most once per dialog shown.
     */
    private boolean isDateHandling;
    private boolean isTimeHandling;
    private LoadingDialog progressDialog;
    /**
     * isAddMode is fixed in onCreate by whether a coupon came in; isEditMode is set from it in
     * setupEditState and later decides whether the share-point switch shows its toast.
     */
    private boolean isEditMode; // 是否编辑
    private boolean isAddMode; // 是否添加
    /**
     * Shared model for the whole form. It is null in add mode until applyCardTypes or the
     * member-range result creates it, and most handlers check for null before using it.
     */
    private Ticket coupon; // 优惠券信息
    private DisplayImageOptions imageOptions;
    /**
     * Image sent as "thumb" on save. It is set by the crop result, by AppSession's downloaded
     * image in the save handlers, or by saveDrawingThumb as a last resort.
     */
    private File thumbFile; // 图片文件
    private PhotoPopupWindow photoPopup; // 拍照
    private ImageView thumbView;// 优惠券背景
    private ImageDownloadTask thumbTask;// 下载图片
    private LinearLayout sharePointLayout;// 自定义优惠券功能
    private EditText sharePointEdit;// 自定义奖励积分
    private SwitchButton sharePointSwitch;// 自定义功能开关
    private LinearLayout businessLayout;// 商圈
    private View businessView;// 商圈分割线
    private SwitchButton storeAreaSwitch;// 商圈开关
    /**
     * Chosen business-circle group; 0 means none. saveTicket sends group_status 1 with group_id
     * only when it is non-zero.
     */
    private long groupId; // 分组id
    private boolean isGroupUpdating; // 是否触发商圈开关事件
    private TextView groupNameText;// 商圈名称
    /**
     * Set to this activity in onCreate and used for toasts, dialogs and HTTP calls.
     */
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponaddedit);
        appContext = this;
        // Intent extras can be null when the screen is started without any, so the coupon is read
        // only when they exist; with no coupon the screen is in add mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            coupon = extras.getParcelable("coupon");
        }
        if (coupon == null) {
            isAddMode = true;
        } else {
            isAddMode = false;
        }
        // findViews must run first because every later step touches the views. bindListeners must
        // come before setupEditState because fillTicketData, which setupEditState may call,
        // replaces the store-area switch listener that bindListeners set; in the other order the
        // replacement would be overwritten by this activity.
        findViews();
        initImageOptions();
        bindListeners();
        // The menu creator has to exist before initSwipeMenu hands it to the list.
        initMenuCreator();
        initSwipeMenu();
        setupEditState();
        addTextWatchers();
        // Channels load last and independently; showChannel is called again when they arrive, so
        // the order against the ticket-detail request does not matter.
        loadChannels();
    }



    /**
     * Looks up every view, sets the three switches to off and hides the share-point field; nothing
     * else may touch these fields before this runs.
     */
    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_couponaddedit_backview);
        titleText = (TextView) findViewById(R.id.activity_couponaddedit_titletext);
        nameEdit = (EditText) findViewById(R.id.activity_couponaddedit_name);
        parValueEdit = (EditText) findViewById(R.id.activity_couponaddedit_parvalue);
        conditionMoneyEdit = (EditText) findViewById(R.id.activity_couponaddedit_conditionmoney);
        proWayText = (TextView) findViewById(R.id.activity_couponaddedit_proway);
        memberRangText = (TextView) findViewById(R.id.activity_couponaddedit_memberrang);
        startTimeText = (TextView) findViewById(R.id.activity_couponaddedit_starttime);
        endTimeText = (TextView) findViewById(R.id.activity_couponaddedit_endtime);
        nonMemberRangText = (TextView) findViewById(R.id.activity_couponaddedit_nonmemberrang);
        nonMemberSwitch = (SwitchButton) findViewById(R.id.activity_couponaddedit_nonmemberstatus);
        nonMemberSwitch.setChecked(false, false);
        circulationEdit = (EditText) findViewById(R.id.activity_couponaddedit_circulation);
        limitUnitEdit = (EditText) findViewById(R.id.activity_couponaddedit_limitunit);
        remarkEdit = (EditText) findViewById(R.id.activity_couponaddedit_remark);
        productDetailEdit = (EditText) findViewById(R.id.activity_couponaddedit_product_detail);
        addProductDescText = (TextView) findViewById(R.id.activity_couponaddedit_addProductDesc);
        addProductLine = findViewById(R.id.activity_couponaddedit_addProductline);
        addProductText = (TextView) findViewById(R.id.activity_couponaddedit_addProduct);
        goodsListView = (ScrollSwipeMenuListView) findViewById(R.id.view_scrollswipemenulistview);

        saveButton = (Button) findViewById(R.id.activity_couponaddedit_save);
        saveAddButton = (Button) findViewById(R.id.activity_couponaddedit_saveadd);
        publishButton = (Button) findViewById(R.id.activity_couponaddedit_publish);

        thumbView = (ImageView) findViewById(R.id.fragment_active_redbag_coupon);
        // Sizes the background image by a fixed ratio so it keeps its shape whatever its content.
        LayoutUtil.setViewHeightByRatio(thumbView);
        sharePointLayout = (LinearLayout) findViewById(R.id.view_headview_active_sharepointcd);
        sharePointEdit = (EditText) findViewById(R.id.view_headview_active_sharenumbercd);
        sharePointEdit.setVisibility(View.INVISIBLE);
        sharePointSwitch = (SwitchButton) findViewById(R.id.view_headview_active_sharepointtatuscd);
        sharePointSwitch.setChecked(false, false);
        businessLayout = (LinearLayout) findViewById(R.id.view_conpon_business);
        businessView = findViewById(R.id.view_headview_coupon_business);
        groupNameText = (TextView) findViewById(R.id.view_headview_couponnumber);
        storeAreaSwitch = (SwitchButton) findViewById(R.id.view_coupon_bustartues);
        storeAreaSwitch.setChecked(false, false);
    }

    /**
     * 加载优惠券背景大图
     */
    private void loadThumb() {
        // Coupons without a thumbnail keep the placeholder background and start no download.
        if (StringUtils.isEmpty(coupon.getThumb())) {
            return;
        }
        // The download task runs alongside ImageLoader's display call: ImageLoader fills
        // thumbView, while ImageDownloadTask fetches the same URL separately.
        startThumbTask();
        ImageLoader.getInstance().displayImage(coupon.getThumb(), thumbView, imageOptions);
    }

    private void startThumbTask() {
        // An unfinished earlier download is cancelled so two tasks never run for the thumbnail at
        // once; a finished one is simply replaced.
        if (thumbTask != null && thumbTask.getStatus() != AsyncTask.Status.FINISHED) {
            thumbTask.cancel(true);
        }
        thumbTask = new ImageDownloadTask(appContext);
        thumbTask.execute(coupon.getThumb());
    }

    /**
     * Wires every clickable view and switch to this activity; the store-area switch listener set
     * here is later replaced inside fillTicketData.
     */
    private void bindListeners() {
        thumbView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        proWayText.setOnClickListener(this);
        memberRangText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        addProductText.setOnClickListener(this);
        nonMemberRangText.setOnClickListener(this);
        nonMemberSwitch.setOnCheckedChangeListener(this);
        sharePointSwitch.setOnCheckedChangeListener(this);
        storeAreaSwitch.setOnCheckedChangeListener(this);
        saveAddButton.setOnClickListener(this);
    }

    /**
     * Both branches enable the same fields and differ only in buttons and data source. Add mode
     * shows only the save-and-add button, puts a placeholder background and fills the form at
     * once; edit mode shows save and publish, hides save-and-add and fills the form only after the
     * detail request answers.
     */
    private void setupEditState() {
        if (isAddMode) {
            isEditMode = false;
            fillTicketData();
            nameEdit.setFocusable(true);
            parValueEdit.setFocusable(true);
            conditionMoneyEdit.setFocusable(true);
            proWayText.setFocusable(true);
            memberRangText.setFocusable(true);
            startTimeText.setFocusable(true);
            endTimeText.setFocusable(true);
            circulationEdit.setFocusable(true);
            limitUnitEdit.setFocusable(true);
            remarkEdit.setFocusable(true);

            nameEdit.setEnabled(true);
            parValueEdit.setEnabled(true);
            conditionMoneyEdit.setEnabled(true);
            proWayText.setEnabled(true);
            memberRangText.setEnabled(true);
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            circulationEdit.setEnabled(true);
            limitUnitEdit.setEnabled(true);
            remarkEdit.setEnabled(true);
            saveButton.setVisibility(View.GONE);
            publishButton.setVisibility(View.GONE);
            addProductText.setVisibility(View.VISIBLE);
            goodsListView.setFocusable(true);
            goodsListView.setEnabled(true);
            goodsListView.setItemsCanFocus(true);
            thumbView.setBackgroundResource(R.drawable.active_coupon_bg);
        } else {
            isEditMode = true;
            nameEdit.setFocusable(true);
            parValueEdit.setFocusable(true);
            conditionMoneyEdit.setFocusable(true);
            proWayText.setFocusable(true);
            memberRangText.setFocusable(true);
            startTimeText.setFocusable(true);
            endTimeText.setFocusable(true);
            circulationEdit.setFocusable(true);
            limitUnitEdit.setFocusable(true);
            remarkEdit.setFocusable(true);

            nameEdit.setEnabled(true);
            parValueEdit.setEnabled(true);
            conditionMoneyEdit.setEnabled(true);
            proWayText.setEnabled(true);
            memberRangText.setEnabled(true);
            startTimeText.setEnabled(true);
            endTimeText.setEnabled(true);
            circulationEdit.setEnabled(true);
            limitUnitEdit.setEnabled(true);
            remarkEdit.setEnabled(true);
            saveButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.VISIBLE);
            saveAddButton.setVisibility(View.GONE);
            addProductText.setVisibility(View.VISIBLE);
            goodsListView.setFocusable(true);
            goodsListView.setEnabled(true);
            goodsListView.setItemsCanFocus(true);

            loadTicketDetail();
        }
    }

    /**
     * Fetches the full ticket by the passed-in coupon's id. A failed request or a parse exception
     * falls back to the parcelled coupon, while a successful reply with error code 0 replaces
     * coupon with the server ticket, when it has one, before loading the image and filling the
     * form.
     */
    private void loadTicketDetail() {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getTicketInfo(coupon.getId()),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onFailure(String result) {
                        fillTicketData();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            DataEntity<TicketEntity<Ticket>> dataEntity = new Gson().fromJson(result,
                                    new TypeToken<DataEntity<TicketEntity<Ticket>>>() {
                                    }.getType());
                            if (dataEntity != null) {
                                // Only a zero error code with data fills the form here; any other
                                // reply leaves the fields as findViews set them.
                                if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                    if (dataEntity.getData().getTicket() != null) {
                                        coupon = dataEntity.getData().getTicket();
                                    }
                                    loadThumb(); // 加载图片
                                    fillTicketData();
                                }
                            }
                        } catch (Exception e) {
                            fillTicketData();
                        }
                    }
                });
    }

    /**
     * 创建侧滑删除菜单
     */
    private void initMenuCreator() {
        // Built once and reused; each swipe menu gets a single red delete item 90 dp wide with an
        // 18-size white title.
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator2() {

                @Override
                public void create(SwipeMenu2 menu) {
                    SwipeMenuItem2 openItem = new SwipeMenuItem2(AppSession.getInstance().getContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                    openItem.setWidth(DensityUtils2.dp2px(appContext, 90));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(openItem);
                }
            };
        }
    }

    /**
     * 初始化侧滑菜单
     */
    private void initSwipeMenu() {
        goodsListView.setMenuCreator(menuCreator);
        goodsListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
                // The list position indexes selectedGoods directly because the adapter was given
                // this same list.
                selectedGoods.remove(position);
                // Visibility is updated before the adapter refresh so the header hides the moment
                // the last item is removed.
                updateGoodsVisibility();
                if (goodsAdapter != null) {
                    goodsAdapter.setGoods(selectedGoods);
                }
                return false;
            }
        });
    }

    /**
     * 输入备注和商品详情时调整底部间距
     */
    private void addTextWatchers() {
        // Both watchers give the field 50 dp of bottom padding while it has text and none when
        // empty; left, top and right padding are set to 0 either way.
        remarkEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    remarkEdit.setPadding(0, 0, 0, 0);
                } else {
                    remarkEdit.setPadding(0, 0, 0, DensityUtils2.dp2px(CouponAddEditActivity.this, 50));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        productDetailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    productDetailEdit.setPadding(0, 0, 0, 0);
                } else {
                    productDetailEdit.setPadding(0, 0, 0, DensityUtils2.dp2px(CouponAddEditActivity.this, 50));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 填充优惠券信息
     */
    private void fillTicketData() {
        // Default validity window: start now, end five days ahead and then six months further. The
        // offset 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, which fits in int arithmetic without
        // overflow.
        startCalendar = Calendar.getInstance(Locale.CHINA);
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        endCalendar = Calendar.getInstance(Locale.CHINA);
        endCalendar.setTimeInMillis(System.currentTimeMillis() + 5 * 24 * 60 * 60 * 1000);
        endCalendar.add(Calendar.MONTH, 6);
        // Only an is_storearea value of 1 turns the switch on; any other value, or no coupon,
        // leaves it off.
        if (coupon != null && coupon.getIs_storearea() == 1) {
            storeAreaSwitch.setChecked(true, true);
        } else {
            storeAreaSwitch.setChecked(false, false);
        }
        // Replaces the activity-level listener on this switch. From now on, turning it on asks the
        // server whether this coupon may join, and turning it off clears the group name and
        // groupId.
        storeAreaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (coupon != null) {
                        String ticketId = String.valueOf(coupon.getId()); // 优惠券id
                        checkGroupTicket(ticketId);
                    }
                } else {
                    groupNameText.setText("");
                    groupId = 0;
                }

            }
        });
        if (isAddMode) {
            titleText.setText(getResources().getString(R.string.title_act_couponadd));
        } else {
            titleText.setText(getResources().getString(R.string.title_act_couponedit));
        }
        // With no coupon (add mode) there is nothing to fill, but card types are still fetched so
        // the default-card popup has data later.
        if (coupon == null) {
            loadCardTypes();
            return;
        }
        parValueEdit.setText(StringUtils.formatMoney(coupon.getTicket_money()));
        // A condition amount of 0 is shown as an empty field; saveTicket reads an empty field back
        // as 0.
        if (coupon.getCondition_money() == 0) {
            conditionMoneyEdit.setText("");
        } else {
            conditionMoneyEdit.setText(StringUtils.formatMoney(coupon.getCondition_money()));
        }
        if (!StringUtils.isEmpty(coupon.getCard_type())) {
            // card_type is a comma-separated id list. For example "3,7,9" becomes three entries in
            // vipLists, and the range text is formatted with the count 3.
            String[] strArray = coupon.getCard_type().split(",");
            ArrayList<String> vipList = new ArrayList<String>();
            for (int i = 0; i < strArray.length; i++) {
                vipList.add(strArray[i]);
            }
            coupon.setVipLists(vipList);
            memberRangText.setText(String.format(getResources().getString(R.string.text_group), vipList.size()));

        }
        // Times shown here use only the date, while the pickers write date and minutes; startTime
        // and endTime carry the full value either way.
        startTime = coupon.getBegin_time();
        endTime = coupon.getEnd_time();
        String strStart = DateUtil.formatTimestamp(coupon.getBegin_time(), "yyyy-MM-dd");
        startTimeText.setText(strStart);
        String strEnd = DateUtil.formatTimestamp(coupon.getEnd_time(), "yyyy-MM-dd");
        endTimeText.setText(strEnd);
        circulationEdit.setText(String.valueOf(coupon.getPublish_num())); // 发行量
        limitUnitEdit.setText(String.valueOf(coupon.getAvg_num())); // 限制
        if (!StringUtils.isEmpty(coupon.getMemo())) {
            remarkEdit.setText(coupon.getMemo()); // 备注
        }
        // A non-zero default card id means the coupon already has a default card type for
        // non-members, so that switch starts on.
        if (coupon.getDefault_vip_id() != 0) {
            nonMemberSwitch.setChecked(true);
        }
        if (!StringUtils.isEmpty(coupon.getShare_point())) {
            sharePointEdit.setText(coupon.getShare_point());
            sharePointSwitch.setChecked(true);
        }
        if (!StringUtils.isEmpty(coupon.getTicket_name())) {
            sharePointEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(coupon.getTicket_name());
        }
        // Card types load after vipLists is set, because applyCardTypes filters the server list by
        // those ids.
        loadCardTypes();
        // A group counts only when an id is present and group_status is "1"; then groupId is
        // parsed from the text id and the switch and name are shown.
        if (!StringUtils.isEmpty(coupon.getGroup_id()) && coupon.getGroup_status().equals("1")) {
            groupId = Long.valueOf(coupon.getGroup_id());
            isGroupUpdating = true;
            storeAreaSwitch.setChecked(true, true);
            groupNameText.setText(coupon.getGroup_name());
            isGroupUpdating = false;
        }
        // The channel lookup passes the current index, so if channels have already loaded and
        // nothing was picked (-1), the coupon's obtain_way selects it here.
        loadItems();
        showChannel(selectedChannelIndex);
    }

    /**
     * 判断当前优惠券是否可以设置商圈
     */
    private void checkGroupTicket(String ticketId) {
        // store_id always goes in; ticket_id only when given, so an id that converts to empty text
        // is left out.
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(AppSession.getInstance().getDefaultStore().getId())); // 门店id
        if (!StringUtils.isEmpty(ticketId)) {
            params.put("ticket_id", ticketId); // 优惠券id
        }
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().judgmentCount(), params,
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onFailure(String result) {
                        // A failed check shows a titled message and turns the switch back off; a
                        // successful reply changes nothing, so the switch simply stays on.
                        DialogUtils.showTitledMessage(CouponAddEditActivity.this, "提示",
                                "仅限3张不同类型优惠券参加商盟活动");
                        storeAreaSwitch.setChecked(false, false);
                    }

                    @Override
                    public void onSuccess(String result) {
                    }
                });

    }

    private void loadItems() {
        // Empty or absent items keep whatever selectedGoods already held.
        if (ListViewUtil.isEmpty(coupon.getItems())) {
            return;
        }
        // Each coupon item becomes a Goods whose id is the item's goods_id and whose ticket_id is
        // the item's own id. For example, an item with id 12 and goods_id 5 gives Goods id 5 and
        // ticket_id 12.
        this.selectedGoods.clear();
        for (int i = 0; i < coupon.getItems().size(); i++) {
            Goods goods = new Goods();
            goods.setId(coupon.getItems().get(i).getGoods_id());
            goods.setGoods_name(coupon.getItems().get(i).getGoods_name());
            goods.setTicket_id(coupon.getItems().get(i).getId());
            this.selectedGoods.add(goods);
        }
        refreshGoodsList();
    }

    /**
     * The header text and divider above the goods list are shown only while at least one good is
     * selected.
     */
    private void updateGoodsVisibility() {
        if (ListViewUtil.isEmpty(selectedGoods)) {
            addProductDescText.setVisibility(View.GONE);
            addProductLine.setVisibility(View.GONE);
        } else {
            addProductDescText.setVisibility(View.VISIBLE);
            addProductLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新商品列表
     */
    private void refreshGoodsList() {
        updateGoodsVisibility();
        // The adapter is created once around selectedGoods; later refreshes only hand it the same
        // list again.
        if (goodsAdapter == null) {
            goodsAdapter = new CouponProductAdapter(CouponAddEditActivity.this, selectedGoods);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(selectedGoods);
        }
    }

    private void showChannelPopup() {
        if (proChannelPopup == null) {
            proChannelPopup = new ProWayPopup(CouponAddEditActivity.this, this, proChannels);
        }
        // The window is dimmed to 60% before the popup is shown; the popup is built once, so later
        // channel changes reach it only through the shared list.
        LayoutUtil.setWindowAlpha(CouponAddEditActivity.this, 0.6f);
        proChannelPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void showChannel(int index) {
        // Nothing is shown until channels have loaded; loadChannels calls this again when they do.
        if (ListViewUtil.isEmpty(proChannels)) {
            return;
        }
        // Index -1 means no choice yet, so the coupon's obtain_way is matched against each
        // channel's type_id. For example, obtain_way "2" against type ids "1","2","3" selects
        // index 1 and shows its name; with no match the index stays -1 and the text is left as it
        // was.
        if (index == -1) {
            if (coupon != null && !StringUtils.isEmpty(coupon.getObtain_way())) { // 编辑
                for (int i = 0; i < proChannels.size(); i++) {
                    if (coupon.getObtain_way().equals(proChannels.get(i).getType_id())) {
                        selectedChannelIndex = i;
                        break;
                    }
                }
                if (selectedChannelIndex != -1) {
                    proWayText.setText(proChannels.get(selectedChannelIndex).getType_name());
                }
            }
        } else {
            proWayText.setText(proChannels.get(index).getType_name());
        }

    }

    @SuppressLint("InlinedApi")
    private void showStartDatePicker() {
        // Reset for this dialog so its first date callback is handled.
        isDateHandling = false;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (!isDateHandling) {
                            isDateHandling = true;
                            // The chosen day's end is compared with the current time, so today is
                            // accepted and any earlier day is refused. After a refusal the flag
                            // stays set, so this dialog ignores further callbacks until the picker
                            // is opened again.
                            long now = TimeUtils.getCurrentTime();
                            long start = TimeUtils.getDayEndTime(year, month, day);
                            if (now > start) {
                                Toast.makeText(
                                        CouponAddEditActivity.this,
                                        getResources().getString(R.string.empty_errorstarttime),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only year, month and day change; the calendar's hour and minute then
                            // seed the time picker opened next.
                            startCalendar.set(year, month, day);
                            showStartTimePicker();
                        }
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar
                        .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(getResources().getString(R.string.text_time_startset));
        datePickerDialog.show();
    }

    private void showStartTimePicker() {
        isTimeHandling = false;
        TimePickerDialog timePickerDialog = new TimePickerDialog(appContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (!isTimeHandling) {
                            isTimeHandling = true;
                            // Combines the picked date with the chosen hour and minute into the
                            // int timestamp that saveTicket sends. No check against endTime
                            // happens here; saveTicket rejects a start after the end.
                            int date = TimeUtils.getDateTime(startCalendar.get(Calendar.YEAR),
                                    startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH),
                                    hourOfDay, minute);
                            startTime = date;
                            startTimeText.setText(DateUtil.formatTimestamp(date, "yyyy-MM-dd HH:mm"));
                        }
                    }
                }, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle(getResources().getString(R.string.text_time_startset));
        timePickerDialog.show();
    }

    private void showEndTimePicker() {
        isTimeHandling = false;
        TimePickerDialog timePickerDialog = new TimePickerDialog(appContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (!isTimeHandling) {
                            isTimeHandling = true;
                            int date = TimeUtils.getDateTime(endCalendar.get(Calendar.YEAR),
                                    endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay,
                                    minute);
                            // An end earlier than startTime is refused while an equal one is
                            // accepted, matching the check in saveTicket.
                            if (startTime > date) {
                                Toast.makeText(appContext,
                                        getResources().getString(R.string.empty_errortime),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            endTime = date;
                            endTimeText.setText(DateUtil.formatTimestamp(date, "yyyy-MM-dd HH:mm"));
                        }
                    }
                }, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle(getResources().getString(R.string.text_time_endset));
        timePickerDialog.show();
    }

    @SuppressLint("InlinedApi")
    private void showEndDatePicker() {
        // Reset for this dialog; the end-date checks below run only once per dialog shown.
        isDateHandling = false;
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (!isDateHandling) {
                            isDateHandling = true;
                            long now = TimeUtils.getCurrentTime();
                            // Now is compared against the chosen day's end, as for the start day,
                            // so today is still accepted.
                            long end = TimeUtils.getDayEndTime(year, month, day);
                            if (now > end) {
                                Toast.makeText(
                                        CouponAddEditActivity.this,
                                        getResources().getString(R.string.empty_errorendtime),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The chosen day's end is compared with the full startTime, so the
                            // start's own day is accepted as an end day; the exact time is checked
                            // in showEndTimePicker. The long day values are compared directly with
                            // the int timestamps, so TimeUtils must return them in the same unit.
                            long cstart = TimeUtils.getDayEndTime(year, month, day);
                            if (cstart < startTime) {
                                Toast.makeText(
                                        CouponAddEditActivity.this,
                                        getResources().getString(R.string.empty_errortime),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the date is stored; the time picker opened next takes its
                            // starting hour and minute from endCalendar.
                            endCalendar.set(year, month, day);
                            showEndTimePicker();
                        }
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar
                        .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(getResources().getString(R.string.text_time_endset));
        datePickerDialog.show();
    }

    /**
     * 弹出用户类型
     */
    public void showCardTypePopup() {
        // Without card types for the current range, nothing is shown and the types are fetched
        // instead; the user has to trigger the popup again once they arrive.
        if (coupon == null || ListViewUtil.isEmpty(coupon.getCardTypes())) {
            loadCardTypes();
        } else {
            // Each card type becomes a list item with its id and type name, so onItemSelected can
            // use either the item or its position in coupon's card types.
            List<BaseListItem> cards = new ArrayList<BaseListItem>();
            cards.clear();
            for (int i = 0; i < coupon.getCardTypes().size(); i++) {
                BaseListItem item = new BaseListItem();
                item.setId(coupon.getCardTypes().get(i).getId());
                item.setName(coupon.getCardTypes().get(i).getType_name());
                cards.add(item);
            }
            if (cardTypePopup == null) {
                // The popup is built once and gets fresh items on every call.
                cardTypePopup = new ListSelectPopup(this, this);
            }
            cardTypePopup.setItems(cards);
            cardTypePopup.showAtLocation(CouponAddEditActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            LayoutUtil.setWindowAlpha(CouponAddEditActivity.this, 0.6f);
        }
    }

    private void loadCardTypes() {
        // Card types belong to the staff's store. A failed request toasts the server text; parse
        // errors are swallowed, leaving the coupon's card types as they were.
        HttpManager.getInstance(appContext).getJson(
                StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onFailure(String result) {
                        Toast.makeText(appContext, result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            DataEntity<CardEntity<List<CardType>>> dataEntity = new Gson().fromJson(result,
                                    new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                                    }.getType());
                            if (dataEntity != null) {
                                if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                    // An empty card-type list leaves the coupon's current card
                                    // types unchanged.
                                    if (ListViewUtil.isEmpty(dataEntity.getData().getCardTypes())) {
                                        return;
                                    }
                                    applyCardTypes(dataEntity.getData().getCardTypes());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    private void applyCardTypes(List<CardType> cardTypes) {
        try {
            if (ListViewUtil.isEmpty(cardTypes)) {
                return;
            }
            // In add mode this is where coupon may first be created, before the member range is
            // ever chosen.
            if (coupon == null) {
                coupon = new Ticket();
            }
            ArrayList<CardType> cards = new ArrayList<CardType>();
            // Keeps only the server card types whose id is in vipLists, in server order. For
            // example, types 1, 2, 3 with vipLists "3","1" give cards 1 and 3, and ids are parsed
            // from text with Long.valueOf.
            for (int i = 0; i < cardTypes.size(); i++) {
                for (int j = 0; j < coupon.getVipLists().size(); j++) {
                    long orgId = Long.valueOf(coupon.getVipLists().get(j));
                    CardType cardType = cardTypes.get(i);
                    if (cardType.getId() == orgId) {
                        cards.add(cardTypes.get(i));
                    }
                }
            }
            coupon.setCardTypes(cards);
            // With the filtered types in place, the default card's name can now be shown.
            showDefaultVip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name of the card type whose id equals default_vip_id; with no match, the text is
     * left as it was.
     */
    private void showDefaultVip() {
        if (coupon == null || ListViewUtil.isEmpty(coupon.getCardTypes())) {
            return;
        }
        for (int i = 0; i < coupon.getCardTypes().size(); i++) {
            if (coupon.getDefault_vip_id() == coupon.getCardTypes().get(i).getId()) {
                nonMemberRangText.setText(coupon.getCardTypes().get(i).getType_name());
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared image loader for the screen now in front.
        ImageLoader.getInstance().resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared image loader and removes this activity from the app's activity stack.
        ImageLoader.getInstance().stop();
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onItemSelected(int position, BaseListItem item) {
        // The popup closes first whatever was chosen.
        if (cardTypePopup != null) {
            cardTypePopup.dismiss();
        }
        // A chosen item sets the default card id and name directly; without one, the position is
        // checked against coupon's card types before it is used.
        if (item != null) {
            coupon.setDefault_vip_id(item.getId());
            nonMemberRangText.setText(item.getName());
        } else {
            if (coupon != null && !ListViewUtil.isEmpty(coupon.getCardTypes())
                    && coupon.getCardTypes().size() > position) {
                coupon.setDefault_vip_id(coupon.getCardTypes().get(position).getId());
                nonMemberRangText.setText(coupon.getCardTypes().get(position).getType_name());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches are told apart by identity. The non-member and share-point branches are
        // exclusive, and the store-area check below is separate.
        if (buttonView == nonMemberSwitch) {
            if (isChecked) {
                // Turning on needs a coupon with a member range. Without a coupon, or with neither
                // card types nor a range, the switch is set back off and a toast explains why.
                if (coupon == null) {
                    nonMemberSwitch.setChecked(!isChecked, false);
                    Toast.makeText(appContext, getResources().getString(R.string.active_nonmeber_rang),
                             Toast.LENGTH_SHORT).show();
                } else {
                    // With a range but no card types loaded yet, the switch stays on without a
                    // popup; saveTicket or the range result shows it later.
                    if (ListViewUtil.isEmpty(coupon.getCardTypes())) {
                        if (ListViewUtil.isEmpty(coupon.getVipLists())) {
                            Toast.makeText(appContext,
                                    getResources().getString(R.string.active_nonmeber_rang),
                                     Toast.LENGTH_SHORT).show();
                            nonMemberSwitch.setChecked(!isChecked, false);
                        }
                    } else {
                        showCardTypePopup();
                    }
                }
            } else {
                // Turning off clears the default card, so saveTicket sends default_vip_id 0 and
                // skips the default-card check.
                nonMemberRangText.setText("");
                if (coupon != null) {
                    coupon.setDefault_vip_id(0);
                }
            }
        } else if (buttonView == sharePointSwitch) {
            if (isChecked) {
                // Share points are allowed only while the non-member switch is on; otherwise the
                // switch is set back off, with a toast only outside edit mode.
                if (!nonMemberSwitch.isChecked()) {
                    sharePointSwitch.setChecked(!isChecked, false);
                    if (!isEditMode) {
                        isEditMode = false;
                        Toast.makeText(appContext, getResources().getString(R.string.active_nonmeber_allow),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    sharePointEdit.setVisibility(View.VISIBLE);
                }
            } else {
                sharePointEdit.setVisibility(View.INVISIBLE);
            }
        }
        // This branch runs only while the store-area switch still has this activity as its
        // listener, which lasts until fillTicketData replaces it.
        if (buttonView == storeAreaSwitch) {
            if (!isChecked) {
                storeAreaSwitch.setChecked(false, false);
                groupNameText.setText("");
                groupId = 0;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_couponaddedit_backview: // 返回
                finish();
                break;
            case R.id.activity_couponaddedit_proway: // 领取方式
                showChannelPopup();
                break;
            case R.id.activity_couponaddedit_memberrang: // 会员范围
                // Passes the current range ids, when there are any, so the range screen can start
                // from them; the result returns under request code 111.
                Bundle rangback = new Bundle();
                if (coupon != null && !ListViewUtil.isEmpty(coupon.getVipLists())) {
                    rangback.putStringArrayList("array_list", coupon.getVipLists());
                }
                rangback.putBoolean("iscard_type", true);
                Intent rangIntent = new Intent();
                rangIntent.setClass(this, CardRangSelectedActivity.class);
                rangIntent.putExtras(rangback);
                startActivityForResult(rangIntent, cardRequestCode + 59);
                break;
            case R.id.activity_couponaddedit_starttime: // 开始时间
                showStartDatePicker();
                break;
            case R.id.activity_couponaddedit_endtime: // 结束时间
                showEndDatePicker();
                break;
            case R.id.activity_couponaddedit_addProduct: // 添加产品
                // The whole current selection goes to the picker under "pruduct"; the picker's
                // result comes back under "array_list" with request code 110.
                Bundle pruductback = new Bundle();
                pruductback.putParcelableArrayList("pruduct", selectedGoods);
                Intent pruductIntent = new Intent(this, ProductSelectedActivity.class);
                pruductIntent.putExtras(pruductback);
                startActivityForResult(pruductIntent, cardRequestCode + 58);
                break;
            case R.id.activity_couponaddedit_nonmemberrang: // 非会员触发
                // The default-card row responds only while the non-member switch is on.
                if (nonMemberSwitch.isChecked()) {
                    if (coupon == null || ListViewUtil.isEmpty(coupon.getCardTypes())) {
                        Toast.makeText(appContext, getResources()
                                .getString(R.string.active_nonmeber_rang), Toast.LENGTH_SHORT).show();
                    } else {
                        showCardTypePopup();
                    }
                }
                break;
            case R.id.activity_couponaddedit_publish: // 发布
                // If no image was picked, thumbFile falls back to AppSession's downloaded image
                // before saving.
                if (thumbFile == null) { // 保存背景图片
                    if (AppSession.getInstance().getDownloadedImage() != null) {
                        thumbFile = AppSession.getInstance().getDownloadedImage();
                    }
                }
                saveTicket(true);
                break;
            case R.id.activity_couponaddedit_save: // 保存优惠券信息
                // The save and save-and-add buttons take the same path and both finish the screen
                // on a plain successful save; only publish passes true.
                if (thumbFile == null) { // 保存背景图片
                    if (AppSession.getInstance().getDownloadedImage() != null) {
                        thumbFile = AppSession.getInstance().getDownloadedImage();
                    }
                }
                saveTicket(false);
                break;
            case R.id.activity_couponaddedit_saveadd: // 保存后添加优惠券信息
                if (thumbFile == null) { // 保存背景图片
                    if (AppSession.getInstance().getDownloadedImage() != null) {
                        thumbFile = AppSession.getInstance().getDownloadedImage();
                    }
                }
                saveTicket(false);
                break;
            case R.id.fragment_active_redbag_coupon:
                // Tapping the background image offers camera, gallery or cancel.
                showPhotoPopup();
                break;
        }
    }

    /**
     * 显示图像选择方式窗口
     */
    private void showPhotoPopup() {
        if (photoPopup == null) {
            photoPopup = new PhotoPopupWindow(this, photoClickListener);
        }
        photoPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 图像
     */
    private void initImageOptions() {
        // Built once: the loading placeholder also covers empty URIs and failures, images are
        // cached in memory and on disk, and RGB_565 halves memory per pixel compared with
        // ARGB_8888.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.active_loading)
                    .showImageForEmptyUri(R.drawable.active_loading).showImageOnFail(R.drawable.active_loading)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    /**
     * Handles the three buttons of the photo popup, closing the popup first.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {

        public void onClick(View view) {
            if (photoPopup != null) {
                photoPopup.dismiss();
            }
            switch (view.getId()) {
                case R.id.view_popupwindow_photograpg_camera:
                    ImagePickerUtil.openCamera(CouponAddEditActivity.this);
                    break;
                case R.id.view_popupwindow_photograpg_local:
                    try {
                        if (photoPopup != null) {
                            photoPopup.dismiss();
                        }
                        // Gallery pick of any image type through a chooser; the result comes back
                        // as 802, which onActivityResult sends on to cropping.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
                        startActivityForResult(wrapperIntent, 802);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.view_popupwindow_photograpg_cancel:
                    photoPopup.dismiss();
                    break;
            }
        }
    };

    /**
     * 选择领取方式
     */
    @Override
    public void onProWaySelected(int channelIndex) {
        // Stores the popup's index so saveTicket sends the matching channel's type_id.
        selectedChannelIndex = channelIndex;
        showChannel(selectedChannelIndex);
    }

    /**
     * 获取优惠券的领取方式
     */
    private void loadChannels() {
        // A failure is ignored and leaves the channel row empty. On success the list is refilled
        // in place and the current choice is shown again, so in edit mode the coupon's obtain_way
        // is matched once channels exist.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getTicketObtainWays(),
                new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onFailure(String result) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    DataEntity<ProChannelEntity<List<ProChannel>>> dataEntity = new Gson().fromJson(result,
                            new TypeToken<DataEntity<ProChannelEntity<List<ProChannel>>>>() {
                            }.getType());
                    if (dataEntity != null) {
                        if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                            if (!ListViewUtil.isEmpty(dataEntity.getData().getTypeList())) {
                                proChannels.clear();
                                proChannels.addAll(dataEntity.getData().getTypeList());
                                showChannel(selectedChannelIndex);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 保存优惠券
     */
    private void saveTicket(final boolean isPublish) {
        // Validates in a fixed order and stops at the first problem with a toast: name, value,
        // channel, member range, start, end, start not after end, default card when needed,
        // circulation, then limit. The progress dialog appears only after every check passes.
        try {
            String sharePointValue = sharePointEdit.getText().toString().trim();
            // An empty share-point field is sent as "0".
            if (StringUtils.isEmpty(sharePointValue)) {
                sharePointValue = "0";
            }
            // 优惠券名称
            String ticketName = nameEdit.getText().toString().trim();
            if (StringUtils.isEmpty(ticketName)) {
                Toast.makeText(this, getResources().getString(R.string.empty_coupon_name), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 面值,可以等于0
            String parValueString = parValueEdit.getText().toString().trim();
            // Only emptiness is checked; a value of 0 is allowed and the text is sent unchanged.
            if (StringUtils.isEmpty(parValueString)) {
                Toast.makeText(this, getResources().getString(R.string.empty_coupon_parvalue),  Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 使用条件(消费金额)
            String moneyString = conditionMoneyEdit.getText().toString().trim();
            double conditionMoney = 0;
            if (StringUtils.isEmpty(moneyString)) {
                conditionMoney = 0;
            } else {
                // An amount that does not parse throws, and the outer catch ends the save without
                // a message.
                conditionMoney = Double.parseDouble(moneyString);
            }
            // 领取类型
            if (selectedChannelIndex == -1) {
                Toast.makeText(this, getResources().getString(R.string.empty_coupon_channel), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 会员范围
            if (coupon == null || ListViewUtil.isEmpty(coupon.getVipLists())) {
                Toast.makeText(this, getResources().getString(R.string.empty_mem_rang), Toast.LENGTH_SHORT).show();
                return;
            }
            // 开始时间
            String startTimeString = startTimeText.getText().toString().trim();
            if (StringUtils.isEmpty(startTimeString)) {
                Toast.makeText(this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
                return;
            }
            // 结束时间
            String endTimeString = endTimeText.getText().toString().trim();
            if (StringUtils.isEmpty(endTimeString)) {
                Toast.makeText(this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
                return;
            }
            // 开始时间结束时间对比
            if (startTime > endTime) {
                Toast.makeText(this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 触发会员
            if (nonMemberSwitch.isChecked()) {
                // With the non-member switch on but no default card, the chooser opens instead of
                // saving, and the user must press save again after choosing.
                if (coupon.getDefault_vip_id() == 0) {
                    showCardTypePopup();
                    return;
                }
            }
            // 发行量
            String circulation = circulationEdit.getText().toString().trim();
            // Circulation and limit are compared as text, so only an empty field or exactly "0" is
            // refused here.
            if (StringUtils.isEmpty(circulation)) {
                Toast.makeText(this, getResources().getString(R.string.empty_circulation), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if ("0".equals(circulation)) {
                Toast.makeText(this, getResources().getString(R.string.empty_no_circulation), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 领取限制
            String ticketLimit = limitUnitEdit.getText().toString().trim();
            if (StringUtils.isEmpty(ticketLimit)) {
                Toast.makeText(this, getResources().getString(R.string.empty_limit_unti), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if ("0".equals(ticketLimit)) {
                Toast.makeText(this, getResources().getString(R.string.empty_no_imit_unti), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            showProgress(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id())); // 门店id
            // A missing coupon is sent as id "0"; at this point coupon is known to be non-null
            // because the range check above needs it.
            params.put("id", coupon == null ? "0" : String.valueOf(coupon.getId())); // 优惠券id
            params.put("ticket_name", ticketName);
            params.put("ticket_money", parValueString); // 面值,可以等于0
            params.put("condition_money", String.valueOf(conditionMoney)); // 使用条件(消费金额)
            params.put("obtain_way", proChannels.get(selectedChannelIndex).getType_id()); // 领取类型
            // Joins the range ids with commas and drops the trailing comma. For example, "3","7"
            // builds "3,7," and is sent as "3,7"; the earlier range check means the buffer is
            // never empty here.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < coupon.getVipLists().size(); i++) {
                buffer.append(coupon.getVipLists().get(i));
                buffer.append(",");
            }
            params.put("card_type", buffer.substring(0, buffer.length() - 1)); // 会员范围
            params.put("begin_time", String.valueOf(startTime)); // 开始时间
            params.put("end_time", String.valueOf(endTime)); // 结束时间
            params.put("default_vip_id", String.valueOf(coupon.getDefault_vip_id())); // 默认卡类别id
            // (非注册会员)
            params.put("publish_num", circulation); // 发行量
            params.put("avg_num", ticketLimit); // 领取限制
            params.put("memo", remarkEdit.getText().toString().trim());
            params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId())); // 导购id
            // Each good becomes a JsonObject with goods_id and ticket_id; the list's toString
            // joins them in brackets. For example, one good 5 on coupon 12 gives
            // [{"goods_id":"5","ticket_id":"12"}], and no goods give [].
            ArrayList<Object> nnn = new ArrayList<Object>();
            for (int j = 0; j < selectedGoods.size(); j++) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("goods_id", String.valueOf(selectedGoods.get(j).getId()));
                if (coupon == null) { // 优惠券ID
                    jsonObject.addProperty("ticket_id", String.valueOf(0));
                } else {
                    jsonObject.addProperty("ticket_id", String.valueOf(coupon.getId()));// 优惠券id
                }
                nnn.add(jsonObject);
            }
            params.put("share_point", String.valueOf(sharePointValue));
            params.put("items_json", nnn.toString()); // 商品
            // With no group chosen, group_status is 0 when the coupon never had a group id and 4
            // when it had one; a chosen group sends 1 plus group_id.
            if (groupId == 0) { // 是否为商圈;0:否
                if (StringUtils.isEmpty(coupon.getGroup_id())) {
                    params.put("group_status", String.valueOf(0));
                } else {
                    params.put("group_status", String.valueOf(4));
                }
            } else { // 商圈;1是
                params.put("group_status", String.valueOf(1));
                params.put("group_id", String.valueOf(groupId));
            }
            // With no picked or downloaded image, the image view's current drawing is saved to a
            // file and sent instead.
            if (thumbFile == null) {
                saveDrawingThumb();
                params.putFile("thumb", thumbFile);
            } else {
                params.putFile("thumb", thumbFile);
            }
            params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId())); // 导购id
            params.put("is_storearea", storeAreaSwitch.isChecked() ? "1" : "0");// 是否是商圈
            HttpManager.getInstance(appContext).postMultipart(StoreApi.getInstance().saveTicketWithImage(), params,
                    new HttpCallbacks.ResponseCallback<String>() {

                        @Override
                        public void onFailure(String result) {
                            CouponAddEditActivity.this.dismissProgress();
                            Toast.makeText(appContext, result, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // The progress dialog closes on both outcomes before the reply is
                            // read.
                            CouponAddEditActivity.this.dismissProgress();
                            try {
                                BaseEntity baseEntity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {
                                }.getType());
                                if (baseEntity != null) {
                                    if (baseEntity.getErrorCode() == 0) {
                                        // One exact server message is shown in a dialog and, when
                                        // publishing, the publish request still follows; without
                                        // publishing the screen stays open so the message can be
                                        // read.
                                        if (!StringUtils.isEmpty(baseEntity.getErrorMessage())
                                                && ("添加成功！已经拥有三张商盟券，设置商盟券失败")
                                                .equals(baseEntity.getErrorMessage())) {
                                            DialogUtils.showMessage(CouponAddEditActivity.this,
                                                    baseEntity.getErrorMessage());
                                            if (isPublish) {
                                                publishTicket();
                                            }
                                        } else {
                                            // A plain successful save either goes on to publish,
                                            // which finishes the screen itself, or finishes now
                                            // with a success toast.
                                            if (isPublish) {
                                                publishTicket();
                                            } else {
                                                finish();
                                                Toast.makeText(CouponAddEditActivity.this, getResources()
                                                        .getString(R.string.sucess_save), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(CouponAddEditActivity.this,
                                                getResources().getString(R.string.error_add), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            } catch (Exception e) {
                                Toast.makeText(CouponAddEditActivity.this,
                                        getResources().getString(R.string.error_add), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while building the request closes a dialog that may already be
            // showing.
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * 发布优惠券
     */
    private void publishTicket() {
        // Publishes by coupon id; the screen finishes only on error code 0, and any other outcome
        // toasts an error.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().publishTicket(coupon.getId()),
                new HttpCallbacks.ResponseCallback<String>() {

                    @Override
                    public void onFailure(String result) {
                        Toast.makeText(CouponAddEditActivity.this, result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            BaseEntity baseEntity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (baseEntity != null) {
                                if (baseEntity.getErrorCode() == 0) {
                                    Toast.makeText(CouponAddEditActivity.this,
                                            getResources().getString(R.string.sucess_publish),
                                             Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(CouponAddEditActivity.this,
                                            getResources().getString(R.string.error_publish),
                                             Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CouponAddEditActivity.this,
                                    getResources().getString(R.string.error_publish) + e.getMessage(),
                                     Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The first call creates and shows the dialog with the given text as is. Later calls reuse it
     * only when it is hidden, using the default loading text for an empty message.
     */
    public synchronized void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setMessage(message).show();
        } else {
            if (!progressDialog.isShowing()) {
                if (StringUtils.isEmpty(message)) {
                    progressDialog.setMessage(getResources().getString(R.string.progress_loading)).show();
                } else {
                    progressDialog.setMessage(message).show();
                }
            }
        }
    }

    /**
     * Drops the dialog after closing it, so the next showProgress builds a fresh one.
     */
    public synchronized void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        try {
            // Range result (111): card types become the id list and the card-type list of coupon,
            // creating it if needed. An empty result keeps the previous range, and with the
            // non-member switch on the default-card chooser opens at once.
            if (requestCode == cardRequestCode + 59) { // 当前用户类型
                if (i != null && i.getExtras() != null) {
                    ArrayList<CardType> cardTypes = i.getExtras().getParcelableArrayList("card_type");
                    ArrayList<String> rang = new ArrayList<String>();
                    rang.clear();
                    if (!ListViewUtil.isEmpty(cardTypes)) {
                        for (int k = 0; k < cardTypes.size(); k++) {
                            rang.add(String.valueOf(cardTypes.get(k).getId()));
                        }
                        if (coupon == null) {
                            coupon = new Ticket();
                        }
                        coupon.setVipLists(rang);
                        coupon.setCardTypes(cardTypes);
                        memberRangText.setText(String.format(getResources().getString(R.string.text_group),
                                rang.size()));
                        if (nonMemberSwitch.isChecked()) {
                            showCardTypePopup();
                        }
                    }
                }
            } else if (requestCode == cardRequestCode + 58) { // 产品
                // Product result (110).
                if (i != null && i.getExtras() != null) {
                    ArrayList<Goods> goodsts = i.getExtras().getParcelableArrayList("array_list");
                    // The picker starts from the current selection and returns the whole of it, so
                    // its result replaces the list.
                    selectedGoods.clear();
                    if (!ListViewUtil.isEmpty(goodsts)) {
                        selectedGoods.addAll(goodsts);
                    }
                    refreshGoodsList();
                }
            } else if (requestCode == cardRequestCode) { // 商圈
                // Group result (52): the first returned entry gives groupId and, through the group
                // text format, the shown name; an empty list clears the group, and no data at all
                // also turns the switch off.
                if (i != null && i.getExtras() != null) {
                    ArrayList<CardType> cardTypes = i.getExtras().getParcelableArrayList("card_type");
                    if (ListViewUtil.isEmpty(cardTypes)) {
                        groupId = 0;
                        groupNameText.setText("");
                        return;
                    }
                    groupId = cardTypes.get(0).getId();
                    groupNameText.setText(String.format(getResources().getString(R.string.text_group),
                            cardTypes.get(0).getGroup_name()));
                } else {
                    storeAreaSwitch.setChecked(false, false);
                    groupNameText.setText("");
                    groupId = 0;
                }
            } else {
                switch (requestCode) {
                    case 801: // 拍照
                    case 802:// 本地照
                        // Camera and gallery results both go to cropping with the given ratio, and
                        // the cropped image comes back as 803.
                        ImagePickerUtil.startImageCrop(CouponAddEditActivity.this, requestCode, i,
                                803, 0.44285715F);
                        break;
                    case 803:
                        try {
                            if (i != null && i.getExtras() != null) {
                                String filePath = i.getExtras().getString("path");
                                if (!StringUtils.isEmpty(filePath)) {
                                    thumbFile = new File(filePath);
                                    String url = "file://" + CommonUtil.normalizeImageName(filePath);
                                    ImageLoader.getInstance().displayImage(url, thumbView, imageOptions);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前图片
     */
    private void saveDrawingThumb() {
        // A random UUID name keeps each snapshot from overwriting an earlier one; the file is
        // looked up under AppConfig.imageDir, where the saved bitmap is expected.
        String imgName = UUID.randomUUID().toString() + ".jpg";
        thumbView.setDrawingCacheEnabled(true);
        // The bitmap is taken from the drawing cache while it is enabled, before the cache is
        // switched off again.
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getDrawingCache());
        thumbView.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            BitmapUtil.saveBitmapPng(bitmap, imgName);
        }
        String imgPath = AppConfig.imageDir + imgName;
        // thumbFile is set to the expected path whatever happened above, so saveTicket always has
        // a file to attach.
        thumbFile = new File(imgPath);
    }
}
