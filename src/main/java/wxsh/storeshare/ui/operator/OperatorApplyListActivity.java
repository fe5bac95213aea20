/*
 * Lists authorization applications in a RecyclerView and reloads them from AuthBasePresenter every
 * time the screen resumes. The presenter answers through showAuthBase, which copies the reply into
 * applyList, refreshes the adapter and switches between the list and an empty notice. Tapping a
 * row opens OperatorMyAuthActivity with that row's authorize_id, id and status in the extras.
 * Those keys are the ones OperatorMyAuthActivity reads to decide whether it shows an application
 * or the store's own authorization.
 */
package wxsh.storeshare.ui.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.AuthBaseEntity;
import wxsh.storeshare.beans.staticbean.AuthItemEntityForList;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.authorize.AuthBasePresenter;
import wxsh.storeshare.mvp.authorize.AuthBaseView;
import wxsh.storeshare.ui.adapter.opapply.AuthListAdapter;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class OperatorApplyListActivity extends MvpActivity implements AuthBaseView {

    private TextView titleView;
    private LinearLayout backView;
    private RecyclerView applyRecyclerView;
    private TextView emptyTextView;

    private AuthListAdapter applyAdapter;
    /**
     * This list is handed to the adapter once and is only ever mutated in place, never reassigned.
     * Otherwise the adapter would keep showing the old list.
     */
    private ArrayList<AuthItemEntityForList> applyList = new ArrayList<>();

    private View.OnClickListener backClickListener = view -> {
        if (view.getId() == R.id.commonbar_back) {
            finish();
        }
    };

    /**
     * position indexes applyList directly, with no header offset, and all three extras are ints.
     */
    private AuthListAdapter.OnAuthItemClickListener itemClickListener = position -> {
        Intent intent = new Intent(OperatorApplyListActivity.this, OperatorMyAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("authorize_id", applyList.get(position).getAuthorize_id());
        bundle.putInt("id", applyList.get(position).getId());
        bundle.putInt("status", applyList.get(position).getStatus());
        intent.putExtras(bundle);
        startActivity(intent);
    };

    @Override
    protected BasePresenter createPresenter() {
        return this.newPresenter();
    }

    protected AuthBasePresenter newPresenter(){
        return new AuthBasePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_apply_list);

        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume means the list is fetched again after coming back from the detail
        // screen, so changes made there are shown.
        showMessageDialog();
        ((AuthBasePresenter) this.presenter).loadAuthBase();
    }

    private void bindListeners(){
        backView.setOnClickListener(backClickListener);
    }

    private void initViews(){
        titleView = findViewById(R.id.commonbar_title);
        backView = findViewById(R.id.commonbar_back);
        applyRecyclerView = findViewById(R.id.applyList);
        emptyTextView = findViewById(R.id.opEmptyAuthText);

        titleView.setText("申请列表");
        applyRecyclerView.setLayoutManager(new LinearLayoutManager(OperatorApplyListActivity.this));
    }

    private void refreshAdapter(ArrayList<AuthItemEntityForList> list){
        // The first call builds the adapter over the list passed in. Later calls only notify it,
        // which works because applyList is the same object, refilled by clear and addAll.
        if (this.applyAdapter == null) {
            this.applyAdapter = new AuthListAdapter(OperatorApplyListActivity.this, list, itemClickListener);
            this.applyRecyclerView.setAdapter(this.applyAdapter);
        } else {
            this.applyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(OperatorApplyListActivity.this, OperatorApplyListActivity.class);
    }

    @Override
    public void showError(String error) {
        dismissMessageDialog();
        ToastUtil.showToast(error);
    }

    @Override
    public void showAuthBase(AuthBaseEntity data) {
        dismissMessageDialog();
        // Clear then addAll replaces the contents but keeps the same list object that the adapter
        // holds.
        this.applyList.clear();
        this.applyList.addAll(data.getMessagelist());
        refreshAdapter(this.applyList);

        // With an empty reply the adapter still holds the empty list, so the empty notice is shown
        // instead of the list.
        if (this.applyList.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
            applyRecyclerView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.GONE);
            applyRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
