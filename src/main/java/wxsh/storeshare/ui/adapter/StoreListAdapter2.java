/*
 * Lists group stores for selection, each row with a logo, name, phone number and a money figure.
 * The money figure is the store's loan amount minus its borrow amount, rounded to two decimals and
 * then formatted. Empty-list checks make getCount return 0 and getStore return null, and a null
 * store skips binding. Logos load asynchronously through ImageLoader into the recycled ImageView.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/***
 * 选择联盟商家适配器
 */

public class StoreListAdapter2 extends BaseAdapter {

    private List<GroupStore> stores;
    private Context context;
    /**
     * These options are handed to ImageLoader for every logo, and the caller chooses them.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public StoreListAdapter2(Context context, List<GroupStore> stores,
                             DisplayImageOptions imageOptions) {
        this.context = context;
        this.stores = stores;
        this.imageOptions = imageOptions;
    }

    public void setStores(List<GroupStore> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // When ListViewUtil.isEmpty reports the list empty, the view is told there are no rows.
        return ListViewUtil.isEmpty(stores) ? 0 : stores.size();
    }

    public GroupStore getStore(int position) {
        // An empty list yields null instead of an exception. On a non-empty list, an out-of-range
        // position still throws.
        return ListViewUtil.isEmpty(stores) ? null : stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getStore(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new StoreHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_store_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.listview_store_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.listview_store_item_name);
            // The view with the desc id holds the phone number.
            holder.phoneView = (TextView) view.findViewById(R.id.listview_store_item_desc);
            holder.moneyView = (TextView) view.findViewById(R.id.listview_store_item_money);
            view.setTag(holder);
        } else {
            holder = (StoreHolder) view.getTag();
        }
        GroupStore store = getStore(position);
        if (store != null) {
            // The logo loads asynchronously, so it can appear after the text fields are already
            // filled.
            ImageLoader.getInstance().displayImage(store.getStore_img(), holder.imageView, imageOptions);
            holder.nameView.setText(store.getStore_name());
            holder.phoneView.setText(store.getStore_phone());
            // This is a net figure. For example, a loan of 150.50 and a borrow of 20.25 give
            // 130.25, and a borrow larger than the loan gives a negative value.
            double money = store.getLoanMoney() - store.getBorrowMoney();
            // The value is rounded with a scale of 2 before StringUtils formats it for display.
            holder.moneyView.setText(StringUtils.formatMoney(CommonUtil.roundDouble(money, 2)));
        }
        return view;
    }

    class StoreHolder {
        ImageView imageView;
        TextView nameView;
        TextView phoneView;
        TextView moneyView;
    }
}
