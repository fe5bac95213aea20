/*
 * Shows the store's groups, fetched from the group-all endpoint, in a pull-to-refresh list and
 * returns the checked rows to the caller. The list loads on every onResume and again on each pull.
 * Each reply replaces cardTypes, and updateAdapter builds the adapter on first use and later hands
 * it the new list. Tapping a row moves the single selection, and the save button sends every row
 * with selected == 1 back under "card_type".
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.Intent;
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.ui.adapter.CardTypeCheckAdapter;

public class CardRangBuinessActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout backView;
    private LinearLayout saveView;

    private PullToRefreshListView pullListView;
    private ListView listView;

    private List<CardType> cardTypes = new ArrayList<CardType>();
    private CardTypeCheckAdapter adapter;

    /**
     * Handed to the adapter only when it is first created, so changing it later has no effect on
     * an existing adapter.
     */
    private boolean checkable = true;//是否能勾选
    private boolean loaded = false;//是否已经加载过了


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_rangbuiness);

        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_buiness_backview);
        saveView = (LinearLayout) findViewById(R.id.activity_buiness_saveview);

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
     * Both the success path and the error path end the pull-to-refresh animation before doing
     * anything else.
     */
    private void loadGroups() {

        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getGroupAll(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object message) {
                showMessage((String) message);
            }

            @Override
            public void onSuccess(Object content) {
                handleResponse((String) content);
            }

            public void handleResponse(String response) {
                CardRangBuinessActivity.this.pullListView.onRefreshComplete();
                try {
                    DataEntity<CardEntity<List<CardType>>> result = new Gson().fromJson(response, new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                    }.getType());
                    // A null result, a non-zero error code or missing data leaves the current list
                    // and adapter as they were.
                    if (result != null) {
                        if (result.getErrorCode() == 0) {
                            if (result.getData() != null) {
                                //加载分组信息
                                cardTypes.clear();
                                // cardTypes now points at the list parsed from the reply, so each
                                // load replaces the selection flags with whatever the server sent.
                                cardTypes = result.getData().getGroup();
                                refreshList();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(CardRangBuinessActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void showMessage(String message) {
                CardRangBuinessActivity.this.pullListView.onRefreshComplete();
                Toast.makeText(CardRangBuinessActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void refreshList() {
        updateAdapter();
    }

    /**
     * Created lazily because the adapter needs the first loaded list; later loads only swap the
     * list in.
     */
    private void updateAdapter() {
        if (adapter == null) {
            adapter = new CardTypeCheckAdapter(this, cardTypes);
            adapter.setCheckable(checkable);
            listView.setAdapter(adapter);
        } else {
            adapter.setCardTypes(cardTypes);
        }
    }

    /**
     * Collects rows whose selected flag is 1 from the adapter's own list. If nothing has loaded
     * yet, the adapter is null and no result is set, so the caller receives RESULT_CANCELED when
     * the screen finishes.
     */
    private void saveSelection() {
        if (adapter != null) {
            List<CardType> lists = adapter.getCardTypes();
            ArrayList<CardType> selecteds = new ArrayList<CardType>();
            for (int i = 0; i < lists.size(); i++) {
                CardType cardType = lists.get(i);
                if (cardType.getSelected() == 1) {
                    selecteds.add(lists.get(i));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("card_type", selecteds);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means selections made before leaving the screen are replaced
        // by the next reply.
        loadGroups();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_buiness_backview:
                finish();
                break;
            case R.id.activity_buiness_saveview:
                saveSelection();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        loadGroups();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //单选
        for (int i = 0; i < cardTypes.size(); i++) {
            cardTypes.get(i).setSelected(0);
        }
        // The tapped position is one higher than its index in cardTypes, so row 1 maps to index 0.
        // Every flag was just cleared, so the toggle always yields 1: a tap selects that row and
        // never deselects it.
        cardTypes.get(position - 1).setSelected(cardTypes.get(position - 1).getSelected() == 1 ? 0 : 1);
        adapter.setCardTypes(cardTypes);
    }


}
