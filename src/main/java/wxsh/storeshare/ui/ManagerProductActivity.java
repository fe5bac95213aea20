/*
 * Fetches the goods category list once when the screen is created and shows it in a ListView. The
 * response is parsed into Sort objects, which are copied into sortList, and refreshList either
 * creates the SortAdapter over that list or hands the list to the existing adapter. Server
 * failures show the returned message as a toast, and parse exceptions show a toast carrying the
 * exception message.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.Sort;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.SortEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.SortAdapter;
import wxsh.storeshare.util.ListViewUtil;

public class ManagerProductActivity extends BaseNewActivity {

    @InjectView(R.id.mp_categray_listview)
    private ListView categoryList;

    private SortAdapter adapter;

    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place on each
     * successful load.
     */
    private List<Sort> sortList = new ArrayList<Sort>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_product);
        loadSortList();
    }

    private void loadSortList() {
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getGoodsClassList(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                String json = (String) obj;
                try {
                    DataEntity data = new Gson().fromJson(json, new TypeToken<DataEntity<SortEntity<List<Sort>>>>() {
                    }.getType());
                    // An error code or missing data leaves the current list untouched and skips
                    // the refresh.
                    if (data == null || data.getErrorCode() != 0 || data.getData() == null) {
                        // error
                    } else {
                        sortList.clear();
                        // A null or empty class list still results in a cleared list and a
                        // refresh, so the view shows no categories.
                        if (!ListViewUtil.isEmpty((Collection) ((SortEntity) data.getData()).getClassList())) {
                            sortList.addAll((Collection) ((SortEntity) data.getData()).getClassList());
                        }
                        refreshList();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object obj) {
                String message = (String) obj;
                showToast(message);
            }
        });
    }

    /**
     * The adapter is created only on the first successful load, and later loads pass the refilled
     * list through setData.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new SortAdapter(context, sortList);
            categoryList.setAdapter(adapter);
        } else {
            adapter.setData(sortList);
        }
    }

}
