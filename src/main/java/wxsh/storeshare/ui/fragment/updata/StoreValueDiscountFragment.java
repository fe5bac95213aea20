/*
 * Shows and edits one stored-value discount package. With no Packages set, the form is blank and
 * editable. With one set, its fields are filled in, the money fields are locked and the delete and
 * off-shelf buttons appear. Discount products live in addGoodsList, where a category row is a
 * Goods whose id is -1; gift goods live in giftGoodsList, which the gift adapter mirrors. Picker
 * activities return the card range, discount products and gifts through onActivityResult, which
 * rebuilds these lists. Saving checks the form, turns tenths-scale discounts into fractions and
 * posts one form request, and a success result closes the host activity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.GoodsCategory;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.SelectGoodsAndCategory;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ProductSelectNewActivity;
import wxsh.storeshare.ui.fragment.adapter.BuyGiftSendAdapter;
import wxsh.storeshare.ui.fragment.adapter.StoreValueDiscountAdapter;
import wxsh.storeshare.util.AppState;
import wxsh.storeshare.util.InputWatchers;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.NumberUtils;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Form state is read from the packages field once, in onCreateView, so setPackages must be called
 * before the view is created for an existing package to be shown in read-mostly mode.
 */
public class StoreValueDiscountFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText packageNameInput;
    private LinearLayout memberLayout;
    private TextView memberText;
    private EditText giftIntegralInput;
    private EditText descInput;
    private EditText inputMoneyEdit;
    private EditText sendMoneyEdit;
    private SwitchButton isBindSwitch;
    private EditText discountInput;
    private EditText aliveDayInput;
    private LinearLayout addItemDescLayout;
    private View addItemLine;
    private ScrollSwipeMenuListView addStoreList;
    private ImageView addItemButton;
    private Button saveButton;
    private ImageView giftItemImage;
    private TextView giftItemName;
    private View giftItemLine;
    private ScrollSwipeMenuListView giftListView;
    private SwitchButton isBindChangesSwitch;

    private LinearLayout sendMoneyLayout;
    private LinearLayout discountMoneyLayout;
    private LinearLayout giftLayout;
    private LinearLayout bottomActionLayout;
    private Button deleteButton;
    private Button offShelfButton;

    private LinearLayout specTwoLayout;
    private SwitchButton useInMoneySwitch;

    private TextView addItemTitle;
    private TextView giftItemTitle;
    private RelativeLayout addItemLayout;
    private RelativeLayout giftItemLayout;

    /**
     * Stays null for a new package until a card range is picked. onActivityResult then creates an
     * empty Packages, so saving, which requires card ids on this object, also works for new
     * packages.
     */
    private Packages packages;
    private SwipeMenuCreator menuCreator;
    private StoreValueDiscountAdapter addAdapter;
    private BuyGiftSendAdapter giftAdapter;
    /**
     * Discount rows keep their discount on the tenths scale the user types (9.5 means 95 percent).
     * Rows with id -1 stand for whole categories, and their name is held in goods_name.
     */
    private ArrayList<Goods> addGoodsList = new ArrayList<Goods>();
    private ArrayList<Goods> giftGoodsList = new ArrayList<Goods>();
    /**
     * Hold what the product picker returned last and are sent back to it on the next launch, so
     * earlier choices come up preselected.
     */
    private SelectGoodsAndCategory giftSelection = new SelectGoodsAndCategory();
    private SelectGoodsAndCategory addSelection = new SelectGoodsAndCategory();
    /**
     * Each request code is distinct so onActivityResult can tell which picker answered.
     */
    private final int cardRangRequestCode = 810;
    private final int addItemRequestCode = 812;
    private final int giftRequestCode = 612;
    /**
     * Filled from the comma-separated account_man of a loaded package.
     */
    private ArrayList<String> accountMen = new ArrayList<String>();;


    /**
     * Package-wide discount on the tenths scale. It defaults to 10 (no discount) and is updated by
     * the watcher on discountInput; saving divides it by 10, so an untouched field is sent as 1.0.
     */
    private float discountRate = 10.0f;
    /**
     * Passed to the gift adapter when it is created; later changes have no effect on an adapter
     * that already exists.
     */
    private boolean giftPriceVisible = true;

    /**
     * Must be called before onCreateView; a null value selects the create mode.
     */
    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    /**
     * The order matters. Views are bound before anything touches them. Listeners are attached
     * before populateForm sets text, so the discount watcher already sees the loaded value. The
     * swipe menu creator is built before it is set on the lists. applyEditableState runs last, and
     * in edit mode it leaves alone the list focus state that populateForm chose from the bundle
     * flag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_storevalue_discount, container, false);
        bindViews(rootView);
        initListeners();
        bindInputMoneyWatcher();
        populateForm();
        createMenuCreator();
        setupMenuListeners();
        applyEditableState();
        return rootView;
    }

    /**
     * The amount watcher is attached to the top-up amount field only.
     */
    private void bindInputMoneyWatcher() {
        inputMoneyEdit.addTextChangedListener(InputWatchers.amountWatcher(inputMoneyEdit));
    }

    private void bindViews(View view) {
        packageNameInput = (EditText) view.findViewById(R.id.fragment_stroevalue_packagename);
        memberLayout = (LinearLayout) view.findViewById(R.id.fragment_stroevalue_memberView);
        memberText = (TextView) view.findViewById(R.id.fragment_stroevalue_member);
        giftIntegralInput = (EditText) view.findViewById(R.id.fragment_stroevalue_giftIntegral);
        descInput = (EditText) view.findViewById(R.id.fragment_stroevalue_desc);
        inputMoneyEdit = (EditText) view.findViewById(R.id.fragment_stroevalue_inputMoney);
        sendMoneyEdit = (EditText) view.findViewById(R.id.fragment_stroevalue_sendMoney);
        isBindSwitch = (SwitchButton) view.findViewById(R.id.fragment_stroevalue_isbind);
        discountInput = (EditText) view.findViewById(R.id.fragment_stroevalue_discount);
        aliveDayInput = (EditText) view.findViewById(R.id.fragment_stroevalue_aliveday);
        addItemDescLayout = (LinearLayout) view.findViewById(R.id.fragment_stroevalue_addItemdesc);
        addItemLine = view.findViewById(R.id.fragment_stroevalue_addItemline);
        addStoreList = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_stroevalue_addStoreList);
        addItemButton = (ImageView) view.findViewById(R.id.fragment_stroevalue_addItem);
        saveButton = (Button) view.findViewById(R.id.fragment_stroevalue_save);
        giftItemImage = (ImageView) view.findViewById(R.id.fragment_stored_giftItem);
        giftItemName = (TextView) view.findViewById(R.id.fragment_stored_giftItemname);
        giftItemLine = view.findViewById(R.id.fragment_stored_giftItemline);
        giftListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_stored_giftlistview);
        isBindChangesSwitch = (SwitchButton) view.findViewById(R.id.fragment_stroevalue_isbindchanges);

        sendMoneyLayout = (LinearLayout) view.findViewById(R.id.linear_view_sendMoney);
        discountMoneyLayout = (LinearLayout) view.findViewById(R.id.linear_view_discountMoney);
        giftLayout = (LinearLayout) view.findViewById(R.id.linear_store_fragmentsf);
        bottomActionLayout = (LinearLayout) view.findViewById(R.id.package_buttom_action);
        deleteButton = (Button) view.findViewById(R.id.package_look_action_delete);
        offShelfButton = (Button) view.findViewById(R.id.package_look_action_down);

        specTwoLayout = (LinearLayout) view.findViewById(R.id.package_edit_lin_spec_btn_two);
        useInMoneySwitch = (SwitchButton) view.findViewById(R.id.package_edit_spec_btn_two);

        addItemTitle = (TextView) view.findViewById(R.id.fragment_stroevalue_addItem_title);
        giftItemTitle = (TextView) view.findViewById(R.id.fragment_stored_giftItem_title);

        addItemLayout = (RelativeLayout) view.findViewById(R.id.package_edit_lin_add_item);
        giftItemLayout = (RelativeLayout) view.findViewById(R.id.package_edit_lin_gift_item);
    }

    private void initListeners() {
        giftItemImage.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        isBindChangesSwitch.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        offShelfButton.setOnClickListener(this);

        // Every text change in the discount field is copied into discountRate, which is what
        // saveDiscountPackage sends as the package discount.
        discountInput.addTextChangedListener(InputWatchers.discountWatcher(discountInput,
                new InputWatchers.FloatValueListener() {
                    @Override
                    public void onValueChanged(float value) {
                        discountRate = value;
                    }
                }));
    }

    /**
     * A loaded package may not have its amounts or bundle flag changed, and its save button is
     * swapped for the delete and off-shelf bar. That bar is only shown here when packages is
     * non-null, which takeOffShelf and deletePackage rely on.
     */
    private void applyEditableState() {
        if (packages != null) {
            inputMoneyEdit.setFocusable(false);
            sendMoneyEdit.setFocusable(false);
            inputMoneyEdit.setEnabled(false);
            sendMoneyEdit.setEnabled(false);
            isBindSwitch.setEnabled(false);
            saveButton.setVisibility(View.GONE);
            bottomActionLayout.setVisibility(View.VISIBLE);
        } else {
            // In create mode every input is made focusable and enabled, and the add and save
            // buttons are shown.
            packageNameInput.setFocusable(true);
            memberLayout.setFocusable(true);
            memberText.setFocusable(true);
            giftIntegralInput.setFocusable(true);
            descInput.setFocusable(true);
            inputMoneyEdit.setFocusable(true);
            sendMoneyEdit.setFocusable(true);
            isBindSwitch.setFocusable(true);
            addStoreList.setFocusable(true);
            addStoreList.setFocusable(true);
            addItemButton.setFocusable(true);
            saveButton.setFocusable(true);

            packageNameInput.setEnabled(true);
            memberLayout.setEnabled(true);
            memberText.setEnabled(true);
            giftIntegralInput.setEnabled(true);
            descInput.setEnabled(true);
            inputMoneyEdit.setEnabled(true);
            sendMoneyEdit.setEnabled(true);
            isBindSwitch.setEnabled(true);
            addStoreList.setEnabled(true);
            addStoreList.setEnabled(true);
            addItemButton.setEnabled(true);
            saveButton.setEnabled(true);
            addItemButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            bottomActionLayout.setVisibility(View.GONE);

            addStoreList.setFocusable(true);
            addStoreList.setEnabled(true);
            addStoreList.setItemsCanFocus(true);
        }
    }

    /**
     * Copies a loaded package into the form and the two row lists, then refreshes both list
     * adapters. In create mode it only resets the switches and hides the gift block and send-money
     * row.
     */
    private void populateForm() {
        if (packages != null) {
            giftLayout.setVisibility(View.GONE);
            packageNameInput.setText(packages.getPackage_name());
            // card type ids arrive as a comma-separated string such as "3,7", which becomes
            // ["3","7"]. They are kept on the package because saving and the card range picker
            // both read getCardIds.
            String[] cardTypeIds = packages.getCardtype_ids().split(",");
            ArrayList<String> cardIds = new ArrayList<String>();
            for (int i = 0; i < cardTypeIds.length; i++) {
                cardIds.add(cardTypeIds[i]);
            }
            packages.setCardIds(cardIds);
            // The member row shows how many card types are selected, formatted through the
            // text_group string.
            memberText.setText(String.format(
                    getResources().getString(R.string.text_group),
                    cardIds.size()));
            giftIntegralInput.setText(StringUtils.formatNumber(packages
                    .getPoints()));
            descInput.setText(packages.getPackage_desc());
            inputMoneyEdit.setText(String.valueOf(packages
                    .getCondition_var()));
            // A positive give value shows the send-money row. Otherwise the discount row is shown
            // in the same place.
            if (!StringUtils.isEmpty(String.valueOf(packages
                    .getGive_var()))
                    && (Double.valueOf(packages.getGive_var()) > 0)) {
                sendMoneyEdit
                        .setText(String.valueOf(packages.getGive_var()));
                sendMoneyLayout.setVisibility(View.VISIBLE);
                discountMoneyLayout.setVisibility(View.INVISIBLE);
            } else {
                sendMoneyLayout.setVisibility(View.INVISIBLE);
                discountMoneyLayout.setVisibility(View.VISIBLE);
            }
            // An alive day of 0 leaves the field empty. Other values get the "天" suffix, for
            // example 30 becomes "30天", and saving strips that suffix again.
            if (packages.getAlive_day() == 0) {
                aliveDayInput.setText("");
            } else {
                aliveDayInput.setText(packages.getAlive_day() + "天");
            }
            aliveDayInput.setEnabled(false);
            // The server stores discounts as fractions, so 0.95 is shown as 9.5 to match the
            // tenths scale used in the form.
            discountInput.setText(StringUtils.formatFloat(10 * packages
                    .getDiscount()));
            accountMen.clear();
            String[] ids = packages.getAccount_man().split(",");
            for (int i = 0; i < ids.length; i++) {
                accountMen.add(ids[i]);
            }
            // A bundled package locks the discount product list so its rows cannot be focused or
            // edited.
            if (packages.getIs_bundle() == 1) {
                isBindSwitch.setChecked(true);
                addStoreList.setFocusable(false);
                addStoreList.setEnabled(false);
                addStoreList.setItemsCanFocus(false);
            } else {
                isBindSwitch.setChecked(false);
                addStoreList.setFocusable(true);
                addStoreList.setEnabled(true);
                addStoreList.setItemsCanFocus(true);
            }
            addGoodsList.clear();
            giftGoodsList.clear();
            // Each discount category becomes a Goods row with the sentinel id -1 and its fraction
            // discount scaled to tenths, so it can share the list and adapter with real goods.
            if (!ListViewUtil.isEmpty(packages.getClassList())) {
                List<GoodsCategory> classList = packages.getClassList();
                for (int i = 0; i < classList.size(); i++) {
                    Goods goods = new Goods();
                    goods.setId(-1);
                    goods.setGoods_name(classList.get(i).getClass_name());
                    goods.setDiscount(
                            classList.get(i).getDiscount() * 10);
                    addGoodsList.add(goods);
                }
            }
            // Items are split by is_gift: 0 goes to the discount list, any other value to the gift
            // list. The package item id is kept separately from the goods id, so saving can send
            // both.
            if (!ListViewUtil.isEmpty(packages.getItems())) {
                for (int i = 0; i < packages.getItems().size(); i++) {
                    Goods goods = new Goods();
                    goods.setId(packages.getItems().get(i).getGoods_id());
                    goods.setPackages_itemId(packages.getItems().get(i).getId());
                    goods.setGoods_name(packages.getItems().get(i).getGoods_name());
                    goods.setDiscountPrice(packages.getItems().get(i).getPrice());
                    goods.setDiscount(packages.getItems().get(i).getDiscount() * 10);
                    goods.setGoods_price(packages.getItems().get(i).getOrigin_price());
                    goods.setCount(packages.getItems().get(i).getQty());
                    goods.setUnit(packages.getItems().get(i).getUnit());
                    goods.setUnit_name(packages.getItems().get(i).getUnit_name());
                    goods.setIs_Gift(packages.getItems().get(i).getIs_gift());
                    // The check reads is_gift from the source item, and the same value is copied
                    // onto the row just above.
                    if (packages.getItems().get(i).getIs_gift() == 0) {
                        addGoodsList.add(goods);
                    } else {
                        giftGoodsList.add(goods);
                    }
                }
            }

            addItemTitle.setText("折扣产品(9.5即为九五折)");
            giftItemTitle.setText("赠送产品");

            // Empty sections are hidden entirely. Non-empty ones hide their add button, so a
            // loaded package's product choice cannot be changed.
            if (ListViewUtil.isEmpty(addGoodsList)) {
                addItemLayout.setVisibility(View.GONE);
            } else {
                addItemLayout.setVisibility(View.VISIBLE);
                addItemButton.setVisibility(View.GONE);
            }

            if (ListViewUtil.isEmpty(giftGoodsList)) {
                giftItemLayout.setVisibility(View.GONE);
            } else {
                giftItemLayout.setVisibility(View.VISIBLE);
                giftItemImage.setVisibility(View.GONE);
            }
        } else {
            // A new package starts with the bind and bind-changes switches off and the send-money
            // row hidden.
            giftLayout.setVisibility(View.GONE);
            isBindSwitch.setChecked(false);
            sendMoneyLayout.setVisibility(View.INVISIBLE);
            isBindChangesSwitch.setChecked(false);
        }
        // Both refreshes run in every mode. The first call creates the adapters, which later calls
        // then reuse.
        refreshAddItemArea();
        refreshGiftAdapter();
    }

    /**
     * Built once and shared by both swipe lists. Each row gets a single red 90dp "删除" item.
     */
    private void createMenuCreator() {
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem item = new SwipeMenuItem(
                            AppState.getInstance().getContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xff, 0x00, 0x00)));
                    item.setWidth(DensityUtils2.dpToPx(activity, 90));
                    item.setTitle("删除");
                    item.setTitleSize(18);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            };
        }
    }

    /**
     * Both lists delete the swiped row from their backing data. The discount list edits
     * addGoodsList directly and pushes it to the adapter. The gift list edits the adapter and then
     * takes its list back, so both stay the same list.
     */
    private void setupMenuListeners() {
        addStoreList.setMenuCreator(menuCreator);
        addStoreList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(
                            int position, SwipeMenu menu, int index) {
                        // Positions come from the list, so they index addGoodsList only while the
                        // adapter was last given that list.
                        addGoodsList.remove(position);
                        refreshAddItemArea();
                        if (addAdapter != null) {
                            addAdapter.setGoodsList(addGoodsList);
                        }
                        return false;
                    }
                });

        giftListView.setMenuCreator(menuCreator);
        giftListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(
                            int position, SwipeMenu menu, int index) {
                        // The gift adapter owns the current gift rows, which may include edited
                        // prices or counts. That is why giftGoodsList is re-read from it rather
                        // than edited here.
                        giftAdapter.removeAt(position);
                        giftGoodsList = giftAdapter.getGoods();
                        refreshGiftVisibility();
                        return false;
                    }
                });
    }

    /**
     * The separator line is shown only when there is at least one discount row. The adapter is
     * always refreshed afterwards so the list matches addGoodsList.
     */
    private void refreshAddItemArea() {
        if (ListViewUtil.isEmpty(addGoodsList)) {
            addItemDescLayout.setVisibility(View.GONE);
            addItemLine.setVisibility(View.GONE);
        } else {
            addItemDescLayout.setVisibility(View.GONE);
            addItemLine.setVisibility(View.VISIBLE);
        }
        refreshAddAdapter();
    }

    /**
     * The first call creates the adapter with this fragment and addGoodsList. Later calls hand the
     * current list to the existing adapter.
     */
    private void refreshAddAdapter() {
        if (addAdapter == null) {
            addAdapter = new StoreValueDiscountAdapter(this, addGoodsList);
            addStoreList.setAdapter(addAdapter);
        } else {
            addAdapter.setGoodsList(addGoodsList);
        }
    }

    /**
     * Sets the tenths-scale discount of an existing row of addGoodsList. The position must be
     * within the list.
     */
    public void setItemDiscount(int position, float discount) {
        addGoodsList.get(position).setDiscount(discount);
    }

    /**
     * Checks the form, builds the save request and posts it. Every early return after the loading
     * dialog is shown hides the dialog first. Nothing is sent without a name, a card range and an
     * amount.
     */
    private void saveDiscountPackage() {
        String packageName = packageNameInput.getText().toString().trim();
        if (StringUtils.isEmpty(packageName)) {
            Toast.makeText(activity, "请设置名称", Toast.LENGTH_SHORT).show();
            return;
        }
        String packageDesc = descInput.getText().toString().trim();
        // Card ids exist only after a loaded package or a card range result, so this test also
        // rejects new packages whose member range was never chosen (see the else branch at the
        // end).
        if (packages != null && !ListViewUtil.isEmpty(packages.getCardIds())) {
            String points = giftIntegralInput.getText().toString().trim();
            String price = inputMoneyEdit.getText().toString().trim();
            if (StringUtils.isEmpty(price)) {
                Toast.makeText(activity, "请设置套餐金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is shown from here on and is hidden on every later exit path.
            activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("token", AppState.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppState.getInstance()
                    .getStaff().getStore_id()));
            params.put("id", String.valueOf(packages.getId()));
            params.put("package_name", packageName);
            params.put("package_desc", packageDesc);
            // The stored "天" suffix is removed before sending, and an empty field is sent as 0.
            if (StringUtils.isEmpty(aliveDayInput.getText().toString()
                    .trim())) {
                params.put("alive_day", "0");
            } else {
                params.put("alive_day",
                        aliveDayInput.getText().toString().replace("天", "").trim());
            }
            // Builds "3,7," and then drops the trailing comma. getCardIds is known to be non-empty
            // here, so the substring end is never negative.
            StringBuffer cadtypes = new StringBuffer();
            for (int i = 0; i < packages.getCardIds().size(); i++) {
                cadtypes.append(packages.getCardIds().get(i));
                cadtypes.append(",");
            }
            params.put("cardtype_ids",
                    cadtypes.substring(0, cadtypes.length() - 1));
            // An empty points field is sent as "0", and the same goes for give_var below.
            params.put("points", StringUtils.isEmpty(points) ? "0" : points);
            params.put("type", "004");
            params.put("condition_var", price);
            params.put("give_var",
                    StringUtils.isEmpty(sendMoneyEdit.getText().toString().trim())
                            ? "0" : sendMoneyEdit.getText().toString().trim());
            // account_man is sent, as an empty value, only when the package is not bundled.
            if (isBindSwitch.isChecked()) {
                params.put("is_bundle", "1");
            } else {
                params.put("is_bundle", "0");
                params.put("account_man", "");
            }
            params.put("last_user", String.valueOf(AppState.getInstance()
                    .getStaff().getId()));
            // The tenths-scale rate becomes a fraction rounded to 6 places, for example 9.5 gives
            // 0.95 and the untouched default 10 gives 1.0.
            params.put(
                    "discount",
                    String.valueOf(NumberUtils.roundFloat(discountRate / 10, 6)));

            // A bundled package needs at least one discount product. The loading dialog shown
            // above is hidden before returning.
            if (isBindSwitch.isChecked() && ListViewUtil.isEmpty(addGoodsList)) {
                Toast.makeText(activity, "请添加折扣产品", Toast.LENGTH_SHORT).show();
                activity.hideLoadingDialog();
                return;
            } else {
                // Discount rows are split back into categories (id -1) and goods items. Each row's
                // discount must turn into a fraction in (0, 1], so typed values must be above 0
                // and at most 10; otherwise the whole save stops with a toast.
                ArrayList<Packages.Item> items = new ArrayList<Packages.Item>();
                ArrayList<GoodsCategory> classArray = new ArrayList<GoodsCategory>();
                if (!ListViewUtil.isEmpty(addGoodsList)) {
                    if (!ListViewUtil.isEmpty(addGoodsList)) {
                        for (int i = 0; i < addGoodsList.size(); i++) {
                            if (addGoodsList.get(i).getId() == -1) {
                                GoodsCategory categoryItem = new GoodsCategory();
                                // Category discount 8 gives 0.8 and is kept. A value of 0 or 12
                                // gives 0 or 1.2 and stops the save.
                                float value = NumberUtils.roundFloat(addGoodsList
                                        .get(i).getDiscount() / 10, 6);
                                if (value > 1
                                        || value <= 0) {
                                    activity.hideLoadingDialog();
                                    Toast.makeText(activity, "折扣率只能1~10",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    categoryItem.setDiscount(value);
                                    categoryItem.setClass_name(
                                            addGoodsList.get(i).getGoods_name());
                                    categoryItem.setClass_id(addGoodsList.get(i).getClass_id());
                                }
                                classArray.add(categoryItem);
                            } else {
                                // A goods row becomes a package item. The package item id is set
                                // for rows that came from a loaded package; for freshly picked
                                // goods it is whatever the picked Goods carries.
                                Packages.Item item = new Packages.Item();
                                item.setId(addGoodsList.get(i).getPackages_itemId());
                                item.setGoods_id(addGoodsList.get(i).getId());
                                item.setGoods_name(addGoodsList.get(i).getGoods_name());
                                item.setOrigin_price(addGoodsList.get(i).getGoods_price());
                                float value = NumberUtils.roundFloat(addGoodsList
                                                .get(i).getDiscount() / 10, 6);
                                if (value > 1 || value <= 0) {
                                    activity.hideLoadingDialog();
                                    Toast.makeText(activity, "折扣率只能1~10",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    // Price and total are the original price times the fraction,
                                    // for example 200 at 9.5 gives 0.95 and 190. Quantity is fixed
                                    // at 1.
                                    item.setPrice(
                                            addGoodsList.get(i).getGoods_price() * value);
                                    item.setDiscount(value);
                                }
                                item.setQty(1);
                                item.setUnit(addGoodsList.get(i).getUnit());
                                item.setUnit_name(addGoodsList.get(i).getUnit_name());
                                item.setTotal_price(
                                        value *
                                                addGoodsList.get(i).getGoods_price());
                                items.add(item);
                            }
                        }
                    }
                }

                // Gift rows are read back from the adapter, so prices and counts changed in the
                // list are included. Their discount is the fraction of discounted price over
                // original price.
                if (giftAdapter != null) {
                    giftGoodsList = giftAdapter.getGoods();
                    for (int j = 0; j < giftGoodsList.size(); j++) {
                        Packages.Item item = new Packages.Item();
                        item.setGoods_id(giftGoodsList.get(j).getId());
                        item.setGoods_name(giftGoodsList.get(j).getGoods_name());
                        item.setOrigin_price(giftGoodsList.get(j).getGoods_price());
                        item.setPrice(giftGoodsList.get(j).getDiscountPrice());
                        item.setDiscount(NumberUtils.divide(giftGoodsList.get(j).getDiscountPrice(),
                                giftGoodsList.get(j).getGoods_price()));
                        item.setQty(giftGoodsList.get(j).getCount());
                        item.setUnit(giftGoodsList.get(j).getUnit());
                        item.setUnit_name(giftGoodsList.get(j).getUnit_name());
                        // The total is count times discounted price, for example 2 at 15 gives 30.
                        // Each gift item keeps its is_gift flag.
                        item.setTotal_price(
                                (giftGoodsList.get(j).getCount() * giftGoodsList.get(j).getDiscountPrice()));
                        item.setIs_gift(giftGoodsList.get(j).getIs_Gift());
                        items.add(item);
                    }
                }
                // Goods items and gift items travel together in items_json, and categories travel
                // in class_json.
                params.put("items_json", items.toString());
                String classJson = new Gson().toJson(classArray);
                params.put("class_json", classJson);
            }

            // The use-in-money switch is sent as "1" or "0".
            params.put("is_useinmoney", useInMoneySwitch.isChecked() ? "1" : "0");

            // The response handlers run later. handleSuccess closes the host activity only when
            // the server reports error code 0; any other code just hides the dialog.
            HttpManager.getInstance(activity).postForm(
                    StoreApi.getInstance().savePackage(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object t) {
                            handleFailure((String) t);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            handleSuccess((String) t);
                        }

                        public void handleSuccess(String response) {
                            activity.hideLoadingDialog();
                            try {
                                BaseEntity entity = new Gson().fromJson(response,
                                        new TypeToken<BaseEntity>() {}.getType());
                                if (entity != null && entity.getErrorCode() == 0) {
                                    Toast.makeText(activity,
                                            getResources().getString(R.string.sucess_add),
                                            Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                // A response that cannot be parsed shows the error_save text
                                // followed by the exception message.
                                e.printStackTrace();
                                Toast.makeText(
                                        activity,
                                        getResources().getString(R.string.error_save)
                                                + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        // The failure callback passes on the error text, which is shown as is.
                        public void handleFailure(String error) {
                            activity.hideLoadingDialog();
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } else {
            Toast.makeText(activity, "请设置会员范围", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Routes clicks to the two product pickers, the card range picker, the bind-changes toggle,
     * save, delete and take-off-shelf.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The discount picker may select whole categories. The current rows are split back
            // into goods and categories first, so the picker sees the present selection.
            case R.id.fragment_stroevalue_addItem: {
                Intent intent = new Intent(activity, ProductSelectNewActivity.class);
                intent.putExtra("key_is_can_edit_class", true);
                if(!ListViewUtil.isEmpty(addGoodsList)) {
                    splitSelectedGoods(addGoodsList);
                }
                intent.putExtra("pruduct",addSelection);
                startActivityForResult(intent, addItemRequestCode);
            }
                break;
            // The gift picker cannot select categories. It receives the current gift rows as the
            // preselected goods.
            case R.id.fragment_stored_giftItem: {
                Intent intent = new Intent(activity, ProductSelectNewActivity.class);
                intent.putExtra("key_is_can_edit_class", false);
                if(giftGoodsList != null){
                    giftSelection.setGoodsList(giftGoodsList);
                }
                intent.putExtra("pruduct",giftSelection);
                startActivityForResult(intent, giftRequestCode);
            }
                break;

            // Checked shows the discount row and unchecked shows the send-money row, in the same
            // slot.
            case R.id.fragment_stroevalue_isbindchanges:
                if (isBindChangesSwitch.isChecked()) {
                    sendMoneyLayout.setVisibility(View.INVISIBLE);
                    discountMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    sendMoneyLayout.setVisibility(View.VISIBLE);
                    discountMoneyLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fragment_stroevalue_save:
                saveDiscountPackage();
                break;

            // The current card ids, if any, are passed so the range picker can mark them.
            case R.id.fragment_stroevalue_memberView: // 设置 选择会员范围
                Bundle bundle = new Bundle();
                if (packages != null) {
                    bundle.putStringArrayList("array_list", packages.getCardIds());
                }
                Intent intent = new Intent();
                intent.setClass(activity, CardRangSelectedActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, cardRangRequestCode);
                break;

            // Delete and off-shelf are only visible for a loaded package, so packages is non-null
            // in both handlers.
            case R.id.package_look_action_delete: // 删除
                deletePackage();
                break;
            case R.id.package_look_action_down: // 下架
                takeOffShelf();
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds addSelection from the rows: id -1 rows become categories carrying the row's class
     * id, name and tenths-scale discount, and all other rows are passed through as goods.
     */
    private void splitSelectedGoods(ArrayList<Goods> goods){
        List<GoodsCategory> classList = new ArrayList<GoodsCategory>();
        List<Goods> goodsList = new ArrayList<Goods>();
        for (int i = 0; i < goods.size(); i++) {
            Goods goods1 = goods.get(i);
          if(goods1.getId() == -1){
              GoodsCategory category = new GoodsCategory();
              category.setClass_id(goods1.getClass_id());
              category.setClass_name(goods1.getGoods_name());
              category.setDiscount(goods1.getDiscount());
              classList.add(category);
          }else {
              goodsList.add(goods1);
          }
        }
        addSelection.setGoodsList(goodsList);
        addSelection.setClassList(classList);
    }

    /**
     * Every picker returns its data in the "array_list" extra. A null intent, for example when the
     * user backs out, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Creates the Packages holder when needed, so a new package can carry its card ids
            // into saveDiscountPackage.
            case cardRangRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> list = bundle.getStringArrayList("array_list");
                    if (packages == null) {
                        packages = new Packages();
                    }
                    packages.setCardIds(list);
                    memberText.setText(
                            String.format(getResources().getString(R.string.text_group),
                                    list.size()));
                } catch (Exception e) {
                    // a malformed result leaves the form as it is
                }
                break;

            case addItemRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The returned selection replaces addSelection, and addGoodsList is
                        // rebuilt from it.
                        addSelection = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
                        addGoodsList.clear();
                        //将类别包装为商品添加进列表
                        if (!ListViewUtil.isEmpty(addSelection.getClassList())) {
                            for (int i = 0; i < addSelection.getClassList().size(); i++) {
                                GoodsCategory category = addSelection.getClassList().get(i);
                                Goods goods = new Goods();
                                goods.setId(-1);
                                goods.setClass_id(category.getClass_id());
                                goods.setGoods_name(category.getClass_name());
                                // New category rows start at 10, meaning no discount, until the
                                // user edits them.
                                goods.setDiscount(10);
                                addGoodsList.add(goods);
                            }
                        }
                        if (!ListViewUtil.isEmpty(addSelection.getGoodsList())) {
                            for (int i = 0; i < addSelection.getGoodsList().size(); i++) {
                                // Picked goods are marked with is_Gift 1 and start at discount 10
                                // before they join the list.
                                addSelection.getGoodsList().get(i).setIs_Gift(1);
                                addSelection.getGoodsList().get(i).setDiscount(10);
                            }
                            addGoodsList.addAll(addSelection.getGoodsList());
                        }
                        refreshAddItemArea();
                    }
                } catch (Exception e) {
                    // a malformed result leaves the form as it is
                }
                break;
            // The returned gifts replace the previous ones. Each one is marked as a gift with a
            // count of 1 before the adapter is refreshed.
            case giftRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        giftSelection = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
                        giftGoodsList.clear();
                        if (!ListViewUtil.isEmpty(giftSelection.getGoodsList())) {
                            for (int i = 0; i < giftSelection.getGoodsList().size(); i++) {
                                giftSelection.getGoodsList().get(i).setIs_Gift(1);
                                giftSelection.getGoodsList().get(i).setCount(1);
                            }
                            giftGoodsList.addAll(giftSelection.getGoodsList());
                        }
                        refreshGiftAdapter();
                    }
                } catch (Exception e) {
                    // a malformed result leaves the form as it is
                }
                break;
            default:
                break;
        }
    }

    /**
     * Visibility is updated first, then the adapter is created on the first call or given the
     * current giftGoodsList.
     */
    private void refreshGiftAdapter() {
        refreshGiftVisibility();
        if (giftAdapter == null) {
            giftAdapter = new BuyGiftSendAdapter(activity, giftGoodsList);
            giftAdapter.setEditable(giftPriceVisible);
            giftListView.setAdapter(giftAdapter);
        } else {
            giftAdapter.setGoods(giftGoodsList);
        }
    }

    /**
     * The test uses the picker selection, not giftGoodsList, so rows loaded from an existing
     * package leave the line hidden until the gift picker returns something. The name label is
     * hidden in both cases.
     */
    private void refreshGiftVisibility(){
        if (ListViewUtil.isEmpty(giftSelection.getGoodsList())) {
            giftItemName.setVisibility(View.GONE);
            giftItemLine.setVisibility(View.GONE);
        } else {
            giftItemName.setVisibility(View.GONE);
            giftItemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the sale-state request for this package and store. On error code 0 it shows a toast
     * and closes the host activity.
     */
    public void takeOffShelf() {
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        HttpManager.getInstance(activity).getJson(StoreApi
                        .getInstance().setPackageOnSale(
                                AppState.getInstance().getCurrentStore().getId(),
                                packages.getId(),
                                packages.getIs_sale() == 1 ? 0 : 0),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String response) {
                        activity.hideLoadingDialog();
                        try {
                            BaseEntity baseEntity = new Gson().fromJson(response,
                                            new TypeToken<BaseEntity>() {}.getType());
                            // A null entity or a non-zero error code only removes the dialog, and
                            // the screen stays open.
                            if (baseEntity != null) {
                                if (baseEntity.getErrorCode() == 0) {
                                    ToastUtil.showSuccessToast("下架成功");
                                    getActivity().finish();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        activity.hideLoadingDialog();
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Deletes the package on behalf of the current staff member and store, and closes the screen
     * on error code 0.
     */
    private void deletePackage() {
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().deletePackage(AppState
                        .getInstance().getStaff().getStore_id(),
                        String.valueOf(AppState.getInstance()
                                .getStaff().getId()), packages.getId()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object t) {
                        handleFailure((String) t);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleSuccess((String) t);
                    }

                    public void handleSuccess(String response) {
                        // Hiding the dialog sits inside the try, so it has already run if the
                        // parse then throws.
                        try {
                            activity.hideLoadingDialog();
                            BaseEntity baseEntity = new Gson().fromJson(response,
                                    new TypeToken<BaseEntity>() {}.getType());
                            if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                ToastUtil.showSuccessToast("删除成功");
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        activity.hideLoadingDialog();
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
