/*
 * Shows the alliance PK ranking as a vertical list. onCreate opens a wait dialog and asks
 * AllyPkPresenter for the ranking, and showPks fills the RecyclerView with the result. Tapping a
 * row opens AllyPKDetailActivity with that row's bean as the "key_pk_store_info" extra.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyPkBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyPkPresenter;
import wxsh.storeshare.mvp.alliance.AllyPkView;
import wxsh.storeshare.ui.adapter.allypk.AllyPkAdapter2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;

//盟友PK榜
public class AllyPKActivity extends MvpActivity implements AllyPkView, AllyPkAdapter2.OnItemClickListener {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_pk_recycle)
    RecyclerView mRvList;
    private AllyPkAdapter2 adapter;

    /**
     * Kept from showPks so that onItemClick can look up the tapped row; null until the first
     * result arrives.
     */
    private List<AllyPkBean> pkList;

    /**
     * The base class stores this as presenter, and onCreate casts it back to AllyPkPresenter.
     * buildPresenter therefore has to keep returning that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected AllyPkPresenter buildPresenter() {
        return new AllyPkPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_pk);
        initRecyclerView();
        // The dialog opened here is closed by showPks, showError or onNetworkUnavailable.
        showMessageDialog();
        ((AllyPkPresenter) presenter).loadPkVip();

    }

    @Override
    protected void initTitle() {
        commonTitle.setText("盟友PK榜");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    //初始化RecyclerView相关配置
    private void initRecyclerView() {
        mRvList.setLayoutManager(new FullyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(AllyPKActivity.this, AllyPKActivity.class);
    }

    //显示盟友PK榜的Item
    @Override
    public void showPks(List<AllyPkBean> list) {
        dismissMessageDialog();
        pkList = list;
        // An empty or null list only shows a toast and leaves any earlier adapter in place.
        if (!ListViewUtil.isEmpty(list)) {
            adapter = new AllyPkAdapter2(activity, list);
            adapter.setOnItemClickListener(this);
            mRvList.setAdapter(adapter);
        } else {
            showToast("暂无数据");
        }
    }

    @Override
    public void showError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    //Item的点击事件
    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(activity, AllyPKDetailActivity.class);
        // Reads from the list kept by showPks, so the click position follows that list's order.
        intent.putExtra("key_pk_store_info", pkList.get(position));
        startActivity(intent);
    }
}
