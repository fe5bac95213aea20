/*
 * Wraps each Recharges record in a RechargesItem and lets that item build and fill its own row
 * view. buildItems rebuilds the adapter's own item list from the given records, both at
 * construction and in updateData, which then requests a redraw. The item list is created once and
 * reused across updates.
 */
package wxsh.storeshare.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItem;
import wxsh.storeshare.ui.fragment.updata.view.RechargesItemSetter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * 充值记录 适配器
 */
public class RechargeAdapter2 extends BaseAdapter {

    /**
     * item列表
     */
    private List<RechargesItem> items = new ArrayList<>();

    public RechargeAdapter2(List<Recharges> stocks) {
        buildItems(stocks);
    }

    /**
     * 更新数据
     */
    public void updateData(List<Recharges> stocks) {
        buildItems(stocks);
        notifyDataSetChanged();
    }

    /**
     * 构造item列表
     */
    private void buildItems(List<Recharges> stocks) {
        // Clearing first makes updateData replace the rows rather than add to them; the given list
        // must be non-null.
        items.clear();
        for (int i = 0; i < stocks.size(); i++) {
            RechargesItem itemData = new RechargesItem();
            itemData.setRecharges(stocks.get(i));
            // Only types 001, 002, 003, 007 and 004 are copied onto the item; any other type, or
            // null, leaves the item's type unset, but the record is still added.
            if("001".equals(stocks.get(i).getType())) {
                itemData.setType("001");
            }else if("002".equals(stocks.get(i).getType())) {
                itemData.setType("002");
            }else if ("003".equals(stocks.get(i).getType())){
                itemData.setType("003");
            }else if ("007".equals(stocks.get(i).getType())){
                itemData.setType("007");
            }else if ("004".equals(stocks.get(i).getType())){
                itemData.setType("004");
            }
            items.add(itemData);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RechargesItem getEntry(int position) {
        // Returns null when ListViewUtil.isEmpty reports the list empty; otherwise get is called
        // directly, so the position must be in range.
        return ListViewUtil.isEmpty(items) ? null : items.get(position);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast value is replaced by createView's result before use, so the supplied
        // convertView does not decide which view is returned.
        RechargesItemSetter holder = (RechargesItemSetter) convertView;
        RechargesItem item = items.get(position);
        // The position is stored on the item before its view is created and filled.
        item.setPosition(position);
        holder = item.createView(AppSession.getInstance().getContext(), null);
        holder.setItemData(item);
        return (View) holder;
    }

}
