/*
 * Payment center home screen: it shows the backup-money balance, a three-column grid of
 * renewal-fee items plus opened industries, and links to recharge, deal history and auto-renew
 * settings. Each onResume rebuilds the grid from six fixed MenuItem2 objects and asks
 * PaymentCenterPresenter2 for the payment types and the balance. The presenter answers through
 * showPaymentTypes and showAmount, and each of these closes the loading dialog. showPaymentTypes
 * first writes the fees into the fixed items by index, then swaps the manager item for the opened
 * industries. Grid taps are routed by each item's icon resource id. typeIds and typeIconIds are
 * public statics that PaymentAutoRenewFeeActivity also reads.
 */
package wxsh.storeshare.ui.paymentcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PaymentCenterTypesEntity;
import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.mvp.payment.PaymentCenterPresenter2;
import wxsh.storeshare.mvp.payment.PaymentTypesView;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.adapter.PhotoSelectAdapter;
import wxsh.storeshare.ui.paymentcenter.dealrecord.DealRecordActivity;
import wxsh.storeshare.ui.paymentcenter.industry.IndustryActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentBackupMoneyRechargeActivity;
import wxsh.storeshare.ui.paymentcenter.industry.PaymentProductsActivity;
import wxsh.storeshare.util.dialog.DialogUtils;

public class PaymentCenterMainActivity extends BaseActivity implements View.OnClickListener, PaymentTypesView, PhotoSelectAdapter.ItemClickListener {

    private LinearLayout backLayout;
    private LinearLayout rechargeLayout;
    private TextView historyText;
    private TextView autoRenewText;
    private TextView balanceText;

    private RecyclerView gridView;
    private PhotoSelectAdapter adapter;
    /**
     * Created with this activity as its view, so the presenter's callbacks arrive through the
     * PaymentTypesView methods below.
     */
    private PaymentCenterPresenter2 presenter = new PaymentCenterPresenter2(this);
    /**
     * Shared by reference with PhotoSelectAdapter, so resetItems and buildItems change it in place
     * and showPaymentTypes notifies the adapter afterwards.
     */
    private ArrayList<MenuItem2> items = new ArrayList<>();

    /**
     * Index i here matches typeIconIds[i], and buildItems pairs both with typeNames[i] when it
     * adds an industry item. Reordering one array without the others mismatches ids, icons and
     * names.
     */
    public static String[] typeIds = {
            "saas_erp",
            "saas_shoes",
            "saas_baking",
            "saas_food",
            "saas_fruit",
            "saas_pos"
    };

    public static int[] typeIconIds = {
            R.drawable.payment_cosmetic_icon,
            R.drawable.payment_clothes_shoes_icon,
            R.drawable.payment_bake_bread_icon,
            R.drawable.payment_food_account_icon,
            R.drawable.payment_fruits_icon,
            R.drawable.payment_salons_icon
    };

