/*
 * Provides a member search box whose results come from the store's HTTP API and are shown through
 * a VipListAdapter. Every text change with content calls searchVips. searchVips builds a URL
 * chosen by searchType, fetches JSON through HttpManager and, in the callback, parses it into
 * vipList and refreshes the list. Callers set searchType, and vipId for type 96, before the user
 * types, because both are read when each request is built. A tapped row, or an unmatched phone
 * number under type 91, is handed to OnSearchListener and closes the popup.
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
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.dim.DismissAlphaListener;

public class MemberSearchPopup3 extends PopupWindow implements TextWatcher, AdapterView.OnItemClickListener {

    private OnSearchListener listener;
    private Activity activity;

    private TextView statusText;
    private ListView listView;
    private VipListAdapter adapter;
    private EditText searchEdit;

    /**
     * Backs the adapter. Each accepted response clears and refills it in place, and onItemClick
     * looks row positions up in it.
     */
    private ArrayList<Vips> vipList = new ArrayList<Vips>();
    /**
     * Defaults to 90. A value of 96 switches the request to searchDrawRecords, and 91 enables the
     * phone-number fallback in parseVips; other values use getVipsBySearch.
     */
    private int searchType = 90;
    private long vipId;


    private View contentView;

    /**
     * Creates the popup without inflating a layout, so the view fields stay null and no listener
     * or window setup exists.
     */
    public MemberSearchPopup3() {
    }

    public MemberSearchPopup3(Activity activity, OnSearchListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_membersearch, null);
        initViews(contentView);
        initWindow();

    }

    /**
     * Runs after initViews, so contentView is already inflated when it becomes the window content.
     * The dismiss listener receives the activity given to the constructor.
     */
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
        // Tapping the status text closes the popup without calling the listener.
        statusText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        // Attaches an adapter over the still-empty vipList, so later refreshes only need to push
        // data to it.
        refreshList();
    }

    private void refreshList() {
        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new VipListAdapter(activity, vipList);
            listView.setAdapter(adapter);
        } else {
            adapter.setVips(vipList);
        }
    }


    /**
     * [查询会员]
     */
    public void searchVips(final String searchText) {
        String url = StoreApi.getInstance().getVipsBySearch(searchText);
        // Type 96 replaces the member search URL with the draw-record search for vipId. Every
        // other type keeps getVipsBySearch.
        if (searchType == 96) {
            url = StoreApi.getInstance().searchDrawRecords(vipId, searchText);
        }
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
                // Responses can arrive after the user has typed more, so a response is applied
                // only if its searchText still equals the edit box text. Typing "13" then "138"
                // drops the reply for "13" if it comes back late.
                if (!searchText.equals(searchEdit.getText().toString())) {
                    return;
                }
                try {
                    DataEntity entity = new Gson().fromJson(json, new TypeToken<DataEntity<VipsEntity<List<Vips>>>>() {
                    }.getType());
                    // Results are applied only when the envelope exists, errorCode is 0 and the
                    // vips list is non-empty. Any other parsed response empties the list instead.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && !ListViewUtil.isEmpty((Collection) ((VipsEntity) entity.getData()).getVips())) {
                        vipList.clear();
                        vipList.addAll((Collection) ((VipsEntity) entity.getData()).getVips());
                        refreshList();
                    } else {
                        vipList.clear();
                        refreshList();

                        // 无结果且搜索类型为 91、搜索内容为手机号时，回调搜索内容
                        if (searchType == 91 && CommonUtil.isPhoneNumber(searchText)) {
                            if (listener != null) {
                                listener.onSearchText(searchType, searchText);
                                MemberSearchPopup3.this.dismiss();
                            }
                        }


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
        // Each edit with content fires a new request, so typing a five-character query sends five.
        // The check in parseVips applies only the replies that still match the current text.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                //根据“搜索类型”和“搜索内容”,展示列表
                searchVips(s.toString());
            } else {
                //如果内容为空，搜索列表隐藏
                listView.setVisibility(View.GONE);
            }
        } else {
            // Empty text hides the list. refreshList makes it visible again on the next applied
            // response.
            listView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The member is looked up by position in vipList, the list last pushed to the adapter,
            // and passed on together with the current searchType.
            listener.onVipSelected(searchType, vipList.get(position));
        }
        dismiss();
    }


    /**
     * Empties vipList before resetting the text. Setting the text fires afterTextChanged, which
     * sets the list visibility by its rule for empty input.
     */
    public void clearSearch() {
        vipList.clear();
        searchEdit.setText("");
        searchEdit.requestFocus();
    }

    /**
     * Read in searchVips when each request is built, and passed back with each callback.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Used only when searchType is 96.
     */
    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public interface OnSearchListener {
        void onSearchText(int searchType, String searchText);

        void onVipSelected(int searchType, Vips vip);
    }
}
