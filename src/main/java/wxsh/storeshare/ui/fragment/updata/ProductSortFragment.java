/*
 * Manages the store's goods sorts: it lists them from the server, deletes one after a confirmation
 * dialog, and adds or renames one through a text-input dialog. The whole list is loaded in one
 * request on resume and on any pull, refilling sortList, which backs the adapter. A swipe delete
 * opens the confirmation dialog and, once confirmed, posts the id and removes the row on success.
 * The add and edit dialogs report back through onConfirm with a type code, and saveSort posts the
 * name and then reloads the whole list on success rather than patching it.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.adapter.SortAdapter;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.DialogUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class ProductSortFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        DialogTypeFragment.TypeDialogListener {

    private PullToRefreshSwipemenuListView pullRefreshList;
    private SwipeMenuListView listView;
    private SwipeMenuCreator menuCreator;
    private SortAdapter adapter;

    /**
     * Shared with the adapter and indexed by delete, edit and save; each successful load refills
     * it in place.
     */
    private List<Sort> sortList = new ArrayList<Sort> ();
    private int pageIndex;
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.layout_pulltorefresh_swipemenu, container, false);
        pullRefreshList = (PullToRefreshSwipemenuListView) mRootView.findViewById(R.id.view_pulltorefresh_swipemenulistview);
        listView = (SwipeMenuListView) pullRefreshList.getRefreshableView();
        // A recreated view reattaches the existing adapter, so the earlier sorts show until the
        // reload lands.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);
        pullRefreshList.setOnRefreshListener(this);
        pageCount = 1;
        pageIndex = 1;
        initMenuCreator();
        initMenu();
        return mRootView;
    }

    private void initMenuCreator() {
        // Built once and kept in the field; it gives each row's menu a single delete item.
        if (this.menuCreator == null) {
            this.menuCreator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    createDeleteItem(menu);
                }
            };
        }
    }

    private void createDeleteItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                0x00)));
        // set item width
        deleteItem.setWidth(DensityUtils2.dip2px(activity, 70.0F));
        // set item title
        deleteItem.setTitle("\u5220\u9664");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(deleteItem);
    }

    private void initMenu() {
        listView.setMenuCreator(menuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, final int index) {
                // A swipe delete does not delete at once; it first asks for confirmation.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    private void loadSorts() {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getGoodsClassList(), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            @Override
            public void onError(Object error) {
               handleError((String) error);
            }

            public void handleSuccess(String json) {
                // The refresh spinner is stopped before parsing, so it closes even when the
                // response cannot be parsed.
                pullRefreshList.onRefreshComplete();
                try {
                    DataEntity<SortEntity<List<Sort>>> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        sortList.clear();
                        if (!ListViewUtil.isEmpty(dataEntity.getData().getClassList())) {
                            sortList.addAll(dataEntity.getData().getClassList());
                        }
                        refreshList();
                    }
                } catch (Exception e) {

                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleError(String error) {
                pullRefreshList.onRefreshComplete();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void refreshList() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new SortAdapter(activity, sortList);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(sortList);
        }
    }

    private void showDeleteDialog(final int position) {
        final DialogUtils.CustomDialog.Builder customBuilder = new DialogUtils.CustomDialog.Builder(
                getActivity());

        // Any failure while building or showing the dialog, such as a position outside sortList,
        // is caught and only printed, so no dialog appears.
        try {
            customBuilder.setTitle(getResources().getString(R.string.dialog_title));
        // The message format string gets the sort's class name as its single argument.
        customBuilder.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup), sortList.get(position).getClass_name()));
        // The first button deletes and then closes the dialog; the second only closes it.
        customBuilder.addButton(getResources().getString(R.string.dialog_text_heartless),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSort(position);
                        dialog.dismiss();
                    }
                });
        customBuilder.addButton(getResources().getString(R.string.dialog_text_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().fitWidth().show();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void deleteSort(final int position) {
        RequestParams params = new RequestParams();
        // The id is read from sortList when the request is built; the form sends only this id.
        params.put("id", String.valueOf(sortList.get(position).getId()));

        HttpManager.getInstance(activity).postForm(StoreApi.getInstance().deleteGoodsClass(),params,new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            @Override
            public void onError(Object error) {
               handleError((String) error);
            }

            public void handleSuccess(String json) {
                try {
                    BaseEntity dataEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                        // On error code 0 the row at the captured position is removed locally and
                        // the adapter is updated without a reload.
                        sortList.remove(position);
                        if (adapter != null) {
                            adapter.setItems(sortList);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showAddDialog() {
        // The dialog gets the add title, an empty default text, the input hint and type 32, which
        // saveSort later reads as an add.
        DialogTypeFragment typeFragment = DialogTypeFragment.newInstance(activity, getResources().getString(R.string.text_product_sortadd),
                64, "",
                getResources().getString(R.string.text_product_sortadd_input),
                32, ProductSortFragment.this);
        typeFragment.show(getFragmentManager(), "mDialogTypeAddFragment");
    }

    private void showEditDialog(int position) {
        // The edit dialog gets type 33, the current class name as its text and the row position;
        // saveSort treats any type other than 32 as an edit of the row at the given position.
        DialogTypeFragment typeFragment = DialogTypeFragment.newInstance(activity, getResources().getString(R.string.text_product_sortedit),
                64, "",
                sortList.get(position).getClass_name(),
                33, position,
                ProductSortFragment.this);
        typeFragment.show(getFragmentManager(), "mDialogTypeEditFragment");
    }

    private void saveSort(int type, String sortName, int position) {
        // An empty name stops here with a toast and sends nothing.
        if (StringUtils.isEmpty(sortName)) {
            Toast.makeText(activity, getResources().getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // The store id, and the staff id as last_user, go with every save.
        params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
        params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
        // 32 adds a new sort, otherwise the existing one is edited
        if (type == 32) {
            // An add sends id 0, while an edit sends the id from sortList; for example, type 33
            // with position 2 sends sortList[2]'s id.
            params.put("id", String.valueOf(0));
        } else {
            params.put("id", String.valueOf(sortList.get(position).getId()));
        }
        params.put("class_name", sortName);
        HttpManager.getInstance(activity).postForm(StoreApi.getInstance().saveGoodsClass(),params,new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            @Override
            public void onError(Object error) {
               handleError((String) error);
            }

            public void handleSuccess(String json) {
                try {
                    BaseEntity dataEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                        // A successful save reloads the full list instead of inserting or renaming
                        // the row locally, so the rows and ids come from the server.
                        loadSorts();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void handleError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads all sorts.
        loadSorts();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadSorts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull up has no further page to fetch: the spinner is closed after 1000 ms and the
        // whole list is reloaded, and that response also completes the refresh.
        pullRefreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.onRefreshComplete();
            }
        }, 1000);
        loadSorts();
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of sortList indexes, so position 1 edits sortList[0].
        showEditDialog(position - 1);
    }

    @Override
    public void onConfirm(int type, int sortID, String sortName) {
        // The dialog's second value is passed to saveSort as the list position, which an edit uses
        // to pick the sort id.
        saveSort(type, sortName, sortID);
    }

    @Override
    public void onMiddleClick() {
    }
}
