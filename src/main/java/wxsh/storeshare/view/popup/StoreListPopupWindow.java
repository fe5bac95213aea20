/*
 * Shows the user's stores in a titled popup as wide as the display and reports the tapped row by
 * position through StoreSidePopupWindow.StoreSideListener. The constructor inflates the list
 * layout, shows the fixed title, creates the StoreListAdapter and configures the window; setStores
 * then passes the list to that adapter.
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
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.ui.adapter.StoreListAdapter;
import wxsh.storeshare.util.AppSession;

/**
 * Description ... 我的商家列表菜单弹出窗
 */
public class StoreListPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View contentView;

    private ListView storeList;

    private TextView titleView;

    private StoreSidePopupWindow.StoreSideListener listener;

    private List<Store> stores;

    private Context context;

    private StoreListAdapter adapter;

    /**
     * Creates no views or adapter, so setStores on such an instance only stores the list.
     */
    public StoreListPopupWindow() {
    }

    /**
     * Width is getDisplayWidth() itself. Picks are reported by position through
     * StoreSidePopupWindow.StoreSideListener.
     */
    public StoreListPopupWindow(Context context, StoreSidePopupWindow.StoreSideListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list, null);
        initViews(contentView);

        this.setContentView(contentView);
        this.setWidth(AppSession.getInstance().getDisplayWidth());
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(new BitmapDrawable());
        // No dismiss listener is installed here, unlike most popups in this package.
        this.setOutsideTouchable(true);
    }


    private void initViews(View view) {
        storeList = (ListView) view.findViewById(R.id.view_popupwindow_list_listview);
        titleView = (TextView) view.findViewById(R.id.view_popupwindow_list_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("请选择登录商家");

        // stores has not been set when the constructor reaches here, so the adapter is created
        // with that unset list and gets data only through setStores.
        if (adapter == null) {
            adapter = new StoreListAdapter(context, stores);
            storeList.setAdapter(adapter);
        } else {
            adapter.setStores(stores);
        }
        storeList.setOnItemClickListener(this);
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
        if (adapter != null) {
            adapter.setStores(stores);
        }
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is reported before the window closes, and the window closes even with no
        // listener.
        if (listener != null) {
            listener.onStoreSelected(position);
        }
        dismiss();
    }
}
