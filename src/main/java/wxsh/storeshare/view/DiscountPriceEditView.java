/*
 * Compound view where the user builds up to three discount tiers against an original price. It
 * inflates a layout with a quantity stepper, a discount input that previews the discounted unit
 * price as it is typed, and a list of tiers. Each tier stores its count, its discount and
 * originalPrice × discount / 10 × count. setOriginalPrice recomputes the preview and every stored
 * tier. setDiscountList replaces the tiers with loaded data and keeps their prices as given. The
 * one tier list is shared with the adapter and with callers of getDiscountList.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.DiscountPriceItemBean;
import wxsh.storeshare.beans.discount.DiscountADTPrice;
import wxsh.storeshare.ui.adapter.goods.DiscountPriceAdapter;
import wxsh.storeshare.util.InputWatchers;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;

public class DiscountPriceEditView extends LinearLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout reduceLayout, addLayout;
    private Button countButton;
    private EditText discountInput;
    private ImageView addItemButton;
    private TextView afterPriceView;
    /**
     * On the first refresh this list is handed to the adapter itself, so later add and clear calls
     * show up through notifyDataSetChanged.
     */
    private List<DiscountPriceItemBean> discountList = new ArrayList<>();
    private DiscountPriceAdapter adapter;
    /**
     * Count for the next tier to be added; the reduce button never takes it below 1.
     */
    private int count = 1;
    /**
     * Stays 0 until setOriginalPrice is called, and adding tiers is refused while it is 0 or
     * below.
     */
    private float originalPrice = 0;

    public DiscountPriceEditView(Context context) {
        this(context, null);
    }

    public DiscountPriceEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountPriceEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then attached with addView, so the layout's root becomes a
        // child of this LinearLayout.
        View view = inflate(getContext(), R.layout.discount_price_edit_view, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.dis_price_edit_recycleview);
        reduceLayout = (RelativeLayout) view.findViewById(R.id.price_edit_reduce);
        countButton = (Button) view.findViewById(R.id.price_edit_count_num);
        addLayout = (RelativeLayout) view.findViewById(R.id.price_edit_add);
        discountInput = (EditText) view.findViewById(R.id.price_edit_discount);
        addItemButton = (ImageView) view.findViewById(R.id.price_edit_add_new_item);
        afterPriceView = (TextView) view.findViewById(R.id.price_edit_after_price);
        addView(view);
        reduceLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        // The layout manager is set here, but the adapter is only created on the first refresh.
        setupRecyclerView();
        bindDiscountWatcher();
    }

    private void bindDiscountWatcher() {
        discountInput.addTextChangedListener(InputWatchers.createFloatWatcher(discountInput, new InputWatchers.FloatValueListener() {
            @Override
            public void onValueChanged(float newValue) {
                // Discount is on a ten-point scale: with original 50 and input 8 the preview is 50
                // × 8 / 10 = 40; before setOriginalPrice it shows 0.
                float afterPrice = originalPrice * newValue / (float) 10;
                afterPriceView.setText(StringUtils.formatPrice(afterPrice));
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_edit_reduce:
                // At count 1 a tap does nothing, so the count stays at 1 or more.
                if (count >= 2) {
                    count--;
                    countButton.setText(String.valueOf(count));
                }
                break;
            case R.id.price_edit_add:
                count++;
                countButton.setText(String.valueOf(count));
                break;
            case R.id.price_edit_add_new_item:
                if (originalPrice <= 0) {
                    Toast.makeText(getContext(), "原价格未输入，请先输入原价格", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The check runs before adding, so sizes 0, 1 and 2 pass and the fourth attempt is
                // refused.
                if (discountList.size() > 2) {
                    Toast.makeText(getContext(), "最多添加3条", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Empty text is refused here; text that is not a number is refused below.
                if (StringUtils.isEmpty(discountInput.getText().toString())) {
                    Toast.makeText(getContext(), "请输入折扣值", Toast.LENGTH_SHORT).show();
                    break;
                }
                float discount;
                try {
                    discount = Float.valueOf(discountInput.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), "请输入折扣值", Toast.LENGTH_SHORT).show();
                    break;
                }
                DiscountPriceItemBean bean = new DiscountPriceItemBean();
                bean.setCount(count);
                bean.setDiscount(discount);
                // Total for the tier, not a unit price: original 100, discount 8 and count 3 give
                // 100 × 0.8 × 3 = 240.
                float price = originalPrice * (discount / 10) * count;
                bean.setAveragePrice(price);
                discountList.add(bean);
                refreshAdapter();
                break;
            default:
                break;
        }
    }

    /**
     * The first call creates the adapter and adds the divider; later calls only notify, so the
     * divider is added once.
     */
    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new DiscountPriceAdapter(getContext(), discountList);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        }
    }

    private void setupRecyclerView() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 优惠价格列表
     */
    public List<DiscountPriceItemBean> getDiscountList() {
        // Returns the live list and not a copy, so the caller's changes show on the next refresh.
        return discountList;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
        // The preview is only redrawn when the input is numeric; otherwise the old preview text
        // stays.
        if (!StringUtils.isEmpty(discountInput.getText().toString()) && StringUtils.isNumeric(discountInput.getText().toString())) {
            float discount = Float.valueOf(discountInput.getText().toString());
            afterPriceView.setText(StringUtils.formatPrice(this.originalPrice * discount / 10));
        }
        // Existing tiers are repriced from their stored discount and count.
        recalculateAveragePrices();
    }

    //重新计算折后均价
    private void recalculateAveragePrices() {
        for (DiscountPriceItemBean bean : discountList) {
            // Same formula as in onClick, so prices loaded by setDiscountList are replaced here.
            bean.setAveragePrice(originalPrice * (Float.valueOf(bean.getDiscount()) / 10) * bean.getCount());
        }
        refreshAdapter();
    }

    public void setDiscountList(List<DiscountADTPrice> discountList) {
        // The shared list is cleared in place and not replaced, so the adapter keeps the same
        // list.
        this.discountList.clear();
        for (int i = 0; i < discountList.size(); i++) {
            DiscountPriceItemBean bean = new DiscountPriceItemBean();
            bean.setCount(discountList.get(i).getAcount());
            bean.setDiscount(discountList.get(i).getDiscount());
            // The loaded price is kept as it is until setOriginalPrice recomputes it.
            bean.setAveragePrice(discountList.get(i).getDiscount_price());
            this.discountList.add(bean);
        }
        refreshAdapter();
    }

}
