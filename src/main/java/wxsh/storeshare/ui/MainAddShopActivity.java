/*
 * Lets the user choose which shop modules are selected, then writes the selected ones into the
 * session. On each resume it shows a loading message and posts message 10 after 200 ms; the
 * handler calls loadData, which starts a TextLoadTask on "josn_shopitem.json". parseShopItems
 * takes the JSON text, marks the items whose module_type appears in MenuCache's getMenus2 list as
 * selected (count 1), sorts them into four lists by the first character of module_type, and
 * rebinds four grids. setItemChecked flips one item's count, and the finish button copies every
 * item with count 1 into AppSession's secondary shop items before closing.
 */
package wxsh.storeshare.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ShopItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.MainEntity;
import wxsh.storeshare.helper.MenuCache;
import wxsh.storeshare.task.TextLoadTask;
import wxsh.storeshare.ui.adapter.FunctionModuleGridAdapter;
import wxsh.storeshare.ui.adapter.PromotionModuleGridAdapter;
import wxsh.storeshare.ui.adapter.ServiceModuleGridAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyGridView;

public class MainAddShopActivity extends BaseActivity implements View.OnClickListener {

    // 取消
    private LinearLayout backView;
    // 完成
    private LinearLayout finishView;

    // 模块
    private ArrayList<ShopItem> allItems = new ArrayList<ShopItem>();
    /**
     * At most one task should be running, because loadData cancels an unfinished one before it
     * replaces this reference.
     */
    private TextLoadTask loadTask;

    // 顶部图片的数据
    private ArrayList<ShopItem> topItems = new ArrayList<ShopItem>();

    // 中间图片的数据
    private ArrayList<ShopItem> middleItems = new ArrayList<ShopItem>();

    // 底部图片的数据
    private ArrayList<ShopItem> bottomItems = new ArrayList<ShopItem>();

    // 营销图片的数据
    private ArrayList<ShopItem> marketItems = new ArrayList<ShopItem>();

    private MyGridView topGridView;
    private MyGridView bottomGridView;
    private MyGridView middleGridView;
    private MyGridView marketGridView;
    /**
     * The third constructor numbers (top 1, middle 2, market 3, bottom 4) follow setItemChecked's
     * addType values, not the codes used by addItem.
     */
    private ShopItemAdapter topAdapter;
    private FunctionModuleGridAdapter middleAdapter;
    private ServiceModuleGridAdapter marketAdapter;
    private PromotionModuleGridAdapter bottomAdapter;

