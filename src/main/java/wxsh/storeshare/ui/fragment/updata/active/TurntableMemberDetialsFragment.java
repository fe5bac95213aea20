/*
 * Lists the draw records fetched for one member and the current activity, and lets staff mark a
 * selected record as picked up. The member comes in through the constructor, and the activity id
 * is read from activeCommon, a field this class uses but does not declare. Each load shows a
 * loading dialog, fetches all records in one request and replaces the list, with no paging.
 * Selecting a row posts a pick-up request for that row's record, and a success goes through
 * onStatusChanged, which reloads the whole list so the new status appears.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.ActiveItemsEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.adapter.TurntableResultAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyListView;

@SuppressLint("ValidFragment")
public class TurntableMemberDetialsFragment extends BaseActiveFragment {

    private Vips vip;

    private MyListView listView;

    private TurntableResultAdapter2 adapter;

    /**
     * The rows shown by the adapter. Each non-empty load replaces them wholesale, and
     * onSelectChanged indexes them by position.
     */
    private ArrayList<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>();

    /**
     * This constructor is the only way the member is supplied, and loadRecords and the pick-up
     * request both read its id.
     */
    public TurntableMemberDetialsFragment(Vips vip) {
        this.vip = vip;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_turntableresult, container, false);
        initViews(view);
        bindListeners();
        loadRecords();
        return view;
    }

    private void initViews(View view) {
        listView = (MyListView) view.findViewById(R.id.view_mylistview);
        // Reattaches an adapter kept from an earlier view, so rows show before the reload
        // finishes.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    private void bindListeners() {

    }

    private void loadRecords() {
        // Both callbacks hide this dialog, on success before parsing and on failure before the
        // toast.
        activity.showLoadingMessage(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipDrawLotteryItems(activeCommon
                .getActivity_id(), vip.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object res) {
                handleFailure((String) res);
            }

            @Override
            public void onSuccess(Object res) {
                handleSuccess((String) res);
            }

            public void handleSuccess(String res) {
                activity.hideLoadingDialog();
                try {
                    DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>> dataEntity = new Gson()
                            .fromJson(res, new TypeToken<DataEntity<ActiveItemsEntity<List<ActiveCommon.Item>>>>() {
                            }.getType());
                    // An empty item list leaves items and the adapter untouched, so the rows from
                    // the last load stay on screen.
                    if (dataEntity != null && dataEntity.getErrorCode() == 0 && !ListViewUtil
                            .isEmpty(dataEntity.getData().getItems())) {
                        items.clear();
                        items.addAll(dataEntity.getData().getItems());
                        refreshList();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, getResources().getString(R.string.error_prompt) + e.getMessage(),
                                   Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String res) {
                activity.hideLoadingDialog();
                Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void refreshList() {
        if (adapter == null) {
            // The adapter receives this fragment as well as the rows.
            adapter = new TurntableResultAdapter2(activity, this, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }


    @Override
    public void onSelectChanged(final int position) {
        // position indexes items, so it must refer to a row of the list currently loaded.
        super.onSelectChanged(position);
        try {
            activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            // The form carries the login token, the staff member's store, the member, the activity
            // and the selected record's id.
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            params.put("vip_id", String.valueOf(vip.getId()));
            params.put("activity_id", String.valueOf(activeCommon.getActivity_id()));
            params.put("record_id", String.valueOf(items.get(position).getId()));
            HttpManager.getInstance(activity).postForm(StoreApi.getInstance().pickUpLottery(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object res) {
                            handleFailure((String) res);
                        }

                        @Override
                        public void onSuccess(Object res) {
                            handleSuccess((String) res);
                        }

                        public void handleSuccess(String res) {
                            try {
                                // The dialog is hidden first, so it closes whichever branch
                                // follows.
                                activity.hideLoadingDialog();
                                BaseEntity baseEntity = new Gson().fromJson(res,
                                                                            new TypeToken<BaseEntity>() {
                                                                            }.getType());
                                // Only errorCode 0 counts as granted. A nonzero code and a parse
                                // failure both show the same grant error.
                                if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                    // The row is not edited locally; onStatusChanged reloads the
                                    // list from the server.
                                    onStatusChanged(position);
                                    Toast.makeText(activity, getResources().getString(R.string.sucess_grant),
                                                   Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, getResources().getString(R.string.error_grant),
                                                   Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, getResources().getString(R.string.error_grant),
                                               Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void handleFailure(String res) {
                            activity.hideLoadingDialog();
                            Toast.makeText(activity, res, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(int position) {
        // Any status change reported for a row triggers a full reload from the server.
        super.onStatusChanged(position);
        loadRecords();
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
