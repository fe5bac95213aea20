/*
 * Lists the member's delivery addresses, lets them add, edit, delete or set the default one, and
 * keeps the highlighted default in step with AppDataCache. onCreate asks the presenter to load
 * addresses for the session member. The reply comes to put under the key getAddress and builds the
 * adapter over the list held in addressResult. A delete goes through the presenter, but its
 * success arrives as a TextHolder event carrying the removed id, received only between onStart and
 * onStop. Setting the default calls the store API directly. Add and edit open AddressAddActivity
 * with request code 0x10 and reload the list when it reports success.
 */
package wxsh.storeshare.ui.clientnew.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Address;
import wxsh.storeshare.beans.AddressResult;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.events.TextHolder;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.ParamSetter;
import wxsh.storeshare.mvp.address.AddressPresenter;
import wxsh.storeshare.ui.adapter.AddressAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class AddressManagerListActivity extends MvpActivity implements ParamSetter, AddressAdapter.OnAddressActionListener {
    @InjectView(R.id.address_listview)
    private ListView addressListView;
    @InjectView(R.id.address_list_empty_notic)
    private LinearLayout emptyNoticeView;

    private AddressAdapter addressAdapter;

    private AddressResult addressResult;

    /**
     * Position of the cached default address in addressResult's list, or -1 when there is none. It
     * must match the adapter's selected position as rows are removed.
     */
    private int selectedIndex;

    @Override
    protected BasePresenter createPresenter() {
        return createAddressListPresenter();
    }

    protected AddressPresenter createAddressListPresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        // Closed by either put overload when the load answers.
        showProgressDialog();
        ((AddressPresenter) presenter).loadAddress(String.valueOf(AppSession.getInstance().getMember().getId()));
    }

    @Override
    protected void onStart() {
        // Registered in onStart and unregistered in onStop, so delete-success events reach this
        // screen only while it is visible.
        super.onStart();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.commonbar_back})
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void put(String key, Object value) {
        dismissProgressDialog();
        dismissMessageDialog();
        if ("getAddress".equals(key)) {
            addressResult = (AddressResult) value;
            // A non-empty list rebuilds the adapter and highlight, and an empty one only shows the
            // notice.
            if (!ListViewUtil.isEmpty(addressResult.getAddressList())) {
                emptyNoticeView.setVisibility(View.GONE);
                showAddressList();
            } else {
                emptyNoticeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除地址成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSomeAddressSuccess(TextHolder holder) {
        // Success path for a delete: the holder's text is the removed address id as a string.
        dismissProgressDialog();
        dismissMessageDialog();
        removeAddressById(holder.getText());

        // The adapter was built over addressResult's list in showAddressList, so this redraws it
        // after removeAddressById.
        addressAdapter.notifyDataSetChanged();

        if (ListViewUtil.isEmpty(addressResult.getAddressList())) {
            emptyNoticeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移除对应id的收货地址项
     */
    private void removeAddressById(String addressId) {
        if (ListViewUtil.isEmpty(addressResult.getAddressList())) {
            return;
        }
        // Ids are compared as strings. Example: with selectedIndex 3, removing row 1 makes
        // selectedIndex 2, removing row 3 clears the highlight and the cached address, and
        // removing row 5 leaves it at 3.
        for (int i = 0; i < addressResult.getAddressList().size(); i++) {
            if (String.valueOf(addressResult.getAddressList().get(i).getId()).equals(addressId)) {
                if (selectedIndex == i) {
                    selectedIndex = -1;
                    addressAdapter.setSelectedPosition(-1);
                    AppDataCache.getInstance().clearAddress();
                } else if (i < selectedIndex) {
                    addressAdapter.setSelectedPosition(--selectedIndex);
                }
                // The index is adjusted before the removal, and break stops at the first match, so
                // each event removes at most one row.
                addressResult.getAddressList().remove(i);
                break;
            }
        }
    }

    /**
     * 显示收货地址列表
     */
    private void showAddressList() {
        addressAdapter = new AddressAdapter(activity, addressResult.getAddressList());
        addressAdapter.setOnActionListener(this);
        addressListView.setAdapter(addressAdapter);
        // Highlights the row whose id matches the cached address, giving -1 when nothing is cached
        // or no id matches.
        selectedIndex = indexOfAddress(AppDataCache.getInstance().getAddress(), addressResult.getAddressList());
        if (selectedIndex >= 0) {
            addressAdapter.setSelectedPosition(selectedIndex);
        }
        addressListView.setSelection(0);
    }

    private int indexOfAddress(Address address, List<Address> addressList) {
        if (address == null) return -1;
        for (int i = 0; i < addressList.size(); i++) {
            // Matches by id only, so a cached copy whose other fields differ still finds its row.
            if (addressList.get(i).getId() == address.getId()) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void put(String tag, String msg) {
        dismissProgressDialog();
        dismissMessageDialog();
        // Load and delete failures both just close the dialogs and show a toast, and the list
        // stays as it was.
        if ("getAddress".equals(tag)) {
            showToast("");
        } else if ("deleteAddress".equals(tag)) {
            showToast("");
        }
    }

    @OnClick(R.id.address_m_add)
    void clickAddAddress(View view) {
        // Uses the same request code 0x10 as onEdit, so onActivityResult handles both paths alike.
        startActivityForResult(new Intent(activity, AddressAddActivity.class), 0x10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the add screen closes without setResult, e.g. via back, so nothing
        // reloads then.
        if (requestCode == 0x10 && data != null) {
            if (data.getStringExtra("address").equals("key_address_save_success")) {
                ((AddressPresenter) presenter).loadAddress(String.valueOf(AppSession.getInstance().getMember().getId()));
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onEdit(int position) {
        Intent intent = new Intent(activity, AddressAddActivity.class);
        // Passing the Address puts AddressAddActivity into edit mode, and its onCreate reads this
        // same "address" key.
        intent.putExtra("address", (Serializable) addressResult.getAddressList().get(position));
        startActivityForResult(intent, 0x10);
    }

    @Override
    public void onDelete(final int position) {
        final com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(activity);
        dialog.title("").content("确认要删除收货地址吗？").showAnim(new com.flyco.animation.FadeEnter.FadeEnter()).dismissAnim(new com.flyco.animation.FadeExit.FadeExit()).show();
        // The first button only dismisses. The second dismisses, shows progress and asks the
        // presenter to delete by id, and the row leaves the list only when the success event
        // arrives.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{dialog::dismiss, () -> {
            dialog.dismiss();
            showProgressDialog();
            ((AddressPresenter) presenter).deleteAddress(String.valueOf(addressResult.getAddressList().get(position).getId()));
        }});
    }

    @Override
    public void onSetDefault(final int position) {
        // Bypasses the presenter: the request goes straight through HttpManager and its JSON reply
        // is parsed in this callback.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().setDefaultAddress(String.valueOf(addressResult.getAddressList().get(position).getId())), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((String) error);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String json) {
                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(json, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                // A null parse, a non-zero error code or missing data counts as failure and leaves
                // the current default unchanged.
                if (dataEntity == null || dataEntity.getErrorCode() != 0 || dataEntity.getData() == null) {
                    showToast("");
                } else {
                    // selectedIndex, the cached address and the adapter highlight are updated
                    // together so removeAddressById sees them agree.
                    selectedIndex = position;
                    AppDataCache.getInstance().saveAddress(addressResult.getAddressList().get(selectedIndex));
                    addressAdapter.setSelectedPosition(selectedIndex);
                }
            }

            public void handleFailure(String error) {
                showToast(error);
            }
        });
    }
}
