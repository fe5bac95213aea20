/*
 * Lists, page by page, the stores the member subscribes to and lets each store's message flag be
 * switched on the server. onResume and pull-down load page 1, and pull-up asks for the next page
 * until pageCount is reached. Each successful response sets currentPage and pageCount and adds its
 * entries to storeParsList, which is handed to MessageSettingAdapter. updateMessageSetting posts a
 * Y/N value for one list position; on failure it writes the old value back to that entry. The
 * push-message switch at the top is fixed on and disabled.
 */
package wxsh.storeshare.ui.clientnew;

import android.os.Bundle;
import android.view.View;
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
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.StorePars;
import wxsh.storeshare.beans.StoreParsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.MessageSettingAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Description:消息推送页面
 */
public class NewMessageSettingActivity extends NewBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout backView;//返回键View
    private SwitchButton bdMessageSwitch;//百度消息推送开关
    private PullToRefreshListView refreshListView;//门店列表
    private ListView listView;

    /**
     * Both start at 1 and are overwritten by every successful page response.
     */
    private int pageCount, currentPage;//门店订阅列表总页数和当前页
    private MessageSettingAdapter adapter;
    /**
     * Grows across pages and is cleared only when a page-1 response arrives.
     */
    private ArrayList<StorePars> storeParsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagesetting);
        pageCount = 1;
        currentPage = 1;

        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_messagesetting_backview);
        bdMessageSwitch = (SwitchButton) findViewById(R.id.activity_messagesetting_bdmessage);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
        bdMessageSwitch.setChecked(true);//百度消息一直开启
        // Disabled and made unclickable so the user cannot change it. Nothing in this class reads
        // its state.
        bdMessageSwitch.setEnabled(false);
        bdMessageSwitch.setClickable(false);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Asks the store API for one 1-based page of the current member's subscriptions. Both
     * callbacks close the pull-to-refresh indicator before doing anything else.
     */
    private void loadStoreParsPage(int pageIndex) {

        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStorePars(AppSession.getInstance().getMember().getId(), pageIndex), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleSuccess(String response) {
                refreshListView.onRefreshComplete();
                try {
                    // Parses the envelope DataEntity, then StoreParsEntity, then the list. A
                    // non-zero errorCode or missing data leaves the list as it was, and a parse
                    // error is only printed.
                    DataEntity<StoreParsEntity<List<StorePars>>> dataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<StoreParsEntity<List<StorePars>>>>() {
                    }.getType());
                    if (dataEntity != null && 0 == dataEntity.getErrorCode() && dataEntity.getData() != null) {
                        currentPage = dataEntity.getData().getCurrentIndex();
                        pageCount = dataEntity.getData().getPageCount();

                        // Example: a pull-down returns page 1 with 10 entries, so the list is
                        // cleared and refilled to 10. A pull-up then returns page 2 with 10 more,
                        // making 20.
                        if (currentPage == 1) {
                            storeParsList.clear();
                        }

                        if (!ListViewUtil.isEmpty(dataEntity.getData().getStorePars())) {
                            storeParsList.addAll(dataEntity.getData().getStorePars());
                        }

                        refreshAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String errorMessage) {
                refreshListView.onRefreshComplete();
                Toast.makeText(NewMessageSettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * The first call creates the adapter on storeParsList. Later calls pass the same list again
     * through setStores so the rows redraw.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MessageSettingAdapter(NewMessageSettingActivity.this, storeParsList);
            listView.setAdapter(adapter);
        } else {
            adapter.setStores(storeParsList);
        }
    }

    /**
     * position must still index the same entry in storeParsList when the response arrives, because
     * every callback path looks it up again. The flag is sent as par1, Y for on and N for off.
     */
    public void updateMessageSetting(final int position, final boolean isChecked) {
        showProgress(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("token", AppSession.getInstance().getLoginToken());
        params.put("member_id", String.valueOf(AppSession.getInstance().getMember().getId()));
        params.put("store_id", String.valueOf(storeParsList.get(position).getStore_id()));
        params.put("par1", isChecked ? "Y" : "N");

        HttpManager.getInstance(this).postForm(StoreApi.getInstance().setReceiveMsg(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            @Override
            public void onFailure(Object object) {
                handleFailure((String) object);
            }

            public void handleSuccess(String response) {
                dismissProgress();
                try {
                    BaseEntity dataEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (dataEntity != null && 0 == dataEntity.getErrorCode()) {
                        // On success, the new value is recorded on the entry so it survives the
                        // adapter refresh.
                        storeParsList.get(position).setPar1(isChecked ? "Y" : "N");
                        if (adapter != null) {
                            adapter.setStores(storeParsList);
                        }
                        Toast.makeText(NewMessageSettingActivity.this, getResources().getString(R.string.sucess_set), Toast.LENGTH_SHORT).show();
                    } else {
                        // Failure paths store the opposite of isChecked, which is the value before
                        // the toggle, and refresh the adapter so the row shows it again. For
                        // example, turning a store on when the server rejects it writes N.
                        storeParsList.get(position).setPar1(isChecked ? "N" : "Y");
                        if (adapter != null) {
                            adapter.setStores(storeParsList);
                        }
                        Toast.makeText(NewMessageSettingActivity.this, getResources().getString(R.string.error_set), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    storeParsList.get(position).setPar1(isChecked ? "N" : "Y");
                    if (adapter != null) {
                        adapter.setStores(storeParsList);
                    }
                    Toast.makeText(NewMessageSettingActivity.this, getResources().getString(R.string.error_set), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            public void handleFailure(String errorMessage) {
                dismissProgress();
                storeParsList.get(position).setPar1(isChecked ? "N" : "Y");
                if (adapter != null) {
                    adapter.setStores(storeParsList);
                }
                Toast.makeText(NewMessageSettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads page 1. Only a page-1 response clears the list first.
        currentPage = 1;
        loadStoreParsPage(currentPage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_messagesetting_backview:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        loadStoreParsPage(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once the last page is loaded, shows a toast and closes the refresh indicator after 1000
        // ms instead of sending a request.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();

            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);

            return;
        }

        // Requests the next page only while pages remain. The response then sets currentPage to
        // the server's value.
        loadStoreParsPage(currentPage + 1);
    }
}
