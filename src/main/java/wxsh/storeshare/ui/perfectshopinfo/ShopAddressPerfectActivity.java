/*
 * Runs a three-step store-profile wizard on one screen: store name, then region and street address
 * confirmed on a map, then industry. The int step (0, 1, 2) decides what next_step and
 * onBackPressed do, and the show*Step methods restyle the shared views for each step. Each save
 * goes through StoreClassPresenter, and only its success callbacks move step forward
 * (onSaveSuccess to 1, onLocationSaved to 2); back presses move it backward without any presenter
 * call. After the map returns, coordinates are read from AppSession's store info rather than from
 * the result Intent, and they are reset to 0 once the location is saved.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.IndustryTypeBean;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.alliance.AllianceSelectBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.store.StoreClassPresenter;
import wxsh.storeshare.mvp.store.StoreClassView;
import wxsh.storeshare.ui.MapActivity;
import wxsh.storeshare.ui.adapter.allypk.AllianceSelectAdapter;
import wxsh.storeshare.util.ClickGuard;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StoreSnUtils;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.ListDividerDecoration;
import wxsh.storeshare.view.popup.AddressPopup;

public class ShopAddressPerfectActivity extends MvpActivity implements StoreClassView, AddressPopup.AddressSelectedListener {

    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.perfect_shop_info_next)
    Button perfect_shop_info_next;
    @BindView(R.id.perfect_shop_info)
    EditText perfect_shop_info;
    @BindView(R.id.perfect_shop_info_detail_address)
    EditText perfect_shop_info_detail_address;
    @BindView(R.id.perfect_shop_info_title)
    TextView perfect_shop_info_title;
    @BindView(R.id.arry_step_one)
    ImageView arry_step_one;
    @BindView(R.id.arry_step_two)
    ImageView arry_step_two;
    @BindView(R.id.image_perfect_shop_address)
    ImageView image_perfect_shop_address;
    @BindView(R.id.image_perfect_shop_industry)
    ImageView image_perfect_shop_industry;
    @BindView(R.id.tv_perfect_shop_address)
    TextView tv_perfect_shop_address;
    @BindView(R.id.tv_perfect_shop_industry)
    TextView tv_perfect_shop_industry;
    @BindView(R.id.perfect_shop_info_recycleview)
    RecyclerView perfect_shop_info_recycleview;
    @BindView(R.id.perfect_shop_select_address)
    Button perfect_shop_select_address;

    private String shopName;
    /**
     * Set from the popup's province argument in onAddressSelected; whether it is empty is the
     * step-1 check that a region was chosen, and it is sent to the map as the city extra.
     */
    private String cityName;
    private String detailAddress;
    private String className;
    /**
     * Raised only by onSaveSuccess (to 1) and onLocationSaved (to 2), and lowered by one in
     * onBackPressed; no other values are handled by the switches.
     */
    private int step = 0; // 第一步（默认值）：填写商家名称；第二步：展示地区选择器；第三步：选择所属行业
    private AddressPopup addressPopup;
    /**
     * Cleared when the map is cancelled or the user steps back, so the next Next tap validates
     * again and reopens the map.
     */
    private boolean mapOpened = false; // 点击下一步时是否已在地图上选位置
    private AllianceSelectAdapter industryAdapter;
    /**
     * Backing list shared with the adapter: cleared in showIndustryStep, filled in
     * showStoreClasses, and its select flags are changed in place by the item click handler.
     */
    private List<AllianceSelectBean> industryList = new ArrayList<>();
    /**
     * Region parts from the address popup; step 1 passes its first three entries as the region
     * fields of saveStoreAddress, so it must hold at least three entries by then.
     */
    private List<String> regionList = new ArrayList<>();
    private ClickGuard clickGuard = new ClickGuard();


    @Override
    protected BasePresenter createPresenter() {
        return createShopPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_shop_info_index);
    }

    /**
     * Protected so a subclass can supply another StoreClassPresenter; the rest of the class casts
     * presenter to that type.
     */
    protected StoreClassPresenter createShopPresenter() {
        return new StoreClassPresenter(this);
    }

    @OnClick(R.id.perfect_shop_select_address)
    void selectAddress(View view) {
        showAddressPopup();
    }

    /**
     * Handles Next for the current step. It is also re-entered from onActivityResult when the map
     * returns OK, which is why step 1 branches on mapOpened.
     */
    @OnClick(R.id.perfect_shop_info_next)
    void next_step(View view) {
        // ClickGuard decides per view id whether a tap came too soon after the last one; such taps
        // are dropped so one press cannot send two saves.
        if (clickGuard.isFastClick(view.getId())) {
            return;
        }

        switch (step) {
            case 0:
                // A non-empty trimmed name is saved with a serial derived from it; the wizard
                // moves on only in onSaveSuccess, not here.
                shopName = perfect_shop_info.getText().toString().trim();
                if (!StringUtils.isEmpty(shopName)) {
                    showMessageDialog();
                    ((StoreClassPresenter) presenter).saveStoreName(shopName, StoreSnUtils.createSn(shopName));
                } else {
                    ToastUtil.showToast("商家地址不能为空");
                }
                break;

            case 1:
                // First pass: region and address are validated, then the map opens; the flag is
                // set after launching so the replayed call from onActivityResult takes the else
                // branch.
                if (!mapOpened) {
                    detailAddress = perfect_shop_info_detail_address.getText().toString().trim();
                    if (!StringUtils.isEmpty(cityName)) {
                        if (!StringUtils.isEmpty(detailAddress)) {
                            openMap();
                            mapOpened = true;
                        } else {
                            ToastUtil.showToast("地址不能为空！");
                        }
                    } else {
                        ToastUtil.showToast("地区信息不能为空！");
                    }
                } else {
                    //地图选点返回后
                    double toMapLat = AppSession.getInstance().getStoreInfo().getLocation_lat();
                    double toMapLng = AppSession.getInstance().getStoreInfo().getLocation_lng();
                    // A coordinate of 0 on either axis counts as no point picked, and the
                    // first-pass validation and map launch repeat; for example lat 31.2 with lng 0
                    // reopens the map instead of saving.
                    if (toMapLat != 0 && toMapLng != 0) {
                        // Sends lat and lng as strings, the first three region entries and the
                        // address read before the map opened; success arrives in onLocationSaved.
                        showMessageDialog();
                        ((StoreClassPresenter) presenter).saveStoreAddress(StringUtils.valueOf(toMapLat), StringUtils.valueOf(toMapLng),
                                regionList.get(0), regionList.get(1), regionList.get(2), detailAddress);
                    } else {
                        detailAddress = perfect_shop_info_detail_address.getText().toString().trim();
                        if (!StringUtils.isEmpty(cityName)) {
                            if (!StringUtils.isEmpty(detailAddress)) {
                                openMap();
                                mapOpened = true;
                            } else {
                                ToastUtil.showToast("地址不能为空！");
                            }
                        } else {
                            ToastUtil.showToast("地区信息不能为空！");
                        }
                    }
                }
                break;

            case 2:
                // Each item whose select flag is set triggers a delete call with its class id. The
                // click handler leaves exactly one flag set after any tap, and with no tap yet
                // nothing happens.
                for (AllianceSelectBean selection : industryList) {
                    if (selection.isSelect()) {
                        // Kept so showIndustryNotice can write the chosen class name into the
                        // session.
                        className = selection.getAddress_name();
                        perfect_shop_info.setText(selection.getAddress_name());
                        showMessageDialog();
                        ((StoreClassPresenter) presenter).deleteStoreClass(selection.getClass_id());
                    }
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the map launched by openMap. OK replays the Next click so the location
        // is saved without a second tap; cancel clears mapOpened so the next tap reopens the map.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            next_step(findViewById(R.id.perfect_shop_info_next));
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            mapOpened = false;
        }
    }

    /**
     * The popup is built once and reused, with its wheels refreshed on every show; window alpha is
     * set to 1, leaving the screen undimmed.
     */
    private void showAddressPopup() {
        if (addressPopup == null) {
            addressPopup = new AddressPopup(this, this);
        }

        addressPopup.refreshWheels();
        addressPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 1f);
    }

    /**
     * Request code 1 must match the check in onActivityResult; the city and address extras carry
     * the values validated in next_step.
     */
    private void openMap() {
        Intent intent = new Intent();
        intent.setClass(ShopAddressPerfectActivity.this, MapActivity.class);
        intent.putExtra("from", "perfectInfo");
        intent.putExtra("city", cityName);
        intent.putExtra("address", detailAddress);
        startActivityForResult(intent, 1);
    }

    /**
     * Prefills the address field from the stored address only when the field is empty, so text
     * typed before opening the map survives the return; detailAddress is kept in step with it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String thisAddress = perfect_shop_info_detail_address.getText().toString().trim();
        if (StringUtils.isEmpty(thisAddress)) {
            perfect_shop_info_detail_address.setText(AppSession.getInstance().getStoreInfo().getAddress());
            detailAddress = AppSession.getInstance().getStoreInfo().getAddress();
        }
    }


    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * At step 0 the activity closes as usual; otherwise the wizard goes back one page and clears
     * mapOpened, so the address step needs a fresh map pick.
     */
    @Override
    public void onBackPressed() {
        switch (step) {
            case 0:
                //直接调用父类的返回事件
                super.onBackPressed();
                break;

            case 1:
                step = 0;
                mapOpened = false;
                showNameStep();
                break;

            case 2:
                step = 1;
                mapOpened = false;
                showAddressStep();
                break;
        }
    }

    /**
     * Greys the step-two marker, hides the address controls, makes the shared field editable again
     * and restores the remembered name into it.
     */
    private void showNameStep() {
        arry_step_one.setImageResource(R.drawable.perfect_shop_arrive_grey);
        image_perfect_shop_address.setImageResource(R.drawable.perfect_shop_info_two_grey);
        tv_perfect_shop_address.setTextColor(Color.parseColor("#AEADAD"));
        perfect_shop_info_title.setText("");
        perfect_shop_info_detail_address.setVisibility(View.GONE);
        perfect_shop_select_address.setVisibility(View.GONE);
        perfect_shop_info.setHint("请输入您的商家名称");
        perfect_shop_info.setFocusable(true);
        perfect_shop_info.setFocusableInTouchMode(true);
        perfect_shop_info_next.setText("");
        if (!StringUtils.isEmpty(shopName)) {
            perfect_shop_info.setText(shopName);
        }
    }

    /**
     * The shared field becomes a non-focusable display of the chosen region, the detail field and
     * select button appear, and the industry list hides. The step-three markers are greyed for the
     * return from step 2.
     */
    private void showAddressStep() {
        arry_step_one.setImageResource(R.drawable.perfect_shop_arrive);
        arry_step_two.setImageResource(R.drawable.perfect_shop_arrive_grey);
        image_perfect_shop_address.setImageResource(R.drawable.perfect_shop_info_two);
        tv_perfect_shop_address.setTextColor(ContextCompat.getColor(ShopAddressPerfectActivity.this, R.color.text_normal));
        perfect_shop_info_title.setText("");
        perfect_shop_info_detail_address.setVisibility(View.VISIBLE);
        perfect_shop_select_address.setVisibility(View.VISIBLE);
        perfect_shop_info.setHint("");
        perfect_shop_info.setFocusable(false);
        perfect_shop_info.setText("");
        perfect_shop_info_detail_address.setHint("");
        perfect_shop_info_recycleview.setVisibility(View.GONE);



        arry_step_two.setImageResource(R.drawable.perfect_shop_arrive_grey);
        image_perfect_shop_industry.setImageResource(R.drawable.perfect_shop_info_three_grey);
        tv_perfect_shop_industry.setTextColor(Color.parseColor("#AEADAD"));

        perfect_shop_info_next.setText("");
        if (!StringUtils.isEmpty(cityName)) {
            perfect_shop_info.setText(cityName);
        } else {
            perfect_shop_info.setText("");
        }
    }

    /**
     * Empties industryList so the classes delivered to showStoreClasses form a fresh list, then
     * shows the list and hides the address controls.
     */
    private void showIndustryStep() {
        industryList.clear();

        arry_step_two.setImageResource(R.drawable.perfect_shop_arrive);
        image_perfect_shop_industry.setImageResource(R.drawable.perfect_shop_info_three);
        tv_perfect_shop_industry.setTextColor(ContextCompat.getColor(ShopAddressPerfectActivity.this, R.color.text_normal));
        perfect_shop_info_title.setText("");
        perfect_shop_info.setHint("请选择所属行业");
        perfect_shop_info.setText("");
        perfect_shop_info_detail_address.setVisibility(View.GONE);
        perfect_shop_info_recycleview.setVisibility(View.VISIBLE);
        perfect_shop_select_address.setVisibility(View.GONE);

        perfect_shop_info_next.setText("");
    }

    /**
     * cityName takes the province argument, not the city one, and that value is both shown and
     * later sent to the map; regionList is replaced by the given list object.
     */
    @Override
    public void onAddressSelected(String provinceName, String cityName, List<String> addressList) {
        this.cityName = provinceName;
        perfect_shop_info.setText(provinceName);
        regionList = addressList;
    }

    @Override
    public void onSaveSuccess() {
        dismissMessageDialog();
        step = 1;
        showAddressStep();
    }

    @Override
    public void onSaveError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast("商家名修改失败");
    }


    /**
     * Zeroes the stored coordinates so a later pass through step 1 cannot reuse this pick, then
     * requests the class list, which arrives in showStoreClasses.
     */
    @Override
    public void onLocationSaved() {
        dismissMessageDialog();
        step = 2;
        AppSession.getInstance().getStoreInfo().setLocation_lat(0);
        AppSession.getInstance().getStoreInfo().setLocation_lng(0);
        ((StoreClassPresenter) presenter).loadStoreClasses(false);
        showIndustryStep();
    }

    @Override
    public void onLocationError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * Appends each class as an unselected item and attaches a new adapter, layout manager and
     * divider on every call.
     */
    @Override
    public void showStoreClasses(List<IndustryTypeBean> classes) {
        dismissMessageDialog();
        for (IndustryTypeBean bean : classes) {
            industryList.add(new AllianceSelectBean(bean.getClass_name(), false, bean.getId()));
        }
        industryAdapter = new AllianceSelectAdapter(this, industryList);
        perfect_shop_info_recycleview.setLayoutManager(new LinearLayoutManager(this));
        perfect_shop_info_recycleview.addItemDecoration(new ListDividerDecoration(this, 1));
        perfect_shop_info_recycleview.setAdapter(industryAdapter);
        industryAdapter.setListener(new AllianceSelectAdapter.SelectListener() {
            @Override
            public void onItemClick(View view, int postition) {
                // The tapped item is selected and every other one cleared, giving single
                // selection; the shared field shows the chosen name.
                industryList.get(postition).setSelect(true);
                perfect_shop_info.setText(industryList.get(postition).getAddress_name());


                for (int i = 0; i < industryList.size(); i++) {
                    if (i != postition) {
                        industryList.get(i).setSelect(false);
                    }
                }
                industryAdapter.setSelectList(industryList);
            }

        });
    }

    @Override
    public void onClassListError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * After the class call succeeds the session is marked offline and the industry notice is
     * requested, which arrives in showIndustryNotice or onIndustryError.
     */
    @Override
    public void onDeleteSuccess() {
        dismissMessageDialog();
        AppSession.getInstance().setOffline(true);
        ToastUtil.showToast("");
        ((StoreClassPresenter) presenter).loadIndustryTypes();
    }

    @Override
    public void onDeleteError(String msg) {
        dismissMessageDialog();
        ToastUtil.showToast(msg);
    }

    /**
     * A non-empty message shows a dialog that cannot be dismissed by tapping outside or by back
     * and has no button callbacks; an empty one opens PerfectOtherShopInfoActivity. In both cases
     * the name and class are copied into the session's store info, the current store, and the
     * store-list entry with the current store's id.
     */
    @Override
    public void showIndustryNotice(String message) {
        dismissMessageDialog();
        if (!message.isEmpty()){
            final NormalDialog dialog = DialogUtils.showSingleButtonDialog(this, "", message, "");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // 不设置按钮回调
            dialog.setOnBtnClickL(new OnBtnClickL[]{});
        }else {
            startActivity(new Intent(ShopAddressPerfectActivity.this, PerfectOtherShopInfoActivity.class));
        }
        AppSession.getInstance().getStoreInfo().setStore_name(shopName);
        AppSession.getInstance().getCurrentStore().setStore_name(shopName);
        AppSession.getInstance().getStoreInfo().setClass_name(className);
        AppSession.getInstance().getCurrentStore().setClass_name(className);
        for (Store store : AppSession.getInstance().getStoreList()) {
            if (store.getId() == AppSession.getInstance().getCurrentStore().getId()) {
                store.setStore_name(shopName);
                store.setClass_name(className);
            }
        }
    }

    @Override
    public void onIndustryError(String msg) {
        dismissMessageDialog();

        // Same undismissable dialog as a non-empty notice, but the session is not updated.
        final NormalDialog dialog = DialogUtils.showSingleButtonDialog(this, "", msg, "");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 不设置按钮回调
        dialog.setOnBtnClickL(new OnBtnClickL[]{});
    }

    @Override
    public void onNetworkUnavailable() {
        // Any pending progress dialog is closed before the logout dialog appears.
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, ShopAddressPerfectActivity.class);
    }
}
