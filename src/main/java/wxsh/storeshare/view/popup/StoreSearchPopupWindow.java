/*
 * Searches the stores of one group as the user types and reports a picked GroupStore to a
 * StoreSearchListener. Each text change runs afterTextChanged, which sends a request for non-empty
 * text or hides the list for empty text. The reply is parsed into the shared results list and
 * shown through StoreListAdapter2. setGroupId must be called before typing because each request is
 * built from groupId. Tapping the status view closes the window, and clearResults empties both the
 * list and the input.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.GroupStoreEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.StoreListAdapter2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Description ... 搜索门店弹出窗
 */
public class StoreSearchPopupWindow extends PopupWindow implements TextWatcher, AdapterView.OnItemClickListener {

    private EditText searchInput;

    private TextView statusView;

    private ListView resultList;

    /**
     * One list instance for the popup's lifetime; it is cleared and refilled on each accepted
     * reply and indexed directly by onItemClick.
     */
    private ArrayList<GroupStore> results = new ArrayList<>();

    private StoreListAdapter2 adapter;

    /**
     * Stays 0 until setGroupId is called.
     */
    private long groupId;

    private Activity activity;

    private StoreSearchListener listener;

    /**
     * Stays null with the two-argument constructor, so that adapter is created without image
     * options.
     */
    private DisplayImageOptions imageOptions;

    public StoreSearchPopupWindow() {
    }

    public StoreSearchPopupWindow(Activity activity, StoreSearchListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_storesearch, null);
        initViews(contentView);

        setupWindow(contentView);
    }

    public StoreSearchPopupWindow(Activity activity, DisplayImageOptions options, StoreSearchListener listener) {
        // The delegated constructor has already inflated one view and attached an adapter without
        // options; the view inflated below replaces it, and setupWindow sets the content view
        // again.
        this(activity, listener);
        this.imageOptions = options;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_storesearch, null);
        // 新的列表需要重新创建适配器，才能使用图片配置
        adapter = null;
        initViews(contentView);

        setupWindow(contentView);
    }

    private void setupWindow(View contentView) {
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popup_window_anim_rebound);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setOnDismissListener(new DismissAlphaListener(activity));
    }

    private void initViews(View view) {
        searchInput = (EditText) view.findViewById(R.id.view_popupwindow_storesearch_searchinfo);
        statusView = (TextView) view.findViewById(R.id.view_popupwindow_storesearch_status);
        resultList = (ListView) view.findViewById(R.id.view_listview);

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchInput.addTextChangedListener(this);
        resultList.setOnItemClickListener(this);

        // Attaches an adapter at once, with the still-empty results, so the list is ready before
        // any search.
        refreshResults();
    }

    private void refreshResults() {
        resultList.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new StoreListAdapter2(activity, results, imageOptions);
            resultList.setAdapter(adapter);
        } else {
            adapter.setStores(results);
        }
    }

    /**
     * 搜索
     *
     * @param keyword 搜索关键字
     */
    public void searchStores(final String keyword) {
        HttpManager httpManager = HttpManager.getInstance(activity);
        // One request is sent per text change and nothing cancels earlier ones; for example typing
        // "ab" sends one for "a" and one for "ab".
        httpManager.getJson(StoreApi.getInstance().searchStoresByGroup(groupId, keyword), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                // The failure object is cast to String and shown as a short toast.
                showError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                parseResponse((String) obj);
            }

            public void parseResponse(String json) {
                // Replies for a keyword that no longer matches the input are dropped, so a reply
                // for "a" that arrives after the input reads "ab" cannot overwrite the newer list.
                if (!keyword.equals(searchInput.getText().toString())) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    DataEntity<GroupStoreEntity<List<GroupStore>>> entity = gson.fromJson(json,
                            new TypeToken<DataEntity<GroupStoreEntity<List<GroupStore>>>>() {
                            }.getType());
                    // Results are replaced on error code 0 with data, by none when no store matches.
                    // Any other reply leaves the previous results on screen.
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null) {
                            results.clear();
                            if (!ListViewUtil.isEmpty(entity.getData().getStores())) {
                                results.addAll(entity.getData().getStores());
                            }
                            refreshResults();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, leaving the previous results on screen.
                    e.printStackTrace();
                }
            }

            public void showError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text starts a search; empty text hides the list but leaves results
        // untouched.
        if (!StringUtils.isEmpty(s.toString())) {
            if (s.toString().length() >= 1) {
                searchStores(s.toString());
            } else {
                resultList.setVisibility(View.GONE);
            }
        } else {
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly, so the adapter must show results in the same order.
        // The listener runs before the window closes, and the window closes even with no listener.
        if (listener != null) {
            listener.onStoreSelected(results.get(position));
        }
        dismiss();
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * 清理搜索项
     */
    public void clearResults() {
        // Setting the text to empty runs afterTextChanged, which hides the list; the adapter
        // itself is not refreshed here.
        results.clear();
        searchInput.setText("");
    }

    public interface StoreSearchListener {

        /**
         * 从搜索列表选中门店
         *
         * @param store 选择的门店
         */
        void onStoreSelected(GroupStore store);
    }
}
