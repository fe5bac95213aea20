/*
 * Runs the first checkout step: it loads the store's goods categories and paged goods from the
 * server, lets the user build a cart by tapping rows, searching by name or scanning a code, and
 * then passes the cart, total and discount to the confirm screen. On startup, onCreate calls
 * initViews, then setListeners, then loadData; loadCategories then leads through showCategories,
 * loadGoods and showGoods to syncSelectedGoods. Three lists share state and are matched by goods
 * id: goodsList holds the category pages, searchGoods holds the search results, and cartGoods
 * holds the cart. Count and selection changes are copied across them by hand, and refreshPrices
 * recomputes discounted prices and the total. A typed discount is applied one second after the
 * last edit, through handler message 3.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.NumMsg;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GoodEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.CheckoutProductAdapter;
import wxsh.storeshare.ui.adapter.GoodsAdapter;
import wxsh.storeshare.ui.adapter.PopListAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.NXHooldeView;
import wxsh.storeshare.view.popup.GoodsListPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.listview.stickylistheaders.StickyListHeadersListView;

/**
 * 实行结账 step 1
 */
public class CheckoutDemoActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CheckoutProductAdapter.ActionCallback, PopListAdapter2.OnItemClickListener, GoodsListPopupWindow.GoodsListener, SelectListPopup.OnSelectListener, StickyListHeadersListView.OnHeaderClickListener  {

    private LinearLayout backView; //返回

    private RelativeLayout fitsCarLayout;//车图标

    private RelativeLayout leftLayout;// left linearlayout

    private TextView middleText;// 中间搜索

    private TextView rightText;//扫码

    private LinearLayout rightLayout;//确定按钮

    private TextView cartCountView;// 车数量

    private ImageView cartIcon;

    /**
     * Listens to discountInput. refreshPrices detaches it while writing the field and then
     * reattaches it, so the screen's own writes do not schedule another discount pass.
     */
    private DiscountWatcher discountWatcher;

    /**
     * Created on first use in showCartPopup. refreshCartPopup uses it without a null check, so the
     * popup must have been shown once before any cart-row (type 1) change reaches
     * refreshCartPopup.
     */
    private GoodsListPopupWindow cartPopup;

    private ImageView messageIcon; //消息

    private Button messageButton;

    private EditText searchInput;// 搜素商品

    private View searchView; //父View
    private ImageView searchDelete;

    /**
     * Shows searchGoods through fuzzyAdapter. Each refreshSearchAdapter call makes it visible, and
     * clearing the search text hides it.
     */
    private ListView fuzzyList;
    private GoodsAdapter fuzzyAdapter;

    private ImageView scanIcon;

    private ImageView sortIcon;

    /**
     * Optional member taken from the "vips" extra. submitCheckout forwards it only when present.
     */
    private Vips vip;

    private LinearLayout mainLayout;

    private ListView categoryList;
    private PopListAdapter2 categoryAdapter;

    private PullToRefreshListView goodsListView;
    private CheckoutProductAdapter goodsAdapter;

    private TextView moneyText; //钱

    private TextView confirmButton;

    /**
     * downY and moveY hold the vertical touch positions that onTouch records for the current
     * gesture.
     */
    private float downY;
    private float moveY;

    private int fiftyDp;
    /**
     * Set only by updateTotalMoney, which sums custom_price times count over cartGoods and clamps
     * the result at 0.
     */
    private double totalMoney;

    /**
     * Discount as a fraction of list price: 1.0 means no discount. The input field shows ratio*10,
     * so a typed 8 becomes 0.8, and a 50 list price is then charged at 40.
     */
    private float discountRatio = 1.0f;
    private EditText discountInput; //折扣

    /**
     * Id of the category whose goods are shown. Every loadGoods call passes it, including both
     * pull-to-refresh directions.
     */
    private String categoryId; //种类id
    /**
     * Static, so one value is shared by every instance. When it is set, onResume clears the cart
     * and reloads it; onResume also sets it from the AppSession enabled flag.
     */
    public static boolean needReload = false;
    /**
     * One-based page of goodsList. It resets to 1 on a category change or pull-down and increments
     * on pull-up. It goes back down when a later page fails or arrives empty.
     */
    private int pageIndex;

    /**
     * Pages of the current category, appended in order. It is cleared when page 1 arrives, so
     * switching category replaces it rather than mixing categories.
     */
    private ArrayList<Goods> goodsList = new ArrayList<Goods>();
    /**
     * The cart. Entries are matched to goodsList and searchGoods rows by getId. The "pruduct"
     * extra can replace the list object itself.
     */
    private ArrayList<Goods> cartGoods = new ArrayList<Goods>(); //车图标
    /**
     * Start index in goodsList of each page appended by showGoods. For example, with pages of 10,
     * the second page is recorded at 10.
     */
    ArrayList<Integer> pageOffsets = new ArrayList<Integer>();

    /**
     * Number shown on the cart badge. It rises on each add or increase. The remove and decrease
     * paths return before decrementing it at 0, so it never goes below zero.
     */
    private int cartCount;

    /**
     * Results of the latest name search. They are replaced only when a search returns a non-empty
     * list.
     */
    private ArrayList<Goods> searchGoods = new ArrayList<Goods>();

    /**
     * Together with fromSearch, records which row opened the serial number screen (request 70), so
     * onActivityResult writes the returned items to the list it came from. It stays -1 until that
     * screen is first opened.
     */
    private int clickedIndex = -1;
    private boolean fromSearch = false;

    /**
     * Category rows built from the server's Sort list. selectCategory and showCategories keep
     * exactly one row with is_selected set to 1.
     */
    private List<BaseListItem> categories = new ArrayList<BaseListItem>();

    /**
     * Written by scrollListener and read by onTouch. It is true while the first visible item is
     * position 0.
     */
    private boolean listAtTop = true;

    private boolean defaultFlag = true;