    /**
     * Only what == 10 is handled, and it triggers loadData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    loadData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_add);
        findViews();
        bindListeners();

        hideLoading();
    }

    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_mainadd_backview);
        finishView = (LinearLayout) findViewById(R.id.linear_mainadd_finish);

        topGridView = (MyGridView) findViewById(R.id.activity_mainadd_gridview);
        middleGridView = (MyGridView) findViewById(R.id.activity_mainadd_middlegridview);
        marketGridView = (MyGridView) findViewById(R.id.activity_mainadd_marketgridview);
        bottomGridView = (MyGridView) findViewById(R.id.activity_mainadd_bottomgridview);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        finishView.setOnClickListener(this);
    }

    private void loadData(){
        // A null or finished task is simply replaced; a pending or running one is cancelled with
        // interruption first.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new TextLoadTask(this);
        loadTask.execute("josn_shopitem.json");
    }

    /**
     * The first call creates each adapter around its list. Later calls pass the same list objects
     * again and re-set each adapter on its grid so the cells are redrawn. classifyItems refills
     * these lists in place, so the adapters always hold the current objects.
     */
    private void refreshAdapters(){
        if (topAdapter == null) {
            topAdapter = new ShopItemAdapter(MainAddShopActivity.this, topItems, 1);
        } else {
            topAdapter.setItems(topItems);
        }
        topGridView.setAdapter(topAdapter);

        if (middleAdapter == null) {
            middleAdapter = new FunctionModuleGridAdapter(MainAddShopActivity.this, middleItems, 2);
        } else {
            middleAdapter.setShops(middleItems);
        }
        middleGridView.setAdapter(middleAdapter);

        if (marketAdapter == null) {
            marketAdapter = new ServiceModuleGridAdapter(MainAddShopActivity.this, marketItems, 3);
        } else {
            marketAdapter.setShops(marketItems);
        }
        marketGridView.setAdapter(marketAdapter);

        if (bottomAdapter == null) {
            bottomAdapter = new PromotionModuleGridAdapter(MainAddShopActivity.this, bottomItems, 4);
        } else {
            bottomAdapter.setShops(bottomItems);
        }
        bottomGridView.setAdapter(bottomAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingMessage(this.getResources().getString(R.string.progress_loading));
        if(handler != null) {
            // The null check matters because onDestroy sets handler to null.
            handler.sendEmptyMessageDelayed(10, 200);
        }
    }

    /**
     * Clears the four lists in place and sorts each item by the first character of its
     * module_type: "1" goes to top, "4" to bottom, "5" to market, and "2" or "3" to middle. Any
     * other prefix is dropped, and a null module_type throws. Afterwards the bottom and market
     * lists are padded.
     */
    private void classifyItems() {
        topItems.clear();
        bottomItems.clear();
        middleItems.clear();
        marketItems.clear();
        if(!ListViewUtil.isEmpty(allItems)){
            for(int i = 0; i < allItems.size(); i++) {
                if(allItems.get(i).getModule_type().startsWith("1", 0)) {
                    addItem(i, 1);
                } else if(allItems.get(i).getModule_type().startsWith("4", 0)){
                    addItem(i, 4);
                } else if(allItems.get(i).getModule_type().startsWith("5", 0)) {
                    addItem(i, 5);
                } else if(allItems.get(i).getModule_type().startsWith("2", 0)){
                    addItem(i, 2);
                } else if(allItems.get(i).getModule_type().startsWith("3", 0)){
                    addItem(i, 3);
                }
            }
        }

        //最底部四个，不足填补
        if(!ListViewUtil.isEmpty(bottomItems)){
            // The padding makes the size a multiple of 4. For example, 6 items give 6 % 4 = 2, so
            // num = 2 and the list grows to 8; 8 items get no padding, and an empty list stays
            // empty.
            if(bottomItems.size()% 4 != 0){
                int num = 4 - bottomItems.size()%4;
                for(int i = 0;i < num;i++){
                    // Each filler has an empty name and module_type "002", and its count is never
                    // set here.
                    ShopItem item=new ShopItem();
                    item.setModule_name("");
                    item.setModule_type("002");
                    bottomItems.add(item);
                }
            }
        }
        if(!ListViewUtil.isEmpty(marketItems)){
            if(marketItems.size()% 4 != 0){
                int num = 4 - marketItems.size()%4;
                for(int i = 0;i < num;i++){
                    ShopItem item=new ShopItem();
                    item.setModule_name("");
                    item.setModule_type("002");
                    marketItems.add(item);
                }
            }
        }
    }

    /**
     * Copies name, type, count and order_num into a new ShopItem, so later count flips change the
     * copy and not allItems. The codes are 1 top, 2 and 3 middle, 4 bottom and 5 market; any other
     * code adds nothing.
     */
    public void addItem(int i, int addType) {
        ShopItem item=new ShopItem();
        item.setModule_name(allItems.get(i).getModule_name());
        item.setModule_type(allItems.get(i).getModule_type());
        item.setCount(allItems.get(i).getCount());
        item.setOrder_num(allItems.get(i).getOrder_num());
        switch (addType) {
            case 1:
                topItems.add(item);
                break;
            case 2:
                middleItems.add(item);
                break;
            case 3:
                middleItems.add(item);
                break;
            case 4:
                bottomItems.add(item);
                break;
            case 5:
                marketItems.add(item);
                break;
        }
    }

    /**
     * hideLoadingDialog runs first, so the dialog closes even when parsing fails. Nothing else
     * changes unless the result is non-null, has error code 0 and has data. Any exception, such as
     * a parse error or a null module_type, is printed and swallowed, and any change made before it
     * stays in place.
     */
    public void parseShopItems(int type, String content){
        try{
            hideLoadingDialog();
            Gson gson = new Gson();
            DataEntity<MainEntity<List<ShopItem>>> request = gson.fromJson(content, new TypeToken<DataEntity<MainEntity<List<ShopItem>>>>(){}.getType());
            if(request != null && request.getErrorCode() == 0 && request.getData() != null) {
                allItems.clear();
                // The old list is cleared and then the field is replaced by the parsed list; Gson
                // builds an ArrayList for a List type, which the cast relies on.
                allItems = (ArrayList<ShopItem>) request.getData().getShopitem();
                for(int i = 0; i < allItems.size(); i++){
                    // Every entry in menus2 with the same module_type sets count to 1 and copies
                    // its order_num, so when several match, the last one wins. Items with no match
                    // keep the count they had in the JSON.
                    for(int j = 0; j < MenuCache.getInstance().getMenus2().size(); j++) {
                        if(allItems.get(i).getModule_type().equals(MenuCache.getInstance().getMenus2().get(j).getModule_type())){
                            allItems.get(i).setCount(1);
                            allItems.get(i).setOrder_num(MenuCache.getInstance().getMenus2().get(j).getOrder_num());
                        }
                    }
                }
                classifyItems();
                refreshAdapters();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed and the handler is set to null, so a delayed message 10
        // from onResume cannot call loadData after destroy.
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(10);
            handler.removeMessages(12);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_mainadd_backview:
                finish();
                break;
            case R.id.linear_mainadd_finish:
                try {
                    // The session list is cleared first, so the new selection replaces the old one
                    // instead of adding to it. The groups are then appended in the order market,
                    // top, middle, bottom.
                    AppSession.getInstance().getSecondaryShopItems().clear();
                    for (int i = 0; i < marketItems.size(); i++) {
                        if (marketItems.get(i).getCount() == 1) {
                            ShopItem item = new ShopItem();
                            item.setModule_name(marketItems.get(i).getModule_name());
                            item.setModule_type(marketItems.get(i).getModule_type());
                            // Both branches append at the end, because add(size, item) is the same
                            // as add(item). The final order follows the groups and their lists,
                            // and order_num is only copied when it is above 0, not used for
                            // sorting.
                            if (marketItems.get(i).getOrder_num() > 0) {
                                item.setOrder_num(marketItems.get(i).getOrder_num());
                                AppSession.getInstance().getSecondaryShopItems().add(item);
                            } else {
                                AppSession.getInstance().getSecondaryShopItems().add(AppSession.getInstance().getSecondaryShopItems().size(), item);
                            }
                        }
                    }
                    for (int i = 0; i < topItems.size(); i++) {
                        if (topItems.get(i).getCount() == 1) {
                            ShopItem item = new ShopItem();
                            item.setModule_name(topItems.get(i).getModule_name());
                            item.setModule_type(topItems.get(i).getModule_type());
                            if (topItems.get(i).getOrder_num() > 0) {
                                item.setOrder_num(topItems.get(i).getOrder_num());
                                AppSession.getInstance().getSecondaryShopItems().add(item);
                            } else {
                                AppSession.getInstance().getSecondaryShopItems().add(AppSession.getInstance().getSecondaryShopItems().size(), item);
                            }
                        }
                    }

                    for (int i = 0; i < middleItems.size(); i++) {
                        if (middleItems.get(i).getCount() == 1) {
                            ShopItem item = new ShopItem();
                            item.setModule_name(middleItems.get(i).getModule_name());
                            item.setModule_type(middleItems.get(i).getModule_type());
                            if (middleItems.get(i).getOrder_num() > 0) {
                                item.setOrder_num(middleItems.get(i).getOrder_num());
                                AppSession.getInstance().getSecondaryShopItems().add(item);
                            } else {
                                AppSession.getInstance().getSecondaryShopItems().add(AppSession.getInstance().getSecondaryShopItems().size(), item);
                            }
                        }
                    }

                    for (int i = 0; i < bottomItems.size(); i++) {
                        if (bottomItems.get(i).getCount() == 1) {
                            ShopItem item = new ShopItem();
                            item.setModule_name(bottomItems.get(i).getModule_name());
                            item.setModule_type(bottomItems.get(i).getModule_type());
                            if (bottomItems.get(i).getOrder_num() > 0) {
                                item.setOrder_num(bottomItems.get(i).getOrder_num());
                                AppSession.getInstance().getSecondaryShopItems().add(item);
                            } else {
                                AppSession.getInstance().getSecondaryShopItems().add(AppSession.getInstance().getSecondaryShopItems().size(), item);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
                break;
        }
    }

    /**
     * The flag is the opposite of itemChecked: 1 becomes 0 and any other value becomes 1. addType
     * picks top 1, middle 2, market 3 or bottom 4; any other value changes nothing but still
     * refreshes. An out-of-range position throws.
     */
    public void setItemChecked(int position, int itemChecked, int addType) {
        int flag = 0;
        if (itemChecked == 1){
            flag = 0;
        } else {
            flag = 1;
        }
        switch (addType) {
            case 1:
                topItems.get(position).setCount(flag);
                break;
            case 2:
                middleItems.get(position).setCount(flag);
                break;
            case 3:
                marketItems.get(position).setCount(flag);
                break;
            case 4:
                bottomItems.get(position).setCount(flag);
                break;
        }
        refreshAdapters();
    }

    public void hideLoading() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls finish, and the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
