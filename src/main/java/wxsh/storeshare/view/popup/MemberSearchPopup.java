/*
 * Searches member cards as the user types and lists the matches in a full-width popup owned by a
 * HomeageActivity. Any non-blank edit sends a request built by StoreApi.getVipDimInfo through
 * HttpManager. The callback uses Gson to parse the JSON into
 * DataEntity<CardMemberEntity<List<Card>>> and, when the error code is 0, replaces the shared
 * cards list and refreshes the CardListAdapter. Replies whose keyword no longer matches the search
 * box are dropped, so only the latest query fills the list. Tapping the status view or a row
 * dismisses the window, and clearSearch empties both the results and the box.
 */
package wxsh.storeshare.view.popup;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.CardMemberEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.OpenCardActivity;
import wxsh.storeshare.ui.adapter.CardListAdapter;
import wxsh.storeshare.ui.clientnew.HomeageActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.dim.DismissAlphaListener;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;


public class MemberSearchPopup extends PopupWindow implements TextWatcher,AdapterView.OnItemClickListener {

    private HomeageActivity activity;
    private SwipeMenuListView listView;
    private EditText searchEdit;
    private TextView statusView;
    private CardListAdapter adapter;
    /**
     * Backing list shared with the adapter. Search results replace its contents in place rather
     * than swapping the reference.
     */
    private ArrayList<Card> cards = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();
    private String keyword;
    /**
     * Only the value 81 is checked, in onItemClick.
     */
    private int type;
    /**
     * Inflates nothing, so every view field stays null.
     */
    public MemberSearchPopup(){

    }

    public MemberSearchPopup(HomeageActivity context, int type, String keyword){
        // Delegates with a null selected-id list.
        this(context, type, keyword, null);
    }

    public MemberSearchPopup(HomeageActivity context, int type, String keyword, ArrayList<String> list){
        super(context);
        activity = context;
        this.type = type;
        this.keyword = keyword;
        selectedIds.clear();
        selectedIds = list;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_usermembersearch_new, null);
        initViews(contentView);
        setupWindow(contentView);
        // Runs with the still-empty cards list, so the adapter exists and the list is visible
        // before any search. The keyword argument is stored but not put into the search box.
        refreshList();
    }

    private void initViews(View contentView) {
        searchEdit = (EditText) contentView.findViewById(R.id.view_popupwindow_usermembersearch_searchinfoh);
        statusView = (TextView) contentView.findViewById(R.id.view_popupwindow_usermembersearch_statush);
        listView = (SwipeMenuListView) contentView.findViewById(R.id.view_swipemenulistview);
        // The status view works as a close button.
        statusView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
    }

    private void setupWindow(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popup_window_anim_rebound);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    /**
     * refreshList and showList both end in updateList.
     */
    private void refreshList() {
        showList();
    }

    private void showList(){
        updateList();
    }

    private void updateList() {
        listView.setVisibility(View.VISIBLE);
        // The first call creates the adapter over cards. Later calls pass the same list to
        // updateCards.
        if(adapter == null){
            adapter = new CardListAdapter(activity, cards);
            listView.setAdapter(adapter);
        } else {
            adapter.updateCards(cards);
        }
    }
    public void search(String keyword) {
        String url = StoreApi.getInstance().getVipDimInfo(keyword);
        // Captured as final so the anonymous callback can compare it with the search box when the
        // reply arrives.
        final String requestedKeyword = keyword;
        HttpManager.getInstance(activity).getJson(url, new HttpCallbacks.ResponseCallback(){

            @Override
            public void onFailure(Object id) {
                showError((String) id);
            }

            public void parseResponse(String response) {
                System.out.print(response);
                // This guards against replies arriving out of order. Typing "ab" fires searches
                // for "a" and then "ab". If the reply for "a" arrives after the box already reads
                // "ab", it is discarded.
                if (!requestedKeyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DataEntity<CardMemberEntity<List<Card>>>>(){}.getType();
                    DataEntity<CardMemberEntity<List<Card>>> dataEntity = gson.fromJson(response, type);
                    // Only a non-null entity with errorCode 0 and non-null data changes the list.
                    // Any other reply leaves the previous results, and so does a parse exception,
                    // which is only printed.
                    if(dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null){
                        // The list is cleared first, so a successful reply with no vips empties
                        // it.
                        cards.clear();
                        if(!ListViewUtil.isEmpty(dataEntity.getData().getVips())){
                            cards.addAll(dataEntity.getData().getVips());
                        }
                        updateList();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void showError(String response) {
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Blank text hides the list instead of searching. Any non-blank text triggers a new
        // request on every edit.
        if (!StringUtils.isBlank(editable.toString())) {
            if(editable.toString().length() >= 1){
                search(editable.toString());
            } else {
                listView.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(type == 81){
            CommonUtil.isSameContextClass(activity, OpenCardActivity.class);
        }
        // Every row tap closes the window. The tapped position is not used here.
        dismiss();
    }

    public void clearSearch(){
        // Results are cleared before the text. setText("") then fires afterTextChanged, whose
        // blank branch hides the list.
        cards.clear();
        searchEdit.setText("");
        searchEdit.requestFocus();
    }
}
