/*
 * Shows the store's membership card types in a pull-to-refresh list, pre-checks those whose ids
 * were passed in, and returns the caller's choice. onCreate reads the passed ids and three flags.
 * onResume fetches the extended or the plain card-type list depending on singleSelect. Each
 * successful reply replaces cardTypes, stores is_vipupdate in AppSession and runs markSelected,
 * which then builds or refreshes the adapter. Row taps toggle or move the selection when editing
 * is allowed, and saving returns either the chosen CardType objects or their ids as strings.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.ui.adapter.CardTypeImageAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class CardRangSelectedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout backView;
    private LinearLayout saveView;

    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * Ids of the card types to show as checked, read from "array_list". They are compared as
     * strings with each card's id.
     */
    private ArrayList<String> savedIds;
    private List<CardType> cardTypes = new ArrayList<CardType>();
    private CardTypeImageAdapter adapter;

    private boolean isEditable = true;//是否能点击item
    private boolean isCardType = false;//选择的是不是会员卡类型
    /**
     * Chooses both the endpoint used in onResume and how a tap changes the selection. It stays
     * false when there are no extras or the key is absent.
     */
    private boolean singleSelect;//是单选还是多选


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_rangselect);
        // Without extras, savedIds stays null and the flags keep their declared defaults:
        // editable, not card type, multi-select.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            savedIds = bundle.getStringArrayList("array_list");
            if (bundle.containsKey("is_edit")) {
                this.isEditable = bundle.getBoolean("is_edit");
            } else {
                this.isEditable = true;
            }
            if (bundle.containsKey("iscard_type")) {
                this.isCardType = bundle.getBoolean("iscard_type");
            } else {
                this.isCardType = false;
            }

            if (bundle.containsKey("key_is_single_select_type")) {
                singleSelect = bundle.getBoolean("key_is_single_select_type");
            } else {
                this.singleSelect = false;
            }
        }
        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_rang_backview);
        saveView = (LinearLayout) findViewById(R.id.activity_rang_saveview);

        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullListView.getRefreshableView();

    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);

        pullListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Used in single-select mode. Apart from the endpoint, it handles the reply the same way as
     * loadCardTypes.
     */
    private void loadCardTypesExtended() {

        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getCardTypesExtended(AppSession.getInstance().getStaff().getStore_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onError(Object message) {
                        showMessage((String) message);
                    }

                    @Override
                    public void onSuccess(Object content) {
                        handleResponse((String) content);
                    }

                    public void handleResponse(String response) {
                        CardRangSelectedActivity.this.pullListView.onRefreshComplete();
                        try {
                            DataEntity<CardEntity<List<CardType>>> result = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                                    }.getType());
                            if (result != null) {
                                if (result.getErrorCode() == 0) {
                                    // An empty or missing card-type list is ignored, so the rows
                                    // already on screen stay instead of being cleared.
                                    if (result.getData() != null &&
                                            !ListViewUtil.isEmpty(result.getData().getCardTypes())) {
                                        //加载分组信息
                                        cardTypes.clear();
                                        cardTypes = result.getData().getCardTypes();
                                        // Stored on every successful load, so the session value
                                        // follows the latest reply.
                                        AppSession.getInstance().setVipUpdate(result.getData().getIs_vipupdate());
                                        markSelected();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CardRangSelectedActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void showMessage(String message) {
                        CardRangSelectedActivity.this.pullListView.onRefreshComplete();
                        Toast.makeText(CardRangSelectedActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadCardTypes() {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onError(Object message) {
                        showMessage((String) message);
                    }

                    @Override
                    public void onSuccess(Object content) {
                        handleResponse((String) content);
                    }

                    public void handleResponse(String response) {
                        CardRangSelectedActivity.this.pullListView.onRefreshComplete();
                        try {
                            DataEntity<CardEntity<List<CardType>>> result = new Gson().fromJson(response,
                                    new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                                    }.getType());
                            if (result != null) {
                                if (result.getErrorCode() == 0) {
                                    if (result.getData() != null &&
                                            !ListViewUtil.isEmpty(result.getData().getCardTypes())) {
                                        //加载分组信息
                                        cardTypes.clear();
                                        cardTypes = result.getData().getCardTypes();
                                        AppSession.getInstance().setVipUpdate(result.getData().getIs_vipupdate());
                                        markSelected();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(CardRangSelectedActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    public void showMessage(String message) {
                        CardRangSelectedActivity.this.pullListView.onRefreshComplete();
                        Toast.makeText(CardRangSelectedActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //设置选中状态
    private void markSelected() {
        // Marks each card whose id appears in savedIds; for example, a saved "12" checks the card
        // with id 12. It only sets flags to 1 and leaves the other cards as parsed, then refreshes
        // the list.
        if (!ListViewUtil.isEmpty(savedIds)) {
            for (int i = 0; i < cardTypes.size(); i++) {
                for (int j = 0; j < savedIds.size(); j++) {
                    if (savedIds.get(j).equals(String.valueOf(cardTypes.get(i).getId()))) {
                        cardTypes.get(i).setSelected(1);
                    }
                }
            }
        }

        refreshAdapter();
    }

    /**
     * Built on the first load with the shared image display options and isEditable. Later loads
     * only hand over the new list, so isEditable is applied once.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CardTypeImageAdapter(this, BaseApplication.getInstance().getDisplayOptions(), cardTypes);
            adapter.setCheckable(isEditable);
            listView.setAdapter(adapter);
        } else {
            adapter.setCardTypes(cardTypes);
        }
    }

    /**
     * Only rows with selected == 1 are returned. With isCardType they go back as CardType objects
     * under "card_type"; otherwise they go back as id strings under "array_list", the same key and
     * form onCreate reads. Before any load the adapter is null, and the caller gets
     * RESULT_CANCELED.
     */
    private void saveSelection() {
        if (adapter != null) {
            List<CardType> lists = adapter.getCardTypes();
            ArrayList<CardType> selecteds = new ArrayList<CardType>();
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = 0; i < lists.size(); i++) {
                CardType cardType = lists.get(i);
                if (cardType.getSelected() == 1) {
                    ids.add(String.valueOf(lists.get(i).getId()));
                    selecteds.add(lists.get(i));
                }
            }
            Bundle bundle = new Bundle();
            if (isCardType) {
                bundle.putParcelableArrayList("card_type", selecteds);
            } else {

                bundle.putStringArrayList("array_list", ids);
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refetches, so taps made before leaving the screen are replaced by freshly
        // parsed cards marked from savedIds.
        if (singleSelect) {
            loadCardTypesExtended();
        } else {
            loadCardTypes();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rang_backview:
                finish();
                break;
            case R.id.activity_rang_saveview:
                saveSelection();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // A pull does not reload data here; it only ends the refresh animation after one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When isEditable is false, taps are ignored and the list is read-only.
        if (isEditable) {
            if (singleSelect) {
                selectSingle(cardTypes, position);
                adapter.setCardTypes(cardTypes);

            } else {
                // The list position is one past the index in cardTypes, so row 1 toggles
                // cardTypes[0] and the other rows keep their state.
                cardTypes.get(position - 1).setSelected(cardTypes.get(position - 1).getSelected() == 1 ? 0 : 1);
                adapter.setCardTypes(cardTypes);
            }
        }

    }

    /**
     * Leaves exactly one card selected: for position 3, index 2 is set to 1 and every other card
     * to 0. Tapping the selected row again keeps it selected.
     */
    private void selectSingle(List<CardType> lists, int position) {
        for (int i = 0; i < lists.size(); i++) {

            if (position - 1 == i) {
                lists.get(i).setSelected(1);
            } else {
                lists.get(i).setSelected(0);
            }
        }
    }

}
