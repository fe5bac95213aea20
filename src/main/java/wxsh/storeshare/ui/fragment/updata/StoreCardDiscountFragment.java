/*
 * Builds and shows a store-card discount package form, in one of two modes chosen by whether a
 * Packages object was set before the view is created. With a package, onCreateView copies its
 * fields into the widgets, splits its category discounts and items into a discount list and a gift
 * list, and setIsEnableEdit then locks the amount fields and swaps the save button for delete and
 * take-off-shelf actions. Without one, the form starts empty and editable. The product and
 * card-type pickers return through onActivityResult, which rebuilds the shared lists and the
 * package's card ids. savePackage reads those lists back, converts 0–10 discounts to 0–1 rates and
 * posts the package as form fields.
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
import wxsh.storeshare.beans.CardType;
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
import wxsh.storeshare.ui.fragment.adapter.StoreValueAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.InputWatchers;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.NumberUtils;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import wxsh.storeshare.view.switchbutton.SwitchButton;

public class StoreCardDiscountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for the card-type, discount-product and gift-product pickers; onActivityResult
     * switches on them to tell the three results apart.
     */
    private final int cardRequestCode = 810;
    private final int goodsRequestCode = 812;
    private final int giftRequestCode = 612;
    /**
     * 套餐名称
     */
    private EditText packageNameEdit;
    /**
     * 会员范围
     */
    private LinearLayout memberLayout;
    /**
     * 会员范围
     */
    private TextView memberText;
    /**
     * 满赠积分
     */
    private EditText giftIntegralEdit;
    /**
     * 套餐备注
     */
    private EditText descEdit;
    /**
     * 策划主体购物金额
     */
    private EditText inputMoneyEdit;
    /**
     * 策划主体赠送金额
     */
    private EditText sendMoneyEdit;
    /**
     * Bound to its layout ids in findView but not otherwise read or changed here.
     */
    private LinearLayout specTwoLayout;
    private SwitchButton specTwoSwitch;
    /**
     * 是否绑定参与策划主体
     */
    private SwitchButton bindSwitch;
    /**
     * 按金额赠送||按折扣
     */
    private SwitchButton bindChangesSwitch;
    /**
     * 收款折扣
     */
    private EditText discountEdit;
    /**
     * 存活天数
     */
    private EditText aliveDayEdit;
    /**
     * Kept hidden in both branches of refreshDiscountList.
     */
    private LinearLayout addItemDescLayout;
    private RelativeLayout addItemContainer;
    private View addItemLine;
    /**
     * List of discount rows; its swipe menu deletes a row from discountGoods.
     */
    private ScrollSwipeMenuListView addStoreList;
    private ImageView addItemButton;
    private Button saveButton;
    // 送礼品item
    private RelativeLayout giftItemContainer;
    private TextView giftItemNameView;
    private ImageView giftItemButton;
    private View giftItemLine;
    /**
     * List of gift rows; its swipe menu deletes through giftAdapter rather than through giftGoods
     * directly.
     */
    private ScrollSwipeMenuListView giftListView;
    private LinearLayout bottomActionLayout;
    // 底部菜单 查看套餐用的
    private Button deleteButton;
    private Button downButton;
    /**
     * Only one of these two is visible at a time, switched by the package's give amount on load
     * and by bindChangesSwitch afterwards.
     */
    private LinearLayout sendMoneyLayout, discountMoneyLayout;
    private View rootView;
    private LinearLayout storeLayout;
    /**
     * One swipe-menu creator, built once and shared by both lists.
     */
    private SwipeMenuCreator2 creator;
    private StoreValueAdapter adapter;
    /**
     * Rows of the discount list, mixing category rows and product rows; a row whose id is -1
     * stands for a goods category, which savePackage and fillSelectionFromGoods both rely on to
     * tell the two apart.
     */
    private ArrayList<Goods> discountGoods = new ArrayList<Goods>();
    /**
     * Selection handed to the product picker and replaced by what it returns.
     */
    private SelectGoodsAndCategory goodsAndCategory = new SelectGoodsAndCategory();
    /**
     * Rows of the gift list; savePackage rereads them from giftAdapter before posting.
     */
    private ArrayList<Goods> giftGoods = new ArrayList<Goods>();
    // 赠送产品--是否选择
    private SelectGoodsAndCategory giftSelection = new SelectGoodsAndCategory();
    private BuyGiftSendAdapter giftAdapter;
    /**
     * Null means a new package; non-null switches the form into view mode and supplies the id and
     * card ids that savePackage sends.
     */
    private Packages packages;
    /**
     * Filled from the package's comma-separated account_man field when viewing; not read elsewhere
     * here.
     */
    private ArrayList<String> accountMen = new ArrayList<String>();
    /**
     * Package-wide discount on a 0–10 scale, kept in sync by the watcher on discountEdit; the
     * default 10 becomes a rate of 1.0 when saved.
     */
    private float discount = 10;
    /**
     * Passed once to the gift adapter's setEditable when the adapter is first created and never
     * changed.
     */
    private boolean isOnlyWrite = true;
    private TextView addItemTitle;
    private TextView giftItemTitle;

    /**
     * Must be called before onCreateView runs, because the view-mode branch and setIsEnableEdit
     * read this field only while the view is built.
     */
    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires widgets, then either fills them from the package or resets
        // them for a new one; the list, menu and edit-state setup below runs in both cases.
        rootView = inflater.inflate(R.layout.fragment_card_discount, container, false);

        // findView must run before any other step, since every later step reads the widget fields
        // it sets.
        findView(rootView);
        setClickListener();

        // Attached before the package's amount is written, so a loaded value also passes through
        // the money watcher.
        inputMoneyEdit.addTextChangedListener(InputWatchers.moneyWatcher(inputMoneyEdit));
        if (packages != null) {
            // Hidden in both modes.
            storeLayout.setVisibility(View.GONE);
            //套餐名称
            packageNameEdit.setText(packages.getPackage_name());
            //会员范围
            String est = packages.getCardtype_ids();
            // Card type ids arrive as one comma-separated string; for example "3,7" becomes the
            // list ["3","7"], stored back on the package for savePackage and the card picker.
            String[] arr = est.split(",");
            ArrayList<String> cardIds = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                cardIds.add(arr[i]);
            }
            // Replaces whatever card-id list the package held with the split result.
            packages.setCardIds(cardIds);
            memberText.setText(packages.getCardtype_name());
            // 满赠积分
            giftIntegralEdit.setText(StringUtils.formatNumber(packages.getPoints()));
            //  备注
            descEdit.setText(packages.getPackage_desc());
            // 策划主体购物金额
            inputMoneyEdit.setText(String.valueOf(packages.getCondition_var()));

            // 根据有无赠送金额判断按照什么赠送
            if (StringUtils.isEmpty(String.valueOf(packages.getGive_var())) || Double.valueOf(packages.getGive_var()) <= 0) {
                // A give amount of 0 or less means the package discounts rather than gives money,
                // so the discount block is shown; a positive amount fills and shows the send-money
                // block.
                sendMoneyLayout.setVisibility(View.INVISIBLE);
                discountMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                sendMoneyEdit.setText(String.valueOf(packages.getGive_var()));
                sendMoneyLayout.setVisibility(View.VISIBLE);
                discountMoneyLayout.setVisibility(View.INVISIBLE);
            }
            //套餐存活天数
            if (packages.getAlive_day() == 0) {
                // A lifetime of 0 shows an empty field, otherwise the number with the day suffix,
                // which savePackage strips off again; the field is then locked in both cases.
                aliveDayEdit.setText("");
            } else {
                aliveDayEdit.setText(packages.getAlive_day() + "天");
            }
            aliveDayEdit.setEnabled(false);
            //折扣
            discountEdit.setText(StringUtils.formatDecimal(packages.getDiscount() * 10));
            //经办人
            accountMen.clear();
            // Splits the comma-separated operator list into accountMen, after clearing it so a
            // rebuilt view does not duplicate entries.
            String est1 = packages.getAccount_man();
            String[] arr1 = est1.split(",");
            for (int i = 0; i < arr1.length; i++) {
                accountMen.add(arr1[i]);
            }
            // 规格 捆绑
            if (packages.getIs_bundle() == 1) {
                // A bundled package locks the discount list so its rows cannot be focused or
                // tapped; an unbundled one leaves it interactive.
                bindSwitch.setChecked(true);
                addStoreList.setFocusable(false);
                addStoreList.setEnabled(false);
                addStoreList.setItemsCanFocus(false);
            } else {
                bindSwitch.setChecked(false);
                addStoreList.setFocusable(true);
                addStoreList.setEnabled(true);
                addStoreList.setItemsCanFocus(true);
            }

            // 账单Item 折扣产品
            discountGoods.clear();
            // Both lists are cleared before being rebuilt from the package, so they hold only the
            // loaded package's rows.
            giftGoods.clear();
            // Each category discount becomes a list row with id -1; its stored 0–1 rate is scaled
            // to the 0–10 display scale, e.g. 0.95 becomes 9.5.
            if (!ListViewUtil.isEmpty(packages.getClassList())) {
                // 分类折扣
                List<GoodsCategory> classList = packages.getClassList();
                for (int i = 0; i < classList.size(); i++) {
                    Goods g = new Goods();
                    g.setId(-1);
                    g.setGoods_name(classList.get(i).getClass_name());
                    g.setDiscount(classList.get(i).getDiscount() * 10);
                    discountGoods.add(g);
                }
            }
            // 账单Item
            if (!ListViewUtil.isEmpty(packages.getItems())) {
                // Each package item becomes a row carrying both its goods id and its package-item
                // id, so savePackage can send the item id back; discount is scaled by 10 as for
                // categories.
                for (int i = 0; i < packages.getItems().size(); i++) {
                    Goods g = new Goods();
                    g.setId(packages.getItems().get(i).getGoods_id());
                    g.setPackages_itemId(packages.getItems().get(i).getId());
                    g.setGoods_name(packages.getItems().get(i).getGoods_name());
                    g.setDiscountPrice(packages.getItems().get(i).getPrice());
                    g.setDiscount(packages.getItems().get(i).getDiscount() * 10);
                    g.setGoods_price(packages.getItems().get(i).getOrigin_price());
                    g.setCount(packages.getItems().get(i).getQty());
                    g.setUnit(packages.getItems().get(i).getUnit());
                    g.setUnit_name(packages.getItems().get(i).getUnit_name());
                    g.setIs_Gift(packages.getItems().get(i).getIs_gift());
                    // Items are split by their gift flag: 0 goes to the discount list, any other
                    // value to the gift list.
                    if (packages.getItems().get(i).getIs_gift() == 0) {
                        discountGoods.add(g);
                    } else {
                        giftGoods.add(g);
                    }
                }
            }
            // The discount title says a value of 9.5 means a 95% price, matching the 0–10 scale
            // used by the rows.
            addItemTitle.setText("折扣产品(9.5即为九五折)");
            giftItemTitle.setText("赠送产品");
            // In view mode, a section with no rows is hidden, and a section with rows hides its
            // add button so nothing new can be picked.
            if (ListViewUtil.isEmpty(discountGoods)) {
                addItemContainer.setVisibility(View.GONE);
            } else {
                addItemContainer.setVisibility(View.VISIBLE);
                addItemButton.setVisibility(View.GONE);
            }
            if (ListViewUtil.isEmpty(giftGoods)) {
                giftItemContainer.setVisibility(View.GONE);
            } else {
                giftItemContainer.setVisibility(View.VISIBLE);
                giftItemButton.setVisibility(View.GONE);
            }
        } else {
            // New package: send-money block hidden, both switches unchecked, so the form starts in
            // discount mode.
            storeLayout.setVisibility(View.GONE);
            bindSwitch.setChecked(false);
            sendMoneyLayout.setVisibility(View.INVISIBLE);
            bindChangesSwitch.setChecked(false);
        }

        // Runs in both modes so the adapters exist before initSwipeListeners and any picker result
        // touch them.
        refreshDiscountList();
        refreshGiftList();
        // The creator must exist before initSwipeListeners hands it to both lists.
        initMenuCreator();
        initSwipeListeners();
        // Runs last so the edit state applied here overrides the enabled states set while filling
        // the form.
        setIsEnableEdit();
        return rootView;
    }

    /**
     * Binds every widget field by id; a missing id leaves its field null and the first use of that
     * field throws.
     */
    private void findView(View v) {
        packageNameEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_packagename);
        memberLayout = (LinearLayout) v.findViewById(R.id.fragment_stroevalue_memberView);
        memberText = (TextView) v.findViewById(R.id.fragment_stroevalue_member);
        giftIntegralEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_giftIntegral);
        descEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_desc);
        inputMoneyEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_inputMoney);
        sendMoneyEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_sendMoney);
        bindSwitch = (SwitchButton) v.findViewById(R.id.fragment_stroevalue_isbind);
        discountEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_discount);
        aliveDayEdit = (EditText) v.findViewById(R.id.fragment_stroevalue_aliveday);
        addItemDescLayout = (LinearLayout) v.findViewById(R.id.fragment_stroevalue_addItemdesc);
        addItemLine = v.findViewById(R.id.fragment_stroevalue_addItemline);
        addStoreList = (ScrollSwipeMenuListView) v.findViewById(R.id.fragment_stroevalue_addStoreList);
        addItemButton = (ImageView) v.findViewById(R.id.fragment_stroevalue_addItem);
        saveButton = (Button) v.findViewById(R.id.fragment_stroevalue_save);
        giftItemButton = (ImageView) v.findViewById(R.id.fragment_stored_giftItem);
        giftItemNameView = (TextView) v.findViewById(R.id.fragment_stored_giftItemname);
        giftItemLine = v.findViewById(R.id.fragment_stored_giftItemline);
        giftListView = (ScrollSwipeMenuListView) v.findViewById(R.id.fragment_stored_giftlistview);
        bindChangesSwitch = (SwitchButton) v.findViewById(R.id.fragment_stroevalue_isbindchanges);
        sendMoneyLayout = (LinearLayout) v.findViewById(R.id.linear_view_sendMoney);
        discountMoneyLayout = (LinearLayout) v.findViewById(R.id.linear_view_discountMoney);
        storeLayout = (LinearLayout) v.findViewById(R.id.linear_store_fragmentsf);
        bottomActionLayout = (LinearLayout) v.findViewById(R.id.package_buttom_action);
        deleteButton = (Button) v.findViewById(R.id.package_look_action_delete);
        downButton = (Button) v.findViewById(R.id.package_look_action_down);
        specTwoLayout = (LinearLayout) v.findViewById(R.id.package_edit_lin_spec_btn_two);
        specTwoSwitch = (SwitchButton) v.findViewById(R.id.package_edit_spec_btn_two);
        addItemTitle = (TextView) v.findViewById(R.id.fragment_stroevalue_addItem_title);
        giftItemTitle = (TextView) v.findViewById(R.id.fragment_stored_giftItem_title);
        addItemContainer = (RelativeLayout) v.findViewById(R.id.package_edit_lin_add_item);
        giftItemContainer = (RelativeLayout) v.findViewById(R.id.package_edit_lin_gift_item);
    }

    /**
     * Routes taps on the add, gift, member, mode-switch, save, delete and take-off buttons to
     * onClick.
     */
    private void setClickListener() {
        // 赠送产品
        giftItemButton.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        bindChangesSwitch.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // 底部按钮阿
        deleteButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        // 折扣
        discountEdit.addTextChangedListener(InputWatchers.floatWatcher(discountEdit, new InputWatchers.FloatValueListener() {
            @Override
            public void onValueChanged(float floatValue) {
                // Keeps the discount field's latest parsed value in the discount field so
                // savePackage does not reparse the text.
                discount = floatValue;
            }
        }));
    }

    /**
     * 设置是否可以编辑
     */
    private void setIsEnableEdit() {
        // View mode locks the amount fields and the bundle switch and shows delete and
        // take-off-shelf instead of save; other fields keep their default state. New mode enables
        // every input and shows save, add and an interactive discount list.
        if (packages != null) {
            // 按赠送金额编辑框 只读
            inputMoneyEdit.setFocusable(false);
            sendMoneyEdit.setFocusable(false);
            inputMoneyEdit.setEnabled(false);
            sendMoneyEdit.setEnabled(false);
            // 捆绑开关 只读
            bindSwitch.setEnabled(false);
            // 保存套餐按钮隐藏
            saveButton.setVisibility(View.GONE);
            // 底部按钮显示出来
            bottomActionLayout.setVisibility(View.VISIBLE);
        } else {
            packageNameEdit.setFocusable(true);
            memberLayout.setFocusable(true);
            memberText.setFocusable(true);
            giftIntegralEdit.setFocusable(true);
            descEdit.setFocusable(true);
            inputMoneyEdit.setFocusable(true);
            sendMoneyEdit.setFocusable(true);
            bindSwitch.setFocusable(true);
            addStoreList.setFocusable(true);
            addStoreList.setFocusable(true);
            addItemButton.setFocusable(true);
            saveButton.setFocusable(true);

            packageNameEdit.setEnabled(true);
            memberLayout.setEnabled(true);
            memberText.setEnabled(true);
            giftIntegralEdit.setEnabled(true);
            descEdit.setEnabled(true);
            inputMoneyEdit.setEnabled(true);
            sendMoneyEdit.setEnabled(true);
            bindSwitch.setEnabled(true);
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
     * Builds the shared creator only once; each swipe menu it makes has a single red delete item
     * 90 dp wide.
     */
    private void initMenuCreator(){
        if(creator == null){
            creator = new SwipeMenuCreator2() {
                @Override
                public void create(SwipeMenu2 menu) {
                    SwipeMenuItem2 item = new SwipeMenuItem2(AppSession.getInstance().getContext());
                    item.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                    item.setWidth(DensityUtils2.dpToPx(activity,90));
                    item.setTitle("删除");
                    item.setTitleSize(18);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            };
        }

    }

    /**
     * Attaches the delete menu to both lists; each callback returns false after handling the
     * removal.
     */
    private void initSwipeListeners() {
        addStoreList.setMenuCreator(creator);
        addStoreList.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
                // Removes the swiped row by position and refreshes the list view through
                // refreshDiscountList.
                discountGoods.remove(position);
                refreshDiscountList();
                if (null != adapter) {
                    adapter.setGoods(discountGoods);
                }
                return false;
            }
        });

        giftListView.setMenuCreator(creator);
        giftListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
                // The gift adapter removes the row itself, then giftGoods is set to the adapter's
                // goods so later saves and picker calls see the shortened list.
                giftAdapter.removeAt(position);
                giftGoods = giftAdapter.getGoods();
                refreshGiftVisibilaty();
                return false;
            }
        });
    }


    /**
     * Sets the divider for the discount list from whether it has rows, then pushes discountGoods
     * into the adapter.
     */
    private void refreshDiscountList(){
        if(ListViewUtil.isEmpty(discountGoods)){
            addItemDescLayout.setVisibility(View.GONE);
            addItemLine.setVisibility(View.GONE);
        }else{
            addItemDescLayout.setVisibility(View.GONE);
            addItemLine.setVisibility(View.VISIBLE );
        }

        reloadListData();

    }

    /**
     * The first call creates the adapter over discountGoods and attaches it; later calls hand the
     * current list to the existing adapter.
     */
    private void reloadListData(){

        if(adapter==null){
            adapter = new StoreValueAdapter(this, discountGoods);
            addStoreList.setAdapter(adapter);
        }else{
            adapter.setGoods(discountGoods);
        }
    }

    /**
     * Writes a 0–10 discount into the row at index arg of discountGoods, which savePackage later
     * turns into a rate; an index outside the list throws IndexOutOfBoundsException.
     */
    public void setGoodsDiscount(int arg, float discount){
        discountGoods.get(arg).setDiscount(discount);
    }

    /**
     * 保存套餐
     */
    private void savePackage() {
        // Validates name and card range first, before the loading dialog opens, so those early
        // returns have no dialog to hide.
        String packageName = packageNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(packageName)) {
            Toast.makeText(activity, "请设置名称", Toast.LENGTH_SHORT).show();
            return;
        }

        // 备注
        String desc = descEdit.getText().toString().trim();

        String giftIntegral;
        // A card range exists only after the card picker has filled the package's card ids or a
        // loaded package supplied them; without one the save stops here.
        if (packages != null && !ListViewUtil.isEmpty(packages.getCardIds())) {
            // 满赠积分
            giftIntegral = giftIntegralEdit.getText().toString().trim();
        } else {
            Toast.makeText(activity, "请设置会员范围", Toast.LENGTH_SHORT).show();
            return;
        }

        // From here on every early return must hide the loading dialog itself.
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        RequestParams param = new RequestParams();
        param.put("token", AppSession.getInstance().getLoginToken());
        param.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        // For a new package this is the id of the object made in onActivityResult when card types
        // were picked.
        param.put("id", String.valueOf(packages.getId()));
        // 套餐名称
        param.put("package_name", packageName);
        // 备注
        param.put("package_desc", desc);
        // 存活天数
        if (StringUtils.isEmpty(aliveDayEdit.getText().toString().trim())) {
            param.put("alive_day", "0");
        } else {
            // Strips the day suffix added on load, e.g. "30天" is sent as "30"; an empty field is
            // sent as "0".
            param.put("alive_day", aliveDayEdit.getText().toString().replace("天", "").trim());
        }
        // 卡种
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the card ids with a trailing comma and then cuts the last character, e.g.
        // ["3","7"] builds "3,7," and sends "3,7".
        for (int i = 0; i < packages.getCardIds().size(); i++) {
            stringBuffer.append(packages.getCardIds().get(i));
            stringBuffer.append(",");
        }
        param.put("cardtype_ids", stringBuffer.substring(0, stringBuffer.length() - 1));
        // 满赠积分; a blank field is sent as "0".
        param.put("points", StringUtils.isEmpty(giftIntegral) ? "0" : giftIntegral);

        // 套餐类型
        param.put("type","005");
        // "1"捆绑 "0"不捆绑
        param.put("is_bundle", String.valueOf(bindSwitch.isChecked() ? 1 : 0));
        // An unbundled package sends an empty operator list.
        if (!bindSwitch.isChecked()) {
            param.put("account_man", "");
        }
        param.put("last_user",String.valueOf(AppSession.getInstance().getStaff().getId()));

        // Converts the 0–10 discount to a rate rounded to six places, e.g. 9.5 is sent as 0.95 and
        // the default 10 as 1.0.
        param.put("discount", String.valueOf(NumberUtils.roundFloat(discount / 10, 6)));

        // A bundled package must have at least one discount row.
        if (bindSwitch.isChecked() && ListViewUtil.isEmpty(discountGoods)) {
            Toast.makeText(activity, "请添加折扣产品", Toast.LENGTH_SHORT).show();
            activity.hideLoadingDialog();
            return;
        }

        // Product rows go into items_json and category rows into class_json.
        ArrayList<Packages.Item> items_json = new ArrayList<Packages.Item>();
        ArrayList<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        if (!ListViewUtil.isEmpty(discountGoods) && !ListViewUtil.isEmpty(discountGoods)) {
            for (int i = 0; i < discountGoods.size(); i++) {
                // Category rows (id -1) keep only name, class id and rate.
                if(discountGoods.get(i).getId() == -1){
                    GoodsCategory category = new GoodsCategory();
                    float discountRate = NumberUtils.roundFloat(discountGoods.get(i).getDiscount()/10, 6);
                    // Each row's rate must lie in (0, 1], so a 0–10 value above 0 and up to 10;
                    // e.g. 12 gives 1.2 and 0 gives 0, both stopping the save.
                    if (discountRate > 1 || discountRate <= 0) {
                        activity.hideLoadingDialog();
                        Toast.makeText(activity, "折扣率只能1~10", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    category.setDiscount(discountRate);
                    category.setClass_name(discountGoods.get(i).getGoods_name());
                    category.setClass_id(discountGoods.get(i).getClass_id());
                    categories.add(category);
                }else{
                    Packages.Item e = new Packages.Item();
                    e.setId(discountGoods.get(i).getPackages_itemId());
                    e.setGoods_id(discountGoods.get(i).getId());
                    e.setGoods_name(discountGoods.get(i).getGoods_name());
                    e.setOrigin_price(discountGoods.get(i).getGoods_price());
                    float discountRate = NumberUtils.roundFloat(discountGoods.get(i).getDiscount()/10, 6);
                    if (discountRate > 1 || discountRate <= 0) {
                        activity.hideLoadingDialog();
                        Toast.makeText(activity, "折扣率只能1~10", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unit and total price are the rate times the original price, with quantity
                    // fixed at 1; e.g. rate 0.8 on a price of 50 gives 40 for both.
                    e.setPrice(discountRate * discountGoods.get(i).getGoods_price());
                    e.setDiscount(discountRate);
                    e.setQty(1);
                    e.setUnit(discountGoods.get(i).getUnit());
                    e.setUnit_name(discountGoods.get(i).getUnit_name());
                    e.setTotal_price(discountRate * discountGoods.get(i).getGoods_price());
                    items_json.add(e);
                }

            }
        }

        // 赠送产品
        if (giftAdapter != null) {
            // Rereads the gift rows from the adapter so counts and prices edited in it are the
            // ones sent.
            giftGoods = giftAdapter.getGoods();
            for (int i = 0; i < giftGoods.size(); i++) {
                Packages.Item entity = new Packages.Item();
                entity.setGoods_id(giftGoods.get(i).getId());
                entity.setGoods_name(giftGoods.get(i).getGoods_name());
                entity.setOrigin_price(giftGoods.get(i).getGoods_price());
                entity.setPrice(giftGoods.get(i).getDiscountPrice());
                // A gift's rate is its discounted price over its original price, e.g. 30 over 60
                // gives 0.5, and its total is count times discounted price, e.g. 2 × 30 = 60.
                entity.setDiscount(NumberUtils.divide(giftGoods.get(i).getDiscountPrice(), giftGoods.get(i).getGoods_price()));
                entity.setQty(giftGoods.get(i).getCount());
                entity.setUnit(giftGoods.get(i).getUnit());
                entity.setUnit_name(giftGoods.get(i).getUnit_name());
                entity.setTotal_price(giftGoods.get(i).getCount() * giftGoods.get(i).getDiscountPrice());
                entity.setIs_gift(giftGoods.get(i).getIs_Gift());
                items_json.add(entity);
            }
        }

        // Gift items share items_json with the discount products; their gift flag tells them
        // apart.
        param.put("items_json", items_json.toString());
        param.put("class_json",new Gson().toJson(categories));

        // Posts the form; success parses the reply, and an error code of 0 shows a toast and
        // closes the host activity.
        HttpManager.getInstance(activity).postForm(StoreApi.getInstance().savePackage(), param, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            // Any other error code only hides the dialog and leaves the form open; a reply that
            // fails to parse shows the save error with the exception message.
            public void handleResponse(String result) {
                activity.hideLoadingDialog();
                try {
                    BaseEntity response = new Gson().fromJson(result,
                            new TypeToken<BaseEntity>() {
                            }.getType());

                    if (null != response && response.getErrorCode() == 0) {
                        Toast.makeText(activity, getResources().getString(R.string.sucess_add), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getResources().getString(R.string.error_save) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure hides the dialog and shows the error text as received.
            public void showError(String error) {
                activity.hideLoadingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id to the pickers, the mode switch, save, delete and
        // take-off-shelf.
        switch (v.getId()) {
            case R.id.fragment_stored_giftItem://赠送
                // Opens the product picker with class editing off, preselecting the current gift
                // rows.
                Intent giftIntent = new Intent(activity, ProductSelectNewActivity.class);
                giftIntent.putExtra("key_is_can_edit_class",false);
                if (giftGoods != null)
                    giftSelection.setGoodsList(giftGoods);
                giftIntent.putExtra("pruduct", giftSelection);
                startActivityForResult(giftIntent, giftRequestCode);
                break;
            case R.id.package_look_action_delete://删除
                deletePackage();
                break;
            case R.id.package_look_action_down://下架
                takeOffShelf();
                break;
            case R.id.fragment_stroevalue_memberView:
                // 会员范围选择
                Bundle bundle = new Bundle();
                // Passes the current card ids so the picker can preselect them, and asks it for
                // single-select card types.
                if (packages != null)
                    bundle.putStringArrayList("array_list", packages.getCardIds());
                bundle.putBoolean("key_is_single_select_type", true);
                bundle.putBoolean("iscard_type", true);
                Intent intent = new Intent();
                intent.setClass(activity, CardRangSelectedActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, cardRequestCode);
                break;
            case R.id.fragment_stroevalue_addItem://添加产品
                // Opens the product picker with class editing on; existing rows are first split
                // back into categories and goods so both are preselected.
                Intent intent1 = new Intent(activity, ProductSelectNewActivity.class);
                intent1.putExtra("key_is_can_edit_class", true);
                if (!ListViewUtil.isEmpty(discountGoods))
                    fillSelectionFromGoods(discountGoods);
                intent1.putExtra("pruduct", goodsAndCategory);
                startActivityForResult(intent1, goodsRequestCode);
                break;
            case R.id.fragment_stroevalue_isbindchanges:
                // Checked shows the discount block and unchecked the send-money block; this only
                // changes visibility, while savePackage always sends the discount value.
                if (bindChangesSwitch.isChecked()) {
                    sendMoneyLayout.setVisibility(View.INVISIBLE);
                    discountMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    sendMoneyLayout.setVisibility(View.VISIBLE);
                    discountMoneyLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.fragment_stroevalue_save:
                savePackage();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds goodsAndCategory from the rows: id -1 rows become categories carrying their name,
     * class id and discount, and all other rows are passed through as goods.
     */
    private void fillSelectionFromGoods(ArrayList<Goods> goodsLsit){
        List<GoodsCategory> categories = new ArrayList<GoodsCategory>();
        List<Goods> goods = new ArrayList<Goods>();
        for (int i = 0; i < goodsLsit.size(); i++) {
            Goods goodtemp = goodsLsit.get(i);
            if(goodtemp.getId() == -1){
                GoodsCategory temp = new GoodsCategory();
                temp.setClass_id(goodtemp.getClass_id());
                temp.setClass_name(goodtemp.getGoods_name());
                temp.setDiscount(goodtemp.getDiscount());
                categories.add(temp);
            }else{
                goods.add(goodtemp);
            }
        }
        goodsAndCategory.setGoodsList(goods);
        goodsAndCategory.setClassList(categories);
    }

    /**
     * Results without data, such as a cancelled picker, are ignored; each case swallows any
     * exception, leaving earlier state as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        switch (requestCode) {
            // Replaces the card ids on the package, creating a package object first for a new form
            // so savePackage has somewhere to read them from; only the first type's name is shown.
            case cardRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    ArrayList<CardType> cardTypes = bundle.getParcelableArrayList("card_type");
                    //套餐
                    if (packages == null) {
                        packages = new Packages();
                    }
                    packages.setCardIds(extractCardIds(cardTypes));

                    if(!ListViewUtil.isEmpty(cardTypes))
                        memberText.setText(cardTypes.get(0).getType_name());
                } catch (Exception e) {
                }
                break;
            case goodsRequestCode://产品
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Rebuilds discountGoods from the picker's result, with categories first
                        // as id -1 rows and then goods.
                        goodsAndCategory = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
                        discountGoods.clear();
                        if(!ListViewUtil.isEmpty(goodsAndCategory.getClassList())){
                            for(int i = 0; i < goodsAndCategory.getClassList().size(); i ++){
                                GoodsCategory category = goodsAndCategory.getClassList().get(i);
                                Goods goods = new Goods();
                                goods.setId(-1);
                                goods.setClass_id(category.getClass_id());
                                goods.setGoods_name(category.getClass_name());
                                // Every returned row starts at 10, i.e. no discount, so discounts
                                // typed earlier into any row are lost after a new pick.
                                goods.setDiscount(10);
                                discountGoods.add(goods);
                            }
                        }
                        if (!ListViewUtil.isEmpty(goodsAndCategory.getGoodsList())) {
                            for (int i = 0; i < goodsAndCategory.getGoodsList().size(); i++) {
                                goodsAndCategory.getGoodsList().get(i).setIs_Gift(1);
                                goodsAndCategory.getGoodsList().get(i).setDiscount(10);
                            }
                            // Goods from the result are added as they are, so edits to these rows
                            // also change the objects held in goodsAndCategory.
                            discountGoods.addAll(goodsAndCategory.getGoodsList());
                        }
                        refreshDiscountList();
                    }
                } catch (Exception e) {
                }
                break;
            case giftRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // 赠送勾选产品
                        giftSelection = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
                        // 赠送产品
                        giftGoods.clear();
                        // Each picked gift starts with a count of 1; the previous gift rows are
                        // discarded.
                        if (!ListViewUtil.isEmpty(giftSelection.getGoodsList())) {
                            // Item数量
                            for (int i = 0; i < giftSelection.getGoodsList().size(); i++) {
                                giftSelection.getGoodsList().get(i).setIs_Gift(1);
                                giftSelection.getGoodsList().get(i).setCount(1);
                            }
                            giftGoods.addAll(giftSelection.getGoodsList());
                        }
                        refreshGiftList();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

    }



    /**
     * Turns picked card types into their ids as strings; a null list throws, which the calling
     * case swallows.
     */
    private ArrayList<String> extractCardIds(ArrayList<CardType> cardTypes) {
        ArrayList<String > cardIds = new ArrayList<String>();
        for(CardType type : cardTypes){
            cardIds.add(String.valueOf(type.getId()));
        }
        return cardIds;
    }


    /**
     * Sets the gift divider, then creates the gift adapter over giftGoods on first use or hands it
     * the current list later.
     */
    private void refreshGiftList(){

        refreshGiftVisibilaty();

        if (giftAdapter == null) {
            giftAdapter = new BuyGiftSendAdapter(activity, giftGoods);
            // Editability is fixed when the adapter is created, from isOnlyWrite.
            giftAdapter.setEditable(isOnlyWrite);
            giftListView.setAdapter(giftAdapter);
        } else {
            giftAdapter.setGoods(giftGoods);
        }
    }

    /**
     * The gift name label stays hidden in both branches; only the divider follows whether the last
     * gift selection has goods.
     */
    private void refreshGiftVisibilaty(){
        if (ListViewUtil.isEmpty(giftSelection.getGoodsList())){
            giftItemNameView.setVisibility(View.GONE);
            giftItemLine.setVisibility(View.GONE);
        }else{
            giftItemNameView.setVisibility(View.GONE);
            giftItemLine.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Asks the server to take this package off sale by passing 0 for it; requires a loaded
     * package, since it reads its id.
     */
    public void takeOffShelf() {// 下架
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        // On error code 0 shows a success toast and closes the host activity; any other code only
        // hides the dialog.
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().setPackageOnSale(
                        AppSession.getInstance().getCurrentStore().getId(),
                        packages.getId(),
                        0), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            public void handleResponse(String result) {
                activity.hideLoadingDialog();
                try {
                    BaseEntity response = new Gson().fromJson(result,new TypeToken<BaseEntity>(){}.getType());
                    if (null != response && response.getErrorCode() == 0) {
                        ToastUtil.showSuccessToast("下架成功");
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity,activity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                activity.hideLoadingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    // 删除套餐
    private void deletePackage() {
        // Deletes the loaded package by id for the staff member's store; like take-off-shelf, it
        // is reachable only in view mode.
        activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
        HttpManager.getInstance(activity).getJson(
                StoreApi.getInstance().deletePackage(
                        AppSession.getInstance().getStaff().getStore_id(),
                        String.valueOf(AppSession.getInstance().getStaff().getId()),
                        packages.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showError((String) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            // The dialog is hidden inside the try block, before parsing, so a parse failure still
            // leaves it closed.
            public void handleResponse(String result) {
                try {
                    activity.hideLoadingDialog();
                    BaseEntity response = new Gson().fromJson(result,new TypeToken<BaseEntity>(){}.getType());
                    if (null != response && response.getErrorCode() == 0) {
                        ToastUtil.showSuccessToast("删除成功");
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity,activity.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showError(String error) {
                activity.hideLoadingDialog();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
