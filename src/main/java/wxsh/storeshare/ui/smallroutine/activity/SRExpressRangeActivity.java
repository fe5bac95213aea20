/*
 * Edits the distance ranges of a type-3 shipping template, where each range has a start km, an end
 * km and a delivery fee. Without a template id it starts with one zeroed range. With an id, it
 * asks ExpressModelDetailPresenter for the template, and showDetail appends the template's ranges.
 * The add icon appends zeroed rows, up to three, and the swipe menu removes rows. Next checks
 * every row and passes the bean with the ranges to SRExpressEditNameActivity. Each change to
 * ranges is followed by an adapter refresh.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelRanges;
import wxsh.storeshare.beans.expressmodel.ExpressModelTpl;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.ExpressModelDetailPresenter;
import wxsh.storeshare.mvp.goods.ExpressModelDetailView;
import wxsh.storeshare.ui.adapter.ExpressRangeAdapter;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class SRExpressRangeActivity extends MvpActivity implements View.OnClickListener, ExpressModelDetailView {

    //控件
    private LinearLayout backView; //返回
    private ImageView addImage; //添加按钮
    private com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView rangeListView; //范围列表
    private Button nextButton; //"下一步"按钮

    //数据
    private int pageIndex = 1;
    private ExpressRangeAdapter adapter;
    /**
     * Never null. The adapter is built over this list in refreshList.
     */
    private List<ExpressModelRanges> ranges = new ArrayList<>();
    /**
     * Set by showDetail when editing, so Next sends the loaded template with its new ranges. For a
     * new template it is created only when Next is tapped.
     */
    private ExpressModelBean modelBean;
    private com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator menuCreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressrange_activity);

        findViews(); //寻找组件
        loadRanges(); //加载所有数据
        initSwipeMenu(); //新增左滑删除菜单
        bindListeners(); //绑定监听器
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The cast to ExpressModelDetailPresenter in loadRanges depends on createPresenter returning
     * this type.
     */
    protected ExpressModelDetailPresenter newPresenter() {
        return new ExpressModelDetailPresenter(this);
    }

    private void bindListeners() {
        backView.setOnClickListener(this); //返回
        addImage.setOnClickListener(this); //添加范围
        nextButton.setOnClickListener(this); //下一步
    }

    private void loadRanges() {
        String id = getIntent().getStringExtra("sr_express_model_id"); //模板ID
        // A missing or empty id means a new template is being created.
        if (StringUtils.isEmpty(id)) { //新增进入
            ExpressModelRanges firstRange = new ExpressModelRanges(); //默认范围
            firstRange.setStart_km(0);
            firstRange.setEnd_km(0);
            firstRange.setDelivery_fee(0);
            ranges.add(firstRange);
        } else { //修改模式进入
            // The load is asynchronous. refreshList below shows an empty list until showDetail
            // fills it, and the dialog closes in showDetail or showDetailError.
            showProgressDialog();
            ((ExpressModelDetailPresenter) presenter).loadExpressModel(id);
        }
        // Creates the adapter the first time; later calls only refresh it.
        refreshList();
    }

    /**
     * 新增左滑删除菜单
     */
    private void initSwipeMenu() {
        menuCreator = new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator() {
            @Override
            public void create(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
                buildDeleteMenu(menu);
            }
        };
        rangeListView.setMenuCreator(menuCreator);
        rangeListView.setOnMenuItemClickListener(new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu, int index) {
                adapter.notifyDataSetChanged();
                // Removes the swiped row from ranges, then notifies the adapter so the row
                // disappears.
                ranges.remove(position);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Builds the single delete item shown when a row is swiped left. It is red, 70dp wide
     * converted to pixels for the screen density, and has white 18-size title text.
     */
    private void buildDeleteMenu(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
        //新增删除按钮
        com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem deleteItem = new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
        deleteItem.setWidth(DensityUtils2.dip2px(context, 70.0F));
        deleteItem.setTitle("");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        addImage = (ImageView) findViewById(R.id.sr_exp_range_add);
        rangeListView = (com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView) findViewById(R.id.sr_exp_range_list);
        nextButton = (Button) findViewById(R.id.sr_range_next);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview: //返回
                onBackPressed();
                break;
            case R.id.sr_exp_range_add: //添加范围
                // The check is size > 2, so a fourth row is refused. With three rows, 3 > 2 holds,
                // a toast is shown and nothing is added.
                if(ranges.size()>2){
                    showToast("");
                    return;
                }
                ExpressModelRanges newRange = new ExpressModelRanges();
                newRange.setStart_km(0);
                newRange.setEnd_km(0);
                newRange.setDelivery_fee(0);
                ranges.add(newRange);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.sr_range_next: //下一步
                // A new template gets a type-3 bean only at this point.
                if (modelBean == null) {
                    modelBean = new ExpressModelBean();
                    modelBean.setLogictics_tpl(new ExpressModelTpl(3));
                }
                if(ListViewUtil.isEmpty(ranges)){
                    showToast("");
                    return;
                }
                for (int i = 0; i < ranges.size(); i++) {
                    // Every row needs a fee of 0 or more and an end km above 0. The default row
                    // (0, 0, 0) fails on end km, so it must be edited before Next. Start km is not
                    // checked.
                    if (ranges.get(i).getDelivery_fee() < 0 || ranges.get(i).getEnd_km() <= 0) {
                        showToast("\u8bf7\u8bbe\u7f6e\u8303\u56f4\u548c\u8fd0\u8d39");
                        return;
                    }
                }
                // The bean carries the ranges list into the name screen as a serializable extra.
                modelBean.setLogicticsKilometreViews(ranges);
                Intent intent = new Intent(SRExpressRangeActivity.this, SRExpressEditNameActivity.class);
                intent.putExtra("sr_express_model_info", modelBean);
                startActivity(intent);
                break;
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new ExpressRangeAdapter(this, ranges);
            rangeListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDetail(ExpressModelBean bean) {
        dismissProgressDialog();
        if (!ListViewUtil.isEmpty(bean.getLogicticsKilometreViews())) {
            // Appended to ranges. In edit mode no default row was added, so the list holds only
            // the loaded ranges.
            ranges.addAll(bean.getLogicticsKilometreViews());
        }
        // The loaded bean is kept so Next reuses it instead of creating a new one.
        modelBean = bean;
        refreshList();
    }

    @Override
    public void showDetailError(String error) {
        // On error only the dialog closes, and the range list stays empty.
        dismissProgressDialog();
    }


}
