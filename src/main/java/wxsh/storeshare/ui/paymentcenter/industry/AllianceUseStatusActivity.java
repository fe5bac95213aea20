/*
 * Shows a vertical list of alliance use-status rows with dividers, and above it a banner that
 * rolls through three fixed notices. onCreate fills the list with ten placeholder beans and hands
 * it to AllianceUseStatusAdapter. It then starts a ScrollTextController on the banner view, which
 * onDestroy stops. A DealRecordPresenter is attached through the MvpActivity base, and losing the
 * network closes any message dialog and shows the unavailable notice.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.AllianceUseStatusBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.DealRecordPresenter;
import wxsh.storeshare.mvp.payment.DealRecordView;
import wxsh.storeshare.ui.adapter.allypk.AllianceUseStatusAdapter;
import wxsh.storeshare.util.ScrollTextController;
import wxsh.storeshare.view.AutoVerticalScrollTextView;
import wxsh.storeshare.view.ListDividerDecoration;

public class AllianceUseStatusActivity extends MvpActivity implements DealRecordView{

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.alliance_use_status_recycle)
    RecyclerView alliance_use_status_recycle;
    @BindView(R.id.tv_auto_roll)
    AutoVerticalScrollTextView verticalScrollTV;
    private ScrollTextController rollHelper;
    private AllianceUseStatusAdapter useStatusAdapter;
    private  List<AllianceUseStatusBean> useStatusList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can override that one method to
        // supply a different DealRecordPresenter.
        return newPresenter();
    }

    protected DealRecordPresenter newPresenter(){
        return new DealRecordPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_use_status);
        // Fills the list with ten identical rows, each with four empty strings and a true flag,
        // before the adapter is built from it.
        for(int i = 0;i <10;i ++){
           useStatusList.add(new AllianceUseStatusBean("","","","",true));
        }
        alliance_use_status_recycle.setLayoutManager(new LinearLayoutManager(this));
        useStatusAdapter = new AllianceUseStatusAdapter(this,useStatusList);
        alliance_use_status_recycle.setAdapter(useStatusAdapter);
        // Adds a divider between rows; the second argument is 1.
        alliance_use_status_recycle.addItemDecoration(new ListDividerDecoration(activity, 1));
        ArrayList<String> list = new ArrayList<>();
        list.add("商业联盟功能费用用于邀请新盟友和自动续年费");
        list.add("因您未续费，与样板茶社(一号分部)联盟无法使用");
        list.add("因您和对方都未续费，与示范面馆联盟无法使用");
        // The controller cycles these three strings through verticalScrollTV; it keeps running
        // until onDestroy.
        rollHelper = new ScrollTextController(verticalScrollTV, list);
        rollHelper.start();
    }
    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }
    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        showNetworkUnavailable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner so it no longer updates the view once the screen is gone; rollHelper
        // was set in onCreate, which always runs first.
        rollHelper.stop();
    }
}
