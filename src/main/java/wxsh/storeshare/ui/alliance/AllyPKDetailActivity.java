/*
 * Shows the PK score sheet for one ally store. onCreate reads the shop from the
 * "key_pk_store_info" extra and asks AllyFriendsPresenter2 for scores by that shop's store id.
 * showFriends then binds our tickets and the ally's tickets into two PKDetailNewShowView panels.
 * The content container is hidden, with a toast, only when both lists are empty.
 */
package wxsh.storeshare.ui.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AlliShop;
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyFriendsPresenter2;
import wxsh.storeshare.mvp.alliance.AllyFriendsView2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.PKDetailNewShowView;

//成绩单
public class AllyPKDetailActivity extends MvpActivity implements AllyFriendsView2 {


    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.ally_pk_detail_content)
    LinearLayout mLinContent;
    @BindView(R.id.pk_show_my)
    PKDetailNewShowView pkMy;
    @BindView(R.id.pk_show_ally)
    PKDetailNewShowView pkAlly;

    /**
     * Read once in onCreate and passed to both panels when they are bound.
     */
    private AlliShop shop;// 店铺的实体类

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected AllyFriendsPresenter2 buildPresenter() {
        return new AllyFriendsPresenter2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ally_pk_detail);
        // The extra has to be present, because loadFriends reads the store id from it right away.
        shop = (AlliShop) getIntent().getSerializableExtra("key_pk_store_info");

        ((AllyFriendsPresenter2) presenter).loadFriends(shop.getFstore_id());
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("成绩单");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(AllyPKDetailActivity.this, AllyPKDetailActivity.class);
    }

    //根据盟友ID获取相对应的成绩单；
    @Override
    public void showFriends(AllyFriendsBaseBean bean) {
        dismissMessageDialog();
        // The panel is shown and bound whether or not the list is empty; the true flag marks it as
        // our own sheet.
        if (!ListViewUtil.isEmpty(bean.getMytickets())) {//我得成绩表
            pkMy.setVisibility(View.VISIBLE);
            pkMy.bindData(bean.getMytickets(),true,shop);
        } else {
            pkMy.setVisibility(View.VISIBLE);
            pkMy.bindData(bean.getMytickets(),true,shop);
        }
        // Same handling for the ally's sheet, this time with the false flag.
        if (!ListViewUtil.isEmpty(bean.getFtickets())) {//对方的成绩表
            pkAlly.setVisibility(View.VISIBLE);
            pkAlly.bindData(bean.getFtickets(),false,shop);
        } else {
            pkAlly.setVisibility(View.VISIBLE);
            pkAlly.bindData(bean.getFtickets(),false,shop);
        }
        // A single non-empty sheet is enough to keep the container visible.
        if (ListViewUtil.isEmpty(bean.getMytickets()) && ListViewUtil.isEmpty(bean.getFtickets())){
            showToast("暂无数据");
            mLinContent.setVisibility(View.GONE);
        }else{
            mLinContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }
}
