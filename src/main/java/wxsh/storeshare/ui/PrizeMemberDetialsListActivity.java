/*
 * Lists a member's prize-wheel draw results, fetched by the member's id. The "vips" parcel from
 * the intent supplies that id. Each onResume and each pull-down calls loadData, which replaces the
 * contents of items in place and hands the same list to the adapter. Pull-up paging compares
 * pageIndex with maxPage.
 */
package wxsh.storeshare.ui;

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
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.TurntableListAdapter;
import wxsh.storeshare.util.ListViewUtil;

/********************************************************************
     文件描述:大转盘中奖名单界面
	********************************************************************/
public class PrizeMemberDetialsListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    //VIEW;
    private LinearLayout backView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TurntableListAdapter memberAdapter;//会员适配器;

    /*********************
     * other
     ********************/
    private ArrayList<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>();//会员列表数据;
    /**
     * Starts at 1; pull-down resets it to 1, and pull-up increments it only while it is below
     * maxPage.
     */
    private int pageIndex;//第几页;
    /**
     * Set to 1 in onCreate and not changed in this class, so every pull-up takes the early-return
     * branch.
     */
    private int maxPage;
    private Vips vips;//vip信息;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_turntablelist_item);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // loadData reads the id from vips without a null check.
            vips = bundle.getParcelable("vips");
        }
        maxPage = 1;
        pageIndex = 1;
        initView();
        initListener();
    }

    /**
     * 初始化VIEW
     ***************/
    private void initView() {
        /******************
         * pullListView
         ************************/
        backView = (LinearLayout) findViewById(R.id.commonbar_back);
        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullListView.getRefreshableView();
    }

    /**
     * 设置监听;
     ***************/
    private void initListener() {
        backView.setOnClickListener(this);
        pullListView.setOnRefreshListener(this);
    }

    /***************************
     * 加载数据;
     **********************************/
    private void loadData(int page) {
        // The request URL is built only from the vip's id; the page argument is not part of it.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVipDrawLotteryItemsByToken(vips.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                // The refresh indicator is completed in both callbacks.
                pullListView.onRefreshComplete();
                try {
                    DataEntity<ActiveEntity<List<ActiveCommon.Item>>> entity = new Gson().fromJson((String) object, new TypeToken<DataEntity<ActiveEntity<List<ActiveCommon.Item>>>>() {
                    }.getType());
                    if (entity != null) {
                        if (entity.getErrorCode() == 0 && entity.getData() != null) {
                            // Clearing happens before the empty check, so an empty successful
                            // result empties the list. A non-zero error code keeps the old rows.
                            items.clear();
                            if (!ListViewUtil.isEmpty(entity.getData().getItems())) {
                                items.addAll(entity.getData().getItems());//添加数据;
                            }
                            refreshAdapter();//加载新数据;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object object) {
                pullListView.onRefreshComplete();
                Toast.makeText(context, (String) object, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载数据
     */
    protected void refreshAdapter() {
        if (memberAdapter == null) {
            memberAdapter = new TurntableListAdapter(context, items);
            listView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setItems(items);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, using the current pageIndex.
        loadData(pageIndex);
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * 下拉刷新;
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadData(pageIndex);
    }

    /**
     * 上拉翻页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With maxPage at 1 and pageIndex never below 1, this branch is always taken here. It
        // shows the no-more-data message and completes the refresh 1000 ms later.
        if (pageIndex >= maxPage) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000L);
            return;
        }
        // Moves to the next page and reloads.
        pageIndex++;
        loadData(pageIndex);
    }
}
