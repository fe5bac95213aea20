/*
 * Lists discount promotions filtered by a type chosen in a SelectView, loading them page by page
 * through the presenter. onCreate binds the list and runs an initial type selection. That
 * selection, a pull-down refresh and a create-screen result all reload page 1, while a pull-up
 * asks for the next page until the server's page count is reached. showActiveDiscount receives
 * each page, replaces or extends the list, and scrolls to listPosition. Tapping an item with
 * status 1 loads its detail and opens the create screen with it; any other status opens
 * DiscountLookActivity with the item id.
 */
package wxsh.storeshare.ui.active;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveDiscount;
import wxsh.storeshare.beans.ActiveDiscountModel;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.beans.discount.DiscountDetailBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.promotion.discount.DiscountDetailPresenter;
import wxsh.storeshare.mvp.promotion.discount.DiscountDetailView;
import wxsh.storeshare.ui.adapter.ActiveDiscountAdapter;
import wxsh.storeshare.ui.adapter.goods.SelectTypeAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.SelectView;

public class DiscountListActivity extends MvpActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, DiscountDetailView, SelectTypeAdapter.OnSelectTypeListener {

    @InjectView(R.id.discount_list_more_icon) private ImageView moreIcon;
    @InjectView(R.id.discount_list_select_view) private SelectView selectView;
    @InjectView(R.id.discount_list_type_text) private TextView typeText;
    @InjectView(R.id.commonbar_title) private TextView titleText;
    @InjectView(R.id.commonbar_right_btn) private ImageView rightButton;
    @InjectView(R.id.active_discount_empty) private TextView emptyView;
    @InjectView(R.id.fragment_pulltorefresh_listview) private PullToRefreshListView refreshListView;

    private ListView listView;
    /**
     * currentPage and pageCount are taken from each server response; typeId is the filter sent
     * with every load.
     */
    private int currentPage, pageCount, typeId;
    private ActiveDiscountAdapter discountAdapter;
    private List<ActiveDiscount> discounts = new ArrayList<>();

    /**
     * Row the list scrolls to after the next update: 0 for a reload, or the old item count for a
     * next-page load, so the view lands on the first new row.
     */
    private int listPosition = 0;

    @Override
    protected BasePresenter createPresenter() {
        return createDiscountPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_list_activity);

        // The SelectView reports type choices back through onSelectType.
        selectView.setOnAdapterListener(this);

        initListView();