    /**
     * Set by buildItems to the icon of the last matching opened industry, or to the manager icon
     * when no industry is opened.
     */
    public static int selectedIconRes;
    private String[] typeNames = {
            "化妆品",
            "鞋服",
            "烘焙",
            "餐饮",
            "水果生鲜",
            "化妆品",
            "小视频"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_center_main_new_layout);
        // initViews finds all views and hides the back row. It must run after setContentView and
        // before setupViews, which uses those fields.
        initViews();

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reset must come before each load because buildItems removes managerItem and appends
        // industry items. Without it, every resume would add the industries again and the fixed
        // indices used by applyRenewFees would shift.
        resetItems(items);
        refreshData();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.payment_main_back_linear);
        rechargeLayout = (LinearLayout) findViewById(R.id.payment_main_recharge_backup_money_linear);
        historyText = (TextView) findViewById(R.id.payment_history);
        autoRenewText = (TextView) findViewById(R.id.payment_auto_renew_fees);
        balanceText = (TextView) findViewById(R.id.payment_center_backup_money_value);

        gridView = (RecyclerView) findViewById(R.id.payment_profession_grid_view);

        backLayout.setVisibility(View.GONE);
    }

    private void setupViews() {

        //点击事件
        backLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        historyText.setOnClickListener(this);
        autoRenewText.setOnClickListener(this);

        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoSelectAdapter(this, items);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
    }

    private void refreshData() {
        // One loading dialog covers both requests, and whichever callback arrives first dismisses
        // it.
        showLoading();

        presenter.loadPaymentTypes();
        presenter.loadBackupMoney();
    }

    /**
     * The six fixed items are built once with a count of 1 and reused on every resume;
     * applyRenewFees overwrites their counts with the fees from the server.
     */
    private MenuItem2 managerItem =
            new MenuItem2("", "", 1, R.drawable.payment_vip_manager_icon, R.drawable.payment_auto_renew_fee_selected_red);
    private MenuItem2 alliesItem =
            new MenuItem2("", "", 1, R.drawable.payment_allies_icon, R.drawable.payment_auto_renew_fee_selected_red);
    private MenuItem2 messagesItem =
            new MenuItem2("", "", 1, R.drawable.payment_messages_icon, R.drawable.payment_auto_renew_fee_selected_blue);
    private MenuItem2 vipsItem =
            new MenuItem2("", "", 1, R.drawable.payment_vips_icon, R.drawable.payment_auto_renew_fee_selected_blue);
    private MenuItem2 staffItem =
            new MenuItem2("", "", 1, R.drawable.payment_staff_icon, R.drawable.payment_auto_renew_fee_selected_blue);
    private MenuItem2 videoItem =
            new MenuItem2("", "", 1, R.drawable.payment_small_video_icon, R.drawable.payment_auto_renew_fee_selected_blue);

    private void resetItems(ArrayList<MenuItem2> items) {
        items.clear();
        items.add(managerItem);
        items.add(alliesItem);
        items.add(messagesItem);
        items.add(vipsItem);
        items.add(staffItem);
        items.add(videoItem);
    }

    @Override
    public void onNetworkUnavailable() {

        dismissLoading();
        DialogUtils.showNoticeDialog(PaymentCenterMainActivity.this);
    }

    @Override
    public void showAmount(double amount) {

        dismissLoading();

        // The balance is always shown with two decimals, rounded half up: 3.5 shows as "3.50" and
        // 0.125 as "0.13".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        balanceText.setText("余额:¥" + df.format(amount));
    }

    @Override
    public void showPaymentTypes(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> allTypes, ArrayList<PaymentTypeItemEntity> businessTypes) {

        // applyRenewFees must run before buildItems, because it addresses items by index 0 to 5
        // and buildItems removes the item at index 0.
        dismissLoading();

        // 设置自动续费价格
        applyRenewFees(allTypes);

        // 设置开通的行业
        buildItems(businessTypes, allTypes.getRenew_fee_bd());

        adapter.notifyDataSetChanged();
    }

    /**
     * Relies on items holding exactly the six fixed items in resetItems order: index 0 manager, 1
     * allies, 2 messages, 3 vips, 4 staff, 5 video.
     */
    private void applyRenewFees(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> allTypes) {
        // 设置自动续费价格
        items.get(0).setCount(allTypes.getRenew_fee_bd());
        items.get(1).setCount(allTypes.getRenew_fee_friend());
        items.get(2).setCount(allTypes.getRenew_fee_sms());
        items.get(3).setCount(allTypes.getRenew_fee_vip());
        items.get(4).setCount(allTypes.getRenew_fee_staff());
        items.get(5).setCount(allTypes.getRenew_fee_video());
    }

    private void buildItems(ArrayList<PaymentTypeItemEntity> businessTypes, int erpPrice) {
        // When any industry is opened, the manager item is removed and one item per matching id is
        // appended after the five fee items. The order follows typeIds, not the server list, and a
        // duplicate id in businessTypes adds a duplicate item. For example, [saas_pos, saas_shoes]
        // gives allies, messages, vips, staff, video, shoes, pos.
        if (businessTypes.size() > 0) {
            items.remove(managerItem);

            for (int i = 0; i < typeIds.length; i++) {
                for (int j = 0; j < businessTypes.size(); j++) {
                    if (typeIds[i].equals(businessTypes.get(j).getId())) {
                        // Every industry item shows the same count, the renew_fee_bd value that
                        // was passed in as erpPrice.
                        items.add(new MenuItem2(typeIds[i], typeNames[i], erpPrice, typeIconIds[i], R.drawable.payment_auto_renew_fee_selected_red));

                        selectedIconRes = typeIconIds[i];
                    }
                }
            }
        } else
            selectedIconRes = R.drawable.payment_vip_manager_icon;

    }

    @Override
    public void showMessage(String msg) {

        dismissLoading();
        DialogUtils.showMessage(PaymentCenterMainActivity.this, msg);
    }

    @Override
    public void onClick(View v) {

        // The back row is hidden by initViews, so its case only runs if that row is made visible
        // again.
        switch (v.getId()) {
            case R.id.payment_main_back_linear:
                onBackPressed();
                break;
            case R.id.payment_main_recharge_backup_money_linear:
                startActivity(new Intent(this, PaymentBackupMoneyRechargeActivity.class));
                break;
            case R.id.payment_history:
                startActivity(new Intent(PaymentCenterMainActivity.this, DealRecordActivity.class));
                break;
            case R.id.payment_auto_renew_fees:
                startActivity(new Intent(PaymentCenterMainActivity.this, PaymentAutoRenewFeeActivity.class));
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position, int resId) {

        // Routes by icon resource rather than position, because position shifts once industries
        // replace the manager item. The manager icon opens IndustryActivity with the annual-fee
        // title. Each other fee icon opens PaymentProductsActivity with its own integer code.
        // Industry icons open IndustryActivity with the matching typeNames entry, and unknown
        // icons do nothing.
        switch (resId) {
            case R.drawable.payment_vip_manager_icon:
                Intent intent = new Intent(this, IndustryActivity.class);
                intent.putExtra("key_bundler_industry_message", "系统年费");
                startActivity(intent);
                break;
            case R.drawable.payment_allies_icon:
                intent = new Intent(PaymentCenterMainActivity.this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 5);
                startActivity(intent);
                break;
            case R.drawable.payment_messages_icon:
                intent = new Intent(PaymentCenterMainActivity.this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 2);
                startActivity(intent);
                break;
            case R.drawable.payment_vips_icon:
                intent = new Intent(PaymentCenterMainActivity.this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 1);
                startActivity(intent);
                break;
            case R.drawable.payment_staff_icon:
                intent = new Intent(PaymentCenterMainActivity.this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 3);
                startActivity(intent);
                break;
            case R.drawable.payment_small_video_icon:
                intent = new Intent(PaymentCenterMainActivity.this, PaymentProductsActivity.class);
                intent.putExtra("key_bundle_payment_message", 6);
                startActivity(intent);
                break;

            case R.drawable.payment_cosmetic_icon:
                openIndustry(typeNames[0]);
                break;
            case R.drawable.payment_clothes_shoes_icon:
                openIndustry(typeNames[1]);
                break;
            case R.drawable.payment_bake_bread_icon:
                openIndustry(typeNames[2]);
                break;
            case R.drawable.payment_food_account_icon:
                openIndustry(typeNames[3]);
                break;
            case R.drawable.payment_fruits_icon:
                openIndustry(typeNames[4]);
                break;
            case R.drawable.payment_salons_icon:
                openIndustry(typeNames[5]);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the industry name as the only extra, under the same key that the manager-icon case
     * uses.
     */
    private void openIndustry(String industryName) {
        Intent intent = new Intent(PaymentCenterMainActivity.this, IndustryActivity.class);
        intent.putExtra("key_bundler_industry_message", industryName);
        startActivity(intent);
    }

    /**
     * Grid item model. count holds a renewal fee or the industry price. iconRes is the value that
     * onItemClick receives as resId, and selectedIconRes is the alternate icon. Being a non-static
     * inner class, each instance keeps a reference to its activity.
     */
    public class MenuItem2 {
        private String title;
        private String subtitle;
        private int count;
        private int iconRes;
        private int selectedIconRes;

        MenuItem2(String title, String subtitle, int count, int iconRes, int selectedIconRes) {
            this.title = title;
            this.subtitle = subtitle;
            this.count = count;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getSelectedIconRes() {
            return selectedIconRes;
        }
    }

}
