/*
 * Lists staff members, each row with an avatar, name, role and a switch showing whether that
 * member is selected. The switch state comes from getIs_Selected() == 1. Toggles are reported to
 * TrusteeActivity.setStaffStatus with the row position, and the adapter does not change the Staff
 * objects itself. Avatars load asynchronously through ImageLoader, and rows recycle through a
 * TrusteeHolder kept in the view tag.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.ui.clientnew.carddetail.TrusteeActivity;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/***
 * 托管适配器
 */

public class TrusteeAdapter extends BaseAdapter {

    private List<Staff> staffs;
    private DisplayImageOptions imageOptions;
    private TrusteeActivity activity;

    /**
     * The constructor takes an ArrayList but stores it as a List, and setStaffs accepts any List.
     */
    public TrusteeAdapter(TrusteeActivity activity,
                          DisplayImageOptions imageOptions,
                          ArrayList<Staff> staffs) {
        this.imageOptions = imageOptions;
        this.activity = activity;
        this.staffs = staffs;
    }

    public void setStaffs(List<Staff> staffs) {
        this.staffs = staffs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return staffs.size();
    }

    public Staff getStaff(int position) {
        return staffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getStaff(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrusteeHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new TrusteeHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.listview_trusteelist_item, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.listview_trusteelist_item_img);
            holder.nameView = (TextView) view.findViewById(R.id.listview_trusteelist_item_name);
            holder.roleView = (TextView) view.findViewById(R.id.listview_trusteelist_item_desc);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.listview_trusteelist_item_switchbutton);
            view.setTag(holder);
        } else {
            holder = (TrusteeHolder) view.getTag();
        }
        Staff staff = getStaff(position);
        if (staff != null) {
            ImageLoader.getInstance().displayImage(staff.getThumb(), holder.avatarView, imageOptions);
            holder.nameView.setText(staff.getStaff_name());
            holder.roleView.setText(staff.getRole_name());
            // The listener from this row's previous bind is removed first. Otherwise setChecked
            // below would fire it and report the old position with the new row's state. For
            // example, a switch reused from row 3 for row 7 would call setStaffStatus(3, ...)
            // while being set for row 7.
            holder.switchButton.setOnCheckedChangeListener(null);
            // Any value other than 1 shows the switch as off.
            holder.switchButton.setChecked(staff.getIs_Selected() == 1);
            // The listener is attached only after the state is set, so the setChecked call above
            // reaches no listener.
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This passes the captured position and the new checked state; the activity
                    // acts on them.
                    activity.setStaffStatus(position, isChecked);
                }
            });
        }
        return view;
    }

    class TrusteeHolder {
        ImageView avatarView;
        TextView nameView;
        TextView roleView;
        SwitchButton switchButton;
    }
}
