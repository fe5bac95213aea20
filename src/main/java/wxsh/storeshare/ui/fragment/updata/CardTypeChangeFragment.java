/*
 * Lets the user pick one card type from the store's list. The pick is then either handed back to
 * the calling activity or first saved to the server for a member. Each resume and each pull-down
 * fetches the store's card types. A good reply replaces cardTypes, marks the entry whose id
 * matches selectedCardType (or else the first), and builds or updates the adapter. Tapping a row
 * only moves the highlight; confirm reads the highlight from the adapter. With changeType 71 the
 * pick returns at once; otherwise a set request is sent and the pick returns only after the server
 * answers with error code 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.fragment.adapter.RangeSelectAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 切换会员卡类型
 */
public class CardTypeChangeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private Button confirmButton;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private RangeSelectAdapter cardTypeAdapter;

    /**
     * Preselected type. Its id picks the initial highlight, and its vip id names the member whose
     * card is changed when changeType is not 71.
     */
    private CardType selectedCardType;//已经选择的会员卡类型
    private int changeType;//切换的类型，为71时直接返回所选项

    private List<CardType> cardTypes = new ArrayList<>();
    /**
     * -1 means nothing is chosen yet. updateSelectedIndex turns any value outside the list into 0
     * before the adapter sees it.
     */
    private int selectedIndex = -1;//卡类型列表中选中的index

    public void setSelectedCardType(CardType selectedCardType) {
        this.selectedCardType = selectedCardType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_btn, container, false);
        confirmButton = (Button) rootView.findViewById(R.id.fragment_list_btn_confirm);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadCardTypes() {
        // The store id comes from the staff member held in AppSession, so a staff session must
        // exist before this runs.
        String url = StoreApi.getInstance().getCardTypes(AppSession.getInstance().getStaff().getStore_id());
        HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String obj) {
                // Runs before parsing so the pull-to-refresh spinner stops even when the reply is
                // rejected or fails to parse.
                refreshListView.onRefreshComplete();
                try {
                    DataEntity<CardEntity<List<CardType>>> dataEntity = new Gson().fromJson(obj, new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
                    }.getType());
                    // An error code, missing data or an empty list leaves the current cardTypes
                    // and highlight untouched.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null && !ListViewUtil.isEmpty(dataEntity.getData().getCardTypes())) {
                        // Empties the old list object before the field is pointed at the newly
                        // parsed list.
                        cardTypes.clear();
                        cardTypes = dataEntity.getData().getCardTypes();
                        AppSession.getInstance().setVipUpdate(dataEntity.getData().getIs_vipupdate());
                        updateSelectedIndex();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleError(String obj) {
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更新选项
     */
    private void updateSelectedIndex() {
        if (selectedCardType != null) {
            // The last entry whose id equals the preselected id wins; with no match, selectedIndex
            // keeps its previous value. Example: ids 5, 8, 9 with preselected id 8 give index 1.
            for (int i = 0; i < cardTypes.size(); i++) {
                selectedIndex = selectedCardType.getId() == cardTypes.get(i).getId() ? i : selectedIndex;
            }
        }
        // Falls back to the first row, so -1 with no preselected type becomes 0. handleResponse
        // only calls this with a non-empty list, so index 0 exists.
        if (selectedIndex < 0 || selectedIndex >= cardTypes.size()) {
            selectedIndex = 0;
        }
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The first call creates the adapter and attaches it to the list; later calls only push
        // the new position and list into it.
        if (cardTypeAdapter == null) {
            cardTypeAdapter = new RangeSelectAdapter(activity, BaseApplication.getInstance().getDisplayOptions(), cardTypes);
            cardTypeAdapter.setSelectedPosition(selectedIndex);
            listView.setAdapter(cardTypeAdapter);
        } else {
            cardTypeAdapter.setSelectedPosition(selectedIndex);
            cardTypeAdapter.setCardTypes(cardTypes);
        }
    }

    private void submitChange() {
        // No list has loaded yet, so there is no selection to submit.
        if (cardTypeAdapter == null) {
            return;
        }
        // The adapter's position decides what is submitted, overriding the field.
        selectedIndex = cardTypeAdapter.getSelectedPosition();
        if (changeType == 71) {
            //直接将所选CardType返回
            finishWithResult();
            return;
        }
        // Needs selectedCardType to be set. Its vip id and the chosen type's id form the request.
        String url = StoreApi.getInstance().setVipCardType(selectedCardType.getVip_id(), cardTypes.get(selectedIndex).getId());
        HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                handleError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String obj) {
                try {
                    BaseEntity baseEntity = new Gson().fromJson(obj, new TypeToken<BaseEntity>() {
                    }.getType());
                    // A non-zero error code shows nothing and keeps the screen open.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        Toast.makeText(activity, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
                        finishWithResult();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String obj) {
                Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void finishWithResult() {
        Bundle bundle = new Bundle();
        // The caller reads the chosen CardType back under the key "card_types", together with
        // RESULT_OK.
        bundle.putParcelable("card_types", cardTypes.get(selectedIndex));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(BaseActivity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, so the list and highlight are rebuilt each
        // time.
        loadCardTypes();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_list_btn_confirm) {
            submitChange();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one from cardTypes: list position 1 is index 0. Nothing is sent to
        // the server until confirm.
        selectedIndex = position - 1;
        refreshAdapter();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCardTypes();
    }
}
