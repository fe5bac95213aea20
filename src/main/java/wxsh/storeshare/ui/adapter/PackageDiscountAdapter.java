/*
 * Lists package items for MemberPackagesEditActivity, each row showing a name, a unit price and an
 * editable discount field. No view holder is used, so each bind looks up the three views again and
 * rewrites their text. The inflater takes its context from AppSession, not from the stored
 * activity. The discount is shown multiplied by ten, and the row position is written into the edit
 * field's tag.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.ui.clientnew.MemberPackagesEditActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 套餐内容调整适配器
 */
public class PackageDiscountAdapter extends BaseAdapter {

    private List<Packages.Item> items;
    private MemberPackagesEditActivity activity;
    public PackageDiscountAdapter(MemberPackagesEditActivity activity, List<Packages.Item> items){
        this.activity = activity;
        this.items = items;
    }
    public void setItems(List<Packages.Item> items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return items.size();
    }

    public Packages.Item getPackageItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getPackageItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null){
            // The root passed is null, so the layout attributes on the row's root element are not
            // applied.
            view = LayoutInflater.from(AppSession.getInstance().getContext()).inflate(R.layout.listview_storevaluelist_item, null);
        }
        TextView nameView = (TextView) view.findViewById(R.id.listview_storevaluelist_item_name);
        TextView priceView = (TextView) view.findViewById(R.id.listview_storevaluelist_item_originalprice);
        // A recycled EditText can move to another position. The tag is rewritten on each bind, so
        // it names the row currently shown.
        EditText discountView = (EditText) view.findViewById(R.id.listview_storevaluelist_item_discount);
        // the row position lets the edit field be matched back to its item
        discountView.setTag(Integer.valueOf(position));
        Packages.Item item = items.get(position);
        if(item != null){
            nameView.setText(item.getGoods_name());
            // The text is joined from the currency sign, the formatted price, "元/" and the unit
            // name, in that order.
            priceView.setText("￥" + StringUtils.formatMoney(item.getPrice()) + "元/" + item.getUnit_name());
            // The stored discount is scaled by ten before formatting. For example, a discount of
            // 0.85 is passed to formatNumber as 8.5.
            discountView.setText(StringUtils.formatNumber(item.getDiscount()*10.0F));
        }
        return view;
    }
}
