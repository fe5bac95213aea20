/*
 * Shows the user's stores in a side popup four fifths of the display wide and reports the tapped
 * row by position through its StoreSideListener, which StoreListPopupWindow also uses. The
 * constructor inflates the list layout, creates the StoreListAdapter and configures the window;
 * setStores then passes the list to that adapter.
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

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.ui.adapter.StoreListAdapter;
import wxsh.storeshare.util.AppSession;

/**
 * Description ... 我的商家列表菜单弹出窗
 */
public class StoreSidePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View contentView;

    private ListView storeList;

    private StoreSideListener listener;

    private List<Store> stores;

    private Context context;

    private StoreListAdapter adapter;

    public StoreSidePopupWindow() {
    }

    public StoreSidePopupWindow(Context context, StoreSideListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_list, null);
        initViews(contentView);

        this.setContentView(contentView);
        // Multiplying before dividing keeps the rounding to one step: a display width of 1080
        // gives 1080 * 4 / 5 = 864.
        this.setWidth(AppSession.getInstance().getDisplayWidth() * 4 / 5);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim_right);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
    }


    private void initViews(View view) {
        storeList = (ListView) view.findViewById(R.id.view_popupwindow_list_listview);

        if (adapter == null) {
            // The adapter is created while stores is still unset; only setStores gives it data.
            adapter = new StoreListAdapter(context, stores);
            storeList.setAdapter(adapter);
        } else {
            adapter.setStores(stores);
        }
        storeList.setOnItemClickListener(this);
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
        // On an instance from the no-argument constructor no adapter exists, so the list is only
        // stored.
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
        // The callback runs before dismiss, and the window closes even with no listener.
        if (listener != null) {
            listener.onStoreSelected(position);
        }
        dismiss();
    }

    public interface StoreSideListener {

        /**
         * 从菜单列表选中商家
         *
         * @param index 选中商家索引
         */
        void onStoreSelected(int index);
    }
}
