/*
 * Lets the user switch automatic renewal on or off for six fee items shown as a three-column image
 * grid. onCreate builds the item list from two parallel icon arrays and binds an
 * ImageChoiceAdapter to it. It then asks PaymentCenterPresenter for the current state. The
 * presenter answers through showPaymentSwitches, which swaps the first item's icon for the opened
 * industry's icon and replaces every flag. Taps flip flags in place. The open button sends the
 * flags to savePaymentSwitches, and onSaveSuccess closes the screen. The flag list and item list
 * are shared with the adapter, so every change is made in place and followed by a notify call.
 */
package wxsh.storeshare.ui.paymentcenter;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.PaymentCenterPresenter;
import wxsh.storeshare.mvp.payment.PaymentCenterView;
import wxsh.storeshare.ui.adapter.goods.ImageChoiceAdapter;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class PaymentAutoRenewFeeActivity extends MvpActivity implements View.OnClickListener, PaymentCenterView, ImageChoiceAdapter.OnImageClickListener {

    private LinearLayout backLayout;
    private TextView titleView;

    private RecyclerView feesRecycler;
    private Button openButton;

    private ImageChoiceAdapter adapter;
    /**
     * Both lists are handed to ImageChoiceAdapter by reference. They are therefore only changed in
     * place (clear, addAll, set, put) and then followed by a notify call. Assigning new lists
     * would leave the adapter showing the old ones.
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<>();
    private ArrayList<SparseIntArray> itemData = new ArrayList<>();

    /**
     * Parallel to selectedIconIds: entry i of each array forms grid item i, so initItems needs
     * selectedIconIds to be at least as long as iconIds.
     */
    private int[] iconIds = {
            R.drawable.payment_vip_manager_icon,
            R.drawable.payment_allies_icon,
            R.drawable.payment_messages_icon,
            R.drawable.payment_vips_icon,
            R.drawable.payment_staff_icon,
            R.drawable.payment_small_video_icon
    };

    private int[] selectedIconIds = {
            R.drawable.payment_auto_renew_fee_selected_red,
            R.drawable.payment_auto_renew_fee_selected_red,
            R.drawable.payment_auto_renew_fee_selected_blue,
            R.drawable.payment_auto_renew_fee_selected_blue,
            R.drawable.payment_auto_renew_fee_selected_blue,
            R.drawable.payment_auto_renew_fee_selected_blue
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected PaymentCenterPresenter newPresenter() {
        return new PaymentCenterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_auto_renew_fee);

        bindViews();
        // Stores true under the "auto_renew_dialog" preference every time this screen is created.
        PrefsUtil.putBoolean(PaymentAutoRenewFeeActivity.this, "auto_renew_dialog", true);
        // Fills itemData and selectedFlags before setupViews builds the adapter from them, giving
        // six unselected items.
        initItems();
        setupViews();
        // The progress dialog opened here is closed by showPaymentSwitches, showLoadError,
        // showError or onNetworkUnavailable.
        loadFees();
    }

    private void loadFees() {
        showMessageDialog();
        ((PaymentCenterPresenter) presenter).loadPaymentCenterTypes();
    }

    @Override
    protected void initTitle() {
        titleView.setText("自动续费");
    }

    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.commonbar_back);
        titleView = (TextView) findViewById(R.id.commonbar_title);

        feesRecycler = (RecyclerView) findViewById(R.id.payment_auto_renew_fees_recycle_view);
        openButton = (Button) findViewById(R.id.payment_auto_renew_fees_btn_open);
    }

    private void setupViews() {
        backLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);

        adapter = new ImageChoiceAdapter(this, itemData, selectedFlags);
        feesRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        feesRecycler.setAdapter(adapter);
        adapter.setOnImageClickListener(this);
    }

    private void initItems() {
        for (int i = 0; i < iconIds.length; i++) {
            SparseIntArray sparseIntArray = new SparseIntArray();
            // Key 0 holds the normal icon and key 1 the selected icon. showPaymentSwitches later
            // overwrites key 0 of the first item.
            sparseIntArray.append(0, iconIds[i]);
            sparseIntArray.append(1, selectedIconIds[i]);

            itemData.add(sparseIntArray);
            selectedFlags.add(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The open button sends the current flags, in grid order, to savePaymentSwitches, and
        // onSaveSuccess then finishes the screen.
        int id = view.getId();
        if (id == R.id.commonbar_back) {
            onBackPressed();
        } else if (id == R.id.payment_auto_renew_fees_btn_open) {
            ((PaymentCenterPresenter) presenter).savePaymentSwitches(selectedFlags);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, PaymentAutoRenewFeeActivity.class);
    }

    @Override
    public void showError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @Override
    public void onSaveSuccess() {
        ToastUtil.showSuccessToast("设置成功");

        finish();
    }

    @Override
    public void showLoadError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @Override
    public void showPaymentSwitches(ArrayList<Boolean> switches, ArrayList<PaymentTypeItemEntity> data1) {
        dismissMessageDialog();

        int selectedResId;
        // With business types present, the first grid item takes the icon of the last typeIds
        // entry that matches any returned id, because a later i overwrites an earlier one. For
        // example, ids "saas_erp" and "saas_food" give typeIconIds[3], the food icon. With an
        // empty list it keeps the manager icon.
        if (data1.size() > 0) {
            selectedResId = 0;
            for (int i = 0; i < PaymentCenterMainActivity.typeIds.length; i++) {
                for (int j = 0; j < data1.size(); j++) {
                    if (PaymentCenterMainActivity.typeIds[i].equals(data1.get(j).getId())) {
                        selectedResId = PaymentCenterMainActivity.typeIconIds[i];
                    }
                }
            }
        } else
            selectedResId = R.drawable.payment_vip_manager_icon;

        itemData.get(0).put(0, selectedResId);

        // Server switches replace the local flags wholesale, so any taps made before the load
        // finished are discarded.
        selectedFlags.clear();
        selectedFlags.addAll(switches);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onImageClick(View view, int position) {
        // Negative positions, such as -1, are ignored. Otherwise the tap flips that item's flag
        // and redraws only that cell.
        if (position >= 0) {
            boolean flag = !selectedFlags.get(position);
            selectedFlags.set(position, flag);

            adapter.notifyItemChanged(position);
        }
    }

}
