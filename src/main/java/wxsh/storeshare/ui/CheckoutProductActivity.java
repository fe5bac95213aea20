/*
 * Runs a checkout screen for a list of goods passed in through the launching Intent. It prices the
 * goods with a discount rate, totals them, optionally attaches a member, submits an order and then
 * opens a pay screen. A member can come from the typed search and its result list, from a scanned
 * trade code, or from the card-opening screen's result; all three routes set vip and call
 * showMemberInfo, which reprices the goods. Prices flow from discountRate through refreshDiscount
 * into each Goods' custom price, and refreshTotal sums them into totalMoneyEdit, whose text
 * submitOrder later reads back as the order amount. The server's order id is kept in order and
 * sent again on the next submit until onResume's cancelOrder clears it, while the bdPay and
 * alipayPay flags decide which pay activity goToPayPage opens.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuWholeListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.CheckoutGoodsAdapter;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.StringOptionPopup;

/**
 * Acts as its own click listener and as the callback for both popups, so button taps,
 * serial-number picks and pay-type picks all arrive in this class.
 */
public class CheckoutProductActivity extends BaseActivity implements View.OnClickListener, SelectListPopup.OnSelectListener, StringOptionPopup.OnOptionSelectListener {

    private LinearLayout backLayout;
    private LinearLayout scanLayout;
    private EditText searchEdit;
    private Button rechargeButton;

    /**
     * Holds member search results; it is hidden when the search text is blank, when a search finds
     * nobody, or when a member is shown.
     */
    private MyListView fuzzyList;

    //会员
    private LinearLayout memberInfoLayout;

    private View adapterLine;
    //商品
    private SwipeMenuWholeListView goodsListView;
    private List<BaseListItem> listItems = new ArrayList<BaseListItem>();
    private int selectedPosition;
    private com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator swipeMenuCreator;

    private CheckoutGoodsAdapter goodsAdapter;
    /**
     * Goods being checked out, replaced by the "array_list" extra in onCreate; each entry has a
     * list price, a custom (charged) price, a count and a discount, and the list is handed to
     * goodsAdapter.
     */
    private ArrayList<Goods> goodsList = new ArrayList<Goods>();

    private VipListAdapter vipAdapter;
    /**
     * Replaced outright by each search result list rather than filled in place, so the adapter
     * must be given the new list through setVips.
     */
    private ArrayList<Vips> vipList = new ArrayList<Vips>();
    /**
     * Member tied to the order; null means a non-member checkout, which leaves vip_id and
     * member_id out of the order and picks the non-member pay path.
     */
    private Vips vip;
    /**
     * Code from the last scan, forwarded as "capture" only on the member, non-BD pay path.
     */
    private String captureCode;

    /**
     * Shows the formatted total; submitOrder parses this text back as the amount, so the order
     * total is whatever the field holds at submit time.
     */
    private EditText totalMoneyEdit;

    private EditText discountEdit;

    private TextView nextText;
    private TextView qrcodeText;

    /**
     * Fraction applied to list prices, where 1.0 means no discount; the discount field shows ten
     * times this value, so 8.5 typed there becomes 0.85 here.
     */
    private float discountRate = 1.0f;
    private double totalMoney;

    private SelectListPopup serialPopup;

    /**
     * Holds the order id returned by addOrder; it is sent back as order_id on a later submit and
     * set to null by cancelOrder's callbacks.
     */
    private BaseObject order;

    // 输入框监听器
    private DiscountTextWatcher discountWatcher;

    private StringOptionPopup payTypePopup;
    /**
     * Index last chosen in the pay-type popup, passed back to the popup so it marks that option.
     */
    private int payTypeChecked = 0;
    /**
     * Set by the BD option in the pay-type popup and cleared by the next button; goToPayPage reads
     * it to route to the QR code screen with code 102.
     */
    private boolean bdPay = false;
    /**
     * Set by the Alipay option; goToPayPage checks it before every other route and resets it once
     * used.
     */
    private boolean alipayPay = false;

    /**
     * Amount parsed at the last submit, passed as pay_money on the Alipay path.
     */
    private double payAmount = 0;

