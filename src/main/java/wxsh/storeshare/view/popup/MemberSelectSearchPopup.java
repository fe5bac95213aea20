/*
 * Provides a member search popup for picking one member within a store, marking members the caller
 * has already chosen. Typing triggers searchVips, which queries getVipsBySearchAndCard with the
 * storeId. An accepted response refills vipList and runs markSelected, which flags each member
 * whose id appears in selectedIds and then pushes the list to a VipSelectedAdapter. Tapping a row
 * hands that member to OnVipSelectListener and dismisses the popup. selectedIds is the caller's
 * own list, so changes the caller makes to it show up at the next marking pass.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.VipSelectedAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class MemberSelectSearchPopup extends PopupWindow implements TextWatcher, AdapterView.OnItemClickListener {

    private OnVipSelectListener listener;
    private Activity activity;

    private TextView statusText;
    private EditText searchEdit;
    private ListView listView;

    private ArrayList<Vips> vipList = new ArrayList<Vips>();
    /**
     * Replaced by the caller's list in the constructor. It holds member ids as strings, which are
     * compared against String.valueOf(getId()).
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Sent with every search to limit results to that store.
     */
    private String storeId;
    private VipSelectedAdapter adapter;

    private View contentView;

    /**
     * Creates the popup without inflating a layout, so the view fields stay null.
     */
    public MemberSelectSearchPopup() {
    }

    public MemberSelectSearchPopup(Activity activity, String storeId, ArrayList<String> selectedIds, OnVipSelectListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        this.storeId = storeId;
        // The clear empties only the field's initial empty list. The next line points the field at
        // the caller's list without copying it.
        this.selectedIds.clear();
        this.selectedIds = selectedIds;
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_membersearch, null);
        initViews(contentView);
        initWindow();

    }

    private void initWindow() {
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_rebound);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new DismissAlphaListener(activity));
    }


    private void initViews(View contentView) {
        searchEdit = (EditText) contentView.findViewById(R.id.view_popupwindow_membersearch_searchinfo);
        statusText = (TextView) contentView.findViewById(R.id.view_popupwindow_membersearch_status);
        listView = (ListView) contentView.findViewById(R.id.view_listview);
        statusText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        // vipList is empty at this point, so this pass only creates and attaches the adapter.
        markSelected();
    }

    /**
     * 遍历会员列表，标记已选中的会员
     */
    private void markSelected() {
        for (int i = 0; i < vipList.size(); i++) {
            vipList.get(i).setIs_selected(0);
            if (!ListViewUtil.isEmpty(selectedIds)) {
                for (int j = 0; j < selectedIds.size(); j++) {
                    if (selectedIds.get(j).equals(String.valueOf(vipList.get(i).getId()))) {
                        vipList.get(i).setIs_selected(1);
                    }
                }
            }
        }
        refreshList();
    }

    /**
     * Shows the list on every refresh, undoing a hide from afterTextChanged.
     */
    private void refreshList() {
        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new VipSelectedAdapter(activity, vipList);
            listView.setAdapter(adapter);
        } else {
            adapter.setVips(vipList);
        }
    }


    /**
     * [查询会员]
     */
    public void searchVips(final String searchText) {
        String url = StoreApi.getInstance().getVipsBySearchAndCard(searchText, storeId);
        HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                String msg = (String) result;
                showToast(msg);
            }

            @Override
            public void onSuccess(Object result) {
                String json = (String) result;
                parseVips(json);
            }

            public void parseVips(String json) {
                // Drops a response whose query no longer matches the edit box, so only the reply
                // for the current text updates the list.
                if (!searchText.equals(searchEdit.getText().toString())) {
                    return;
                }
                try {
                    DataEntity entity = new Gson().fromJson(json, new TypeToken<DataEntity<VipsEntity<List<Vips>>>>() {
                    }.getType());
                    // A missing envelope, a non-zero errorCode or an empty vips list clears the
                    // list. On either branch markSelected refreshes the adapter.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && !ListViewUtil.isEmpty((Collection) ((VipsEntity) entity.getData()).getVips())) {
                        vipList.clear();
                        vipList.addAll((Collection) ((VipsEntity) entity.getData()).getVips());
                        markSelected();
                    } else {
                        vipList.clear();
                        markSelected();
                    }
                } catch (Exception e) {
                }

            }

            public void showToast(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit with content sends a request, and empty text hides the list.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                //根据输入内容搜索会员
                searchVips(s.toString());
            } else {
                //如果内容为空，搜索列表隐藏
                listView.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The member at that position in vipList is passed on. The popup dismisses whether or
            // not a listener is set.
            listener.onVipSelected(vipList.get(position));
        }
        dismiss();
    }


    /**
     * Clears vipList before resetting the text, and resetting the text fires afterTextChanged.
     */
    public void clearSearch() {
        vipList.clear();
        searchEdit.setText("");
        searchEdit.requestFocus();
    }

    public interface OnVipSelectListener {
        void onVipSelected(Vips vip);
    }
}
