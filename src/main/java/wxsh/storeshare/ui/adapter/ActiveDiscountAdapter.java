/*
 * Binds a list of ActiveDiscount items to list rows. Each row shows a thumbnail loaded with Glide,
 * a title, and a triangle status badge whose label and color depend on the item's status code.
 * Callers replace the whole list through setDiscounts, which triggers a redraw. getView reuses row
 * views through the ViewHolder kept in each row's tag.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveDiscount;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyTriangleView;

public class ActiveDiscountAdapter extends BaseAdapter {

    /**
     * Held by reference: getCount and getView read the caller's list directly on every call.
     */
    private List<ActiveDiscount> discounts;
    private Context context;

    @Override
    public Object getItem(int position) {
        // Goes through getDiscount, so it yields null rather than an element when
        // ListViewUtil.isEmpty reports the list empty.
        return getDiscount(position);
    }

    public ActiveDiscountAdapter(Context context, List<ActiveDiscount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    public void setDiscounts(List<ActiveDiscount> discounts) {
        this.discounts = discounts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    public ActiveDiscount getDiscount(int position) {
        // Returns null when ListViewUtil.isEmpty reports the list empty; otherwise it indexes
        // directly, so position must be within the list's range.
        return ListViewUtil.isEmpty(discounts) ? null : discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ListViewUtil.isEmpty(discounts) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflation uses the context from AppSession, while the Glide load below uses the
            // context passed to the constructor.
            LayoutInflater inflater = LayoutInflater.from(AppSession.getInstance().getContext());

            // Inflated with a null parent, so the layout's root is not attached here and the
            // ListView adds it itself.
            convertView = inflater.inflate(R.layout.listview_activenewlist_item, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.listview_activenewlist_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.listview_activenewlist_item_title);
            holder.status = (MyTriangleView) convertView.findViewById(R.id.listview_activenewlist_item_status);
            // Storing the holder in the tag lets the else branch skip the findViewById lookups
            // when a row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActiveDiscount model = discounts.get(position);
        if (model != null) {
            LayoutUtil.setViewHeightByRatio(holder.image);

            // The same loading drawable serves as the placeholder while loading and as the
            // fallback on failure. Starting a new load into a recycled ImageView replaces the
            // earlier load for that view.
            Glide.with(context).load(model.getThumb()).placeholder(R.drawable.active_loading)
                    .error(R.drawable.active_loading).into(holder.image);

            holder.title.setText(model.getTitle());
            // Visibility and text color are set on every bind because a recycled row keeps
            // whatever an earlier item left on it.
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setTextColor(Color.WHITE);

            // Status codes map to labels: 1 unpublished, 2 published, 3 paused, 4 ended, 5 not
            // started, 6 in progress. Any other code, such as 0 or 7, falls to the last branch and
            // shows "ended" in the same grey as 4. Codes 2 and 5 share one color.
            if (model.getStatus() == 1) {
                holder.status.setText("未发布");
                holder.status.setTriangleColor(Color.parseColor("#46a2b9"));
            } else if (model.getStatus() == 4) {
                holder.status.setText("已结束");
                holder.status.setTriangleColor(Color.parseColor("#747474"));
            } else if (model.getStatus() == 3) {
                holder.status.setText("已暂停");
                holder.status.setTriangleColor(Color.parseColor("#ff9211"));
            } else if (model.getStatus() == 5) {
                holder.status.setText("待开始");
                holder.status.setTriangleColor(Color.parseColor("#315fe3"));
            } else if (model.getStatus() == 6) {
                holder.status.setText("进行中");
                holder.status.setTriangleColor(Color.parseColor("#23b011"));
            } else if (model.getStatus() == 2) {
                holder.status.setText("已发布");
                holder.status.setTriangleColor(Color.parseColor("#315fe3"));
            } else {
                holder.status.setText("已结束");
                holder.status.setTriangleColor(Color.parseColor("#747474"));
            }
        }
        return convertView;
    }

    /**
     * Holds the three child views of one inflated row; one instance is created per inflated row
     * and reused for every item bound to it.
     */
    class ViewHolder {
        ImageView image;
        TextView title;
        MyTriangleView status;
    }
}
