/*
 * Lists Group rows without a title in a wrap-content popup and reports the tapped position to
 * GroupListPopupListener. The constructor inflates the shared list layout, hides its title and
 * divider, attaches a GroupListAdapter before any groups are known, and then configures the
 * window. setGroups later pushes the real list into that same adapter. setPopupWidth or
 * setPopupHeight can replace the wrap-content size before the window is shown.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Group;
import wxsh.storeshare.ui.adapter.GroupListAdapter;

public class GroupListPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private View lineView;
    private ListView listView;
    private TextView titleView;

    private Context context;
    private List<Group> groups;
    private GroupListAdapter adapter;
    private GroupListPopupListener listener;

    public GroupListPopup(Context context,  GroupListPopupListener listener){
        super(context);
        this.listener = listener;
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list, null);
        initViews(contentView);
        // setupList runs before setupWindow while groups is still null, so the adapter starts with
        // no list from this class.
        setupList();
        setupWindow(contentView);
    }

    private void setupWindow(View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_right);
        setBackgroundDrawable(new BitmapDrawable());
        // Outside touches are enabled here together with the non-null background drawable set
        // above.
        setOutsideTouchable(true);
    }

    public void setPopupWidth(int width){
        setWidth(width);
    }

    public void setPopupHeight(int height){
        setHeight(height);
    }

    /**
     * Only the reference is stored and forwarded. The constructor always creates the adapter, so
     * the new list reaches it straight away.
     */
    public void setGroups(List<Group> list){
        groups = list;
        if(adapter != null){
            adapter.setGroups(groups);
        }
    }

    private void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.view_popupwindow_list_title);
        lineView = contentView.findViewById(R.id.view_popupwindow_list_line);
        listView = (ListView) contentView.findViewById(R.id.view_popupwindow_list_listview);
    }

    private void setupList() {
        // The shared list layout has a title and a divider line, and this popup hides both.
        titleView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        if(adapter == null) {
            adapter = new GroupListAdapter(context, groups);
            listView.setAdapter(adapter);
        } else {
            adapter.setGroups(groups);
        }

        listView.setOnItemClickListener(this);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position i is passed as the argument of onItemSelected, not a group id. The
        // window closes even when there is no listener.
        if(listener != null){
            listener.onItemSelected(i);
        }
        dismiss();
    }

    public interface GroupListPopupListener {
        void onItemSelected(int id);
    }
}
