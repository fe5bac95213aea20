/*
 * Shows the store's card types in a pull-to-refresh list, lets the user mark one as the default,
 * and sends that choice to the server. Each onResume and each pull-down calls loadCardTypes. Its
 * success handler replaces cardTypes, flags entries whose ids are in selectedIds, and hands the
 * list to the adapter, which is created on the first load and updated after that. Tapping a row
 * clears every is_default flag and sets it on the tapped item. The save button then reads the
 * adapter's list for an item with is_default 1 and sends its id, closing the screen when the
 * server answers with error code 0.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.CardTypeAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 会员卡编辑
 *
 */
public class CardTypeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 界面控件
     */
    private LinearLayout backView;
    private LinearLayout saveView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CardTypeAdapter2 adapter;

    /**
     * 数据变量
     */
    private ArrayList<String> selectedIds;                    //已经选择过的卡类别ID
    /**
     * The list the adapter draws and onItemClick edits; a successful load swaps in a new list
     * object, so the adapter must be handed the new reference in refreshAdapter.
     */
    private List<CardType> cardTypes = new ArrayList<>();
    /**
     * Gates onItemClick and is passed to the adapter's setCheckable, but only when the adapter is
     * first created.
     */
    private boolean selectable = true;
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardtype_selected);

        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_rang_backviewcard);
        saveView = (LinearLayout) findViewById(R.id.activity_rang_saveviewcard);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // The inner ListView counts the pull-to-refresh header as position 0, which is why
        // onItemClick subtracts one from the position.
        listView = refreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(CardTypeActivity.this);
        saveView.setOnClickListener(CardTypeActivity.this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }


    private void loadCardTypes() {
        HttpManager.getInstance(CardTypeActivity.this).getJson(StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(final Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(final String objStr) {
                        // Stops the refresh spinner before parsing, so it stops even when the
                        // parse below throws.
                        refreshListView.onRefreshComplete();

                        try {
                            DataEntity<CardEntity<List<CardType>>> result = new Gson().fromJson(objStr,
                                    new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                                    }.getType());
                            // A nonzero error code or missing data leaves the current list on
                            // screen and shows no message.
                            if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
                                // An empty card-type list in the response also keeps the items
                                // already shown instead of blanking the list.
                                if (!ListViewUtil.isEmpty(result.getData().getCardTypes())) {
                                    cardTypes.clear();
                                    // The old list is cleared and then the reference is replaced;
                                    // the adapter sees the new list only after markSelectedItems
                                    // reaches refreshAdapter.
                                    cardTypes = result.getData().getCardTypes();
                                    // Stores the response's vip-update flag in the app-wide
                                    // session alongside the list.
                                    AppSession.getInstance().setVipUpdate(result.getData().getIs_vipupdate());
                                    markSelectedItems();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or cast error is shown as the generic error text with the
                            // exception message appended.
                            Toast.makeText(CardTypeActivity.this.context, getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(final String msg) {
                        refreshListView.onRefreshComplete();
                        Toast.makeText(CardTypeActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Compares each id in selectedIds as a string against String.valueOf of each card's id, so
     * card id 7 matches "7". Matching cards get selected set to 1, and none is ever set back to 0.
     * The adapter is refreshed even when there are no ids to match.
     */
    private void markSelectedItems() {
        if (!ListViewUtil.isEmpty(this.selectedIds)) {
            for (int i = 0; i < cardTypes.size(); i++) {
                for (int j = 0; j < this.selectedIds.size(); j++) {
                    if (this.selectedIds.get(j).equals(String.valueOf(cardTypes.get(i).getId()))) {
                        cardTypes.get(i).setSelected(1);
                    }
                }
            }
        }

        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first successful load builds the adapter and attaches it to the list; later loads
        // only pass in the new data.
        if (this.adapter == null) {
            this.adapter = new CardTypeAdapter2(CardTypeActivity.this, BaseApplication.getInstance().getDisplayOptions(),
                    cardTypes);
            this.adapter.setCheckable(this.selectable);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setCardTypes(this.cardTypes);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the server every time the screen comes to the foreground, including the
        // first start after onCreate.
        loadCardTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rang_backviewcard:
                finish();
                break;
            case R.id.activity_rang_saveviewcard:
                // Stays null when no item has is_default 1, which triggers the no-selection toast
                // below.
                String cardTypeId = null;
                // Before the first successful load there is no adapter, so saving falls through to
                // the no-selection toast.
                if (adapter != null) {
                    List<CardType> ctList = adapter.getCardTypes();
                    // The loop does not break, so the last flagged item wins; if items 0 and 2 are
                    // both flagged, item 2's id is sent.
                    for (int i = 0; i < ctList.size(); i++) {
                        if (ctList.get(i).getIs_default() == 1) {
                            cardTypeId = String.valueOf(ctList.get(i).getId());
                        }
                    }
                }
                //判断是不是没有选中
                if (cardTypeId == null) {
                    Toast.makeText(context, "没用选择卡类别", Toast.LENGTH_SHORT).show();
                } else {
                    saveDefaultCard(cardTypeId);
                }
                break;
        }
    }

    private void saveDefaultCard(String cardTypeId) {
        // Sends the store id from the logged-in staff member together with the chosen card type
        // id.
        HttpManager.getInstance(CardTypeActivity.this).getJson(StoreApi.getInstance().setRegisterCardType(AppSession.getInstance().getStaff().getStore_id(),
                cardTypeId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(final Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(final String objStr) {
                        try {
                            DataEntity<CardEntity<List<CardType>>> result = new Gson().fromJson(objStr,
                                    new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                                    }.getType());
                            // Only error code 0 closes the screen; any other code leaves it open
                            // with no message.
                            if (result.getErrorCode() == 0) {
                                finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(CardTypeActivity.this.context, getResources().getString(R.string.error_prompt) + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(final String msg) {
                        Toast.makeText(CardTypeActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Item clicks do nothing unless selectable is true.
        if (selectable) {
            // Clearing every flag first keeps the choice single: at most one card ends up as the
            // default.
            for (int i = 0; i < cardTypes.size(); i++) {
                cardTypes.get(i).setIs_default(0);
            }
            // position 0 is the pull-to-refresh header
            if (cardTypes.get(position - 1).getIs_default() == 0) {
                // After the clear above, the tapped item's flag is 0 here, so it becomes 1;
                // tapping position 3 marks cardTypes index 2.
                cardTypes.get(position - 1).setIs_default(cardTypes.get(position - 1).getIs_default() == 1 ? 0 : 1);
            } else {
                cardTypes.get(position - 1).setIs_default(1);
            }
            // Pushes the edited list back to the adapter so the new default is drawn.
            adapter.setCardTypes(cardTypes);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down runs the same load as onResume; the spinner is stopped in both of its result
        // handlers.
        loadCardTypes();
    }

}