    /**
     * Handles the debounced discount message (what == 3). DiscountWatcher removes any pending
     * message before posting a new one, so only the last edit in a burst is applied. onDestroy
     * sets this field to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    applyDiscount();
                    break;
            }
        }
    };

    // 记录列表是否滚动在顶部
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A first visible position of 0 counts as "at top", even if that row is partly
            // scrolled out.
            if (firstVisibleItem == 0) {
                listAtTop = true;
            } else {
                listAtTop = false;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutproductselected);


        // Two optional extras are read: "pruduct" carries a cart from an earlier screen, and
        // "vips" carries the member.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("pruduct")) { // 车icon
                cartGoods = extras.getParcelableArrayList("pruduct");
                if (!ListViewUtil.isEmpty(cartGoods)) {
                    for (int i = 0; i < cartGoods.size(); i++) {
                        // Marks carried-over cart goods as selected. syncSelectedGoods later
                        // copies count and items from them onto the matching loaded rows.
                        cartGoods.get(i).setIs_Selected(1);
                    }
                }
            }
            if (extras.containsKey("vips")) {
                vip = extras.getParcelable("vips");
            }
        }

        // 初始化参数
        pageIndex = 1;
        // Cleared so that a resume straight after creation resets the cart only if the AppSession
        // flag asks for it.
        needReload = false;

        initViews();
        // Listeners need the views bound by initViews, so the order matters.
        setListeners();

        // Starts the category request, which chains into loading the first category's goods. It
        // also writes the initial discount text from discountRatio.
        loadData();
    }

    /**
     * Binds every view used later. It must run before setListeners and before any callback touches
     * these fields.
     */
    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        messageIcon = (ImageView) findViewById(R.id.activity_checkoutproductselected_messagesicon);
        messageButton = (Button) findViewById(R.id.activity_checkoutproductselected_messages);
        searchInput = (EditText) findViewById(R.id.activity_checkoutproductselected_searchinfo);
        searchDelete = (ImageView) findViewById(R.id.activity_checkoutproductselected_searchdel);
        fuzzyList = (ListView) findViewById(R.id.activity_checkoutproductselected_fuzzylist);
        scanIcon = (ImageView) findViewById(R.id.activity_checkoutproductselected_scan);
        sortIcon = (ImageView) findViewById(R.id.activity_checkoutproductselected_sort);
        moneyText = (TextView) findViewById(R.id.activity_checkoutproductselected_money);
        confirmButton = (TextView) findViewById(R.id.activity_checkoutproductselected_confirm);
        categoryList = (ListView) findViewById(R.id.view_checkoutproductselected_list_listview);
        goodsListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listviewnew);
        searchView = findViewById(R.id.activity_checkoutproductselected_searchview);
        fiftyDp = this.getResources().getDimensionPixelSize(R.dimen.margin_fifty_dp);
        cartCountView = (TextView) findViewById(R.id.tv_good_fitting_num);
        discountInput = (EditText) findViewById(R.id.activity_checkoutproduct_discount_demo);
        cartIcon = (ImageView) findViewById(R.id.iv_goods_car_num);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        leftLayout = (RelativeLayout) findViewById(R.id.rela_demo_left);
        middleText = (TextView) findViewById(R.id.text_demo_middle);
        rightText = (TextView) findViewById(R.id.text_demo_right);
        fitsCarLayout = (RelativeLayout)findViewById(R.id.rl_goods_fits_car);
        rightLayout = (LinearLayout) findViewById(R.id.linea_demo_right);
        // Puts the header into search mode (search and scan visible, cart and amount hidden) until
        // something is added.
        showSearchState();
    }

    private void setListeners() {
        cartIcon.setOnClickListener(this);
        backView.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        searchDelete.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        categoryList.setOnItemClickListener(this);

        // Both refresh directions request pages of 10 for the current categoryId from the default
        // store. Pull-down restarts at page 1, and pull-up asks for the next page.
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadGoods(
                        String.valueOf(AppSession.getInstance().getDefaultStore()
                                .getId()), String.valueOf(pageIndex),
                        String.valueOf(10), categoryId);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadGoods(
                        String.valueOf(AppSession.getInstance().getDefaultStore()
                                .getId()), String.valueOf(pageIndex),
                        String.valueOf(10), categoryId);
            }

        });
        // Created only once, so calling setListeners again would not add a second watcher object.
        if (discountWatcher == null) {
            discountWatcher = new DiscountWatcher();
        }

        discountInput.addTextChangedListener(discountWatcher);
    }

    @SuppressWarnings("deprecation")
    private void loadData() {
        // Category loading comes first because the goods request needs a category id, which
        // showCategories takes from the first category.
        loadCategories();
        refreshPrices();
    }
    /**
     * 加载种类
     */
    private void loadCategories() {
        // The loading dialog is hidden on every path: by showCategories on success, by the else
        // branch on a server error, and by the catch and onFailure branches.
        showLoadingMessage(getResources().getString(R.string.progress_loading));
        String url = StoreApi.getInstance().getGoodsClassListOfStore(
                String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        HttpManager.getInstance(context).getJson(url, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                String content = (String) t;
                // Ends any pull-to-refresh spinner, because the category request can run while the
                // goods list is in a refresh state.
                goodsListView.onRefreshComplete();

                try {
                    Gson gson = new Gson();
                    DataEntity<SortEntity<List<Sort>>> entity = gson.fromJson(content,
                            new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                            }.getType());

                    // An errorCode of 0 with non-null data is the only case treated as success;
                    // other responses just close the dialog.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        List<Sort> list = entity.getData().getClassList();
                        showCategories(list);
                    } else {
                        hideLoadingDialog();
                    }
                } catch (Exception e) {
                    // Parse or runtime errors are shown as a toast that appends the exception
                    // message to the generic error prompt.
                    hideLoadingDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object t) {
                String errorMsg = (String) t;
                goodsListView.onRefreshComplete();
                hideLoadingDialog();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 加载商品
     *
     * @param storeId
     * @param pageInex
     * @param pageSize
     */
    private void loadGoods(String storeId, String pageInex, String pageSize,
                           String categoryId) {
        // Each page request shows the loading dialog. showGoods or the error branches hide it
        // again.
        showLoadingMessage(getResources().getString(R.string.progress_loading));
        String url = StoreApi.getInstance().getGoodsPage(storeId, pageInex,
                pageSize, categoryId);
        HttpManager.getInstance(context).getJson(url, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                String content = (String) t;
                goodsListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<GoodEntity<List<Goods>>> entity = gson.fromJson(content,
                            new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                            }.getType());
                    // Success here means errorCode 0 and a data object. A null goods list is
                    // passed on and handled by showGoods as an empty page.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        List<Goods> list = entity.getData().getGoodsList();
                        showGoods(list);
                    } else {
                        hideLoadingDialog();
                    }
                } catch (Exception e) {
                    hideLoadingDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object t) {
                String errorMsg = (String) t;
                goodsListView.onRefreshComplete();
                hideLoadingDialog();
                // Rolls the page back only when the failed request was not page 1 and is still the
                // current page. For example, a pull-up from 2 to 3 that fails returns pageIndex to
                // 2, so the next pull-up asks for page 3 again; if a category switch reset
                // pageIndex to 1 in the meantime, "3" no longer matches and nothing changes.
                if (!"1".equals(pageInex) && pageInex.equals(String.valueOf(pageIndex))) {
                    pageIndex--;
                }
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * An empty category list keeps the previous categories and loads no goods.
     */
    protected void showCategories(List<Sort> list) {
        if (ListViewUtil.isEmpty(list)) {
            hideLoadingDialog();
            return;
        }
        categories.clear();

        for (int i = 0; i < list.size(); i++) {
            BaseListItem temp = new BaseListItem();
            temp.setId(list.get(i).getId());
            temp.setName(list.get(i).getClass_name());
            categories.add(temp);
        }
        // The first category is selected and its goods are requested, so the screen opens on
        // category 0.
        categories.get(0).setIs_selected(1);
        refreshCategoryAdapter();

        pageIndex = 1;
        categoryId = String.valueOf(categories.get(0).getId());
        loadGoods(
                String.valueOf(AppSession.getInstance().getDefaultStore().getId()),
                String.valueOf(pageIndex), String.valueOf(10),
                categoryId);
        // Hides the dialog that loadCategories showed. loadGoods has already shown its own, which
        // its callbacks hide again.
        hideLoadingDialog();
    }

    protected void showGoods(List<Goods> list) {
        // Page 1 starts a fresh list. Later pages append to it.
        if (pageIndex == 1) {
            goodsList.clear();
        }

        // An empty page shows a toast and, one second later, undoes the page increment through
        // showGoodsLoadError.
        if (ListViewUtil.isEmpty(list)) {
            showGoodsLoadError();
        } else {
            // The offset is recorded before appending, so it is the index of the page's first row.
            pageOffsets.add(goodsList.size());
            goodsList.addAll(list);

            // Every row, including earlier pages, has its display discount reset to 10 (full
            // price). refreshPrices later overwrites it for rows that are in the cart.
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setDiscount(10);
            }
        }

        // Copies cart state onto the new rows, then rebinds the adapter. Without this, rows
        // already in the cart would show as unselected after paging or switching category.
        syncSelectedGoods();
        hideLoadingDialog();
    }

    /**
     * Runs the decrement one second later, after the refresh spinner has had time to finish. If
     * page 1 was empty, pageIndex becomes 0, and the next pull-up requests page 1 again.
     */
    private void showGoodsLoadError() {
        Toast.makeText(context, context.getResources()
                .getString(R.string.error_down), Toast.LENGTH_SHORT).show();
        goodsListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                goodsListView.onRefreshComplete();
                pageIndex--;
            }

        }, 1000);
    }

    private void refreshCategoryAdapter() {
        // The adapter is built once, with this activity as both context and item-click listener.
        // Later calls only hand it the list again.
        if (categoryAdapter == null) {
            categoryAdapter = new PopListAdapter2(this, this, categories);
            categoryList.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setItems(categories);
        }
    }

    private void syncSelectedGoods() {
        // Nested id match, cart times page. Matching rows get selected, count and serial items
        // from the cart entry; rows not in the cart are left as they are.
        for (int i = 0; i < cartGoods.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {
                if (cartGoods.get(i).getId() == goodsList.get(j).getId()) {
                    goodsList.get(j).setIs_Selected(1);
                    goodsList.get(j).setCount(cartGoods.get(i).getCount());
                    goodsList.get(j).setItems(cartGoods.get(i).getItems());
                }
            }
        }

        refreshGoodsAdapter();
    }

    /**
     * 查询消息数量
     */
    private void loadMessageCount(String storeid) {
        // Failures are ignored and parse errors are only printed, so the badge keeps its last
        // state.
        String url = StoreApi.getInstance().getStoreCount(storeid);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                String content = (String) t;
                try {
                    Gson gson = new Gson();
                    DataEntity<NumMsg> entity = gson.fromJson(
                            content, new TypeToken<DataEntity<NumMsg>>() {
                            }.getType());

                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        NumMsg data = entity.getData();
                        updateMessageBadge(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object t) {

            }
        });
    }

    /**
     * The badge shows when unconfirmed plus overtime is above zero. For example, 2 + 0 = 2 makes
     * it visible, while 0 + 0 hides it, and so does a null payload.
     */
    private void updateMessageBadge(NumMsg data) {
        if (data == null) {
            messageIcon.setVisibility(View.GONE);
            return;
        }

        int messageCount = data.getUnConfirmCount() + data.getOverTimeCount();
        if (messageCount == 0) {
            messageIcon.setVisibility(View.GONE);
        } else {
            messageIcon.setVisibility(View.VISIBLE);
        }
    }

    private void refreshGoodsAdapter() {
        // Creates the adapter on first use with the same goodsList object; afterwards the list is
        // handed to it again so it redraws.
        if (goodsAdapter == null) {
            goodsAdapter = new CheckoutProductAdapter(this, goodsList, this);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    private void refreshGoodsAdapterAt(int i) {
        // Rebinds the whole goodsList the same way as refreshGoodsAdapter.
        if (goodsAdapter == null) {
            goodsAdapter = new CheckoutProductAdapter(this, goodsList, this);
            goodsListView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.setGoods(goodsList);
        }
    }

    /**
     * 商品集合的更新
     */
    private void updateCart(boolean flag, boolean isSearch, Goods goods, boolean costumGoods) {
        // With flag true, an existing entry takes the passed goods' count (and its items when
        // is_uid is 1), and a missing one is appended as that same object. With flag false, an
        // existing entry is removed. costumGoods true means the caller already edited a cart entry
        // in place, so nothing is added or removed. If ids repeat, the last match wins.
        if (goods == null) {
            return;
        }
        // A null or empty cart gets a fresh list, which also covers a null list from the "pruduct"
        // extra.
        if (ListViewUtil.isEmpty(cartGoods)) {
            cartGoods = new ArrayList<Goods>();
        }

        boolean contains = false;
        int index = -1;
        for (int i = 0; i < cartGoods.size(); i++) {
            if (goods.getId() == cartGoods.get(i).getId()) {
                contains = true;
                index = i;
            }
        }

        if (flag) {
            if (contains) {
                if (cartGoods.get(index).getIs_uid() == 1) {
                    cartGoods.get(index).setItems(goods.getItems());
                }
                cartGoods.get(index).setCount(goods.getCount());
            } else {
                if (!costumGoods) {
                    cartGoods.add(goods);
                }
            }
        } else {
            if (contains && !costumGoods) {
                cartGoods.remove(index);
            }
        }

        // Redraws the total before any list resync, using custom price when set.
        updateTotalPrice();

        // Only search-driven count changes pass isSearch true. The whole goodsList is then rebuilt
        // from the cart, so page rows match the new count.
        if (isSearch) {
            syncGoodsSelection(goods);
        }
    }

    /**
     * 更新总计
     */
    private void updateTotalPrice() {
        // Local sum; the totalMoney field is not touched here. Each entry uses custom_price when
        // it is above 0, otherwise goods_price, times count. For example, price 12.5 with count 2
        // adds 25, and custom 9 with count 2 adds 18.
        double totalMoney = 0;
        for (int j = 0; j < cartGoods.size(); j++) {
            double currentPrice = cartGoods.get(j).getCustom_price() > 0
                    ? cartGoods.get(j).getCustom_price() : cartGoods.get(j).getGoods_price();

            totalMoney += currentPrice * cartGoods.get(j).getCount();
        }

        // The amount goes into the text_unit_money format. submitCheckout later parses this text
        // back.
        moneyText.setText(String.format(getResources().getString(R.string.text_unit_money),
                StringUtils.formatMoney(totalMoney)));
    }

    /**
     * Rewrites every goodsList row from the cart: rows in the cart get selected with the cart's
     * count, and all others get count 0 and unselected. Unlike syncSelectedGoods, this clears rows
     * that have left the cart.
     */
    private void syncGoodsSelection(Goods goods) {
        int refreshIndex = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            boolean contains = false;
            int count = 0;
            for (int j = 0; j < cartGoods.size(); j++) {
                if (goodsList.get(i).getId() == cartGoods.get(j).getId()) {
                    count = cartGoods.get(j).getCount();
                    contains = true;
                }
            }

            if (contains) {
                goodsList.get(i).setIs_Selected(1);
                goodsList.get(i).setCount(count);
            } else {
                goodsList.get(i).setIs_Selected(0);
                goodsList.get(i).setCount(0);
            }

            if (goods != null && goods.getId() == goodsList.get(i).getId()) {
                refreshIndex = i;
            }
        }

        refreshGoodsAdapterAt(refreshIndex);
    }

    /**
     * Flips the row between selected with count 1 and unselected with count 0.
     */
    public void toggleGoods(int index, View v_anim, int number) {
        boolean flag = goodsList.get(index).getIs_Selected() == 1 ? false: true;
        goodsList.get(index).setCount(flag ? 1 : 0);
        goodsList.get(index).setIs_Selected(flag ? 1 : 0);
        refreshGoodsAdapter();

        // Mirrors the flip onto any search result with the same id, so both lists agree.
        if (searchGoods != null) {
            for (int i = 0; i < searchGoods.size(); i++) {
                if (goodsList.get(index).getId() == searchGoods.get(i).getId()) {
                    boolean flag1 = searchGoods.get(i).getIs_Selected() == 1 ? false : true;
                    searchGoods.get(i).setCount(flag1 ? 1 : 0);
                    searchGoods.get(i).setIs_Selected(flag1 ? 1 : 0);
                }
            }

            refreshSearchAdapter();
        }

        // Adds or removes the row object in the cart. refreshPrices then fills in its discounted
        // price and redraws the total.
        updateCart(flag, false, goodsList.get(index), false);
        refreshPrices();

        cartCount++;
        cartCountView.setText(String.valueOf(cartCount));
        // The header switches to cart mode once this row holds exactly one unit.
        if (goodsList.get(index).getCount() == 1) {
            showCartState();
        }
        if (cartCount > 0) {
            addAnimation(v_anim);
        }
    }

    /**
     * 点击选中
     *
     * @param index
     */
    public void toggleCheckout(int index) {
        // At most one row is checked at a time: checking a row clears every other row, and tapping
        // the checked row again only unchecks it.
        boolean flag = goodsList.get(index).getIs_Checkout() == false;
        if (flag) {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setIs_Checkout(false);
            }
            goodsList.get(index).setIs_Checkout(true);
        } else {
            goodsList.get(index).setIs_Checkout(false);
        }

        refreshGoodsAdapter();
    }

    /**
     * 切换种类
     *
     * @param position
     */
    private void selectCategory(int position) {
        // Marks only the chosen category, then reloads page 1 of it, replacing goodsList when the
        // response arrives.
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setIs_selected(0);
        }
        categories.get(position).setIs_selected(1);
        refreshCategoryAdapter();

        pageIndex = 1;
        categoryId = String.valueOf(categories.get(position).getId());
        loadGoods(
                String.valueOf(AppSession.getInstance().getDefaultStore().getId()),
                String.valueOf(pageIndex), String.valueOf(10),
                categoryId);
    }

    public void editSerialNumbers(boolean fromSearch, int index) {
        // Only goods with is_uid set to 1 open the serial number screen. The row, its count and
        // its origin are saved for the request 70 result.
        if (goodsList.get(index).getIs_uid() == 1) {
            this.fromSearch = fromSearch;
            this.clickedIndex = index;
            Bundle bundle = new Bundle();
            bundle.putParcelable("goods", goodsList.get(index));
            bundle.putInt("count", goodsList.get(index).getCount());

            Intent intent = new Intent(this, SerialNumberActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 70);
        }
    }

    /**
     * 减购物车
     *
     * @param index
     */
    public void decreaseCount(int index, int type) {
        // With type 1, index points into cartGoods (the cart popup) and the entry is edited in
        // place, so updateCart must not add or remove. Any other type points into goodsList and
        // mirrors the change into searchGoods.
        boolean isCostumGoods = false;
        if (type == 1) {
            int count = cartGoods.get(index).getCount();
            cartGoods.get(index).setCount(count - 1);
            refreshCartPopup();
            isCostumGoods = true;
        } else {
            int count = goodsList.get(index).getCount();
            goodsList.get(index).setCount(count - 1);

            if (searchGoods != null) {
                for (int i = 0; i < searchGoods.size(); i++) {
                    if (goodsList.get(index).getId() == searchGoods.get(i).getId()) {
                        int count2 = searchGoods.get(i).getCount();
                        searchGoods.get(i).setCount(count2 - 1);
                    }
                }
                refreshSearchAdapter();
            }
        }

        // The goods adapter is rebound before the cart update, so the row shows the new count even
        // when the cart is unchanged.
        refreshGoodsAdapter();
        updateCart(true, false, goodsList.get(index), isCostumGoods);
        refreshPrices();
        // The badge counter stops at zero, and the checkout flag cleanup below is then skipped as
        // well.
        if (cartCount == 0) {
            return;
        }
        cartCount--;
        cartCountView.setText(String.valueOf(cartCount));
        // A row that reaches zero units loses its checkout highlight.
        if (goodsList.get(index).getCount() == 0) {
            goodsList.get(index).setIs_Checkout(false);
            refreshGoodsAdapter();
        }
        // When the cart badge reaches zero, the header returns to search mode.
        if (cartCount == 0) {
            goodsList.get(index).setIs_Checkout(false);
            refreshGoodsAdapter();
            showSearchState();
            return;
        }
    }

    public void resetCart() {
        // Clears the discount, the cart and the search results, empties the search box, and
        // reloads categories from the server. That reload rebuilds goodsList from page 1, so old
        // selections disappear.
        discountRatio = 1.0f;
        cartGoods.clear(); //清空车集合
        searchGoods.clear(); //清空搜索集合

        clearSearchInput();
        loadCategories();

        if (cartCount == 0) {
            return;
        }
        // The counter is set to 0 here, so the later cartCount == 0 check always holds and the
        // header returns to search mode.
        cartCount = 0;
        cartCountView.setText(String.valueOf(cartCount));
        if (goodsList.get(0).getCount() == 0) {
            refreshGoodsAdapter();
        }
        if (cartCount == 0) {
            refreshGoodsAdapter();
            showSearchState();
            return;
        }
    }

    public void removeGoods(int index, int type) {
        // With type 1, the cart entry at index is zeroed, matching rows in both lists are cleared,
        // and the entry is removed from the cart. The removal comes last because the loops read
        // cartGoods.get(index). Any other type clears the goodsList row and its search copies.
        boolean isCostumGoods = false;
        if (type == 1) {
            cartGoods.get(index).setCount(0);

            for (int i = 0; i < goodsList.size(); i++) {
                if (cartGoods.get(index).getId() == goodsList.get(i).getId()) {
                    goodsList.get(i).setCount(0);
                    goodsList.get(i).setIs_Selected(0);
                    goodsList.get(i).setIs_Checkout(false);
                }
            }
            for (int i = 0; i < searchGoods.size(); i++) {
                if (cartGoods.get(index).getId() == searchGoods.get(i).getId()) {
                    searchGoods.get(i).setCount(0);
                    searchGoods.get(i).setIs_Selected(0);
                }
            }
            cartGoods.remove(index);
            refreshCartPopup();
            isCostumGoods = true;
        } else {
            goodsList.get(index).setCount(0);
            goodsList.get(index).setIs_Selected(0);
            if (searchGoods != null) {
                for (int i = 0; i < searchGoods.size(); i++) {
                    if (goodsList.get(index).getId() == searchGoods.get(i).getId()) {
                        searchGoods.get(i).setCount(0);
                        searchGoods.get(i).setIs_Selected(0);
                    }
                }
            }
        }

        refreshGoodsAdapter();
        refreshSearchAdapter();
        // flag false with isCostumGoods false removes the entry from the cart. For type 1 the
        // entry is already gone, and isCostumGoods stops a second removal.
        updateCart(false, false, goodsList.get(index), isCostumGoods);
        refreshPrices();

        // Same badge handling as decreaseCount: no decrement at zero, and search mode once it
        // reaches zero.
        if (cartCount == 0) {
            return;
        }
        cartCount--;
        cartCountView.setText(String.valueOf(cartCount));
        if (goodsList.get(index).getCount() == 0) {
            goodsList.get(index).setIs_Checkout(false);
            refreshGoodsAdapter();
        }
        if (cartCount == 0) {
            goodsList.get(index).setIs_Checkout(false);
            refreshGoodsAdapter();
            showSearchState();
            return;
        }
    }

    public void increaseCount(int index, int type) {
        // Mirror of decreaseCount. Type 1 raises the cart entry in place; otherwise the goodsList
        // row and its search copies gain one unit.
        boolean isCostumGoods = false;
        if (type == 1) {
            int count = cartGoods.get(index).getCount();
            cartGoods.get(index).setCount(count + 1);
            refreshCartPopup();
            isCostumGoods = true;
        } else {
            int count = goodsList.get(index).getCount();
            goodsList.get(index).setCount(count + 1);
            if (searchGoods != null) {
                for (int i = 0; i < searchGoods.size(); i++) {
                    if (goodsList.get(index).getId() == searchGoods.get(i).getId()) {
                        int count2 = searchGoods.get(i).getCount();
                        searchGoods.get(i).setCount(count2 + 1);
                    }
                }
            }
            refreshGoodsAdapter();
        }
        refreshSearchAdapter();
        updateCart(true, false, goodsList.get(index), isCostumGoods);
        refreshPrices();
        cartCount++;
        cartCountView.setText(String.valueOf(cartCount));
        // A row going from 0 to 1 unit switches the header to cart mode.
        if (goodsList.get(index).getCount() == 1) {
            showCartState();
        }
    }

    /**
     * 搜索商品
     *
     * @param name
     */
    public void searchByName(String name) {
        // Results replace searchGoods only when the list is non-empty, so an empty result keeps
        // the previous matches. Parse errors are swallowed.
        String url = StoreApi.getInstance().searchGoodsByName(name);

        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    String content = (String) t;
                    Gson gson = new Gson();
                    DataEntity<GoodEntity<List<Goods>>> entity = gson.fromJson(content,
                            new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                            }.getType());

                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        if (!ListViewUtil.isEmpty(entity.getData().getGoodsList())) {
                            searchGoods.clear();
                            searchGoods.addAll(entity.getData().getGoodsList());
                            // Search rows are fresh objects from the server, so cart count and
                            // items must be copied onto them before they are shown.
                            syncSearchSelection();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object t) {
                String errorMsg = (String) t;
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void syncSearchSelection() {
        // Nested id match: search rows in the cart get selected, count and items from the cart
        // entry.
        for (int i = 0; i < cartGoods.size(); i++) {
            for (int j = 0; j < searchGoods.size(); j++) {
                if (cartGoods.get(i).getId() == searchGoods.get(j).getId()) {
                    searchGoods.get(j).setIs_Selected(1);
                    searchGoods.get(j).setCount(cartGoods.get(i).getCount());
                    searchGoods.get(j).setItems(cartGoods.get(i).getItems());
                }
            }
        }
        refreshSearchAdapter();
    }

    private void refreshSearchAdapter() {
        // Each call makes fuzzyList visible, including calls from the price and count paths, not
        // only from searches.
        fuzzyList.setVisibility(View.VISIBLE);
        if (fuzzyAdapter == null) {
            fuzzyAdapter = new GoodsAdapter(this, searchGoods);
            fuzzyList.setAdapter(fuzzyAdapter);
        } else {
            fuzzyAdapter.setGoods(searchGoods);
        }
    }

    /**
     * 选中搜索
     *
     * @param position
     * @param v_anim
     */
    public void toggleSearchGoods(int position, View v_anim) {
        // Same flip as toggleGoods, started from a search row. Page rows with the same id take the
        // new count and selected value.
        fromSearch = true;
        boolean flag = searchGoods.get(position).getIs_Selected() == 1 ? false : true;

        int selected = flag ? 1 : 0;
        if (flag) {
            searchGoods.get(position).setCount(1);
        } else {
            searchGoods.get(position).setCount(0);
        }
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).getId() == searchGoods.get(position).getId()) {
                goodsList.get(i).setCount(selected);
                goodsList.get(i).setIs_Selected(selected);
            }
        }

        // The search row is marked after the loop, and that row object is what gets added to or
        // removed from the cart.
        searchGoods.get(position).setIs_Selected(selected);
        updateCart(flag, false, searchGoods.get(position), false);
        refreshPrices();

        cartCount++;
        cartCountView.setText(String.valueOf(cartCount));
        if (searchGoods.get(position).getCount() == 1) {
            showCartState();
        }

        if (cartCount > 0) {
            addAnimation(v_anim);
        }
    }

    /**
     * 搜索:删除
     *
     * @param position
     * @param v_anim
     */
    public void removeSearchGoods(int position, View v_anim, int type) {
        // Clears the search row and drops it from the cart, then clears page rows with the same
        // id, including their checkout flag.
        searchGoods.get(position).setCount(0);
        searchGoods.get(position).setIs_Selected(0);
        refreshSearchAdapter();
        updateCart(false, false, searchGoods.get(position), false);

        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).getId() == searchGoods.get(position).getId()) {
                goodsList.get(i).setCount(0);
                goodsList.get(i).setIs_Checkout(false);
                goodsList.get(i).setIs_Selected(0);
            }
        }

        refreshGoodsAdapter();
        // The badge counter stops at zero. A zeroed search row loses its checkout flag, and an
        // empty badge returns the header to search mode.
        if (cartCount == 0) {
            return;
        }
        cartCount--;
        cartCountView.setText(String.valueOf(cartCount));
        if (searchGoods.get(position).getCount() == 0) {
            searchGoods.get(position).setIs_Checkout(false);
            refreshSearchAdapter();
        }
        if (cartCount == 0) {
            searchGoods.get(position).setIs_Checkout(false);
            refreshSearchAdapter();
            showSearchState();
            return;
        }
    }

    /**
     * 搜索:数量减法
     *
     * @param position
     */
    public void decreaseSearchCount(int position) {
        // isSearch true makes updateCart rebuild goodsList from the cart after the count change.
        fromSearch = true;
        int count = searchGoods.get(position).getCount();
        searchGoods.get(position).setCount(count - 1);
        refreshSearchAdapter();
        updateCart(true, true, searchGoods.get(position), false);

        // Goods with serial numbers reopen the serial number screen so the item list can be
        // adjusted to the lower count.
        if (goodsList.get(position).getIs_uid() == 1) {
            editSerialNumbers(true, position);
        }

        if (cartCount == 0) {
            return;
        }
        cartCount--;
        cartCountView.setText(String.valueOf(cartCount));
        if (searchGoods.get(position).getCount() == 0) {
            searchGoods.get(position).setIs_Checkout(false);
            refreshSearchAdapter();
        }
        if (cartCount == 0) {
            searchGoods.get(position).setIs_Checkout(false);
            refreshSearchAdapter();
            showSearchState();
            return;
        }
    }

    /**
     * 搜索:数量加法
     *
     * @param position
     * @param v_anim
     */
    public void increaseSearchCount(int position, View v_anim) {
        // isSearch true makes updateCart rebuild page rows from the cart, and refreshPrices then
        // reprices it.
        fromSearch = true;
        int count = searchGoods.get(position).getCount();
        searchGoods.get(position).setCount(count + 1);
        refreshSearchAdapter();
        updateCart(true, true, searchGoods.get(position), false);
        refreshPrices();
        cartCount++;
        cartCountView.setText(String.valueOf(cartCount));
        if (searchGoods.get(position).getCount() == 1) {
            showCartState();
        }
        if (cartCount > 0) {
            addAnimation(v_anim);
        }
    }

    private void clearSearchInput() {
        // Setting empty text fires afterTextChanged, which clears searchGoods and hides the result
        // list.
        searchInput.setText("");
        searchInput.clearFocus();
        searchDelete.setVisibility(View.GONE);
        fuzzyList.setVisibility(View.GONE);
    }

    /**
     * 确认
     **/
    @SuppressLint("StringFormatInvalid")
    private void submitCheckout() {
        // Parses the displayed total after dropping its first character, which relies on
        // text_unit_money putting a single character in front of the number.
        String moneyStr = moneyText.getText().toString().trim();
        String realNum = moneyStr.substring(1, moneyStr.length());
        // A total that rounds to 0 at two decimals, such as 0.004, is refused.
        if (StringUtils.isEmpty(realNum)
                || CommonUtil.roundDouble(Double.parseDouble(realNum), 2) == 0) {
            Toast.makeText(context, getResources().getString(R.string.empty_checkout_money),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The discount field must be non-empty and not negative. Its text is sent as typed.
        String discount = discountInput.getText().toString().trim();
        if (discount.isEmpty()) {
            Toast.makeText(context, "请填写折扣价!", Toast.LENGTH_LONG).show();
            return;
        }
        if (Double.valueOf(discount) < 0){
            Toast.makeText(context, "折扣不能为负!", Toast.LENGTH_LONG).show();
            return;
        }

        // The confirm screen gets the cart under "array_list", the total under "next_money", the
        // discount under "next_discount", and the member under "vips" when present.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("array_list", cartGoods);
        if (vip != null) {
            bundle.putParcelable("vips", vip);
        }
        bundle.putString("next_money",realNum);
        bundle.putString("next_discount",discount);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CheckoutConfrimActivity.class);
        startActivity(intent);
    }

    public void addScannedGoods(String name) {
        // Uses the scanned code as a name search and takes the first result. When no page row has
        // that id, index stays 0, so the first row of the current page is the one incremented.
        String url = StoreApi.getInstance().searchGoodsByName(name);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                try {
                    String content = (String) t;
                    Gson gson = new Gson();
                    DataEntity<GoodEntity<List<Goods>>> entity = gson.fromJson(content,
                            new TypeToken<DataEntity<GoodEntity<List<Goods>>>>() {
                            }.getType());

                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
                            && !ListViewUtil.isEmpty(entity.getData().getGoodsList())) {
                        int index = 0;
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).getId() == entity.getData().getGoodsList().get(0).getId()) {
                                index = i;
                            }
                        }

                        int count = goodsList.get(index).getCount();
                        goodsList.get(index).setCount(count + 1);
                        goodsList.get(index).setIs_Selected(1);

                        if (searchGoods != null) {
                            for (int i = 0; i < searchGoods.size(); i++) {
                                if (goodsList.get(index).getId() == searchGoods.get(i).getId()) {
                                    // The search copy gains one unit, and its selected flag is
                                    // flipped rather than set.
                                    boolean flag1 = searchGoods.get(i).getIs_Selected() == 1 ? false : true;
                                    int count2 = searchGoods.get(i).getCount();
                                    searchGoods.get(i).setCount(count2 + 1);
                                    searchGoods.get(i).setIs_Selected(flag1 ? 1 : 0);
                                }
                            }
                        }

                        updateCart(true, false, goodsList.get(index), false);
                        refreshPrices();
                        cartCount++;
                        cartCountView.setText(String.valueOf(cartCount));
                        // Cart mode is shown on every successful scan, whatever the counts are.
                        showCartState();
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_no_product), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object t) {
                String errorMsg = (String) t;
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the message badge on each resume. The AppSession enabled flag is consumed
        // once, reset to false and copied into needReload, which then clears the cart and reloads.
        super.onResume();
        loadMessageCount("005");
        if (AppSession.getInstance().isEnabled()) {
            needReload = AppSession.getInstance().isEnabled();
            AppSession.getInstance().setEnabled(false);
        }
        if (needReload) {
            resetCart();
            needReload = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back finishes, messages opens the message screen, confirm runs
        // submitCheckout, delete clears the search, scan opens the scanner for request 71, and the
        // cart icon shows the popup.
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview: // 取消结账
                finish();
                break;
            case R.id.activity_checkoutproductselected_messages: // 信息提示
                startActivity(new Intent(this, CheckOutMessageActivity.class));
                break;
            case R.id.activity_checkoutproductselected_confirm: // 下一步
                submitCheckout();
                break;
            case R.id.activity_checkoutproductselected_searchdel: // 删除搜索
                clearSearchInput();
                break;
            case R.id.activity_checkoutproductselected_scan: // 搜索启动扫描
                Bundle bundle = new Bundle();
                // The scanner gets "capture" = 211 and returns its code under the same key, which
                // is read for request 71.
                bundle.putInt("capture", 211);

                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 71);
                break;
            case R.id.iv_goods_car_num:
                showCartPopup(v);
                // The popup is created in showCartPopup first, so refreshCartPopup always has it
                // here.
                refreshCartPopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen that returns no intent or no extras leaves the lists as they are.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        if (requestCode == 70) {
            try {
                // The serial items go to the list the request came from. The count rises to the
                // item count only when there are at least as many items as the current count: with
                // count 2, three serials make it 3, and one serial leaves it at 2.
                ArrayList items = bundle.getParcelableArrayList("array_list");
                if (fromSearch) {
                    searchGoods.get(clickedIndex).setItems(items);
                } else {
                    goodsList.get(clickedIndex).setItems(items);
                }
                if (!ListViewUtil.isEmpty(items)) {
                    if (items.size() >= goodsList.get(clickedIndex).getCount()) {
                        if (fromSearch) {
                            searchGoods.get(clickedIndex).setCount(items.size());
                        } else {
                            goodsList.get(clickedIndex).setCount(items.size());
                        }
                    }
                }
                Goods good = fromSearch ? searchGoods.get(clickedIndex) : goodsList.get(clickedIndex);
                if (fromSearch) {
                    searchGoods.get(clickedIndex).setIs_Selected(1);
                } else {
                    goodsList.get(clickedIndex).setIs_Selected(1);
                }
                // The row is then treated as selected and pushed into the cart with its new count
                // and items.
                updateCart(true, false, good, false);

                refreshGoodsAdapter();
            } catch (Exception e) {
                e.printStackTrace();
                Goods good = fromSearch ? searchGoods.get(clickedIndex) : goodsList.get(clickedIndex);
                if (fromSearch) {
                    searchGoods.get(clickedIndex).setCount(0);
                    searchGoods.get(clickedIndex).setIs_Selected(0);
                } else {
                    goodsList.get(clickedIndex).setCount(0);
                    goodsList.get(clickedIndex).setIs_Selected(0);
                }
                updateCart(false, false, good, false);

                refreshGoodsAdapter();
            }
        } else if (requestCode == 71) {
            try {
                // The scanned code goes to addScannedGoods as a name search.
                addScannedGoods(bundle.getString("capture"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit sends a search request right away; unlike the discount field, there
        // is no delay.
        if (!StringUtils.isEmpty(s.toString())) {
            searchDelete.setVisibility(View.VISIBLE);
            searchByName(s.toString().trim());
        } else {
            searchDelete.setVisibility(View.GONE);
            searchGoods.clear();
            fuzzyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap routed through the ListView item listener reloads the tapped category's page 1,
        // but unlike selectCategory it leaves the selection flags alone.
        pageIndex = 1;
        categoryId = String.valueOf(categories.get(position).getId());
        loadGoods(
                String.valueOf(AppSession.getInstance().getDefaultStore().getId()),
                String.valueOf(pageIndex), String.valueOf(10),
                categoryId);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only downY and moveY are updated. Returning false lets the touched view handle the event
        // as usual.
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = y;
                if (downY == 0 || moveY == 0) {
                    break;
                }
                // A positive value means the finger moved up; the branch checks for a move of more
                // than 80 in the event's pixel units.
                float disY = downY - moveY;
                if (disY > 80) { //向上移动
                    if (listAtTop) {
                        break;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void addAction(View view) {
        addAnimation(view);
    }

    public void addAnimation(View view) {
        // The flying view is added to the window's decor view so it can cross layouts. It moves
        // from the tapped view's window position to the cart badge's.
        NXHooldeView nxhooldeView = new NXHooldeView(this);
        int[] start_location = new int[2];
        view.getLocationInWindow(start_location);
        nxhooldeView.setStartPosition(new Point(start_location[0], start_location[1]));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(nxhooldeView);
        // 商品中转站
        int[] end_location = new int[2];
        cartCountView.getLocationInWindow(end_location);
        nxhooldeView.setEndPosition(new Point(end_location[0], end_location[1]));
        nxhooldeView.runFlyAnimation();
    }

    public void showSearchState() {
        //titel 车标和金额隐藏
        fitsCarLayout.setVisibility(View.GONE);
        moneyText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        //title 搜索 扫码显示
        leftLayout.setVisibility(View.VISIBLE);
        middleText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
    }

    public void showCartState() {
        //titel 车标和金额显示
        fitsCarLayout.setVisibility(View.VISIBLE);
        moneyText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        //title 搜索 扫码隐藏
        leftLayout.setVisibility(View.GONE);
        middleText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }

    /**
     * 切换大类
     */
    @Override
    public void onItemClick3(int position) {
        // Category taps from the adapter select and load that category.
        selectCategory(position);
    }

    @Override
    public void onSelect(int groupPosition, int headerPosition) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onGoodsSelected(int index) {

    }

    /**
     * 折扣输入框内容改变
     */
    class DiscountWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field is ignored. Otherwise any pending message 3 is replaced by one that
            // fires in 1000 ms, so typing "8" then "5" applies only 85... once, one second after
            // the last key. The handler check skips posting after onDestroy.
            try {
                if (StringUtils.isEmpty(s.toString())) {
                    return;
                }
                if (handler != null) {
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    /**
     * 当折扣不为空
     */
    private void applyDiscount() {
        // Parses the field and acts only if it differs from the current ratio times 10. For
        // example, 8 sets the ratio to 0.8. A value above 10 only shows a toast and keeps the old
        // ratio, but prices are still recomputed and the field is rewritten. Non-numeric text is
        // caught and nothing changes.
        try {
            if (!StringUtils
                    .isEmpty(discountInput.getText().toString().trim())) {
                float newRatio = Float.parseFloat(discountInput.getText()
                        .toString().trim());
                if (discountRatio != (newRatio / 10)) { // 如果和之前的值不相等
                    if (newRatio > 10) {
                        Toast.makeText(context, getResources()
                                .getString(R.string.error_discount), Toast.LENGTH_SHORT).show();
                    } else {
                        discountRatio = newRatio / 10;
                    }
                    if (!ListViewUtil.isEmpty(cartGoods)) { //cartGoods 车图标
                        for (int i = 0; i < cartGoods.size(); i++) {
                            // Clears each cart entry's flag, so refreshPrices prices every entry
                            // from goods_price times the new ratio instead of keeping hand-typed
                            // prices.
                            cartGoods.get(i).setIs_Goods(false);
                        }
                    }
                    refreshPrices();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshPrices() {
        // The watcher is detached while the field is rewritten from discountRatio, so this write
        // does not post message 3 again.
        discountInput.removeTextChangedListener(discountWatcher);
        discountInput.setText(StringUtils
                .formatDiscount(discountRatio * 10));
        discountInput.addTextChangedListener(discountWatcher);
        discountInput.setFocusable(true);

        if (!ListViewUtil.isEmpty(cartGoods)) { //车图标
            for (int i = 0; i < cartGoods.size(); i++) {
                // Each entry keeps its custom price only when it is above 0 and getIs_Goos is
                // true, which onCustomPriceChanged sets. Every other entry is set to goods_price
                // times the ratio: price 50 at 0.8 becomes 40. The result is rounded through
                // formatMoney and stored back as a double.
                double currentPrice = cartGoods.get(i)
                        .getCustom_price() > 0.00 ? (!cartGoods.get(i).getIs_Goos() ? cartGoods.get(i).getGoods_price() * discountRatio : cartGoods.get(i).getCustom_price())
                        : cartGoods.get(i).getGoods_price() * discountRatio;
                cartGoods.get(i).setCustom_price(Double.valueOf(StringUtils.formatMoney(currentPrice)));
            }
        }

        // 同步车图标商品的价格到搜索结果
        for (int i = 0; i < cartGoods.size(); i++) {
            for (int j = 0; j < searchGoods.size(); j++) {
                if (cartGoods.get(i).getId() == searchGoods.get(j).getId()) {
                    // The per-row discount is derived as custom/list times 10, so 40/50 gives 0.8
                    // and shows as 8. Price, count and discount are copied onto matching search
                    // rows.
                    float discount = (float)(Double.valueOf(cartGoods.get(i).getCustom_price()) / (cartGoods.get(i).getGoods_price())); //折扣
                    searchGoods.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));

                    searchGoods.get(j).setCustom_price(cartGoods.get(i).getCustom_price());
                    searchGoods.get(j).setCount(cartGoods.get(i).getCount());
                }
            }
        }

        // 同步车图标商品的价格到商品列表
        for (int i = 0; i < cartGoods.size(); i++) {
            for (int j = 0; j < goodsList.size(); j++) {
                if (cartGoods.get(i).getId() == goodsList.get(j).getId()) {
                    // Same derivation for page rows, so they show the cart's price and count.
                    float discount = (float)(Double.valueOf(cartGoods.get(i).getCustom_price()) / (cartGoods.get(i).getGoods_price())); //折扣
                    goodsList.get(j).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                    goodsList.get(j).setCustom_price(cartGoods.get(i).getCustom_price());
                    goodsList.get(j).setCount(cartGoods.get(i).getCount());
                }
            }
        }

        // The total is recomputed only after every cart entry has a custom price, because
        // updateTotalMoney reads custom_price alone.
        updateTotalMoney();

        refreshGoodsAdapter();
        refreshSearchAdapter();
    }

    private void updateTotalMoney() {
        // Sums custom_price times count with no fallback to goods_price. For example, 40 times 3
        // gives 120. Negative sums are clamped to 0 before display.
        totalMoney = 0;
        StringUtils.isEmpty(moneyText.getText().toString().trim());
        if (!ListViewUtil.isEmpty(cartGoods)) {
            for (int j = 0; j < cartGoods.size(); j++) {
                double currentPrice = cartGoods.get(j).getCustom_price();
                totalMoney += currentPrice * cartGoods.get(j).getCount();
            }
        }
        if (totalMoney <= 0) {
            totalMoney = 0;
        }
        moneyText.setText(String.format(getResources().getString(R.string.text_unit_money),
                StringUtils.formatMoney(totalMoney)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending discount message and sets handler to null, so DiscountWatcher stops
        // posting after the screen is destroyed.
        if (handler != null) {
            handler.removeMessages(3);
            handler = null;
        }
    }

    private void showCartPopup(View v) {
        // The popup is built once and shows the current cartGoods list, anchored under the cart
        // layout.
        if (cartPopup == null) {
            cartPopup = new GoodsListPopupWindow(this, this);
        }

        cartPopup.setGoods(cartGoods);
        cartPopup.showAsDropDown(fitsCarLayout, 0, 0);
    }

    private void refreshCartPopup() {
        // Hands the popup the cart list again so it redraws after in-place edits; it expects
        // showCartPopup to have run first.
        cartPopup.setGoods(cartGoods);
    }

    /**
     * 修改单价
     */
    public void onCustomPriceChanged(int groupPosition, String itemName) {
        // Empty text restores the list price with discount 10. Typed text stores that price and
        // derives discount as price/list times 10 (for example, 45 on a 50 list price gives 9),
        // and marks the row so refreshPrices keeps the price. The total sums cartGoods, so it
        // changes only when the cart holds this same row object, as entries added from goodsList
        // do. Non-numeric text is caught.
        try {
            if (StringUtils.isEmpty(itemName)) {
                double num = Double.valueOf(goodsList.get(groupPosition).getGoods_price());
                goodsList.get(groupPosition).setCustom_price(num);
                goodsList.get(groupPosition).setDiscount(10.0f);
            } else {
                double  num = Double.valueOf(itemName);
                goodsList.get(groupPosition).setCustom_price(num);
                float discount = (float)(num / (goodsList.get(groupPosition).getGoods_price())); //折扣
                goodsList.get(groupPosition).setDiscount(Float.valueOf(StringUtils.formatDiscount(discount * 10)));
                goodsList.get(groupPosition).setIs_Goods(true);
            }
            updateTotalMoney();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