    /**
     * Message 2 runs a member search and message 3 applies the discount field; DiscountTextWatcher
     * posts 3 with a one-second delay after removing any pending 3, so only the last edit made
     * within a second is applied.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 搜索客户
                case 2:
                    searchVips();
                    break;
                // 改变折扣
                case 3:
                    applyDiscount();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_checkoutproduct);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goodsList = bundle.getParcelableArrayList("array_list");
            if (bundle.containsKey("vips")) {
                vip = (Vips) bundle.getParcelable("vips");
            }
        }
        // Views must be found before listeners and the swipe menu attach to them, and
        // initMemberView runs last because it prices the goods and creates the goods adapter using
        // discountEdit, totalMoneyEdit and goodsListView.
        initViews();
        initListeners();
        initSwipeMenuCreator();
        setupSwipeMenu();
        initMemberView();
    }

    public void initViews() {
        scanLayout = (LinearLayout) this.findViewById(R.id.activity_checkoutproduct_scanview);
        backLayout = (LinearLayout) this.findViewById(R.id.activity_checkoutproduct_backview);
        searchEdit = (EditText) this.findViewById(R.id.activity_checkoutproduct_searchinfo);
        rechargeButton = (Button) this.findViewById(R.id.activity_checkoutproduct_recharge);

        fuzzyList = (MyListView) this.findViewById(R.id.activity_checkoutproduct_fuzzylist);

        memberInfoLayout = (LinearLayout) this.findViewById(R.id.activity_checkoutproduct_memberinfo);

        adapterLine = this.findViewById(R.id.activity_checkoutproduct_adapterline);
        goodsListView = (SwipeMenuWholeListView) this.findViewById(R.id.view_swipemenuwholelistview);
        totalMoneyEdit = (EditText) this.findViewById(R.id.activity_checkoutproduct_totalmoney);
        // Placeholder until the first pricing pass in showMemberInfo writes the real total.
        totalMoneyEdit.setText("0.00");
        discountEdit = (EditText) this.findViewById(R.id.activity_checkoutproduct_discount);

        nextText = (TextView) this.findViewById(R.id.activity_checkoutproduct_next);
        qrcodeText = (TextView) this.findViewById(R.id.activity_checkoutproduct_Qrcode);
    }

    private void initListeners() {
        scanLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        rechargeButton.setOnClickListener(this);

        nextText.setOnClickListener(this);
        qrcodeText.setOnClickListener(this);

        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The same watcher instance is kept so refreshDiscount can remove and re-add it around its
        // own setText.
        if (discountWatcher == null) {
            discountWatcher = new DiscountTextWatcher();
        }
        discountEdit.addTextChangedListener(discountWatcher);
    }

    private void initSwipeMenuCreator() {
        if (swipeMenuCreator == null) {
            // The creator gives each row's menu a single delete item.
            swipeMenuCreator = new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator() {
                @Override
                public void create(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
                    addDeleteMenu(menu);
                }
            };
        }
    }

    private void addDeleteMenu(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
        // A red item 90dp wide titled for deletion, with white 18-size text.
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        deleteItem.setWidth(DensityUtils2.dp2px(context, 90.0f));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    private void setupSwipeMenu() {
        goodsListView.setMenuCreator(swipeMenuCreator);
        goodsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu, int index) {
                    // Only one item is ever added to the menu, so the index is not checked and any
                    // menu tap asks to delete the goods at position.
                    confirmDeleteGoods(position);
                return false;
            }
        });
    }

    private void initMemberView() {
        showMemberInfo();
    }

    /**
     * With a member set, this hides the search results and the recharge button, reprices every
     * goods at discountRate, and replaces the member panel with a MemberDetialsFragment in display
     * mode 101; without a member it shows the recharge button and hides the panel.
     */
    private void showMemberInfo() {
        if (vip == null) {
            memberInfoLayout.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
            // The goods are priced here on first show, so prices and the total are filled in even
            // when no member is set. Later calls keep hand-entered prices.
            if (goodsAdapter == null) {
                refreshDiscount();
            }
        } else {
            fuzzyList.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.VISIBLE);
            refreshDiscount();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MemberDetialsFragment fragment = new MemberDetialsFragment(vip);
            fragment.setDisplayMode(101);
            fragmentTransaction.replace(R.id.activity_checkoutproduct_memberinfo, fragment);
            // This method also runs from network callbacks and onActivityResult, which can arrive
            // after state is saved; commitAllowingStateLoss commits without throwing in that case,
            // and the check skips the commit once the fragment manager is destroyed.
            if (!getSupportFragmentManager().isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Request code 16 is matched in onActivityResult, which reads the "vips" extra from the
     * result.
     */
    private void openRecharge() {
        Intent intent = new Intent(CheckoutProductActivity.this, OpenCardRechargeActivity.class);
        startActivityForResult(intent, 16);
    }

    /**
     * Overwrites every custom price with list price times discountRate, so any hand-entered price
     * is lost; for example a list price of 20 at rate 0.85 becomes 17. With no goods the discount
     * field is made unfocusable and disabled.
     */
    private void refreshDiscount() {
        if(ListViewUtil.isEmpty(goodsList)){
            discountEdit.setFocusable(false);
            discountEdit.setEnabled(false);
        }
        // The watcher is detached while the field is rewritten; otherwise this setText would post
        // message 3 again and applyDiscount would run once more a second later.
        discountEdit.removeTextChangedListener(discountWatcher);
        // Shows the rate in tenths: 0.85 passes 8.5 to formatFloat.
        discountEdit.setText(StringUtils.formatFloat(discountRate * 10));
        discountEdit.addTextChangedListener(discountWatcher);
        if (!ListViewUtil.isEmpty(goodsList)) {
            for (int i = 0; i < goodsList.size(); i++) {
                double totalPrice = goodsList.get(i).getGoods_price() * discountRate;
                goodsList.get(i).setCustom_price(totalPrice);
            }
        }
        refreshTotal();
        refreshGoodsList();
    }

    /**
     * Reads the field in tenths, so "8" sets discountRate to 0.8. A value above 10, such as "12",
     * shows an error and keeps the old rate, but refreshDiscount still runs and writes the old
     * rate back into the field. Text equal to the current rate does nothing, and text that does
     * not parse as a float throws and is ignored.
     */
    private void applyDiscount() {
        try {
            if (!StringUtils.isBlank(discountEdit.getText().toString().trim())) {
                float rate = Float.parseFloat(discountEdit.getText().toString().trim());
                if (discountRate != (rate / 10)) {
                    if (rate > 10) {
                        Toast.makeText(context, getResources().getString(R.string.error_discount), Toast.LENGTH_SHORT).show();
                    } else {
                        discountRate = rate / 10;
                    }
                    refreshDiscount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The divider under the list is shown only when goods exist; the adapter is created on the
     * first call and later calls hand it goodsList again.
     */
    private void refreshGoodsList() {
        if (!ListViewUtil.isEmpty(goodsList)) {
            adapterLine.setVisibility(View.VISIBLE);
        } else {
            adapterLine.setVisibility(View.GONE);
        }
        if (goodsAdapter == null) {
            goodsAdapter = new CheckoutGoodsAdapter(this, goodsList);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    /**
     * Opened by the swipe menu's delete item; the message names the goods, and only the confirm
     * button removes it.
     */
    public void confirmDeleteGoods(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title));
            builder.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), goodsList.get(position).getGoods_name()));
            builder.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    removeGoods(position);
                    dialog.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_error), new DialogInterface.OnClickListener() {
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
     * Other goods keep their current prices; only the list and the total are refreshed.
     */
    private void removeGoods(int position) {
        goodsList.remove(position);
        refreshGoodsList();
        refreshTotal();
    }

    /**
     * A blank amount restores the list price and stores discount 10; otherwise the typed amount
     * becomes the custom price and the discount stores charged over list, so 15 on a list price of
     * 20 stores 0.75. Text that does not parse throws, leaving the price as it was. Only the total
     * is refreshed here, not the list.
     */
    public void setGoodsPrice(int position, String money) {
        try {
            if (StringUtils.isBlank(money)) {
                double price = Double.valueOf(goodsList.get(position).getGoods_price());
                goodsList.get(position).setCustom_price(price);
                goodsList.get(position).setDiscount(10);
            } else {
                double price = Double.valueOf(money);
                goodsList.get(position).setCustom_price(price);
                float discount = (float) (price / goodsList.get(position).getGoods_price());
                goodsList.get(position).setDiscount(discount);
            }
            refreshTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums custom price times count: two items at 17 and one at 5 give 39. A sum at or below zero
     * is shown as 0.
     */
    private void refreshTotal() {
        totalMoney = 0;
        if (!ListViewUtil.isEmpty(goodsList)) {
            for (int i = 0; i < goodsList.size(); i++) {
                totalMoney = totalMoney + (goodsList.get(i).getCustom_price() * goodsList.get(i).getCount());
            }
        }
        if (totalMoney <= 0) {
            totalMoney = 0;
        }
        totalMoneyEdit.setText(StringUtils.formatMoney(totalMoney));
    }

    /**
     * Lists each serial number of the goods at position in a bottom popup, or shows a toast when
     * it has none; the popup is created once and reused.
     */
    public void showSerialNumbers(int position) {
        if (ListViewUtil.isEmpty(goodsList.get(position).getItems())) {
            Toast.makeText(this, this.getResources().getString(R.string.empty_serialnumber), Toast.LENGTH_SHORT).show();
            return;
        }
        List<BaseListItem> listTemp = new ArrayList<BaseListItem>();
        for (int j = 0; j < goodsList.get(position).getItems().size(); j++) {
            BaseListItem baseListItem = new BaseListItem();
            baseListItem.setName(goodsList.get(position).getItems().get(j).getUid());
            listTemp.add(baseListItem);
        }
        if (serialPopup == null) {
            serialPopup = new SelectListPopup(this, null);
        }
        serialPopup.setAnimationStyle(-1);
        serialPopup.adjustWidth(AppSession.getInstance().getDisplayWidth());
        // Six or more serial numbers cap the popup at half of getDisplayHeight. Fewer wrap their
        // content.
        if (listTemp.size() >= 6) {
            serialPopup.adjustHeight(AppSession.getInstance().getDisplayHeight() / 2);
        } else {
            serialPopup.adjustHeight(LayoutParams.WRAP_CONTENT);
        }
        serialPopup.setTitle(String.format(this.getResources().getString(R.string.text_serialnumber), goodsList.get(position).getGoods_name()));
        serialPopup.setItems(listTemp);
        serialPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Kept as a field because goToPayPage sends it again as "goods" on the Alipay path.
     */
    private ArrayList<JsonObject> itemsJson;
    /**
     * Rejects a blank total or one that rounds to 0 at two decimals, such as 0.004; otherwise it
     * posts the order to addOrder with one JSON object per goods, and on success stores the order
     * id and opens the pay page.
     */
    private void submitOrder() {
        try {
            String price = totalMoneyEdit.getText().toString().trim();
            if (StringUtils.isBlank(price) || CommonUtil.roundDouble(Double.parseDouble(price), 2) == 0) {
                Toast.makeText(context, getResources().getString(R.string.empty_checkout_money), Toast.LENGTH_SHORT).show();
            } else {
                showLoadingMessage(getResources().getString(R.string.progress_submit));
                RequestParams params = new RequestParams();
                // Store and staff ids come from the logged-in staff in AppSession; type and
                // vip_point are always sent as 0.
                params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
                if (vip != null) {
                    params.put("vip_id", String.valueOf(vip.getId()));
                    params.put("member_id", String.valueOf(vip.getMember_id()));
                }
                params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
                params.put("type", String.valueOf(0));
                params.put("vip_point", String.valueOf(0));
                // Present only while an earlier order id has not yet been cleared by cancelOrder.
                if (order != null) {
                    params.put("order_id", order.getOrderID());
                }
                JsonObject obj;
                itemsJson = new ArrayList<JsonObject>();
                if (!ListViewUtil.isEmpty(goodsList)) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        obj = new JsonObject();
                        obj.addProperty("id", String.valueOf(goodsList.get(i).getId()));
                        // Both id and goods_id carry the goods' own id.
                        obj.addProperty("goods_id",  String.valueOf(goodsList.get(i).getId()));
                        obj.addProperty("store_id",  String.valueOf(goodsList.get(i).getStore_id()));
                        // A custom price of zero or less falls back to the list price, with
                        // total_price as list price times count and the discount sent unrounded;
                        // otherwise the custom price is used and the discount is rounded to two
                        // places.
                        if (goodsList.get(i).getCustom_price() <= 0) {
                            obj.addProperty("price",  String.valueOf(goodsList.get(i).getGoods_price()));
                            obj.addProperty("discount",  String.valueOf(goodsList.get(i).getDiscount()));
                            obj.addProperty("total_price", String.valueOf(goodsList.get(i).getGoods_price() * goodsList.get(i).getCount()));
                            double price1 = goodsList.get(i).getGoods_price();
                            double qty1 = goodsList.get(i).getCount();
                        } else {
                            obj.addProperty("price", String.valueOf(goodsList.get(i).getCustom_price()));
                            obj.addProperty("discount", CommonUtil.roundFloat(goodsList.get(i).getDiscount(),2));
                            obj.addProperty("total_price",String.valueOf(goodsList.get(i).getCustom_price() * goodsList.get(i).getCount()));
                            double price1 = goodsList.get(i).getCustom_price();
                            double qty1 = goodsList.get(i).getCount();
                        }
                        obj.addProperty("unit", String.valueOf(goodsList.get(i).getUnit()));
                        obj.addProperty("unit_name", String.valueOf(goodsList.get(i).getUnit_name()));
                        // Always the list price, so each item carries both what it lists at and
                        // what it is charged.
                        obj.addProperty("origin_price",String.valueOf(goodsList.get(i).getGoods_price()));
                        // Serial numbers are sent only for goods with is_uid 1 that have items;
                        // they are joined with commas and the trailing comma is cut, so uids A and
                        // B give "A,B".
                        if (goodsList.get(i).getIs_uid() == 1 && !ListViewUtil.isEmpty(goodsList.get(i).getItems())) {
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < goodsList.get(i).getItems().size(); j++) {
                                sb.append(goodsList.get(i).getItems().get(j).getUid());
                                sb.append(",");
                            }
                            obj.addProperty("uid",sb.substring(0, sb.length() - 1));
                        }
                        obj.addProperty("qty",String.valueOf(goodsList.get(i).getCount()));
                        itemsJson.add(obj);
                    }
                } else {
                    double totalPrice = Double.parseDouble(price);
                    totalPrice = totalPrice / discountRate;
                }
                // ArrayList's toString joins the JsonObjects' JSON text inside brackets, which
                // forms a JSON array; with no goods it is "[]".
                params.put("items_json",itemsJson.toString());
                // Nothing is marked paid yet; total_amount and amount_payable both carry the
                // field's total.
                params.put("amount_payed", String.valueOf(0));
                double amount = Double.parseDouble(price);
                payAmount = Double.parseDouble(price);
                params.put("total_amount", StringUtils.formatMoney(amount));

                params.put("amount_payable", StringUtils.formatMoney(amount));
                // Success needs error code 0 and a data part; then the loader is hidden, the
                // returned order id is stored, creating order if needed, and the recharges list
                // and amount go to goToPayPage. Any other reply or a parse error shows the generic
                // submit error.
                HttpManager.getInstance(this).postForm(StoreApi.getInstance().addOrder(), params, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object data) {
                        handleFailure((String) data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((String) data);
                    }

                    public void handleSuccess(String response) {
                        try {
                            DataEntity<RechargesEntity<ArrayList<Recharges>>> dataStream = new Gson().fromJson(response, new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
                            }.getType());
                            if (dataStream != null && dataStream.getErrorCode() == 0 && dataStream.getData() != null) {
                                hideLoadingDialog();
                                if (order == null) {
                                    order = new BaseObject();
                                }
                                order.setOrderID(dataStream.getData().getOrderID());
                                goToPayPage(dataStream.getData().getRecharges(), amount);
                            } else {
                                showSubmitError("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showSubmitError("");
                        }
                    }

                    public void handleFailure(String response) {
                        showSubmitError(response);
                    }
                });
            }
        } catch (Exception e) {
            // Reached when building the request throws, for example when the total text does not
            // parse as a number.
            showSubmitError("");
        }
    }

    /**
     * Hides the loader, then shows the server's message, or a generic message when that message is
     * blank.
     */
    private void showSubmitError(String error) {
        hideLoadingDialog();
        if (StringUtils.isBlank(error)) {
            Toast.makeText(this, getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the amount on order, then routes: Alipay goes to the QR code screen with code 103 and
     * the goods JSON. Otherwise a non-empty recharges list is attached, and BD goes to the QR code
     * screen with code 102 (ordinary true with a member, false without). Without BD, a member goes
     * to CheckOutPayActivity with vips and any scanned code, and a non-member goes to
     * CheckOutNonMemberPayActivity.
     */
    private void goToPayPage(ArrayList<Recharges> list, double order_money) {
        try {
            if (order != null) {
                order.setWhole_money(order_money);
            }
            Bundle param = new Bundle();
            param.putParcelable("base_object", order);
            Intent intent = new Intent();
            if(alipayPay){
                // Reset once used; the next button also clears it before its own submit.
                alipayPay = false;
                param.putInt("code", 103);
                param.putString("pay_money",String.valueOf(StringUtils.formatMoney(payAmount)));
                param.putString("goods",itemsJson.toString());
                param.putString("type","001");
                param.putString("typestatues","002");
                intent.setClass(CheckoutProductActivity.this, QrCodeActivity.class);
            }else{
                if (!ListViewUtil.isEmpty(list)) {
                    param.putParcelableArrayList("recharges", list);
                }
                if (vip == null) {
                    if(bdPay){
                        param.putInt("code", 102);
                        param.putBoolean("ordinary", false);
                        param.putString("typestatues","002");
                        intent.setClass(CheckoutProductActivity.this, QrCodeActivity.class);
                    }else{
                        intent.setClass(CheckoutProductActivity.this, CheckOutNonMemberPayActivity.class);
                    }
                } else {
                    if(bdPay){
                        param.putInt("code", 102);
                        param.putParcelable("vips", vip);
                        param.putBoolean("ordinary", true);
                        param.putString("typestatues","002");
                        intent.setClass(CheckoutProductActivity.this, QrCodeActivity.class);
                    }else{
                        if(captureCode!=null){
                            param.putString("capture", captureCode);
                        }
                        param.putParcelable("vips", vip);
                        intent.setClass(CheckoutProductActivity.this, CheckOutPayActivity.class);
                    }
                }
            }
            intent.putExtras(param);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order id with operType only when one is held; order is set to null whether the
     * call succeeds or fails.
     */
    private void cancelOrder(int operType) {
        if (order != null && !StringUtils.isBlank(order.getOrderID())) {
            HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmOrderByOperType(order.getOrderID(), operType), new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object data) {
                    handleFailure((String) data);
                }

                @Override
                public void onSuccess(Object data) {
                    handleSuccess((String) data);
                }

                public void handleSuccess(String response) {
                    order = null;
                }

                public void handleFailure(String response) {
                    order = null;
                }
            });
        }
    }

    /**
     * Runs on every resume, including on return from a pay screen, so a pending order is sent with
     * operation type 4 and forgotten. On first start order is still null and nothing is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cancelOrder(4);
    }

    /**
     * Pending search and discount messages are dropped and the handler is nulled;
     * DiscountTextWatcher checks for null before posting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeMessages(2);
            messageHandler.removeMessages(3);
            messageHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.activity_checkoutproduct_backview:
                finish();
                break;
            // Opens the scanner with capture mode 211; the scanned code returns under request code
            // 71.
            case R.id.activity_checkoutproduct_scanview:
                Bundle bundle = new Bundle();
                bundle.putInt("capture", 211);
                Intent intent = new Intent(CheckoutProductActivity.this, CaptureActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 71);
                break;
            // 开卡充值
            case R.id.activity_checkoutproduct_recharge:
                openRecharge();
                break;
            case R.id.activity_checkoutproduct_next:
                // Clears a BD or Alipay choice made from the pay-type popup, so this button always
                // routes to the regular pay pages.
                bdPay = false;
                alipayPay = false;
                submitOrder();
                break;
            case R.id.activity_checkoutproduct_Qrcode:
                showPayTypePopup();
                break;
        }
    }

    /**
     * A result with no data is ignored. Code 16 takes the member from the card-opening screen, and
     * code 71 stores the scanned code and looks up the member it belongs to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        try {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if(requestCode == 16){
                    vip = (Vips) bundle.getParcelable("vips");
                    if(vip!=null){
                        rechargeButton.setVisibility(View.GONE);
                        showMemberInfo();
                    }else{
                        rechargeButton.setVisibility(View.VISIBLE);
                    }
                }else if(requestCode == 71){
                    try {
                        String code = bundle.getString("capture");
                        captureCode = code;
                        loadVipByCode(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the scanned code is stored on the member as its pay code before showing it. A
     * reply without a member changes nothing and shows nothing, while a failure shows the server
     * message.
     */
    private void loadVipByCode(final String code) {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipByTradeCode(code), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object data) {
                handleFailure((String) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String response) {
                try {
                    DataEntity<VipEntity<Vips>> dataStream = new Gson().fromJson(response, new TypeToken<DataEntity<VipEntity<Vips>>>() {
                    }.getType());
                    if (dataStream != null && dataStream.getErrorCode() == 0 && dataStream.getData() != null && dataStream.getData().getVip() != null) {
                        vip = dataStream.getData().getVip();
                        if(vip != null){
                            vip.setPaycode(code);
                        }
                        showMemberInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showSubmitError("");
                }
            }

            public void handleFailure(String response) {
                showSubmitError(response);
            }
        });
    }

    /**
     * Records the index picked in the serial-number popup.
     */
    @Override
    public void onSelect(int selectTag, int position) {
        selectedPosition = position;
    }

    /**
     * 输入框监听器--客户搜索
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Searches on every change of non-blank text, with no delay, unlike the discount field;
         * blank text just hides the result list.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!StringUtils.isBlank(s.toString())) {
                    searchVips();
                } else {
                    fuzzyList.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                fuzzyList.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    /**
     * 输入框监听器--折扣
     */
    public class DiscountTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Blank text schedules nothing, so clearing the field keeps the current rate until a new
         * value is typed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!StringUtils.isBlank(s.toString())) {
                    if (messageHandler != null) {
                        messageHandler.removeMessages(3);
                        messageHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches with the trimmed field text. A non-empty result replaces vipList, shows the list
     * and hides the recharge button; an empty result, an error code, a parse error or a failure
     * falls back to showMemberInfo, and a failure also shows the server message.
     */
    public void searchVips() {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipsBySearch(searchEdit.getText().toString().trim()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object data) {
                handleFailure((String) data);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            public void handleSuccess(String response) {
                try {
                    DataEntity<VipsEntity<ArrayList<Vips>>> dataStream = new Gson().fromJson(response, new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
                    }.getType());
                    if (dataStream != null && dataStream.getErrorCode() == 0 && dataStream.getData() != null) {
                        vipList.clear();
                        if (!ListViewUtil.isEmpty(dataStream.getData().getVips())) {
                            vipList = dataStream.getData().getVips();
                            showVipList();
                            rechargeButton.setVisibility(View.GONE);
                        } else {
                            fuzzyList.setVisibility(View.GONE);
                            showMemberInfo();
                        }
                    } else {
                        showMemberInfo();
                    }
                } catch (Exception e) {
                    showMemberInfo();
                }
            }

            public void handleFailure(String response) {
                showMemberInfo();
                Toast.makeText(CheckoutProductActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The item click listener is set again on each call; a tap makes the tapped entry the member
     * and shows it.
     */
    private void showVipList() {
        fuzzyList.setVisibility(View.VISIBLE);
        if (vipAdapter == null) {
            vipAdapter = new VipListAdapter(this, vipList);
            fuzzyList.setAdapter(vipAdapter);
        } else {
            vipAdapter.setVips(vipList);
        }
        fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vip = vipList.get(position);
                showMemberInfo();
            }
        });
    }

    /**
     * Sets or clears the member and redraws the member area and prices to match.
     */
    public void setVip(Vips vips) {
        vip = vips;
        showMemberInfo();
    }

    /**
     * Offers two options, index 0 for BD and index 1 for Alipay, and dims the window to 0.6 alpha
     * while the popup is shown.
     */
    private void showPayTypePopup() {
        List<String> options = new ArrayList<String>();
        String[] arr = new String[]{"BD支付","支付宝"};
        for (int i = 0; i < arr.length; i++) {
            options.add(arr[i]);
        }
        if(payTypePopup == null){
            payTypePopup = new StringOptionPopup(CheckoutProductActivity.this,CheckoutProductActivity.this);
        }
        payTypePopup.setOptions(options, payTypeChecked);
        payTypePopup.showAtLocation(CheckoutProductActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(CheckoutProductActivity.this, 0.6f);
    }

    /**
     * BD sets bdPay and clears alipayPay before submitting. Alipay sets alipayPay and leaves bdPay
     * as it was, which does not matter because goToPayPage checks alipayPay first.
     */
    @Override
    public void onOptionSelected(int position) {
        payTypeChecked= position;
        switch (position){
            case 0:
                bdPay = true;
                alipayPay = false;
                submitOrder();
                break;
            case 1:
                alipayPay = true;
                submitOrder();
                break;
        }
    }
}
