/*
 * Runs an order-taking screen for dishes: it loads categories and their goods from the server,
 * shows them in a sticky-header list beside a category list, and lets the user build a cart by
 * tapping, adjusting counts, searching, scanning or entering serial numbers. Three lists share the
 * state: goodsList holds every loaded good in category order, fuzzyGoods holds the current search
 * results, and selectedGoods is the cart. Every change copies count, selected flag and price
 * between them by goods id, then refreshes the adapters, the total and the badge counter. An
 * order-wide discount rate rescales the cart prices, and checkout hands the cart, the total and
 * the discount to the confirm screen. onCreate reads extras, builds views, binds listeners, loads
 * data and registers with EventBus; onDestroy unregisters.
 */
package wxsh.storeshare.ui.food_accounts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.SerialNumber;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.events.LabeledToggle;
import wxsh.storeshare.events.ValueHolder;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.SerialNumberActivity;
import wxsh.storeshare.ui.adapter.CheckoutProductAdapter2;
import wxsh.storeshare.ui.adapter.FuzzyProductAdapter;
import wxsh.storeshare.ui.adapter.PopListAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog2.MyProgressDialog;
import wxsh.storeshare.view.NXHooldeView;
import wxsh.storeshare.view.listview.stickylistheaders.StickyListHeadersListView;
import wxsh.storeshare.view.popup.GoodsListPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;

/**
 * The activity is itself the listener for its buttons, search box, lists, adapter callbacks, the
 * cart popup and the sticky-header events. Every callback below therefore reads and writes the
 * same three goods lists directly.
 */
