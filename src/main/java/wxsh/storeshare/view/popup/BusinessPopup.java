/*
 * Shows a full-width list of BusinessItem rows in a popup and reports the chosen position through
 * BusinessPopupListener. The owner builds it with a listener and then calls setBusinessItems,
 * which stores the list, picks a height and creates or refreshes the SelectedSystemItemAdapter
 * with the preselected index. A row tap or the confirm view passes a position to the listener and
 * dismisses the window.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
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
import wxsh.storeshare.beans.BusinessItem;
import wxsh.storeshare.ui.adapter.SelectedSystemItemAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class BusinessPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private ListView listView;
    private TextView confirmView;
    private SelectedSystemItemAdapter adapter;
    private List<BusinessItem> businessItems;

    /**
     * Row handed to the adapter as the highlighted one and reported on confirm; it stays 0 until
     * setBusinessItems or a row tap changes it.
     */
    private int selectedIndex = 0;

    private BusinessPopupListener listener;

    public BusinessPopup(Activity activity, BusinessPopupListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_changesystem, null);
        initViews(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // This runs before any list has been set, so setBusinessItems applies the same height rule
        // again once items arrive.
        if(!ListViewUtil.isEmpty(businessItems) && businessItems.size() > 7){
           setHeight(AppSession.getInstance().getDisplayHeight()/2);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim);
        // A non-null background drawable is what lets the outside-touch setting above dismiss the
        // window on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        // The dismiss handling is given to DismissAlphaListener along with the owning activity.
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.view_listview);
        confirmView = (TextView) view.findViewById(R.id.view_popupwindow_system_confirm);
        listView.setOnItemClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void setBusinessItems(List<BusinessItem> businessItems, int index){
        this.businessItems = businessItems;
        // More than 7 items caps the height at half of getDisplayHeight(). For example, 1920 gives
        // 960; 7 or fewer items wrap their content.
        if(!ListViewUtil.isEmpty(businessItems) && businessItems.size() > 7){
            setHeight(AppSession.getInstance().getDisplayHeight()/2);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The index is stored without a range check and passed straight to the adapter.
        selectedIndex = index;
        updateAdapter();
    }

    private void updateAdapter() {
        // The first call creates the adapter with the current list and selection. Later calls
        // reuse it through updateItems, so the ListView keeps one adapter instance.
        if(adapter == null){
            adapter = new SelectedSystemItemAdapter(activity, businessItems);
            adapter.setSelectedPosition(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(businessItems, selectedIndex);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.view_popupwindow_system_confirm:
                // Confirm reports the index last given to setBusinessItems, because a row tap
                // closes the window on its own. The window closes even when there is no listener.
                if(listener != null){
                    listener.onBusinessSelected(selectedIndex);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Without a listener a row tap is ignored and the window stays open. With one, the
        // selection is saved, the window is closed, and then the listener is told.
        if(listener != null){
            selectedIndex = i;
            dismiss();
            listener.onBusinessSelected(i);
        }
    }

    public interface BusinessPopupListener {
        void onBusinessSelected(int index);
    }
}
