/*
 * Edits a DiscountCreateBean: delivery mode, express template, start and end times, pay ways,
 * member card range, and the card type given to members who join through sharing. onCreate takes
 * the bean from the intent or, when the intent has none, builds a fresh one with defaults; either
 * way initData asks the CardTypePresenter for card types, which return through showCardTypes.
 * clickNextBtn checks the form, writes it into the bean's discount object, and moves on to a
 * product picker or to DiscountCreateNextActivity. onActivityResult routes each screen's reply by
 * request code; the reply from the next screen can finish this activity or replace the bean. The
 * updatingShareSwitch flag stops changes made in code from reopening the card type dialog.
 */
package wxsh.storeshare.ui.active;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.dialog.listener.OnCancelClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.beans.discount.DiscountActive;
import wxsh.storeshare.beans.discount.DiscountCreateBean;
import wxsh.storeshare.beans.discount.DiscountProduct;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.promotion.discount.CardTypePresenter;
import wxsh.storeshare.mvp.promotion.discount.CardTypeView;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.picker.DatePickerHelper;
import wxsh.storeshare.view.SelectPayView;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 创建折上折
 */
public class DiscountCreateActivity extends MvpActivity implements CardTypeView {

    @InjectView(R.id.commonbar_title) private TextView titleView;
    @InjectView(R.id.gettype_express_icon) private ImageView expressIcon;
    @InjectView(R.id.gettype_goshop_icon) private ImageView goShopIcon;
    @InjectView(R.id.dis_create_express_model) private LinearLayout expressModelLayout;
    @InjectView(R.id.dis_create_express_model_select) private LinearLayout expressModelSelectLayout;
    @InjectView(R.id.dis_look_express_model) private TextView expressModelText;
    @InjectView(R.id.dis_create_start_time) private TextView startTimeText;
    @InjectView(R.id.dis_create_end_time) private TextView endTimeText;
    @InjectView(R.id.dis_look_pay_view) private SelectPayView payView;
    @InjectView(R.id.switch_btn) private SwitchButton switchButton;
    @InjectView(R.id.dis_look_types) private TextView rangeText;
    @InjectView(R.id.dis_look_share_type) private TextView shareTypeText;

    /**
     * The working bean; clickNextBtn, showCardTypes, updateShareCard and onActivityResult all
     * write into its discount object in place, and it is what later screens receive.
     */
    private DiscountCreateBean discountBean;

    /**
     * Together with goShopChecked, these flags are what getDeliveryType turns into the stored
     * delivery code.
     */
    private boolean expressChecked;
    private boolean goShopChecked;
    private ExpressModelList expressModel; // 快递模板

    /**
     * Unix seconds, as DateUtil.formatTimestamp receives them and as the bean stores them.
     */
    private int startTime;
    private int endTime;
    // 有效会员范围
    private List<CardType> cardTypes = new ArrayList<>();
    // 拉新(分享)会员卡类型
    private CardType selectedCardType;
    /**
     * Set once in onCreate; showCardTypes uses it to choose between applying defaults and
     * restoring the bean's saved choices.
     */
    private boolean isNewDiscount;
    // True while updateShareCard sets the switch, so its listener ignores that change.
    private boolean updatingShareSwitch;

