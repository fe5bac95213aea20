/*
 * Shows staff members, each row with an avatar, an online marker, the phone, the name and the
 * role. Rows are cached per position in a SparseArray and convertView is ignored. Each position is
 * therefore inflated once, and its view is kept for the adapter's lifetime, including across
 * setStaffs. The avatar is loaded through Universal Image Loader's singleton using the
 * DisplayImageOptions given to the constructor.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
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
import wxsh.storeshare.beans.Staff;

public class StaffListAdapter extends BaseAdapter {
    // 上下文
    private Context context;
    // 列表数据项
    private List<Staff> staffs;
    // 图片展示
    private DisplayImageOptions imageOptions;
    //缓存所有的view
    private SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * The options are kept and passed unchanged to every displayImage call in getView.
     */
    public StaffListAdapter(Context context, DisplayImageOptions imageOptions, List<Staff> staffs) {
        this.context = context;
        this.imageOptions = imageOptions;
        this.staffs = staffs;
    }

    /**
     * 设置数据列表
     */
    public void setStaffs(List<Staff> staffs) {
        // Cached rows are not dropped here. After a new list arrives, each position reuses its
        // earlier view and is rebound with the new staff member.
        this.staffs = staffs;
        notifyDataSetChanged();
    }

    /**
     * 获取员工数量
     */
    @Override
    public int getCount() {
        // staffs must be non-null, since size() is called directly.
        return staffs.size();
    }


    /**
     * 获取员工对象
     */
    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    /**
     * 获取员工对象
     */
    public Staff getStaff(int position) {
        return staffs.get(position);
    }

    /**
     * 获取Item的ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取员工列表Item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StaffItemHolder holder;
        // The cache is keyed on position, so the same position always returns the same View object
        // once created.
        View view = viewCache.get(position);
        if (view == null) {
            holder = new StaffItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_managerlist_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.listview_managerlist_item_img);
            holder.onlineImageView = (ImageView) view.findViewById(R.id.list_view_manager_list_item_online_img);
            holder.phoneView = (TextView) view.findViewById(R.id.listview_managerlist_item_phone);
            holder.nameView = (TextView) view.findViewById(R.id.listview_managerlist_item_name);
            holder.descView = (TextView) view.findViewById(R.id.listview_managerlist_item_desc);
            view.setTag(holder);
            // Caching happens only right after inflation, so every later call for this position
            // takes the else branch.
            viewCache.put(position, view);
        } else {
            holder = (StaffItemHolder) view.getTag();
        }
        Staff staff = getStaff(position);
        if (staff != null) {
            // 电话
            holder.phoneView.setText(staff.getPhone());
            // 名称
            String name = staff.getStaff_name();
            // An is_change of 1 appends a fixed suffix, preceded by two spaces, to the staff name.
            // Any other value shows the name unchanged.
            if (staff.getIs_change() == 1) {
                name = name + "  (未激活)";
            }
            holder.nameView.setText(name);
            // 角色
            holder.descView.setText(staff.getRole_name());
            // 在线状态
            if (staff.getUse_status() == 1) {
                // A use_status of 1 shows the online icon, and any other value hides it with GONE
                // so it takes no space. Both branches set the visibility, so a rebound row is
                // always updated.
                holder.onlineImageView.setVisibility(View.VISIBLE);
            } else {
                holder.onlineImageView.setVisibility(View.GONE);
            }

            // 图片显示
            ImageLoader.getInstance().displayImage(staff.getThumb(), holder.imageView, imageOptions, null);
        }
        // The image request is issued on every bind, so a cached row also has its avatar set again
        // each time it is shown.
        return view;
    }

    /**
     * 员工数据项Holder
     */
    class StaffItemHolder {
        // 图标
        ImageView imageView;
        // 在线状态
        ImageView onlineImageView;
        // 电话内容
        TextView phoneView;
        // 名称
        TextView nameView;
        // 角色
        TextView descView;
    }
}