public class CheckoutDemoFoodAccountActivity
        extends BaseNewActivity
        implements TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        CheckoutProductAdapter2.ActionListener,
        wxsh.storeshare.ui.adapter.PopListAdapter2.OnItemClickListener,
        GoodsListPopupWindow.GoodsListener, SelectListPopup.OnSelectListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    /*
    * 后台商品数据
    * */
    private ArrayList<Goods> goodsList = new ArrayList<>();
    /*
    * 更新过的商品数据
    * */
    private ArrayList<Goods> allGoods = new ArrayList<>();
    /*
    * 已选中的商品数据
    * */
    private ArrayList<Goods> selectedGoods = new ArrayList<>();
    /*
    * 侧边分类栏
    * */
    private ListView sortListView;
    /**
     * Created lazily by refreshSortAdapter when the first category response is rendered, and
     * reused after that.
     */
    private PopListAdapter2 sortAdapter;
    /*
    * 商品列表
    * */
    private StickyListHeadersListView goodsListView;
    /**
     * Holds goodsList by reference. It is created in refreshGoodsAdapter or scrollToSection.
     * onCreate reaches it through loadData and refreshPrices before onResume calls setScale on it.
     */
    private CheckoutProductAdapter2 goodsAdapter;
    // 每个分类在商品列表中的起始位置
    ArrayList<Integer> sectionPositions = new ArrayList<>();
    /*
    * 模糊搜索
    * */
    private View searchView;
    /**
     * Typing here drives searchGoods through this activity's afterTextChanged. It is also the view
     * whose keyboard is hidden before fuzzy-list and serial-number actions.
     */
    private EditText searchEdit;
    private ImageView searchDelIcon;
    /*
    * 模糊列表
    * */
    private ListView fuzzyListView;
    /**
     * Created on the first refreshFuzzyList call and given fuzzyGoods, which later calls update in
     * place.
     */
    private FuzzyProductAdapter fuzzyAdapter;
    /*
    * 收款
    * */
    private Button messagesButton;
    private Button setHostButton;
    private Button salesBillsButton;

    private TextView moneyText;
    private TextView confirmText;
    /*
    * 折扣输入框
    * */
    private EditText discountEdit;
    /**
     * Multiplier applied to list prices, where 1 means full price. The discount box shows it times
     * ten, so a rate of 0.8 is displayed as 8 and typing 8.5 gives 0.85.
     */
    private float discountRate = 1;
    /*
    * 立即购买
    * */
    private TextView goodsCountText;

    private ImageView scanIcon;
    private ImageView sortIcon;
    private ArrayList<Goods> fuzzyGoods = new ArrayList<>();
    /**
     * Index into fuzzyGoods or goodsList, depending on fuzzyMode. It is saved before the
     * serial-number screen opens and read back when that screen returns with request code 70.
     */
    private int pendingPosition = -1;
    /**
     * Tells onActivityResult which list pendingPosition indexes. The fuzzy-list actions set it to
     * true, and openSerialNumber overwrites it with its own argument.
     */
    private boolean fuzzyMode = false;
    /**
     * Categories that actually have goods, in the same order as sectionPositions, so index i in
     * both lists refers to the same category.
     */
    private List<BaseListItem> sortList = new ArrayList<>();
    /**
     * Updated by scrollListener: it is true only while the first visible row is row 0.
     */
    private boolean scrollAtTop = true;
    /**
     * Touch Y at ACTION_DOWN, compared in onTouch with the latest ACTION_MOVE position.
     */
    private float touchStartY;
    private float touchCurrentY;

    /**
     * Built on the first tap of the cart icon in showCarPopup; refreshCarPopup dereferences it
     * without a null check.
     */
    private GoodsListPopupWindow goodsCarPopup;

    private RelativeLayout fitsCarLayout;
    private boolean unusedFlag = true;
    private RelativeLayout leftLayout;
    private TextView middleText, rightText;
    // 主视图
    private LinearLayout mainLayout;
    private TextView beNoticeText;
    private MyProgressDialog loadingDialog;
    private LinearLayout backView;
    private LinearLayout rightLayout;
    /**
     * Last total computed by updateMoneyText; it is clamped at zero.
     */
    private double totalMoney;
    private int fiftyDpMargin;
    private ImageView goodsCarNumIcon;
    private ImageView messageIcon;
    private RelativeLayout searchPresentView;
    /**
     * Member passed in the "vips" extra; checkout forwards it to the confirm screen only when
     * present.
     */
    private Vips vip;

    /**
     * Static flag read in onResume: when true, the screen runs resetDiscount once and clears it.
     * onCreate sets it to false.
     */
    public static boolean needRefresh;
    /**
     * Running unit count shown on the cart badge. Each add or remove path adjusts it by one rather
     * than recounting selectedGoods, and the decrement paths stop at zero.
     */
    private int selectedCount = 0;

    /**
     * A single watcher instance, so applyDiscount and refreshPrices can detach and reattach
     * exactly the listener that was added.
     */
    private DiscountTextWatcher discountWatcher;


    //延迟折扣
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                applyDiscount();
            }
        }
    };

    // 记录列表是否滚动到顶部
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                scrollAtTop = true;
            } else {
                scrollAtTop = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    /**
     * Maps the base-class progress hook onto the local loading dialog with a fixed message.
     */
    @Override
    public void showProgressDialog() {
        showLoadingDialog("加载中...");
    }


    /**
     * Sets the message and shows the dialog only when it is not already visible, so a second call
     * leaves an open dialog unchanged. It does nothing before onCreate has created the dialog.
     */
    public void showLoadingDialog(String message) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so extra calls from several failure paths are
     * harmless.
     */
    @Override
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Order matters: extras fill selectedGoods and vip before initViews and bindListeners.
     * loadData needs the bound discount watcher and the views. EventBus registration comes last
     * and is balanced in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutproductselected_for_food_account);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Incoming cart from the "pruduct" extra. It replaces the empty list, and each item is
            // flagged selected so later syncing and pricing treat it as already in the cart.
            if (bundle.containsKey("pruduct")) {
                selectedGoods = bundle.getParcelableArrayList("pruduct");
                if (!ListViewUtil.isEmpty(selectedGoods)) {
                    for (int i = 0; i < selectedGoods.size(); i++) {
                        selectedGoods.get(i).setIs_Selected(1);
                    }
                }
            }
            if (bundle.containsKey("vips")) {
                vip = bundle.getParcelable("vips");
            }
        }
        loadingDialog = new MyProgressDialog(this);
        // Cleared here so the first onResume only resets the screen if AppSession reports a
        // pending refresh.
        needRefresh = false;
        initViews();

        bindListeners();
        loadData();
        EventBus.getDefault().register(this);
        Log.i("foodAccount", "onCreate: 注册成功");

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }



    /**
     * Looks up every view this screen uses. It finishes with showSearchHint, so the footer starts
     * in the empty-cart layout.
     */
    public void initViews() {
        backView = findViewById(R.id.activity_checkoutproductselected_backview);
        messageIcon = findViewById(R.id.activity_checkoutproductselected_messagesicon);
        messagesButton = findViewById(R.id.activity_checkoutproductselected_messages);
        setHostButton = findViewById(R.id.food_account_sethost);
        salesBillsButton = findViewById(R.id.food_account_sales_bills);
        searchEdit = findViewById(R.id.activity_checkoutproductselected_searchinfo);
        // Forces a plain text keyboard for the search box.
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchDelIcon = findViewById(R.id.activity_checkoutproductselected_searchdel);
        fuzzyListView = findViewById(R.id.activity_checkoutproductselected_fuzzylist);
        scanIcon = findViewById(R.id.activity_checkoutproductselected_scan);
        sortIcon = findViewById(R.id.activity_checkoutproductselected_sort);
        moneyText = findViewById(R.id.activity_checkoutproductselected_money);
        confirmText = findViewById(R.id.activity_checkoutproductselected_confirm);
        sortListView = findViewById(R.id.view_checkoutproductselected_list_listview);
        goodsListView = findViewById(R.id.view_sticky_listview);
        searchView = findViewById(R.id.activity_checkoutproductselected_searchview);

        fiftyDpMargin = getResources().getDimensionPixelSize(R.dimen.margin_fifty_dp);
        goodsCountText = findViewById(R.id.tv_good_fitting_num);
        discountEdit = findViewById(R.id.activity_checkoutproduct_discount_demo);
        goodsCarNumIcon = findViewById(R.id.iv_goods_car_num);
        mainLayout = findViewById(R.id.main_layout);
        leftLayout = findViewById(R.id.rela_demo_left);
        middleText = findViewById(R.id.text_demo_middle);
        rightText = findViewById(R.id.text_demo_right);
        fitsCarLayout = findViewById(R.id.rl_goods_fits_car);
        rightLayout = findViewById(R.id.linea_demo_right);
        beNoticeText = findViewById(R.id.be_notice);
        searchPresentView = findViewById(R.id.activity_search_present_view);

        showSearchHint();
    }

    //加载监听器
    private void bindListeners() {
        goodsCarNumIcon.setOnClickListener(this);
        backView.setOnClickListener(this);
        messagesButton.setOnClickListener(this);
        setHostButton.setOnClickListener(this);
        salesBillsButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchDelIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        sortListView.setOnItemClickListener(this);
        goodsListView.setOnHeaderClickListener(this);
        goodsListView.setOnStickyHeaderChangedListener(this);
        goodsListView.setOnStickyHeaderOffsetChangedListener(this);
        // Rows keep drawing under the pinned header, and headers stay pinned while scrolling.
        goodsListView.setDrawingListUnderStickyHeader(true);
        goodsListView.setAreHeadersSticky(true);
        goodsListView.setOnTouchListener(this);
        // The watcher is created only once, even if this method runs again.
        if (discountWatcher == null) {
            discountWatcher = new DiscountTextWatcher(CheckoutDemoFoodAccountActivity.this);
        }
        //设置监听
        discountEdit.addTextChangedListener(discountWatcher);
        searchPresentView.setOnClickListener(this);
    }


    //访问网络加载数据
    private void loadData() {
        requestSortData();
        refreshPrices();
    }

    /*
    * 请求菜品分类数据
    * */
    private void requestSortData() {
        RequestParams params = new RequestParams();

        Log.i("foodAccount", "requestProductDatas: 开始请求");

        showMessageDialog("加载中...", false);
        // The callbacks run handleSuccess or handleFailure with the raw response string; both
        // close the message dialog opened just above.
        HttpManager.getInstance(context).postForm(StoreApi.getInstance().getDishesAndFoods(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            /**
             * 请求成功的处理
             */
            public void handleSuccess(String resp) {
                dismissMessageDialog();
                Log.i("foodAccount", "requestProductDatas: 请求成功，开始解析");
                try {
                    Gson gson = new Gson();
                    DataEntity<SortEntity<List<Sort>>> result = gson.fromJson(resp,
                            new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                            }.getType());

                    // A non-zero error code or a missing data block ends the load with no toast,
                    // leaving the previous lists on screen.
                    if (result == null || result.getErrorCode() != 0
                            || result.getData() == null) {

                        dismissProgressDialog();
                        return;
                    }
                    Log.i("foodAccount", "requestProductDatas: 解析成功");
                    renderSortList(result.getData().getClassList());

                } catch (Exception e) {
                    dismissProgressDialog();
                    // The toast combines the app's error prompt string with the exception message.
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 请求失败处理
             */
            public void handleFailure(String resp) {
                dismissMessageDialog();
                dismissProgressDialog();
                Toast.makeText(context, resp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * 渲染分类数据到界面
    * */
    protected void renderSortList(List<Sort> datas) {
        if (ListViewUtil.isEmpty(datas)) {
            dismissProgressDialog();
            return;
        }
        goodsList.clear();
        sortList.clear();
        sectionPositions.clear();
        for (int i = 0; i < datas.size(); i++) {
            // Skipping empty categories keeps sortList and sectionPositions aligned, since neither
            // gets an entry for them.
            if (ListViewUtil.isEmpty(datas.get(i).getGoodsList())) {
                continue;
            }
            for (int j = 0; j < datas.get(i).getGoodsList().size(); j++) {
                // Each good is stamped with its category id and name, which the sticky list uses
                // to group rows.
                datas.get(i).getGoodsList().get(j).setClass_id(datas.get(i).getId());
                datas.get(i).getGoodsList().get(j).setClass_name(datas.get(i).getClass_name());
            }
            BaseListItem item = new BaseListItem();
            item.setId(datas.get(i).getId());
            item.setName(datas.get(i).getClass_name());
            sortList.add(item);
            // The section start is the goodsList size before this category's goods are appended.
            sectionPositions.add(goodsList.size());
            goodsList.addAll(datas.get(i).getGoodsList());
        }

        // Every freshly loaded good starts at discount 10 on the 0–10 scale, meaning full price.
        for (int i = 0; i < goodsList.size(); i++) {
            goodsList.get(i).setDiscount(10);
        }

        // allGoods is filled only on the first successful load and is not replaced on later
        // reloads.
        if (ListViewUtil.isEmpty(allGoods)) {
            allGoods.addAll(goodsList);
        }
        //同步购物车
        syncSelectedGoods();

        // The first category starts highlighted; when nothing had goods, a centred toast reports
        // the empty backend.
        if (sortList.size() > 0) {
            sortList.get(0).setIs_selected(1);
        } else {
            ToastUtil.showCenterToast("没有后台数据");
        }
        refreshSortAdapter();
        dismissProgressDialog();
        Log.i("foodAccount", "requestProductDatas: 渲染完成");
    }
    /*
    * 侧边分类列表
    * */
    private void refreshSortAdapter() {
        if (sortAdapter == null) {
            sortAdapter = new PopListAdapter2(this, this, sortList);
            sortListView.setAdapter(sortAdapter);
        } else {
            sortAdapter.setItems(sortList);
        }
    }

    /**
     * Copies the selected flag, count and serial items from each cart entry onto the goodsList
     * item with the same id. Goods not in the cart keep their parsed state. It then redraws the
     * goods list.
     */
    private void syncSelectedGoods() {
        // 更新已选数据
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {

                if (selectedGoods.get(i).getId() == goodsList.get(j).getId()) {
                    goodsList.get(j).setIs_Selected(1);
                    goodsList.get(j).setCount(selectedGoods.get(i).getCount());
                    goodsList.get(j).setItems(selectedGoods.get(i).getItems());
                }
            }
        }
        //刷新数据
        refreshGoodsAdapter();
    }

    // 渲染sectionList
    private void refreshGoodsAdapter() {
        if (goodsAdapter == null) {
            goodsAdapter = new CheckoutProductAdapter2(this, goodsList, this);
            goodsAdapter.setSectionPositions(sectionPositions);
            goodsAdapter.setListItems(sortList);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setSectionPositions(sectionPositions);
            goodsAdapter.updateGoods(goodsList);
        }
    }

    /**
     * Refreshes the goods adapter the same way refreshGoodsAdapter does, then jumps to position.
     * The caller passes a goodsList row index, not a category index.
     */
    private void scrollToSection(final int position) {
        if (goodsAdapter == null) {
            goodsAdapter = new CheckoutProductAdapter2(this, goodsList, this);
            goodsAdapter.setSectionPositions(sectionPositions);
            goodsAdapter.setListItems(sortList);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setSectionPositions(sectionPositions);
            goodsAdapter.updateGoods(goodsList);
        }
        if (goodsListView != null)
            goodsListView.setSelection(position);
    }


    /*
    * 添加到选择商品后的处理,更新总数量、
    * 总金额
    * */
    private void updateSelection(boolean checked, final boolean parselable, final Goods product, boolean isRefreshGoodsAdapter) {
        if (product == null) {
            return;
        }
        if (ListViewUtil.isEmpty(selectedGoods)) {
            selectedGoods = new ArrayList<>();
        }

        boolean isSelectedAlready = false;
        int noteId = -1;
        // When ids repeat, the last matching cart index wins.
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (product.getId() == selectedGoods.get(i).getId()) {
                noteId = i;
                isSelectedAlready = true;
            }
        }

        if (checked) {
            if (isSelectedAlready) {//已选过该商品,更新所选商品已选数量
                // Only goods with getIs_uid() equal to 1, the same ones openSerialNumber handles,
                // carry serial items into the cart.
                if (selectedGoods.get(noteId).getIs_uid() == 1) {
                    selectedGoods.get(noteId).setItems(product.getItems());
                }
                selectedGoods.get(noteId).setCount(product.getCount());
            } else {
                if (!isRefreshGoodsAdapter) {
                    // The product object itself is appended, so the cart and the source list then
                    // hold the same Goods instance, and later count changes on one show up in the
                    // other.
                    selectedGoods.add(product);
                }
            }
        } else {
            if (isSelectedAlready) {
                if (!isRefreshGoodsAdapter) {
                    selectedGoods.remove(noteId);
                }
            }
        }

        // Recomputed on every call, whether or not the cart changed.
        updateTotalMoney();


        // 取消 或者 选中
        if (parselable) {
            refreshSelectionState(product);
        }
    }

    /**
     * Sums price times count over the cart, using the custom price when it is positive and the
     * list price otherwise. For example, custom price 0, list price 12 and count 3 add 36.
     */
    private void updateTotalMoney() {
        double totalMoneys = 0;
        for (int i = 0; i < selectedGoods.size(); i++) {
            totalMoneys += (selectedGoods.get(i).getCustom_price() > 0 ? selectedGoods.get(i).getCustom_price() :
                    selectedGoods.get(i).getGoods_price()) * selectedGoods.get(i).getCount();

        }
        moneyText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.roundMoney(totalMoneys)));
    }

    /**
     * Rebuilds every goodsList row from the cart: rows in the cart get its count and selected = 1,
     * all others are zeroed. It remembers the row of the given product and scrolls there, or to
     * row 0 when the product is null or not found.
     */
    private void refreshSelectionState(Goods product) {
        int position = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            int count = 0;
            boolean isSelectedAlready = false;
            for (int j = 0; j < selectedGoods.size(); j++) {
                if (goodsList.get(i).getId() == selectedGoods.get(j).getId()) {
                    count = selectedGoods.get(j).getCount();
                    isSelectedAlready = true;
                }

            }
            if (isSelectedAlready) {
                goodsList.get(i).setIs_Selected(1);
                goodsList.get(i).setCount(count);
            } else {
                goodsList.get(i).setIs_Selected(0);
                goodsList.get(i).setCount(0);
            }
            if (product != null && product.getId() == goodsList.get(i).getId()) {
                position = i;
            }

        }
        scrollToSection(position);
    }

    /*
    * 选择商品后通知适配器
    * */
    public void onGoodsSelected(int pos, final View view, int mode) {
        boolean isSelected = goodsList.get(pos).getIs_Selected() == 1 ? false : true;

        if (isSelected == true) {//如果商品被选中数量从0变为1
            goodsList.get(pos).setCount(1);
        } else {
            goodsList.get(pos).setCount(0);
        }
        goodsList.get(pos).setIs_Selected(isSelected == true ? 1 : 0);
        refreshGoodsAdapter();

        if (fuzzyGoods != null) {
            for (int i = 0; i < fuzzyGoods.size(); i++) {
                if (goodsList.get(pos).getId() == fuzzyGoods.get(i).getId()) {
                    // The search copy toggles from its own selected flag rather than copying the
                    // list row's new state.
                    boolean isTrue = fuzzyGoods.get(i).getIs_Selected() == 1 ? false : true;
                    if (isTrue == true) {
                        fuzzyGoods.get(i).setCount(1);
                    } else {
                        fuzzyGoods.get(i).setCount(0);
                    }
                    fuzzyGoods.get(i).setIs_Selected(isTrue == true ? 1 : 0);
                }
            }
            refreshFuzzyList();
        }
        updateSelection(isSelected, false, goodsList.get(pos), false);

        // Repricing copies cart prices and counts back into goodsList and fuzzyGoods and refreshes
        // the total.
        recalcPrices();
        if (isSelected) {
            selectedCount++;
        } else if (selectedCount > 0) {
            selectedCount--;
        }
        goodsCountText.setText(String.valueOf(selectedCount));
        // 动画切换购物车
        if (goodsList.get(pos).getCount() == 1) {
            showCartState();
        }
        // The fly-to-cart animation runs only while the badge is above zero.
        if (selectedCount > 0) {
            addAnimation(view);
        }


    }

    /*
    * 计单选定已购或不购*/

    public void toggleCheckout(final int position) {
        if (goodsList.get(position).getIs_Checkout() == false) {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setIs_Checkout(false);
            }
            goodsList.get(position).setIs_Checkout(true);
        } else {
            goodsList.get(position).setIs_Checkout(false);
        }
        refreshGoodsAdapter();
    }

    /*
    * 选中分类
    * */
    private void selectSort(int position) {
        for (int i = 0; i < sortList.size(); i++) {
            sortList.get(i).setIs_selected(0);
        }
        sortList.get(position).setIs_selected(1);
        refreshSortAdapter();
        goodsListView.setSelection(sectionPositions.get(position));
    }

    /*
    * 打开序列号页面
    * */
    public void openSerialNumber(boolean fuzzyModes, int parHolderPos) {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        Goods goods = fuzzyModes ? fuzzyGoods.get(parHolderPos) : goodsList.get(parHolderPos);
        if (goods.getIs_uid() == 1) {
            this.fuzzyMode = fuzzyModes;
            this.pendingPosition = parHolderPos;
            Bundle itemBundle = new Bundle();
            Parcelable parca = goods;
            itemBundle.putParcelable("goods", parca);
            itemBundle.putInt("count", goods.getCount());
            Intent itemIntent = new Intent(this, SerialNumberActivity.class);
            itemIntent.putExtras(itemBundle);

            startActivityForResult(itemIntent, 70);
        }

    }

    /**
     * Removes one unit. In mode 1 the position indexes the cart and the popup is redrawn.
     * Otherwise it indexes goodsList and matching search results lose a unit too. The cart is then
     * updated through updateSelection with checked true, so the entry's count changes instead of
     * being removed.
     */
    public void decreaseSelected(int position, int mode) {
        boolean isRefreshGoodsAdapter;
        if (mode == 1) {
            int count = selectedGoods.get(position).getCount();
            selectedGoods.get(position).setCount(count - 1);
            refreshCarPopup();
            // In cart mode the product passed on is already the cart entry, so updateSelection
            // must not add or remove it.
            isRefreshGoodsAdapter = true;

        } else {
            int count = goodsList.get(position).getCount();
            goodsList.get(position).setCount(count - 1);
            if (fuzzyGoods != null) {
                for (int i = 0; i < fuzzyGoods.size(); i++) {
                    if (goodsList.get(position).getId() == fuzzyGoods.get(i).getId()) {
                        int counts = fuzzyGoods.get(i).getCount();
                        fuzzyGoods.get(i).setCount(counts - 1);
                    }
                }
                refreshFuzzyList();
            }

            isRefreshGoodsAdapter = false;
        }
        refreshGoodsAdapter();
        updateSelection(true, false, mode == 1 ? selectedGoods.get(position) : goodsList.get(position), isRefreshGoodsAdapter);
        recalcPrices();
        // 根据数量改变动画
        if (selectedCount == 0) {
            return;
        }
        selectedCount--;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (goodsList.get(position).getCount() == 0) {
            goodsList.get(position).setIs_Checkout(false);
            refreshGoodsAdapter();
        }
        // When the last unit is gone the row's checkout flag is cleared and the footer returns to
        // the search hint.
        if (selectedCount == 0) {
            goodsList.get(position).setIs_Checkout(false);
            refreshGoodsAdapter();
            showSearchHint();
        }
    }

    /**
     * Returns the screen to a blank order: full price, empty cart and search, and categories
     * requested again. Setting the discount text triggers applyDiscount through the watcher. The
     * reload is asynchronous, so renderSortList later syncs the fresh goods against the now empty
     * cart.
     */
    public void resetDiscount() {
        discountRate = 1;
        discountEdit.setText(StringUtils.formatDiscount(discountRate * 10));
        goodsAdapter.setScale(discountRate);
        //改变数据
        selectedGoods.clear();
        fuzzyGoods.clear();
        // Emptying the search box also runs afterTextChanged, whose blank branch clears fuzzyGoods
        // and hides the search list.
        clearSearch();
        requestSortData();
        if (selectedCount == 0) {
            return;
        }
        // The badge is zeroed only when it was non-zero; a zero badge returns early above.
        selectedCount = 0;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (goodsList.get(0).getCount() == 0) {
            refreshGoodsAdapter();
        }
        if (selectedCount == 0) {
            refreshGoodsAdapter();
            showSearchHint();
        }
    }

    /*
    * 移除已购商品
    * */
    public void removeGoods(int position, int mode) {
        boolean isRefreshGoodsAdapter;
        if (mode == 1) {
            selectedGoods.get(position).setCount(0);
            for (int i = 0; i < goodsList.size(); i++) {
                if (selectedGoods.get(position).getId() == goodsList.get(i).getId()) {
                    goodsList.get(i).setCount(0);
                    goodsList.get(i).setIs_Selected(0);
                    goodsList.get(i).setIs_Checkout(false);
                }
            }
            for (int i = 0; i < fuzzyGoods.size(); i++) {
                if (selectedGoods.get(position).getId() == fuzzyGoods.get(i).getId()) {
                    fuzzyGoods.get(i).setCount(0);
                    fuzzyGoods.get(i).setIs_Selected(0);
                }
            }
            selectedGoods.remove(position);

            refreshCarPopup();
            // The cart entry was already removed above, so updateSelection is told not to touch
            // the list again.
            isRefreshGoodsAdapter = true;
        } else {
            goodsList.get(position).setCount(0);
            goodsList.get(position).setIs_Selected(0);
            if (fuzzyGoods != null) {
                for (int i = 0; i < fuzzyGoods.size(); i++) {
                    if (goodsList.get(position).getId() == fuzzyGoods.get(i).getId()) {
                        fuzzyGoods.get(i).setCount(0);
                        fuzzyGoods.get(i).setIs_Selected(0);
                    }
                }
            }
            isRefreshGoodsAdapter = false;
        }
        refreshGoodsAdapter();
        refreshFuzzyList();
        updateSelection(false, false, goodsList.get(position), isRefreshGoodsAdapter);
        recalcPrices();
        // 根据数量改变动画
        if (selectedCount == 0) {
            return;
        }
        // The badge drops by one here, not by the number of units that were removed.
        selectedCount--;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (goodsList.get(position).getCount() == 0) {
            goodsList.get(position).setIs_Checkout(false);
            refreshGoodsAdapter();
        }
        if (selectedCount == 0) {
            goodsList.get(position).setIs_Checkout(false);
            refreshGoodsAdapter();
            showSearchHint();
        }
    }

    /**
     * Adds one unit. In mode 1 the position indexes the cart. Otherwise it indexes goodsList, and
     * matching search rows gain a unit too. updateSelection with checked true then updates the
     * cart entry's count, or appends the row when it is not in the cart yet.
     */
    public void increaseSelected(int position, int mode) {
        boolean isRefreshGoodsAdapter;
        if (mode == 1) {
            int count = selectedGoods.get(position).getCount();
            selectedGoods.get(position).setCount(count + 1);
            refreshCarPopup();
            isRefreshGoodsAdapter = true;
        } else {
            int count = goodsList.get(position).getCount();
            goodsList.get(position).setCount(count + 1);
            if (fuzzyGoods != null) {
                for (int i = 0; i < fuzzyGoods.size(); i++) {
                    if (goodsList.get(position).getId() == fuzzyGoods.get(i).getId()) {
                        int counts = fuzzyGoods.get(i).getCount();
                        fuzzyGoods.get(i).setCount(counts + 1);
                    }
                }
            }
            refreshGoodsAdapter();
            isRefreshGoodsAdapter = false;
        }
        refreshFuzzyList();
        updateSelection(true, false, mode == 1 ? selectedGoods.get(position) : goodsList.get(position), isRefreshGoodsAdapter);
        recalcPrices();
        // 根据数量改变动画
        selectedCount++;
        goodsCountText.setText(String.valueOf(selectedCount));
        // A count of exactly 1 after the increment means this was the first unit, so the footer
        // switches to the cart layout.
        if (goodsList.get(position).getCount() == 1) {
            showCartState();
        }
    }

    /*
    * 模糊查询商品
    * */
    public void searchGoods(String goodsSn) {
        RequestParams params = new RequestParams();
        params.put("food_class_sn", "");
        params.put("PageIndex", String.valueOf(1));
        params.put("PageSize", String.valueOf(""));
        params.put("Search", CommonUtil.urlEncode(goodsSn));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getDishesByClass(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            /**
             * 请求成功的处理
             */
            public void handleSuccess(String resp) {
                dismissMessageDialog();
                try {
                    Gson gson = new Gson();
                    DataEntity<GoodEntity<List<Goods>>> result = gson.fromJson(resp,
                            new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                            }.getType());

                    // An empty or failed result still clears fuzzyGoods and redraws, so results
                    // from an earlier keyword disappear.
                    if (result == null || result.getErrorCode() != 0
                            || result.getData() == null || ListViewUtil.isEmpty(result.getData().getGoodsList())) {

                        fuzzyGoods.clear();
                        Log.i("FoodAccount", "responseSuccess: 模糊查询没有查询到数据");
                        refreshFuzzyAfterSearch();
                        return;
                    }
                    fuzzyGoods.clear();
                    fuzzyGoods.addAll(result.getData().getGoodsList());
                    Log.i("FoodAccount", "responseSuccess: 模糊查询成功");


                    refreshFuzzyAfterSearch();
                } catch (Exception e) {
                    Log.i("FoodAccount", "responseSuccess: " + e.getMessage());
                }
            }

            /**
             * 请求失败处理
             */
            public void handleFailure(String resp) {
                dismissMessageDialog();
                Toast.makeText(context, resp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Search results arrive as new objects, so each one found in the cart is marked selected and
     * given the cart's count and serial items before being shown.
     */
    private void refreshFuzzyAfterSearch() {
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < fuzzyGoods.size(); j++) {
                if (selectedGoods.get(i).getId() == fuzzyGoods.get(j).getId()) {
                    fuzzyGoods.get(j).setIs_Selected(1);
                    fuzzyGoods.get(j).setCount(selectedGoods.get(i).getCount());
                    fuzzyGoods.get(j).setItems(selectedGoods.get(i).getItems());
                }

            }
        }
        refreshFuzzyList();
    }

    /**
     * Makes the search list visible on every call and shows the overlay only when there are
     * results. Hiding them is left to clearSearch and the blank-text branch of afterTextChanged.
     */
    private void refreshFuzzyList() {
        fuzzyListView.setVisibility(View.VISIBLE);
        if (fuzzyGoods.size() > 0) {
            searchPresentView.setVisibility(View.VISIBLE);
        }
        if (fuzzyAdapter == null) {
            fuzzyAdapter = new FuzzyProductAdapter(this, fuzzyGoods);
            fuzzyListView.setAdapter(fuzzyAdapter);
        } else {
            fuzzyAdapter.updateGoods(fuzzyGoods);
        }
    }
    /*
    * 选择模糊窗口中商品
    * */

    public void onFuzzySelected(int pos1, final View view) {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        fuzzyMode = true;
        Log.d("CheckoutDemoFood", "position = " + pos1);
        Log.d("CheckoutDemoFood", "mFuzzyDatas.size = " + fuzzyGoods.size());
        if (pos1 > -1 || pos1 <= fuzzyGoods.size()) {
            boolean isSelected = fuzzyGoods.get(pos1).getIs_Selected() == 1 ? false : true;
            int count = 0;
            if (isSelected == true) {
                fuzzyGoods.get(pos1).setCount(1);
                count = 1;
            } else {
                fuzzyGoods.get(pos1).setCount(0);
                count = 0;
            }
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).getId() == fuzzyGoods.get(pos1).getId()) {
                    goodsList.get(i).setCount(count);
                    goodsList.get(i).setIs_Selected(isSelected == true ? 1 : 0);
                }
            }
            fuzzyGoods.get(pos1).setIs_Selected(isSelected == true ? 1 : 0);
            updateSelection(isSelected, false, fuzzyGoods.get(pos1), false);
            // Repricing also writes the cart count and price back onto both lists and refreshes
            // the total.
            recalcPrices();

            // 动画切换购物车
            if (isSelected) {
                selectedCount++;
            } else if (selectedCount > 0) {
                selectedCount--;
            }
            goodsCountText.setText(String.valueOf(selectedCount));
            // Count 1 means this tap added the good, so the cart footer is shown.
            if (fuzzyGoods.get(pos1).getCount() == 1) {
                showCartState();
            }
            if (selectedCount > 0) {
                addAnimation(view);
            }

            Log.i("foodAccount", "itemFuzzySelected: ");
        }
    }

    /*
    * 处理模糊页面已购商品
    * */

    public void onFuzzyRemoved(int pos, final View view, int stype) {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        fuzzyGoods.get(pos).setCount(0);
        fuzzyGoods.get(pos).setIs_Selected(0);
        refreshFuzzyList();
        updateSelection(false, false, fuzzyGoods.get(pos), false);
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).getId() == fuzzyGoods.get(pos).getId()) {
                goodsList.get(i).setCount(0);
                goodsList.get(i).setIs_Checkout(false);
                goodsList.get(i).setIs_Selected(0);
            }
        }
        refreshGoodsAdapter();
        // 根据数量改变动画
        if (selectedCount == 0) {
            return;
        }
        selectedCount--;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (fuzzyGoods.get(pos).getCount() == 0) {
            fuzzyGoods.get(pos).setIs_Checkout(false);
            refreshFuzzyList();
        }
        if (selectedCount == 0) {
            fuzzyGoods.get(pos).setIs_Checkout(false);
            refreshFuzzyList();
            showSearchHint();
        }
    }

    /*
    * 模糊页面减少已选货物
    * */
    public void decreaseFuzzy(int pos) {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        fuzzyMode = true;
        int count = fuzzyGoods.get(pos).getCount();
        fuzzyGoods.get(pos).setCount(count - 1);
        refreshFuzzyList();
        updateSelection(true, true, fuzzyGoods.get(pos), false);
        if (fuzzyGoods.get(pos).getIs_uid() == 1) {
            openSerialNumber(true, pos);
        }
        // 根据数量改变动画
        if (selectedCount == 0) {
            return;
        }
        selectedCount--;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (fuzzyGoods.get(pos).getCount() == 0) {
            fuzzyGoods.get(pos).setIs_Checkout(false);
            refreshFuzzyList();
        }
        if (selectedCount == 0) {
            fuzzyGoods.get(pos).setIs_Checkout(false);
            refreshFuzzyList();
            showSearchHint();
        }
    }

    /**
     * Adds one unit to a search result. updateSelection with parselable true rebuilds the
     * goodsList rows from the cart and scrolls to the good, and repricing updates the total and
     * both lists.
     */
    public void increaseFuzzy(int po, final View view) {
        KeyboardUtils.hideKeyboard(searchEdit, this);
        fuzzyMode = true;
        int count = fuzzyGoods.get(po).getCount();
        fuzzyGoods.get(po).setCount(count + 1);
        refreshFuzzyList();
        updateSelection(true, true, fuzzyGoods.get(po), false);
        recalcPrices();
        // 动画切换购物车
        selectedCount++;
        goodsCountText.setText(String.valueOf(selectedCount));
        if (fuzzyGoods.get(po).getCount() == 1) {
            showCartState();
        }
        if (selectedCount > 0) {
            addAnimation(view);
        }

    }

    /**
     * Empties the search box, which also fires afterTextChanged, and hides the delete icon, the
     * result list and the overlay.
     */
    private void clearSearch() {
        searchEdit.setText("");
        searchEdit.clearFocus();
        searchDelIcon.setVisibility(View.GONE);
        fuzzyListView.setVisibility(View.GONE);
        searchPresentView.setVisibility(View.GONE);
    }

    /**
     * Takes the total from the money label rather than recomputing it. A blank or zero total shows
     * the empty-checkout toast instead of opening the confirm screen.
     */
    private void checkout() {
        boolean isEmpty;
        String money = moneyText.getText().toString().trim();
        // Drops the first character of the label before parsing, so the formatted total must have
        // exactly one leading character before the number.
        money = money.substring(1, money.length());
        isEmpty = StringUtils.isBlank(money);
        if (!isEmpty && CommonUtil.roundDouble(Double.parseDouble(money), 2) != 0) {
            String next_discount = discountEdit.getText().toString().trim();
            // An empty discount box falls back to the current rate; a rate of 0.8, for example, is
            // sent as the formatted value of 8.0.
            if (next_discount.isEmpty()) {
                next_discount = StringUtils.formatDiscount(discountRate * 10);
            }
            // A negative discount stops checkout with a toast and starts nothing.
            if (Double.valueOf(next_discount) < 0.0) {
                Toast.makeText(context, "折扣不能为负!", Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = new Bundle();
            // The confirm screen gets the cart list itself, the member if any, and the total and
            // discount as strings.
            bundle.putParcelableArrayList("array_list", selectedGoods);
            if (vip != null) {
                bundle.putParcelable("vips", vip);
            }
            bundle.putString("next_money", money);
            bundle.putString("next_discount", next_discount);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, CheckoutConfrimForFoodAccountActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, getResources().getString(R.string.empty_checkout_money), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * 根据扫码结果添加一个商品
    * */
    public void addGoodsByScan(String scanResult) {
        showMessageDialog("加载中...",false);
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().searchGoodsByName(scanResult), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleFailure((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            /**
             * 请求成功的处理
             */
            public void handleSuccess(String resp) {
                dismissMessageDialog();

                try {
                    Gson gson = new Gson();
                    DataEntity<GoodEntity<List<Goods>>> result = gson.fromJson(resp,
                            new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                            }.getType());

                    if (result == null || result.getErrorCode() != 0
                            || result.getData() == null || ListViewUtil.isEmpty(result.getData().getGoodsList())) {

                        Toast.makeText(context, getResources().getString(R.string.error_no_product), Toast.LENGTH_SHORT).show();
                        return;

                    }
                    // A pos that stays at -1 means the good is not in any loaded category, and the
                    // no-product toast is shown.
                    int pos = -1;
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (goodsList.get(i).getId() == result.getData().getGoodsList().get(0).getId()) {
                            pos = i;
                        }
                    }
                    if (pos < 0) {
                        Toast.makeText(context, getResources().getString(R.string.error_no_product), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int count = goodsList.get(pos).getCount();
                    goodsList.get(pos).setCount(count + 1);
                    goodsList.get(pos).setIs_Selected(1);

                    if (fuzzyGoods != null) {
                        for (int i = 0; i < fuzzyGoods.size(); i++) {
                            if (goodsList.get(pos).getId() == fuzzyGoods.get(i).getId()) {
                                boolean state = fuzzyGoods.get(i).getIs_Selected() == 1 ? false : true;
                                int counts = fuzzyGoods.get(i).getCount();
                                fuzzyGoods.get(i).setCount(counts + 1);
                                fuzzyGoods.get(i).setIs_Selected(state == true ? 1 : 0);
                            }
                        }
                    }
                    updateSelection(true, false, goodsList.get(pos), false);
                    recalcPrices();

                    // 动画切换购物车
                    selectedCount++;
                    goodsCountText.setText(String.valueOf(selectedCount));
                    // The cart footer is shown after every successful scan, whatever the count.
                    showCartState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 请求失败处理
             */
            public void handleFailure(String resp) {
                dismissMessageDialog();
                Toast.makeText(context, resp, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Treats the sticky header id as a category id and highlights only the category with that id;
     * if none matches, nothing stays highlighted.
     */
    public void scrollSortTo(long headerId) {
        int pos = Integer.parseInt(String.valueOf(headerId));
        for (int i = 0; i < sortList.size(); i++) {
            sortList.get(i).setIs_selected(0);
        }
        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).getId() == pos) {
                sortList.get(i).setIs_selected(1);
            }
        }
        refreshSortAdapter();
    }

    /**
     * Every return to this screen restores the full-price rate and rescales the adapter. The
     * setText call also runs applyDiscount. The AppSession flag is consumed once: it is copied
     * into needRefresh and cleared, and a true value then triggers a full reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        discountRate = 1;
        goodsAdapter.setScale(discountRate);
        discountEdit.setText(StringUtils.formatDiscount(discountRate * 10));
        Log.i("foodaccount", "onResume: DEMOFOOD");

        if (AppSession.getInstance().isEnabled()) {
            needRefresh = AppSession.getInstance().isEnabled();
            AppSession.getInstance().setEnabled(false);
        }
        if (needRefresh == true) {
            resetDiscount();
            needRefresh = false;
        }
    }

    /**
     * Routes taps: back finishes the screen, the cart icon opens the popup, scan starts the
     * capture screen for request 71, confirm runs checkout, and the remaining buttons open their
     * own screens.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                this.finish();
                break;
            case R.id.iv_goods_car_num:
                // 展示购物车窗口
                showCarPopup(v);
                // The popup is filled once on creation in showCarPopup and filled again here with
                // the same cart.
                refreshCarPopup();
                break;
            case R.id.activity_checkoutproductselected_scan://扫码添加商品
                bundle = new Bundle();
                // The capture screen receives the integer 211 under the "capture" key.
                bundle.putInt("capture", 211);
                Intent itemIntent3 = new Intent(this, CaptureActivity.class);
                itemIntent3.putExtras(bundle);

                startActivityForResult(itemIntent3, 71);
                break;
            case R.id.activity_checkoutproductselected_confirm:

                checkout();

                break;
            case R.id.activity_checkoutproductselected_messages:
                startActivity(new Intent(this, SearchBTActivity.class));
                break;
            case R.id.activity_checkoutproductselected_searchdel:
                clearSearch();
                break;
            case R.id.food_account_sales_bills:
                startActivity(new Intent(this, BillConsumeDetailsListFoodAccountActivity.class));
                break;
            case R.id.food_account_sethost:
                Intent intent = new Intent(this, SetServiceHostActivity.class);
                intent.putExtra("goin_type","not_first_setting");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A null result intent ends handling at once. Request 70 returns serial numbers for the good
     * at pendingPosition, and request 71 returns the scanned code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            if (requestCode == 70) {//返回序列号列表数据
                try {
                    // The serial list replaces the good's items. When there are at least as many
                    // serials as the current count, the count becomes the number of serials: count
                    // 2 with 3 serials becomes 3, while count 2 with 1 serial stays 2.
                    ArrayList<SerialNumber> items = bundle.getParcelableArrayList("array_list");
                    if (fuzzyMode) {
                        fuzzyGoods.get(pendingPosition).setItems(items);
                    } else {
                        goodsList.get(pendingPosition).setItems(items);
                    }
                    if (!ListViewUtil.isEmpty(items)) {
                        if (items.size() >= (fuzzyMode ? fuzzyGoods : goodsList).get(pendingPosition).getCount()) {
                            if (fuzzyMode) {
                                fuzzyGoods.get(pendingPosition).setCount(items.size());
                            } else {
                                goodsList.get(pendingPosition).setCount(items.size());
                            }
                        }

                    }
                    // The good is then marked selected and merged into the cart through
                    // updateSelection.
                    if (fuzzyMode) {
                        fuzzyGoods.get(pendingPosition).setIs_Selected(1);
                        updateSelection(true, false, fuzzyGoods.get(pendingPosition), false);
                    } else {
                        goodsList.get(pendingPosition).setIs_Selected(1);
                        // 添加到已选中列表
                        updateSelection(true, false, goodsList.get(pendingPosition), false);
                    }
                    refreshGoodsAdapter();

                } catch (Exception e) {
                    // If anything here throws, the pending good is zeroed, deselected and removed
                    // from the cart, so a half-applied result is rolled back.
                    e.printStackTrace();
                    if (fuzzyMode) {
                        fuzzyGoods.get(pendingPosition).setCount(0);
                        fuzzyGoods.get(pendingPosition).setIs_Selected(0);
                        // 取消选中
                        updateSelection(false, false, fuzzyGoods.get(pendingPosition), false);
                    } else {
                        goodsList.get(pendingPosition).setCount(0);
                        goodsList.get(pendingPosition).setIs_Selected(0);
                        // 取消选中
                        updateSelection(false, false, goodsList.get(pendingPosition), false);
                    }
                    refreshGoodsAdapter();

                }

            } else if (requestCode == 71) {
                try {
                    // The scanned string comes back under the "capture" key and goes straight to
                    // the server lookup.
                    addGoodsByScan(bundle.getString("capture"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Non-blank text shows the delete icon and searches with the trimmed text. Blank text clears
     * the results and hides the search list and overlay without a request.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils.isBlank(s.toString())) {
            searchDelIcon.setVisibility(View.VISIBLE);
            searchGoods(s.toString().trim());
        } else {
            searchDelIcon.setVisibility(View.GONE);
            fuzzyGoods.clear();
            fuzzyListView.setVisibility(View.GONE);
            searchPresentView.setVisibility(View.GONE);
        }


    }


    /**
     * Category taps reported by PopListAdapter2 highlight that category and jump the goods list to
     * it.
     */
    @Override
    public void onItemClick3(int Position) {
        selectSort(Position);
    }

    @Override
    public void onGoodsSelected(int position) {
    }


    /**
     * Keeps the pinned header fully opaque while it is pushed by the next section.
     */
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int itemPosition) {
        header.setAlpha(1);
    }

    /**
     * When the pinned section changes, the side category list follows it through scrollSortTo.
     * Both the alpha change and the sync run only on API 11 or later, where View.setAlpha exists.
     */
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float alpha = 1 - ((float) headerId / header.getMeasuredHeight());
            header.setAlpha(alpha);
            scrollSortTo(headerId);
        }
    }

    /**
     * The popup's distance argument is used as a category index into sectionPositions.
     */
    @Override
    public void onSelect(int headerId, int distance) {
        goodsListView.setSelection(sectionPositions.get(distance));
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l,
                                           View header, int stickyHeaderPosition, long stickyHeaderId,
                                           boolean stickyHeaderOffsetChanged) {
    }

    /**
     * A tap on the side category list jumps to that category's first row; this handler does not
     * change the highlight itself.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        goodsListView.setSelection(sectionPositions.get(position));
    }

    /**
     * Records the touch start and move Y positions and compares them against an 80-pixel
     * threshold. It returns false, so the list still gets the event and scrolls normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float eventY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = eventY;
                // 只记录滑动位置，不做其他处理
                if (touchStartY != 0 && touchCurrentY != 0) {
                    if ((touchStartY - touchCurrentY) > 80) {
                        if (scrollAtTop) {
                        }
                    } else if ((touchCurrentY - touchStartY) > 80) {
                    }
                }
                break;
        }

        return false;
    }

    // 添加动画
    @Override
    public void addAction(View view) {
        addAnimation(view);
    }


    /**
     * Adds an NXHooldeView to the window's decor view, starting at the tapped view's window
     * position and ending at the badge, then starts its flight. Both positions are window
     * coordinates, so they can be compared across different parent layouts.
     */
    public void addAnimation(View view) {
        final NXHooldeView mHoldeView = new NXHooldeView(this);
        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);
        mHoldeView.setStartPosition(new Point(startLocation[0], startLocation[1]));
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        viewGroup.addView(mHoldeView);
        int[] endLocation = new int[2];
        goodsCountText.getLocationInWindow(endLocation);
        mHoldeView.setEndPosition(new Point(endLocation[0], endLocation[1]));
        mHoldeView.runFlyAnimation();
    }


    /**
     * Footer layout for an empty cart: hides the cart, the total and the right section, and shows
     * the hint texts. showCartState is its exact opposite.
     */
    public void showSearchHint() {
        fitsCarLayout.setVisibility(View.GONE);
        moneyText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        leftLayout.setVisibility(View.VISIBLE);
        middleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Footer layout for a non-empty cart: the inverse of showSearchHint.
     */
    public void showCartState() {
        fitsCarLayout.setVisibility(View.VISIBLE);
        moneyText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.GONE);
        middleText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 根据输入的折扣重新计算价格
     */
    private void applyDiscount() {
        try {
            // 计算折扣
            if (!StringUtils.isBlank(discountEdit.getText().toString().trim())) {
                float discount = Float.parseFloat(discountEdit.getText().toString().trim());
                // An unchanged rate skips the rescale but still reprices below.
                if (discountRate != (discount / 10)) {
                    if (discount > 10) {
                        Toast.makeText(context, getResources().getString(R.string.error_discount), Toast.LENGTH_SHORT).show();
                        discountRate = 1;
                        discountEdit.removeTextChangedListener(discountWatcher);
                        discountEdit.setText(StringUtils.formatDiscount(discountRate * 10));
                        discountEdit.addTextChangedListener(discountWatcher);
                    } else {
                        discountRate = discount / 10;
                    }
                    goodsAdapter.setScale(discountRate);
                    if (!ListViewUtil.isEmpty(selectedGoods)) {
                        for (int i = 0; i < selectedGoods.size(); i++) {
                            selectedGoods.get(i).setIs_Goods(false);
                        }
                    }
                }
            } else {
                discountRate = 1;
                goodsAdapter.setScale(discountRate);
            }

            // 计算价格
            recalcPrices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按当前折扣初始化已选商品价格
     */
    private void refreshPrices() {
        // Detaching the watcher around setText keeps the rewrite from calling applyDiscount.
        discountEdit.removeTextChangedListener(discountWatcher);
        discountEdit.setText(StringUtils.formatDiscount(discountRate * 10));
        discountEdit.addTextChangedListener(discountWatcher);
        discountEdit.setFocusable(true);
        if (!ListViewUtil.isEmpty(selectedGoods)) {
            for (int i = 0; i < selectedGoods.size(); i++) {
                double custom_price = selectedGoods.get(i).getCustom_price() > 0
                        ? (selectedGoods.get(i).getIs_Goos() ? selectedGoods.get(i).getCustom_price() :
                        selectedGoods.get(i).getGoods_price() * discountRate)
                        : selectedGoods.get(i).getGoods_price() * discountRate;
                selectedGoods.get(i).setCustom_price(Double.valueOf(StringUtils.roundMoney(custom_price)));
            }
        }
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < fuzzyGoods.size(); j++) {
                if (selectedGoods.get(i).getId() == fuzzyGoods.get(j).getId()) {
                    double customPrice = selectedGoods.get(i).getCustom_price();
                    float discount = selectedGoods.get(i).getGoods_price() <= 0 ? 10 : (float) (customPrice / selectedGoods.get(i).getGoods_price());
                    fuzzyGoods.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    fuzzyGoods.get(j).setCustom_price(selectedGoods.get(i).getCustom_price());
                    fuzzyGoods.get(j).setCount(selectedGoods.get(i).getCount());
                }
            }
        }
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {
                if (selectedGoods.get(i).getId() == goodsList.get(j).getId()) {
                    double customPrice = selectedGoods.get(i).getCustom_price();
                    float discount = selectedGoods.get(i).getGoods_price() <= 0 ? 10 : (float) (customPrice / selectedGoods.get(i).getGoods_price());
                    goodsList.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    goodsList.get(j).setCustom_price(selectedGoods.get(i).getCustom_price());
                    goodsList.get(j).setCount(selectedGoods.get(i).getCount());
                }
            }
        }
        updateMoneyText();
        refreshGoodsAdapter();
        refreshFuzzyList();
    }

    /**
     * 按当前折扣重新计算已选商品价格并同步到列表
     */
    private void recalcPrices() {
        discountEdit.removeTextChangedListener(discountWatcher);
        discountEdit.addTextChangedListener(discountWatcher);
        discountEdit.setFocusable(true);

        if (!ListViewUtil.isEmpty(selectedGoods)) {
            for (int i = 0; i < selectedGoods.size(); i++) {
                for (int j = 0; j < goodsList.size(); j++) {
                    if (goodsList.get(j).getId() == selectedGoods.get(i).getId()) {
                        if (goodsList.get(j).getCustom_price() != 0) {
                            selectedGoods.get(i).setCustom_price(goodsList.get(j).getCustom_price());
                        }
                    }
                }
                double customPrice;
                if (selectedGoods.get(i).getCustom_price() > 0) {
                    if (selectedGoods.get(i).getIs_Goos()) {
                        if (discountRate == 1) {
                            customPrice = selectedGoods.get(i).getCustom_price();
                        } else {
                            customPrice = selectedGoods.get(i).getGoods_price() * discountRate;

                        }
                    } else {
                        customPrice = selectedGoods.get(i).getGoods_price() * discountRate;

                    }
                } else {
                    customPrice = selectedGoods.get(i).getGoods_price() * discountRate;
                }
                selectedGoods.get(i).setCustom_price(Double.valueOf(StringUtils.roundMoney(customPrice)));
                // The stored discount is the ratio to the list price times ten, so 18 against 20
                // is stored as 9.
                float discount = (float) (customPrice / selectedGoods.get(i).getGoods_price());
                selectedGoods.get(i).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
            }
        }
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < fuzzyGoods.size(); j++) {

                if (selectedGoods.get(i).getId() == fuzzyGoods.get(j).getId()) {

                    double customPrice = selectedGoods.get(i).getCustom_price();
                    // A list price of zero or less is shown as discount 10 instead of dividing by
                    // it.
                    float discount = selectedGoods.get(i).getGoods_price() <= 0 ? 10 : (float) (customPrice / selectedGoods.get(i).getGoods_price());
                    fuzzyGoods.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    fuzzyGoods.get(j).setCustom_price(selectedGoods.get(i).getCustom_price());
                    fuzzyGoods.get(j).setCount(selectedGoods.get(i).getCount());
                }

            }
        }
        for (int i = 0; i < selectedGoods.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {
                if (selectedGoods.get(i).getId() == goodsList.get(j).getId()) {
                    double prices;
                    prices = Double.valueOf(selectedGoods.get(i).getCustom_price());
                    float discount = selectedGoods.get(i).getGoods_price() <= 0 ? 10 : (float) (prices / selectedGoods.get(i).getGoods_price());
                    goodsList.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    goodsList.get(j).setCustom_price(selectedGoods.get(i).getCustom_price());
                    goodsList.get(j).setCount(selectedGoods.get(i).getCount());
                }
            }
        }
        updateMoneyText();
        refreshGoodsAdapter();
        refreshFuzzyList();

    }

    /**
     * 更新项目总金额
     */
    private void updateMoneyText() {
        totalMoney = 0;
        String money = moneyText.getText().toString().trim();
        if (!ListViewUtil.isEmpty(selectedGoods)) {
            for (int i = 0; i < selectedGoods.size(); i++) {
                totalMoney += selectedGoods.get(i).getCustom_price() * selectedGoods.get(i).getCount();
            }
        }
        if (totalMoney <= 0) {
            totalMoney = 0;
        }
        moneyText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.roundMoney(totalMoney)));

    }

    /**
     * Delivered on the main thread by EventBus: an enabled toggle labelled "action_clear" resets
     * the whole order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void makeInventoryResult(LabeledToggle toggle) {
        Log.i("foodAccount", "makeInventoryResult: " + toggle.getLabel());
        if (toggle.isEnabled()) {
            if ("action_clear".equals(toggle.getLabel())) {
                resetDiscount();
            }
        }
    }

    /**
     * Logs the connection states "action_be_open", "action_be_fail" and "action_be_close"; it
     * changes no state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEvents(ValueHolder holder) {
        Log.i("foodAccount", "getBEStateEvents: " + holder.getValue());
        if ("action_be_open".equals(holder.getValue())) {
            Log.i("CheckoutDemo", "OnOpen: 连接成功");
        } else if ("action_be_fail".equals(holder.getValue())) {
            Log.i("CheckoutDemo", "OnOpen: 连接失败");
        } else if ("action_be_close".equals(holder.getValue())) {
            Log.i("CheckoutDemo", "OnOpen: 连接关闭");
        }
    }

    /**
     * Drops pending what == 3 messages and unregisters from EventBus, balancing the registration
     * in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(3);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /*
    * 折扣变化实时更新
    * */
    class DiscountTextWatcher implements TextWatcher {
        private CheckoutDemoFoodAccountActivity context;


        DiscountTextWatcher(Context context) {

            // The constructor takes any Context but casts it, so only this activity can be passed
            // in.
            this.context = (CheckoutDemoFoodAccountActivity) context;

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            context.applyDiscount();
        }
    }


    /**
     * Creates the popup on first use with this activity as its listener, loads the current cart
     * into it and drops it down under the tapped view.
     */
    private void showCarPopup(View view) {
        if (goodsCarPopup == null) {
            goodsCarPopup = new GoodsListPopupWindow(this, this);
        }
        goodsCarPopup.setGoods(selectedGoods);
        goodsCarPopup.showAsDropDown(view, 0, 0);
    }

    /**
     * Needs showCarPopup to have run first, since the popup exists only after the cart icon has
     * been tapped.
     */
    private void refreshCarPopup() {
        goodsCarPopup.setGoods(selectedGoods);
    }

    /**
     * 设置商品价格并处理折扣
     */
    public void setGoodsPrice(int pos, String money) {
        try {
            if (StringUtils.isBlank(money)) {
                double price = Double.valueOf(goodsList.get(pos).getGoods_price());
                goodsList.get(pos).setCustom_price(price);
                goodsList.get(pos).setDiscount(10);
            } else {
                if (discountRate == 1) {
                    double price = Double.valueOf(money);
                    goodsList.get(pos).setCustom_price(price);

                    float discount = goodsList.get(pos).getGoods_price() <= 0 ? 10 : (float) (price / goodsList.get(pos).getGoods_price());
                    goodsList.get(pos).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    goodsList.get(pos).setIs_Goods(true);

                    for (int i = 0; i < goodsList.size(); i++) {
                        for (int j = 0; j < selectedGoods.size(); j++) {

                            if (goodsList.get(i).getId() == selectedGoods.get(j).getId()) {

                                selectedGoods.get(j).setDiscount(goodsList.get(i).getDiscount());
                                selectedGoods.get(j).setCustom_price(goodsList.get(i).getCustom_price());
                                selectedGoods.get(j).setCount(goodsList.get(i).getCount());
                                selectedGoods.get(j).setIs_Goods(goodsList.get(i).getIs_Goos());
                            }
                        }
                    }
                } else {
                    double price = Double.valueOf(money);
                    goodsList.get(pos).setCustom_price(price);
                    float discount = discountRate;
                    goodsList.get(pos).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    goodsList.get(pos).setIs_Goods(false);
                    for (int i = 0; i < goodsList.size(); i++) {
                        for (int j = 0; j < selectedGoods.size(); j++) {

                            if (goodsList.get(i).getId() == selectedGoods.get(j).getId()) {
                                selectedGoods.get(j).setDiscount(goodsList.get(i).getDiscount());
                                selectedGoods.get(j).setCustom_price(goodsList.get(i).getCustom_price());
                                selectedGoods.get(j).setCount(goodsList.get(i).getCount());
                                selectedGoods.get(j).setIs_Goods(goodsList.get(i).getIs_Goos());

                            }
                        }
                    }
                }
            }
            // Only the total is refreshed here; the rows are not redrawn.
            updateMoneyText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