    @Override
    protected BasePresenter createPresenter() {
        // newDiscountPresenter is protected, so a subclass can supply its own presenter here.
        return newDiscountPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_create_activity);
        discountBean = (DiscountCreateBean) getIntent().getSerializableExtra("key_discount_create_bean");
        if (discountBean == null) {
            isNewDiscount = true;
        } else {
            isNewDiscount = false;
        }
        initData();
    }


    private void setDefaultTime() {
        // Seconds from the epoch, cast to int; the end time adds 60*60*24*5 = 432000 seconds, five
        // days later.
        startTime = (int) (System.currentTimeMillis() / 1000);
        endTime = (int) (System.currentTimeMillis() / 1000) + 60 * 60 * 24 * 5;  //五天之后

        startTimeText.setText(DateUtil.formatTimestamp(startTime, "yyyy-MM-dd HH:mm"));
        endTimeText.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
    }

    protected CardTypePresenter newDiscountPresenter() {
        return new CardTypePresenter(this);
    }

    private void initData() {
        // The nested objects and lists are created up front so later getters on the bean return
        // objects instead of null; the store id comes from the session's staff.
        if (discountBean == null) {
            discountBean = new DiscountCreateBean();
            discountBean.setActicity_discount_json(new DiscountActive());
            discountBean.getActicity_discount_json().setStore_id(AppSession.getInstance().getStaff().getStore_id());

            discountBean.setActivity_product_json(new DiscountProduct());
            discountBean.setCard_adt_details_img_json(new ArrayList<>());
            discountBean.setCard_adt_img_json(new ArrayList<>());
            discountBean.setCard_store_adt_price_json(new ArrayList<>());

            loadDefaultExpressModel();
            // The switch listener is attached on both paths.
            setupPayAndSwitch();
            setDefaultTime();
        } else {
            setupPayAndSwitch();
            // Runs after setupPayAndSwitch, so the bean's own pay ways replace the default pay
            // list set there.
            fillFromBean();
        }

        ((CardTypePresenter) presenter).loadCardTypes();
    }

    private void fillFromBean() {
        // 0: 到店, 1: 快递, 其他: 快递和到店
        if (discountBean.getActicity_discount_json().getDelivery() == 0) {
            goShopChecked = true;
            expressChecked = false;
            goShopIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
            expressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
            expressModelLayout.setVisibility(View.GONE);
            expressModelSelectLayout.setVisibility(View.GONE);
        } else if (discountBean.getActicity_discount_json().getDelivery() == 1) {
            goShopChecked = false;
            expressChecked = true;
            goShopIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_unselected));
            expressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
            expressModelLayout.setVisibility(View.VISIBLE);
            expressModelSelectLayout.setVisibility(View.VISIBLE);
        } else {
            goShopChecked = true;
            expressChecked = true;
            goShopIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
            expressIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sr_type_selected));
            expressModelLayout.setVisibility(View.VISIBLE);
            expressModelSelectLayout.setVisibility(View.VISIBLE);
        }

        // Only id and title are known from the bean, so the template is rebuilt from those two
        // fields alone.
        if (discountBean.getActicity_discount_json().getDelivery() > 0) {
            ExpressModelList expressModel = new ExpressModelList();
            expressModel.setId(discountBean.getActicity_discount_json().getDelivery_templeteid());
            expressModel.setTpl_title(discountBean.getActicity_discount_json().getDelivery_templete_name());
            this.expressModel = expressModel;

            expressModelText.setText(this.expressModel.getTpl_title());
        }

        startTime = discountBean.getActicity_discount_json().getStart_time();
        endTime = discountBean.getActicity_discount_json().getEnd_time();

        startTimeText.setText(DateUtil.formatTimestamp(startTime, "yyyy-MM-dd HH:mm"));
        endTimeText.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));

        // The bean's stored payway string is passed to the cache, and the resulting list replaces
        // the default one on payView.
        List<SelectTypeBean> paywayList = AppDataCache.getInstance()
                .getSelectTypesWithChecks(discountBean.getActicity_discount_json().getPayway());
        payView.setPayTypeList(paywayList, true, true);
    }

    /**
     * Sets the default pay list and attaches the share switch listener: turning it on opens the
     * card type dialog, and turning it off clears the share card, so share_createmember becomes 0.
     */
    private void setupPayAndSwitch() {
        payView.setPayTypeList(AppDataCache.getInstance().getDefaultSelectTypes(), true, true);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // True only while updateShareCard is changing the switch, so that change is not
                // treated as a tap.
                if (updatingShareSwitch) {
                    return;
                }
                if (isChecked) {
                    showCardTypeDialog();
                } else {
                    selectedCardType = null;
                    updateShareCard(selectedCardType);
                }
            }
        });
    }

    /**
     * The dialog rows come from cardTypes, and a pick is used as an index into that same list, so
     * the name array has to keep its order; with no card types no dialog opens.
     */
    private void showCardTypeDialog() {
        String[] items = ((CardTypePresenter) presenter).getCardTypeNames(cardTypes);
        if (items.length <= 0) {
            return;
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(context, items, null);
        dialog.title("吸收新会员(分享)");
        dialog.isTitleShow(true).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCardType = cardTypes.get(position);
                updateShareCard(selectedCardType);
                dialog.dismiss();
            }
        });
        // Dismissing the sheet by either route clears the share card, and updateShareCard turns
        // the switch back off.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectedCardType = null;
                updateShareCard(selectedCardType);
            }
        });

        dialog.setOnCancelClickL(new OnCancelClickL() {
            @Override
            public void onCancelClick() {
                selectedCardType = null;
                updateShareCard(selectedCardType);
            }
        });
    }

    /**
     * A cached template becomes the default; when the cache has none, expressModel stays null and
     * the text is left as it is.
     */
    private void loadDefaultExpressModel() {
        expressModel = AppDataCache.getInstance().getExpressModel();
        if (expressModel != null) {
            expressModelText.setText(expressModel.getTpl_title());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A template handed over through the cache replaces the current one each time the screen
        // resumes.
        ExpressModelList model = AppDataCache.getInstance().takePendingExpressModel();
        if (model != null) {
            this.expressModel = model;
            expressModelText.setText(this.expressModel.getTpl_title());
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onWindowAttached() {
        titleView.setText("创建折上折");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.gettype_express)
    void toggleSelectExpress(View view) {
        expressChecked = !expressChecked;
        if (expressModelLayout.getVisibility() == View.VISIBLE) {
            expressIcon.setImageResource(R.drawable.sr_type_unselected);
            expressModelLayout.setVisibility(View.GONE);
            expressModelSelectLayout.setVisibility(View.GONE);
        } else {
            expressIcon.setImageResource(R.drawable.sr_type_selected);
            expressModelLayout.setVisibility(View.VISIBLE);
            expressModelSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.gettype_goshop)
    void toggleSelectGoShop(View view) {
        goShopChecked = !goShopChecked;
        if (goShopChecked) {
            goShopIcon.setImageResource(R.drawable.sr_type_selected);
        } else {
            goShopIcon.setImageResource(R.drawable.sr_type_unselected);
        }
    }

    @OnClick(R.id.dis_create_express_model_select)
    void clickToSelectExpressModel(View view) {
        // The picker's reply comes back as request 10 in onActivityResult.
        Intent intent = new Intent(context, SRExpressModelActivity.class);
        intent.putExtra("key_express_model_is_for_data", true);
        startActivityForResult(intent, 10);
    }

    @OnClick(R.id.dis_create_next)
    void clickNextBtn(View view) {
        // The checks run in this order and stop at the first failure, which shows a toast.
        if (StringUtils.isBlank(startTimeText.getText().toString())) {
            showToast("请选择开始时间");
            return;
        }

        if (StringUtils.isBlank(endTimeText.getText().toString())) {
            showToast("请选择结束时间");
            return;
        }
        if (!expressChecked && !goShopChecked) {
            showToast("请选择收货方式");
            return;
        }
        // For example, express alone gives 1, which requires a template; go-to-shop alone gives 0,
        // which needs none and leaves delivery_templeteid as it was.
        int delivery = getDeliveryType(expressChecked, goShopChecked);
        if (delivery > 0 && expressModel == null) {
            showToast("请选择快递模板");
            return;
        }

        if (ListViewUtil.isEmpty(payView.getSelectedTypes())) {
            showToast("请至少选择一种支付方式");
            return;
        }
        // 支付方式
        String payIds = ((CardTypePresenter) presenter).joinSelectedTypeIds(payView.getSelectedTypes());
        discountBean.getActicity_discount_json().setPayway(payIds);
        if (delivery > 0) {
            discountBean.getActicity_discount_json().setDelivery_templeteid(expressModel.getId());
        }
        discountBean.getActicity_discount_json().setStart_time(startTime);
        discountBean.getActicity_discount_json().setEnd_time(endTime);
        discountBean.getActicity_discount_json().setDelivery(delivery);

        // A product id of zero or less means no product is chosen yet, so the product picker
        // (request 13) comes first; otherwise the bean goes straight to the next screen (request
        // 14).
        if (discountBean.getActivity_product_json().getId() <= 0) {
            startActivityForResult(new Intent(context, DiscountCreateThreeActivity.class), 13);
        } else {
            Intent intent = new Intent(context, DiscountCreateNextActivity.class);
            intent.putExtra("key_discount_create_bean", discountBean);
            startActivityForResult(intent, 14);
        }
    }

    @OnClick(R.id.dis_create_active_range)
    void clickActiveRange(View view) {
        Bundle bundle = new Bundle();
        // The current range's ids go to the picker so it can show them as checked; the new range
        // returns as request 100.
        bundle.putStringArrayList("array_list", ((CardTypePresenter) presenter).getCardTypeIds(cardTypes));
        bundle.putBoolean("iscard_type", true);
        Intent intent = new Intent();
        intent.setClass(host, CardRangSelectedActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.dis_create_start_time)
    void editStartTime(View view) {
        DatePickerHelper.getInstance().show(context, new DatePickerHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int time) {
                startTime = time;
                startTimeText.setText(DateUtil.formatTimestamp(startTime, "yyyy-MM-dd HH:mm"));
            }
        });
    }

    @OnClick(R.id.dis_create_end_time)
    void editEndTime(View view) {
        DatePickerHelper.getInstance().showDatePicker(context, new DatePickerHelper.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int time) {
                endTime = time;
                endTimeText.setText(DateUtil.formatTimestamp(endTime, "yyyy-MM-dd HH:mm"));
            }
        }, 60 * 24 * 60 * 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10:
                if (data == null) {
                    return;
                }
                ExpressModelList expressModel = (ExpressModelList) data.getSerializableExtra("sr_express_model_info");
                if (expressModel != null) {
                    this.expressModel = expressModel;
                    expressModelText.setText(this.expressModel.getTpl_title());
                }
                break;
            case 100:
                if (data != null) {
                    // The new range replaces cardTypes, and vip_ids is rebuilt from it. If the
                    // chosen share card is no longer in the range, the dialog reopens so another
                    // can be picked.
                    cardTypes = data.getExtras().getParcelableArrayList("card_type");
                    if (isCardTypeUnselected()) {
                        showCardTypeDialog();
                    }
                    discountBean.getActicity_discount_json().setVip_ids(((CardTypePresenter) presenter).joinCardTypeIds(cardTypes));
                }
                break;
            case 13:
                if (data != null) {
                    // Expects the picker to return a Goods; its id, name and price fill the
                    // product, and the bean then moves on to the next screen.
                    Goods goods = (Goods) data.getSerializableExtra("key_discount_product_info");
                    long goodId = goods.getId();
                    discountBean.getActivity_product_json().setId(goodId);
                    discountBean.getActivity_product_json().setProductname(goods.getGoods_name());
                    discountBean.getActivity_product_json().setPrice((float) goods.getGoods_price());
                    Intent intent = new Intent(context, DiscountCreateNextActivity.class);
                    intent.putExtra("key_discount_create_bean", discountBean);
                    startActivityForResult(intent, 14);
                }
                break;
            case 14:
                if (data == null) {
                    return;
                }
                // A success or cancel reply is passed up to this screen's caller before finishing;
                // an update reply replaces the working bean so edits from the next screen are
                // kept.
                String state = data.getStringExtra("key_discount_public_success");
                if ("key_discount_public_success".equals(state)) {
                    Intent intent = new Intent();
                    intent.putExtra("key_discount_public_success", "key_discount_public_success");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if ("key_discount_info_for_update".equals(state)) {
                    DiscountCreateBean updateBean = (DiscountCreateBean) data.getSerializableExtra("discount");
                    discountBean = updateBean;
                } else if ("key_discount_public_cancel".equals(state)) {
                    Intent intent = new Intent();
                    intent.putExtra("key_discount_public_success", "key_discount_public_cancel");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Returns true only when a share card is chosen and its id is missing from cardTypes, e.g.
     * chosen id 5 with range ids {3, 4}; with no share card chosen it returns false.
     */
    private boolean isCardTypeUnselected() {
        if (selectedCardType == null) {
            return false;
        }
        for (CardType type : cardTypes) {
            if (type.getId() == selectedCardType.getId()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void showCardTypes(List<CardType> cardTypes) {
        if (isNewDiscount) {
            this.cardTypes = cardTypes;
            discountBean.getActicity_discount_json().setVip_ids(((CardTypePresenter) presenter).joinCardTypeIds(this.cardTypes));
            selectedCardType = ((CardTypePresenter) presenter).getDefaultCardType(this.cardTypes);
            updateShareCard(selectedCardType);
        } else {
            if (!StringUtils.isBlank(discountBean.getActicity_discount_json().getVip_ids())) {
                this.cardTypes = ((CardTypePresenter) presenter).filterCardTypes(cardTypes, discountBean.getActicity_discount_json().getVip_ids());
                showCardTypeCount(this.cardTypes.size());
                selectedCardType = ((CardTypePresenter) presenter).findCardTypeById(cardTypes,
                        discountBean.getActicity_discount_json().getShare_createmember());
                updateShareCard(selectedCardType);
            }
        }
    }

    /**
     * The flag brackets setChecked so the switch listener returns early; a null card turns the
     * switch off and stores 0, otherwise the card id is stored cast to int.
     */
    private void updateShareCard(CardType selectedCardType) {
        updatingShareSwitch = true;
        if (selectedCardType == null) {
            switchButton.setChecked(false);
            shareTypeText.setText("");
            discountBean.getActicity_discount_json().setShare_createmember(0);
        } else {
            switchButton.setChecked(true);
            shareTypeText.setText(selectedCardType.getType_name());
            discountBean.getActicity_discount_json().setShare_createmember((int) selectedCardType.getId());
        }
        updatingShareSwitch = false;
    }

    @Override
    public void showCardTypeCount(int count) {
        // A count of 0 shows only the hint; otherwise the text reads, for example, "3组" for three
        // groups.
        if (count == 0) {
            rangeText.setHint("请选择范围");
        } else {
            rangeText.setText(count + "组");
        }
    }

    // 2: 快递和到店, 1: 快递, 0: 到店
    private int getDeliveryType(boolean expressChecked, boolean goShopChecked) {
        // Both checked gives 2, express alone gives 1, and any other case gives 0; clickNextBtn
        // has already rejected the case with neither checked.
        int delivery = (expressChecked && goShopChecked) ? 2
                : expressChecked ? 1 : 0;
        return delivery;
    }
}
