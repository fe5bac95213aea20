/*
 * Shows the selected goods with an image, name, list price and count buttons, plus two linked
 * editable fields. One holds a sale price and the other a discount on a 0 to 10 scale, and every
 * change goes to an OnProductActionListener. One PriceTextWatcher and one DiscountTextWatcher are
 * attached to all rows. When a field gains focus, it points the matching watcher at that row's two
 * fields and position. The updatingText flag is shared by binding and both watchers. It is cleared
 * around programmatic setText calls so those writes do not feed back into the watchers. While a
 * total discount other than 1 is set, edits to either field are reverted with a toast.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.util.DecimalInputFilter;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class CheckoutProductAdapter extends BaseAdapter {
    /**
     * Whole-order discount. Any value other than 1 locks both per-item fields.
     */
    private float totalDiscount = 1;
    /**
     * True lets the watchers react. Binding and the watchers set it to false while they write text
     * themselves, then restore it.
     */
    private boolean updatingText = true;         //是否允许自动修改

    // 限制只能输入两位
    private InputFilter[] priceFilters = new InputFilter[] {new DecimalInputFilter(0, 999999.99, 2)};
    /**
     * Same filter type as for prices, with an upper bound of 10 to match the ten-point discount
     * scale. One array is shared by every row's discount field.
     */
    private InputFilter[] discountFilters = new InputFilter[] {new DecimalInputFilter(0, 10.0, 2)};

    private Context context;
    private ArrayList<COv3GoodsEntity> goods;
    private OnProductActionListener listener;
    /**
     * Single instances shared by all rows. Which row they edit is set when a field gains focus,
     * not at bind time.
     */
    private PriceTextWatcher priceWatcher;
    private DiscountTextWatcher discountWatcher;

    /**
     * Only stores the value. Rows are not refreshed, and the next edit in either field is checked
     * against it.
     */
    public void setTotalDiscount(float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public CheckoutProductAdapter(Context context, ArrayList<COv3GoodsEntity> goods, OnProductActionListener listener) {
        this.context = context;
        this.goods =  goods;
        this.listener = listener;
        priceWatcher = new PriceTextWatcher(this.listener);
        discountWatcher = new DiscountTextWatcher(this.listener);
    }

    @Override
    public int getCount() {
        // The list must be non-null. Its size is read directly.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public COv3GoodsEntity getGoods(int position) { return goods.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_productselectedlist_item,parent,false);
        } else {
            view = convertView;
        }
        ImageView body_img = (ImageView) view.findViewById(R.id.listview_productdemo_item_img);             //商品图片
        LinearLayout selectedView = (LinearLayout) view.findViewById(R.id.listview_productselectedlist_item_checkedview);
        TextView listview_productgridtitle = (TextView) view.findViewById(R.id.listview_productselectedlist_item_name);       //品名
        TextView unitView = (TextView) view.findViewById(R.id.listview_productselectedlist_item_price);        //单价
        TextView minusView = (TextView) view.findViewById(R.id.listview_productselectedlist_item_reduce);      //-
        TextView countView = (TextView) view.findViewById(R.id.listview_productselectedlist_item_count);
        TextView plusView = (TextView) view.findViewById(R.id.listview_productselectedlist_item_add);

        ImageView image_view_item = (ImageView) view.findViewById(R.id.image_view_item);
        RelativeLayout relative_item_checkoutdrop = (RelativeLayout) view.findViewById(R.id.relative_item_checkoutdrop);

        EditText olddiscount = (EditText) view.findViewById(R.id.activity_checkoutproduct_olddiscount);          // 单品售价
        EditText discountView = (EditText) view.findViewById(R.id.activity_checkoutproduct_dis);                 // 单品折扣

        // Filters are applied on every bind because the field may come from a recycled row.
        olddiscount.setFilters(priceFilters);
        discountView.setFilters(discountFilters);

        // Optional parts are hidden first and shown again below as the item requires, so a
        // recycled row starts from a known state.
        selectedView.setVisibility(View.GONE);
        relative_item_checkoutdrop.setVisibility(View.GONE);
        image_view_item.setVisibility(View.GONE);

        // Both fields are tagged with the row's current position on each bind.
        olddiscount.setTag(position);         // 单品售价
        discountView.setTag(position);        // 单品折扣

        final COv3GoodsEntity goods = getGoods(position);

        if (goods != null) {
            listview_productgridtitle.setText(goods.getPro_ChName());
            unitView.setText(String.format("%s元/%s", StringUtils.formatPrice(goods.getPro_Goods_Price()), goods.getPro_Unit_Name()));
            countView.setText(String.valueOf(goods.getCount()));

            // The shared watchers are already attached to a recycled field. Clearing the flag
            // makes them ignore the setText calls of this bind.
            updatingText = false;
            // A custom price of zero or below falls back to showing the list price.
            if (goods.getCustomPrice()>0) {
                olddiscount.setText(StringUtils.formatPrice(goods.getCustomPrice()));
            } else {
                olddiscount.setText(StringUtils.formatPrice(goods.getPro_Goods_Price()));
            }


            // A discount of zero or below is shown as 10, meaning no discount.
            if (goods.getDiscount()>0) {
                discountView.setText(StringUtils.formatDiscount(goods.getDiscount()));
            } else {
                discountView.setText(StringUtils.formatDiscount(10F));
            }
            updatingText = true;

            // Count and remove controls show only for selected goods. The zero-count check below
            // hides them again whatever the selected flag is.
            if (this.goods.get(position).getSelected()) {
                minusView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                image_view_item.setVisibility(View.VISIBLE);
            } else {
                minusView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                image_view_item.setVisibility(View.GONE);
            }

            if (this.goods.get(position).getCount()==0) {
                minusView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                image_view_item.setVisibility(View.GONE);
            }

            // Glide fills the image, showing the demo drawable while loading and on error.
            Glide.with(context).load(goods.getAly_img()).placeholder(R.drawable.product_demo).error(R.drawable.product_demo).into(body_img);

            // The drop area follows the entry's open-container flag on every bind.
            if (this.goods.get(position).getOpenContainerStatus()){
                relative_item_checkoutdrop.setVisibility(View.VISIBLE);
            }else{
                relative_item_checkoutdrop.setVisibility(View.GONE);
            }

            // Gaining focus points the shared price watcher at this row's fields and position.
            // Until some price field has gained focus, the watcher has no views and ignores all
            // edits.
            olddiscount.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    priceWatcher.setPriceView(olddiscount);
                    priceWatcher.setDiscountView(discountView);
                    priceWatcher.setPosition(position);
                } else {
                    olddiscount.clearFocus();
                }
            });

            // Does the same for the discount watcher, so only the focused row's discount edits are
            // applied.
            discountView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    discountWatcher.setPriceView(olddiscount);
                    discountWatcher.setDiscountView(discountView);
                    discountWatcher.setPosition(position);
                } else {
                    discountView.clearFocus();
                }
            });

            // The shared watchers are attached once per field, however often the row is bound.
            olddiscount.removeTextChangedListener(priceWatcher);
            // Removing before adding keeps the shared watchers attached at most once per field.
            discountView.removeTextChangedListener(discountWatcher);
            olddiscount.addTextChangedListener(priceWatcher);
            discountView.addTextChangedListener(discountWatcher);

            //商品数量监听
            minusView.setOnClickListener(v -> {
                // Minus works only for selected goods. There is no zero check, because minus is
                // hidden whenever the count is zero.
                if (CheckoutProductAdapter.this.goods.get(position).getSelected()) {
                    if (listener != null)
                        listener.reduceCount(goods.getPro_Guid());
                }
            });

            // Removal passes the row position rather than the guid.
            image_view_item.setOnClickListener(v -> listener.removeAt(position));

            plusView.setOnClickListener(v -> {
                // Plus is not gated on the selected flag. A count of 99998 still calls addCount,
                // and 99999 shows the toast instead.
                if(CheckoutProductAdapter.this.goods.get(position).getCount() < 99999) {
                    if (listener != null) {
                        listener.addCount(goods.getPro_Guid());
                        listener.onCountChanged(v);
                    }
                } else {
                    Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    /**
     * 售价框监听器
     */
    class PriceTextWatcher implements TextWatcher {
        /**
         * The row being edited, set when a price field gains focus. It stays 0 until then.
         */
        private int position;
        /**
         * Text before the current edit, captured in beforeTextChanged. It is written back when a
         * total discount locks the field.
         */
        private String lastText = "";

        private EditText discountView;
        private EditText priceView;

        private OnProductActionListener listener;

        PriceTextWatcher(OnProductActionListener listener) {
            this.listener = listener;
        }

        public void setPriceView(EditText priceView) {
            this.priceView = priceView;
        }

        public void setDiscountView(EditText discountView) {
            this.discountView = discountView;
        }

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(priceView != null) {
                // Puts the cursor back where the edit began.
                Selection.setSelection(priceView.getText(), start);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.lastText = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the adapter's own writes, and edits made before any price field has gained
            // focus.
            if(!updatingText || priceView == null || discountView == null)
                return;

            // 若已经限定总折扣，则不可更改单品售价
            if (totalDiscount != 1) {
                // Writing lastText back fires this watcher again. With the flag cleared, that pass
                // returns at once.
                updatingText = false;
                priceView.setText(lastText);
                updatingText = true;
                ToastUtil.showToast("已经限定总折扣，不可更改单品折扣");
                return;
            }

            // Empty text and text ending in a decimal point are not parsed, so the user can finish
            // typing a value such as "12." first.
            if(!s.toString().trim().isEmpty() && !s.toString().endsWith(".")) {
                try {
                    double price = Double.valueOf(s.toString().trim());


                    // The price is capped at the list price. Typing 120 on an item listed at 100
                    // rewrites the text to "100.0".
                    if (price > goods.get(position).getPro_Goods_Price()) {
                        price = goods.get(position).getPro_Goods_Price();
                        s.clear();
                        s.append(String.valueOf(price));
                    }

                    // The discount shown next is read back from the entry after this call, so it
                    // reflects whatever the listener stored.
                    listener.updateCustomPrice(position, String.valueOf(price));

                    // Both fields are rewritten with the flag cleared, so neither watcher reacts
                    // to these writes.
                    updatingText = false;
                    priceView.setText(s.toString());
                    discountView.setText(String.valueOf(goods.get(position).getDiscount()));
                    // Moves the cursor to the end after the rewrite.
                    Selection.setSelection(priceView.getText() , priceView.getText().length());
                    updatingText = true;

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Mirror of the price watcher for the discount field. It turns a discount on the 0 to 10 scale
     * into a price and passes that to the listener, and it is likewise aimed at a row when the
     * row's discount field gains focus.
     */
    class DiscountTextWatcher implements TextWatcher {
        /**
         * Text before the current edit. It is restored when a total discount locks the field.
         */
        private String lastText = "";
        private int position;

        private EditText discountView;
        private EditText priceView;

        private OnProductActionListener listener;

        public DiscountTextWatcher(OnProductActionListener listener) {
            this.listener = listener;
        }

        public void setDiscountView(EditText discountView) {
            this.discountView = discountView;
        }

        public void setPriceView(EditText priceView) {
            this.priceView = priceView;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(discountView != null) {
                // Puts the cursor back where the edit began.
                Selection.setSelection(discountView.getText(), start);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.lastText = String.valueOf(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the adapter's own writes, and edits made before any discount field has gained
            // focus.
            if(!updatingText || priceView == null || discountView == null)
                return;

            // 若已经限定总折扣，则不可更改单品折扣
            if (totalDiscount != 1) {
                // Writing lastText back fires this watcher again. With the flag cleared, that pass
                // returns at once.
                updatingText = false;
                discountView.setText(lastText);
                updatingText = true;
                ToastUtil.showToast("已经限定总折扣，不可更改单品折扣");
                return;
            }

            // Empty text and a trailing decimal point are left until typing is finished.
            if(!s.toString().trim().isEmpty() && !s.toString().endsWith(".")) {
                try {
                    double discount = Double.valueOf(s.toString().trim());

                    // Discounts above 10 are rewritten to "10.0", meaning no reduction.
                    if (discount > 10) {
                        discount = 10.0;
                        s.clear();
                        s.append(String.valueOf(discount));
                    }

                    // The price is the discount over ten times the list price. For example, 8.5 on
                    // an item listed at 40 gives 34.0, which is passed on after formatting by
                    // StringUtils.formatDecimal.
                    float price = (float) (discount / 10 * goods.get(position).getPro_Goods_Price());
                    listener.updateCustomPrice(position, StringUtils.formatDecimal(price));

                    updatingText = false;

                    // The price field is filled from the entry's custom price as stored by the
                    // listener, not from the value computed above.
                    priceView.setText(String.valueOf(goods.get(position).getCustomPrice()));
                    discountView.setText(s.toString());

                    // Moves the cursor to the end after the rewrite.
                    Selection.setSelection(discountView.getText(), discountView.getText().length());

                    updatingText = true;

                } catch (Exception e) {

                }
            }
        }
    }
}
