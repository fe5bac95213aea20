/*
 * Shows a form for creating a new product or editing the one passed in through the "goods"
 * Parcelable extra, and sends the form to the store's save-goods API as a multipart POST. A single
 * Goods object holds the state that the form widgets cannot hold themselves: class id, start and
 * end times in epoch seconds, and the thumbnail. The date pickers, the time switches, the
 * sort-picker result and submit all read and write that object, and each creates an empty one if
 * none exists yet. Child screens return through onActivityResult: 801/802 for photo sources, 803
 * for the crop, 13 for the sort picker and 14 for the barcode scanner. Edit mode is fixed in
 * initData from whether goods arrived in the extras. A later non-null goods does not mean edit
 * mode.
 */
package wxsh.storeshare.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ImagePickerUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 功能：商品信息编辑界面
 */
public class ProductEditActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // 返回按钮
    private LinearLayout backView;
    // 标题
    private TextView titleView;
    // 上传图片布局
    private RelativeLayout imageLayout;
    // 产品图片
    private ImageView imageView;
    // 清除图片按钮
    private ImageView imageDelButton;
    // 添加图片按钮
    private ImageView imageAddButton;
    // 产品名称输入框
    private EditText productNameEdit;
    // 产品单价显示框
    private TextView priceText;
    /**
     * Unit-name input. submit rejects an empty value and sends its text, without trimming, as
     * "unit_name".
     */
    private EditText unitNameEdit;
    // 产品分类布局
    private LinearLayout sortLayout;
    // 产品分类显示框
    private TextView sortNameText;
    // 设置起始时间布局
    private LinearLayout startTimeLayout;
    // 起始时间显示框
    private TextView startTimeText;
    // 起始时间设置开关
    private SwitchButton startTimeSwitch;
    // 设置结束时间布局
    private LinearLayout endTimeLayout;
    // 结束时间显示框
    private TextView endTimeText;
    // 结束时间设置开关
    private SwitchButton endTimeSwitch;
    // 条形码
    private EditText barcodeEdit;
    // 扫描条形码按钮
    private ImageView barcodeScanButton;
    // 商品编号
    private EditText snEdit;
    // 是否启用唯一编号开关
    private SwitchButton serialNumberSwitch;
    // 产品提成积分
    private EditText integralEdit;
    // 备注信息
    private EditText remarkEdit;
    // 保存按钮
    private Button saveButton;

    // 编辑模式与添加模式标志
    private boolean editMode;
    // 商品数据实体
    private Goods goods;

    // 开始时间日历
    private Calendar startCalendar;
    // 日期结束时间日历
    private Calendar endCalendar;
    // 图片加载参数设置
    private DisplayImageOptions imageOptions;
    // 选择图片对话列表框
    private PhotoSelectPopup photoPopup;
    // 选择的图片文件
    private File imageFile;

    /**
     * The init calls run in a fixed order. Views must be found before listeners are attached to
     * them, and imageOptions must exist before initData passes it to ImageLoader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productedit);

        // 获取跳转数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // goods stays null when there are no extras or no "goods" key, and initData treats
            // that as add mode.
            goods = bundle.getParcelable("goods");
        }

        // This is only a default. initData sets it to true when goods was passed in.
        editMode = false;
        initViews();
        initListeners();
        initImageOptions();
        initData();
    }

    /**
     * 功能：View初始化
     */
    private void initViews() {

        backView = (LinearLayout) findViewById(R.id.activity_productedit_backview);
        titleView = (TextView) findViewById(R.id.activity_productedit_title);
        imageLayout = (RelativeLayout) findViewById(R.id.activity_productedit_imgview);
        // The upload area is sized from the screen width through LayoutUtil, so its height follows
        // the device rather than the layout file.
        LayoutUtil.setViewWidthHalfHeight(imageLayout, AppSession.getInstance().getDisplayWidth());
        imageView = (ImageView) findViewById(R.id.activity_productedit_img);
        imageDelButton = (ImageView) findViewById(R.id.activity_productedit_imgdel);
        imageAddButton = (ImageView) findViewById(R.id.activity_productedit_imgadd);
        productNameEdit = (EditText) findViewById(R.id.activity_productedit_productname);
        priceText = (TextView) findViewById(R.id.activity_productedit_price);
        unitNameEdit = (EditText) findViewById(R.id.activity_productedit_unitname);
        sortLayout = (LinearLayout) findViewById(R.id.activity_productedit_productsort);
        sortNameText = (TextView) findViewById(R.id.activity_productedit_sortname);
        startTimeLayout = (LinearLayout) findViewById(R.id.activity_productedit_starttimeview);
        startTimeText = (TextView) findViewById(R.id.activity_productedit_starttime);
        startTimeSwitch = (SwitchButton) findViewById(R.id.activity_productedit_starttime_any);
        endTimeLayout = (LinearLayout) findViewById(R.id.activity_productedit_endtimeview);
        endTimeText = (TextView) findViewById(R.id.activity_productedit_endtime);
        endTimeSwitch = (SwitchButton) findViewById(R.id.activity_productedit_endtime_any);
        barcodeEdit = (EditText) findViewById(R.id.activity_productedit_barcode);
        barcodeScanButton = (ImageView) findViewById(R.id.activity_productedit_barcodescan);
        snEdit = (EditText) findViewById(R.id.activity_productedit_sn);
        serialNumberSwitch = (SwitchButton) findViewById(R.id.activity_productedit_serialnumber);
        integralEdit = (EditText) findViewById(R.id.activity_productedit_integral);
        remarkEdit = (EditText) findViewById(R.id.activity_productedit_remark);
        saveButton = (Button) findViewById(R.id.activity_productedit_save);
    }

    /**
     * 功能：设置监听器
     */
    private void initListeners() {
        // Every click listener is this activity, and onClick dispatches on view id, so any view
        // registered here needs a matching case there.
        backView.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        imageDelButton.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        barcodeScanButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Both time switches share onCheckedChanged, which tells them apart by id.
        startTimeSwitch.setOnCheckedChangeListener(this);
        endTimeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * 功能：UIL图片加载设置
     */
    private void initImageOptions() {
        // The options are built once and reused by every displayImage call from this activity.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    // 设置图片在下载期间显示的图片
                    .showImageOnLoading(R.drawable.icon_loading)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(R.drawable.icon_loading_fail)
                    // 设置图片加载/解码过程中错误时候显示的图片
                    .showImageOnFail(R.drawable.icon_loading_fail)
                    // 是否緩存到內存中
                    .cacheInMemory(true)
                    // 設置下載的圖片是否緩存在SD卡中
                    .cacheOnDisk(true)
                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .considerExifParams(true)
                    // 加载图片前的延迟
                    .delayBeforeLoading(200)
                    // 色彩模式
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();// 创建配置过的DisplayImageOptions对象
        }
    }

    /**
     * 功能：页面初始化数据
     */
    private void initData() {
        // 初始化日历
        startCalendar = Calendar.getInstance(Locale.CHINA);
        // The start calendar begins at the current moment. It only sets the date the start picker
        // opens on until a real start time is loaded or chosen.
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        endCalendar = Calendar.getInstance(Locale.CHINA);
        // The end calendar begins 5 days ahead (5 × 86,400,000 ms = 432,000,000 ms) and is then
        // moved six calendar months further. This is the date the end picker first opens on in add
        // mode.
        endCalendar.setTimeInMillis(System.currentTimeMillis() + 86400000L * 5l);
        endCalendar.add(Calendar.MONTH, 6);

        // 根据设置判断是否显示上传商品图片布局
        if (AppSession.getInstance().getDefaultStore().supportImg()) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        // Add mode: both times show the "any time" text, and only the add-image button is visible.
        if (goods == null) {
            titleView.setText(getResources().getString(R.string.title_act_productedit_add));
            editMode = false;
            startTimeText.setText(getResources().getString(R.string.text_time_any));
            endTimeText.setText(getResources().getString(R.string.text_time_any));
            imageAddButton.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            imageDelButton.setVisibility(View.GONE);
        } else {
            // Edit mode: the form is filled from the passed Goods, and that same object collects
            // later changes.
            editMode = true;
            titleView.setText(getResources().getString(R.string.title_act_productedit));
            productNameEdit.setText(goods.getGoods_name());

            if (StringUtils.isEmpty(goods.getThumb())) {
                imageAddButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                imageDelButton.setVisibility(View.GONE);
            } else {
                imageAddButton.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The delete button stays hidden here even though an image is shown.
                imageDelButton.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(goods.getThumb(), imageView, imageOptions);
                LayoutUtil.setViewWidthHalfHeight(imageView, AppSession.getInstance().getDisplayWidth());
            }

            // The price is only displayed. It goes back to the server as this TextView's text in
            // submit.
            priceText.setText(StringUtils.formatPrice(goods.getGoods_price()));
            unitNameEdit.setText(goods.getUnit_name());
            if (!StringUtils.isEmpty(goods.getClass_name())) {
                sortNameText.setText(goods.getClass_name());
            }
            barcodeEdit.setText(goods.getBarcode());
            snEdit.setText(goods.getGoods_sn());
            // The unique-number switch is on only when is_uid is exactly 1. Any other value leaves
            // it off.
            serialNumberSwitch.setChecked(goods.getIs_uid() == 1);
            integralEdit.setText(StringUtils.formatNumber(goods.getGoods_integral()));
            remarkEdit.setText(goods.getGoods_desc());

            // A stored time of 0 means no start limit. Otherwise the value is in seconds and is
            // multiplied by 1000 for the calendar. For example, 1,000 s becomes 1,000,000 ms. The
            // text shows the month plus one because Calendar months start at 0.
            if (goods.getStart_time() == 0) {
                startTimeText.setText(getResources().getString(R.string.text_time_any));
                startTimeSwitch.setChecked(false);
            } else {
                startTimeSwitch.setChecked(true);
                long time = goods.getStart_time() * 1000L;
                startCalendar.setTimeInMillis(time);
                startTimeText.setText(String.format("%d-%d-%d", startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH)));
            }
            // The end time follows the same rule as the start: 0 means no limit, and any other
            // value is seconds, multiplied by 1000 before use.
            if (goods.getEnd_time() == 0) {
                endTimeSwitch.setChecked(false);
                endTimeText.setText(getResources().getString(R.string.text_time_any));
            } else {
                endTimeSwitch.setChecked(true);
                long time = goods.getEnd_time() * 1000L;
                endCalendar.setTimeInMillis(time);
                endTimeText.setText(String.format("%d-%d-%d", endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH)));
            }

        }
    }

    /**
     * 功能：弹出选择上传商品图片的选择框
     */
    private void showImagePicker() {
        // The popup is created on first use and reused afterwards, so later taps show the same
        // instance again.
        if (photoPopup == null) {
            photoPopup = new PhotoSelectPopup(this);
        }
        photoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 功能：清除图片
     */
    private void clearImage() {
        // Clearing drops the picked file so no picture is uploaded. In edit mode it also blanks
        // the thumb on goods. Since submit sends no thumb field, that second change only affects
        // the local Goods.
        imageFile = null;
        if (editMode) {
            goods.setThumb("");
        }
        imageAddButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        imageDelButton.setVisibility(View.GONE);
    }

    /**
     * 功能：选择商品分类
     */
    private void openSortSelect() {
        // In edit mode the picker receives a new Sort carrying only the current class id. The
        // choice comes back with request code 13.
        Intent intent = new Intent(this, SortSelectActivity.class);
        if (editMode) {
            Bundle bundle = new Bundle();
            Sort sort = new Sort();
            sort.setId(goods.getClass_id());
            bundle.putParcelable("sort", sort);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 13);
    }

    /**
     * 功能：选择开始日期
     */
    private void showStartDatePicker() {
        // The row does nothing while its switch is off, so the user must enable a start time
        // before picking a date.
        if (!startTimeSwitch.isChecked()) {
            return;
        }
        // The dialog opens on startCalendar's date. That is today, the loaded start time, or the
        // last date picked.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // In add mode no Goods exists until something like this creates one to hold the
                // chosen time.
                if (goods == null) {
                    goods = new Goods();
                }

                // A date whose last second is already behind the current second is rejected, and
                // nothing is stored; today is accepted.
                if (TimeUtils.currentSeconds() > TimeUtils.dayEndSeconds(year, monthOfYear, dayOfMonth)) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errorstarttime), Toast.LENGTH_SHORT).show();


                    return;
                }
                // The start-of-day value in seconds is what submit sends. The calendar is updated
                // too, so the dialog reopens on this day.
                goods.setStart_time(TimeUtils.dayStartSeconds(year, monthOfYear, dayOfMonth));
                // monthOfYear is zero-based. Month index 2 with day 5 shows as "year-3-5", with no
                // zero padding.
                startTimeText.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                startCalendar.set(year, monthOfYear, dayOfMonth);


            }
        }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(getResources().getString(R.string.text_time_startset));
        datePickerDialog.show();
    }

    /**
     * 功能：选择结束日期
     */
    private void showEndDatePicker() {
        if (!endTimeSwitch.isChecked()) {
            return;
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                if (goods == null) {
                    goods = new Goods();
                }

                // This check uses >=, where the start check uses >. A chosen end day is refused if
                // its end second is already reached, not only if it has passed.
                if (TimeUtils.currentSeconds() >= TimeUtils.dayEndSeconds(year, monthOfYear, dayOfMonth)) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errorendtime), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The end is checked against the stored start_time. When no start is set,
                // start_time is 0 and any end day passes. Because the end is a day end, choosing
                // the same day as the start is accepted.
                if (TimeUtils.dayEndSeconds(year, monthOfYear, dayOfMonth) < goods.getStart_time()) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The end is stored as the day's end second, while the start is stored as the
                // day's start second.
                goods.setEnd_time(TimeUtils.dayEndSeconds(year, monthOfYear, dayOfMonth));
                endTimeText.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                endCalendar.set(year, monthOfYear, dayOfMonth);
            }
        }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(getResources().getString(R.string.text_time_endset));
        datePickerDialog.show();
    }

    /**
     * 功能：跳转到编辑图片
     *
     * @param requestCode requestCode
     * @param intent      intent
     */
    private void cropImage(int requestCode, Intent intent) {
        // The crop request code is 803, and the cropped file path comes back in onActivityResult
        // under that code.
        ImagePickerUtil.startImageCrop(this, requestCode, intent, 803);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A child that exits without setting a result returns null data, and each branch
            // below skips null data.
            case 801:
            case 802:
                // Results for 801 and 802 go on to cropping only when the camera or gallery
                // answered RESULT_OK. The crop result comes back as 803 with a "path" extra.
                if (resultCode == RESULT_OK) {
                    cropImage(requestCode, data);
                }
                break;
            case 803:
                try {
                    // Missing data, missing extras or an exception all fall through without
                    // changing the picked file, except the explicit reset branches below.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String path = extras.getString("path");
                            // An empty path clears the picked file and resets the image area. The
                            // return ends onActivityResult at once.
                            if (StringUtils.isEmpty(path)) {
                                imageFile = null;
                                imageAddButton.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                imageDelButton.setVisibility(View.GONE);
                                return;
                            }
                            File file = new File(path);
                            // imageFile is replaced only when the cropped file decodes to a
                            // non-null bitmap. When decoding fails, the UI resets but imageFile
                            // keeps whatever it held before.
                            Bitmap bitmap = BitmapUtil.loadBitmap(path);
                            if (bitmap != null) {
                                imageFile = file;
                                imageAddButton.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                imageDelButton.setVisibility(View.GONE);
                                imageView.setImageBitmap(bitmap);
                                LayoutUtil.setViewWidthHalfHeight(imageView, AppSession.getInstance().getDisplayWidth());
                            } else {
                                imageAddButton.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                imageDelButton.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during the crop result drops the file and shows the add button
                    // again, so submit sends no picture.
                    imageFile = null;
                    imageAddButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    imageDelButton.setVisibility(View.GONE);
                    ex.printStackTrace();
                }
                break;
            case 13:
                // A sort-picker result with null data, for example after back is pressed, changes
                // nothing.
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Sort sort = bundle.getParcelable("sort");
                            if (sort != null) {
                                if (goods == null) {
                                    goods = new Goods();
                                }
                                // Only the id is kept on goods. The name is just displayed. A
                                // bundle without a sort blanks the name but leaves any earlier
                                // class_id in place.
                                goods.setClass_id(sort.getId());
                                sortNameText.setText(sort.getClass_name());
                            } else {
                                sortNameText.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 14:
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String result = bundle.getString("capture");
                            // The scanned text replaces the barcode field. An empty or missing
                            // "capture" string clears the field.
                            if (StringUtils.isEmpty(result)) {
                                barcodeEdit.setText("");
                            } else {
                                barcodeEdit.setText(result);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case forwards to a helper. The scanner is the only child screen started inline.
        switch (v.getId()) {
            case R.id.activity_productedit_backview:
                finish();
                break;

            case R.id.activity_productedit_imgview:
                showImagePicker();
                break;
            case R.id.activity_productedit_imgdel:
                clearImage();
                break;
            case R.id.activity_productedit_productsort:
                openSortSelect();
                break;
            case R.id.activity_productedit_starttimeview:
                showStartDatePicker();
                break;
            case R.id.activity_productedit_endtimeview:
                showEndDatePicker();
                break;
            case R.id.activity_productedit_barcodescan:
                // The scanner receives "capture" = 211, and its result returns under request code
                // 14 with the scanned text under "capture".
                Bundle bundles = new Bundle();
                bundles.putInt("capture", 211);
                Intent intents = new Intent(this, CaptureActivity.class);
                intents.putExtras(bundles);
                startActivityForResult(intents, 14);
                break;
            case R.id.activity_productedit_save:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // goods is created here so the stored times can be read and written even in add mode
        // before anything else has created it.
        if (goods == null) {
            goods = new Goods();
        }
        switch (buttonView.getId()) {
            case R.id.activity_productedit_starttime_any:

                // Setting the switch to the state it already has leaves it unchanged.
                startTimeSwitch.setChecked(isChecked);

                if (isChecked) {
                    // Enabling with no stored start defaults to the start of today. Enabling with
                    // a stored start restores that date in the calendar and the text.
                    if (goods.getStart_time() == 0) {
                        startCalendar.setTimeInMillis(System.currentTimeMillis());
                        goods.setStart_time(TimeUtils.dayStartSeconds(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH)));
                    } else {
                        long time = goods.getStart_time() * 1000L;
                        startCalendar.setTimeInMillis(time);
                    }
                    startTimeText.setText(String.format("%d-%d-%d", startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH)));
                } else {
                    // Turning the switch off keeps the stored start time, so turning it back on
                    // restores the same date. submit sends "0" while the switch is off, whatever
                    // goods holds.
                    int startTime = goods.getStart_time();
                    goods.setStart_time(startTime);
                    startTimeText.setText(getResources().getString(R.string.text_time_any));
                }
                break;
            case R.id.activity_productedit_endtime_any:

                endTimeSwitch.setChecked(isChecked);

                if (isChecked) {
                    if (goods.getEnd_time() == 0) {
                        // Enabling with no stored end defaults to the end of the current day, so a
                        // start and end both enabled on the same day pass the end ≥ start check.
                        endCalendar.setTimeInMillis(System.currentTimeMillis() + 1);
                        goods.setEnd_time(TimeUtils.dayEndSeconds(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH)));
                    } else {
                        long time = goods.getEnd_time() * 1000L;
                        endCalendar.setTimeInMillis(time);
                    }

                    endTimeText.setText(String.format("%d-%d-%d", endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH)));
                } else {

                    // As with the start, the stored end survives switching off. Only the text
                    // changes to "any time".
                    int endTime = goods.getEnd_time();
                    goods.setEnd_time(endTime);
                    endTimeText.setText(getResources().getString(R.string.text_time_any));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能：提交修改或添加
     */
    private void submit() {
        try {

            // Validation stops at the first failure with a toast, checking name, price, then unit
            // name. Nothing is sent until all checks pass.
            String productName = productNameEdit.getText().toString().trim();
            if (StringUtils.isEmpty(productName)) {
                Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_product_name), Toast.LENGTH_SHORT).show();
                return;
            }
            // The price comes from a TextView that this activity only fills in edit mode. In add
            // mode it holds whatever the layout supplies.
            String productPrice = priceText.getText().toString().trim();
            if (StringUtils.isEmpty(productPrice)) {
                Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_product_price), Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isEmpty(unitNameEdit.getText().toString().toString())) {
                Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_unit_name), Toast.LENGTH_SHORT).show();
                return;
            }

            // 判断时间段


            String starttime = "0";
            // Both times default to "0", which is what the server receives for a disabled switch.
            String endtime = "0";
            // The value sent is the one held on goods, not the displayed text. The text check only
            // rejects an empty label.
            if (startTimeSwitch.isChecked()) {
                if (StringUtils.isEmpty(startTimeText.getText().toString().trim())) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_starttime), Toast.LENGTH_SHORT).show();
                    return;
                }
                starttime = String.valueOf(goods.getStart_time());
            }

            if (endTimeSwitch.isChecked()) {
                endTimeText.getText().toString().trim();
                if (StringUtils.isEmpty(endTimeText.getText().toString().trim())) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_endtime), Toast.LENGTH_SHORT).show();
                    return;
                }
                endtime = String.valueOf(goods.getEnd_time());
            }

            // Both limits are compared only when both switches are on. A single limit is sent
            // without a cross-check.
            if (startTimeSwitch.isChecked() && endTimeSwitch.isChecked()) {
                if (goods.getEnd_time() < goods.getStart_time()) {
                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.empty_errortime), Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            String integral = integralEdit.getText().toString().trim();
            String remark = remarkEdit.getText().toString().trim();

            // The loading dialog appears before the request is built. The callbacks and the outer
            // catch hide it again.
            showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            // An id is sent whenever goods exists. In add mode, a Goods created by a switch,
            // picker or sort result still adds the id of that fresh object.
            if (goods != null) {
                params.put("id", String.valueOf(goods.getId()));
            }
            params.put("goods_name", productName);
            params.put("goods_desc", remark);
            params.put("goods_price", productPrice);
            params.put("start_time", starttime);
            params.put("end_time", endtime);
            // Without a Goods no class was chosen, so class "0" is sent.
            params.put("class_id", goods == null ? "0" : String.valueOf(goods.getClass_id()));
            params.put("barcode", barcodeEdit.getText().toString().trim());
            params.put("goods_sn", snEdit.getText().toString().trim());
            params.put("is_uid", serialNumberSwitch.isChecked() ? "1" : "0");
            // An empty commission field is sent as "0" rather than an empty string.
            params.put("goods_integral", StringUtils.isEmpty(integral) ? "0" : integral);
            params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
            // An existing Goods supplies its unit, or "0" if that is empty. With no Goods at all
            // the unit is "1".
            if (goods != null) {
                params.put("unit", StringUtils.isEmpty(goods.getUnit()) ? "0" : goods.getUnit());
            } else {
                params.put("unit", "1");
            }
            params.put("unit_name", unitNameEdit.getText().toString().toString());
            // A picture is attached only when one was cropped during this session. A thumbnail
            // already on the server is not re-sent.
            if (imageFile != null) {
                params.putFile("profile_picture", imageFile);
            }

            // 请求 修改或添加商品信息
            HttpManager.getInstance(this).postMultipart(StoreApi.getInstance().saveGoods(), params, new HttpCallbacks.ResponseCallback() {

                @Override
                public void onSuccess(Object obj) {
                    // Both callbacks cast the response to String and pass it to the helpers below.
                    handleSuccess((String) obj);
                }

                @Override
                public void onFailure(Object obj) {
                    handleFailure((String) obj);
                }

                // The body is parsed into BaseEntity with Gson. Only errorCode 0 shows a toast
                // (change or add, depending on edit mode) and closes the screen. Other codes close
                // the dialog and leave the form open with no message.
                public void handleSuccess(String obj) {
                    hideLoadingDialog();
                    try {
                        Gson gson = new Gson();
                        BaseEntity baseEntity = gson.fromJson(obj, new TypeToken<BaseEntity>() {
                        }.getType());
                        if (baseEntity != null) {
                            if (baseEntity.getErrorCode() == 0) {
                                if (editMode) {
                                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.sucess_add_sub), Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        }
                    } catch (Exception ex) {
                        // A parse failure shows the prompt text followed by the exception message.
                        Toast.makeText(ProductEditActivity.this, getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // On failure the response object is shown directly as the toast text.
                public void handleFailure(String errMsg) {
                    hideLoadingDialog();
                    Toast.makeText(ProductEditActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Any exception thrown while validating or building the request hides the dialog and
            // only logs the stack trace, so the form stays as it was.
            hideLoadingDialog();
            ex.printStackTrace();
        }
    }
}