        pageCount = 1;
        currentPage = 1;
        // The initial load goes through the same path as a user's type choice; the position
        // argument is not read there.
        onSelectType(0, selectView.getCurrentType());
    }

    protected DiscountDetailPresenter createDiscountPresenter() {
        return new DiscountDetailPresenter(this);
    }

    private void initListView() {
        listView = refreshListView.getRefreshableView();
        // A transparent divider with a height of 20 leaves a gap between cards without a visible
        // line.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(20);
        listView.setOnItemClickListener(this);

        refreshListView.setOnRefreshListener(this);
        // The empty view is shown by the pull-to-refresh list whenever the adapter has no rows.
        refreshListView.setEmptyView(emptyView);
    }

    @Override
    public void initTitle() {
        titleText.setText("折上折");
        rightButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.commonbar_back)
    void clickBackBtn(View view) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickAddDiscountActive(View view) {
        Intent intent = new Intent(activity, DiscountCreateActivity.class);
        // Request code 15 is the one onActivityResult watches for, which triggers a reload after
        // creation.
        startActivityForResult(intent, 15);
    }

    @OnClick(R.id.discount_list_more_lin)
    void toggleShowTypes() {
        // When the type panel closes, the label shows the current type's name; while it is open,
        // the label reads 全部 and the arrow points up.
        if (selectView.getVisibility() == View.VISIBLE) {
            selectView.setVisibility(View.GONE);
            typeText.setText(selectView.getCurrentType().getName());
            moreIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_down_red));
        } else {
            selectView.setVisibility(View.VISIBLE);
            moreIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_up_red));
            selectView.refresh();
            typeText.setText("全部");
        }
    }

    /**
     * 更新列表
     */
    private void updateList() {
        // A new adapter is set when none exists or the list is empty; otherwise the existing
        // adapter receives the list.
        if (discountAdapter == null) {
            discountAdapter = new ActiveDiscountAdapter(activity, discounts);
            listView.setAdapter(discountAdapter);
        } else {
            if (discounts.size() == 0) {
                discountAdapter = new ActiveDiscountAdapter(activity, discounts);
                listView.setAdapter(discountAdapter);
            } else {
                discountAdapter.setDiscounts(discounts);
            }
        }

        if (!ListViewUtil.isEmpty(discounts)) {
            // Clamped into range before scrolling. For example, listPosition 25 with 20 items
            // scrolls to 19, and a negative value becomes 0.
            if (listPosition > discounts.size() - 1)
                listPosition = discounts.size() - 1;

            if (listPosition < 0)
                listPosition = 0;
            listView.setSelection(listPosition);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> ListViewPullToRefreshBase) {
        // Resets the scroll target so the reloaded list starts at the top.
        currentPage = 1;
        listPosition = 0;
        ((DiscountDetailPresenter) presenter).loadActiveDiscount(typeId, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> ListViewPullToRefreshBase) {
        // No request is sent once the last page is loaded, e.g. page 3 of 3. The indicator is
        // closed after 1000 ms by a posted runnable.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            refreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 1000);
        } else {
            // The old size is recorded before the request. With 20 items loaded, the list scrolls
            // to index 20, the first row of the new page.
            listPosition = discounts.size();
            ((DiscountDetailPresenter) presenter).loadActiveDiscount(typeId, currentPage + 1);
        }
    }

    @Override
    public void onSelectType(int position, SelectTypeBean type) {
        // The type id is stored as a string and parsed to an int here.
        typeId = Integer.valueOf(type.getTypeId());
        typeText.setText(selectView.getCurrentType().getName());
        // The label, page and scroll target are reset before page 1 of the new type is requested.
        currentPage = 1;
        listPosition = 0;
        ((DiscountDetailPresenter) presenter).loadActiveDiscount(typeId, currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions are offset by one against discounts, so position 1 is index 0.
        ActiveDiscount discount = discounts.get(position - 1);
        // The progress dialog opened here is closed by showDiscountDetail or showLoadError.
        if (discount.getStatus() == 1) {
            showProgressDialog("加载中...");
            ((DiscountDetailPresenter) presenter)
                    .loadDiscountDetail(String.valueOf(discount.getId()));
        } else {
            Intent intent = new Intent(activity, DiscountLookActivity.class);
            intent.putExtra("key_discount_activity_id", String.valueOf(discounts.get(position - 1).getId()));
            startActivity(intent);
        }
    }

    @Override
    public void showActiveDiscount(ActiveDiscountModel model) {
        refreshListView.onRefreshComplete();
        // Page 1 clears the list before appending, so a reload replaces the list while later pages
        // extend it.
        currentPage = model.getCurrentIndex();
        pageCount = model.getPageCount();

        if (currentPage == 1) {
            discounts.clear();
        }

        // An empty page adds nothing, but updateList still runs.
        if (!ListViewUtil.isEmpty(model.getDiscountList())) {
            discounts.addAll(model.getDiscountList());
        }

        updateList();
    }

    @Override
    public void showError(String message) {
        refreshListView.onRefreshComplete();
        showToast(message);
    }

    @Override
    public void showDiscountDetail(DiscountDetailBean bean) {
        dismissProgressDialog();
        Intent intent = new Intent(activity, DiscountCreateActivity.class);
        // The presenter converts the detail into the create screen's bean, and the result comes
        // back under request code 15.
        intent.putExtra("key_discount_create_bean", ((DiscountDetailPresenter) presenter).toCreateBean(bean));
        startActivityForResult(intent, 15);
    }

    @Override
    public void showLoadError(String message) {
        dismissProgressDialog();
        showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            if (data == null)
                return;


            // The extra named key_discount_public_success carries either the success value or the
            // cancel value; either one reloads page 1 of the current type.
            String key = data.getStringExtra("key_discount_public_success");
            if ("key_discount_public_success".equals(key)
                    || "key_discount_public_cancel".equals(key)) {
                currentPage = 1;
                listPosition = 0;
                ((DiscountDetailPresenter) presenter).loadActiveDiscount(typeId, currentPage);
            }
        }
    }
}
