/*
 * Shows the alliance entries as a screen of the bottom bar. It reuses the static helpers of
 * AllianceNewMainActivity for the grid, the positions, the introduction link and the news badge.
 * Views are found by hand in the inflated root instead of by ButterKnife, and the back button is
 * hidden. The presenter is created with the field, asked for the ally list on each resume to
 * refresh the unread count, and detached in onDestroy.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceMainNewBean;
import wxsh.storeshare.beans.alliance.AllyFriendsBaseBean;
import wxsh.storeshare.mvp.alliance.AllyFriendsPresenter2;
import wxsh.storeshare.mvp.alliance.AllyFriendsView2;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.adapter.allypk.AllianceMainAdapter;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * The alliance main screen inside the bottom bar (BaseActivity): the same entries and news count
 * as AllianceNewMainActivity, with no back button; back clears the stack as the other bar screens do.
 */
public class AllianceNewMainActivityV3 extends BaseActivity implements AllyFriendsView2,
        AllianceMainAdapter.MainItemClickListener {

    private TextView titleView;
    private TextView newsCountView;
    private RecyclerView recyclerView;

    private final List<AllianceMainNewBean> mainItems = new ArrayList<>();
    /**
     * Created when the activity is constructed, so it exists before onResume first calls
     * loadFriends.
     */
    private AllyFriendsPresenter2 presenter = new AllyFriendsPresenter2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflateContentView(R.layout.activity_alliance_new_main, false, false);
        // Selects bottom tab 1 for this screen.
        setBottomTabSelected(1);
        // bindViews must run before initMainItems, which needs recyclerView to be set.
        bindViews(rootView);
        AllianceNewMainActivity.initMainItems(this, recyclerView, mainItems, this);
    }

    private void bindViews(View v) {
        titleView = (TextView) v.findViewById(R.id.commonbar_title);
        newsCountView = (TextView) v.findViewById(R.id.header_ally_news_count);
        recyclerView = (RecyclerView) v.findViewById(R.id.alliance_main_new_recycleview);
        titleView.setText("联盟");
        // The back button is hidden, since this is a bottom bar screen.
        v.findViewById(R.id.commonbar_back).setVisibility(View.GONE);
        v.findViewById(R.id.header_ally_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AllianceNewMainActivityV3.this, AllyNewsActivity.class));
                // Clears the badge at once; the next onResume reloads the real count.
                AllianceNewMainActivity.showNewsCount(newsCountView, 0);
            }
        });
        v.findViewById(R.id.header_alli_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllianceNewMainActivity.openIntroduce(AllianceNewMainActivityV3.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadFriends("");
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Shares the position-to-screen map with AllianceNewMainActivity, so both grids open the
        // same screens.
        AllianceNewMainActivity.openMainItem(this, pos);
    }

    @Override
    public void showFriends(AllyFriendsBaseBean bean) {
        AllianceNewMainActivity.showNewsCount(newsCountView, bean.getNoreadmessagecount());
    }

    @Override
    public void showError(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onNetworkUnavailable() {
        // AllianceNewMainActivity calls showNetworkUnavailable here; this screen shows the notice
        // dialog of DialogUtils instead.
        DialogUtils.showNoticeDialog(this);
    }
}
