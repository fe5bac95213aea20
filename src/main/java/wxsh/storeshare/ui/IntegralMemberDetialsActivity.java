/*
 * Shows one member's points balance and a paged list of products that can be bought with points,
 * and lets staff add points to the member or exchange one product for them. The member arrives as
 * the "vips" extra, and initData then embeds a member details fragment, shows the balance and
 * requests page 1 of products for the logged-in user's store. Recharge and exchange both open a
 * DialogCustomFragment for confirmation; pendingAction records which one opened it, so onConfirm3
 * can call rechargeIntegral or exchangeProduct. After a request succeeds, the balance on the local
 * vip is adjusted by the amount instead of being fetched again, and the adapter is given the new
 * balance and product list. The paging fields are overwritten from each product response, and
 * pull-up refresh uses them to decide whether another page exists.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ProductEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.IntegralExchangeAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * Listens for its own clicks, list refresh gestures and the confirm/cancel callbacks of the
 * dialogs it opens, passing itself as the listener to each.
 */
public class IntegralMemberDetialsActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        DialogCustomFragment.OnCustomActionListener {

    private LinearLayout backLayout;
    private EditText integralNumInput;
    private Button rechargeButton;
    private TextView integralInfoView;
    private TextView integralDetailsView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    /**
     * The server's current page index, not the page last asked for; it is only updated when a
     * product response arrives.
     */
    private int currentPage;
    /**
     * Total pages reported by the last product response; pull-up stops once currentPage reaches
     * it.
     */
    private int pageCount;
    private IntegralExchangeAdapter adapter;
    private Vips vip;
    /**
     * Products from every page loaded so far, in arrival order, and the same list object handed to
     * the adapter. The exchange dialog and exchangeProduct use a position in this list as the
     * product index.
     */
    private List<Product> products = new ArrayList<Product>();
    private DisplayImageOptions displayOptions;

    // 201: confirming a recharge, 202: confirming a product exchange
    private int pendingAction = 201;
    /**
     * Parsed from the input box before the recharge dialog opens, and read again when the user
     * confirms it.
     */
    private double rechargeAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralmemberdetials);
        // vip is read unguarded by initData and by every request, so callers must pass the member
        // under the key "vips".
        Bundle vipBundle = getIntent().getExtras();
        if (vipBundle != null) {
            vip = vipBundle.getParcelable("vips");
        }
        // Both start at 1, so a pull-up before any response arrives sees currentPage >= pageCount
        // and requests nothing.
        pageCount = 1;
        currentPage = 1;

        initViews();
        initListeners();
        initImageOptions();
        // initData has to run last: it writes to integralInfoView, and through refreshAdapter it
        // uses listView and displayOptions.
        initData();
    }

    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.activity_integralmemberdetials_backview);
        integralNumInput = (EditText) findViewById(R.id.activity_integralmemberdetials_integralnum);
        rechargeButton = (Button) findViewById(R.id.activity_integralmemberdetials_confimrecharge);
        integralInfoView = (TextView) findViewById(R.id.activity_integralmemberdetials_integralinfo);
        integralDetailsView = (TextView) findViewById(R.id.activity_integralmemberdetials_integraldetials);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullToRefreshListView.getRefreshableView();

        // Paint.setFlags replaces the paint's whole flag set with the underline flag rather than
        // adding to the existing flags.
        integralDetailsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages with what 400 and releases the handler, so nothing queued is
        // delivered after the activity is gone.
        if (handler != null) {
            handler.removeMessages(400);
            handler = null;
        }
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        integralDetailsView.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
    }

    private void initImageOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.product_demo)
                .showImageOnFail(R.drawable.product_demo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_integralmemberdetials_backview:
            finish();
            break;
        case R.id.activity_integralmemberdetials_confimrecharge:
            // Blank or whitespace-only input shows a prompt and returns without opening any
            // dialog.
            String integal = integralNumInput.getText().toString().trim();
            if (StringUtils.isEmpty(integal)) {
                Toast.makeText(this, "请填写积分个数！", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Input that Double.parseDouble rejects, such as "abc", throws here; the catch
                // only prints the stack trace, so no dialog appears and rechargeAmount keeps its
                // old value. "12.5" sets rechargeAmount to 12.5.
                rechargeAmount = Double.parseDouble(integal);
                // The 0 passed as resultCode is not used by the recharge branch of onConfirm3.
                showRechargeDialog(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.activity_integralmemberdetials_integraldetials:
            // Opens the points record list for the same member, passing it under the same "vips"
            // key this screen reads.
            Bundle intregalBundle = new Bundle();
            intregalBundle.putParcelable("vips", vip);
            Intent intengral = new Intent();
            intengral.setClass(this, IntegralMemberDetialsListActivity.class);
            intengral.putExtras(intregalBundle);
            startActivity(intengral);
            break;
        }
    }

    private void initData() {
        showMemberDetailsFragment();
        showIntegral(vip.getEnd_integral());
        loadProducts(currentPage);
    }

    private void showMemberDetailsFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment receives the member object through its constructor, and replace swaps out
        // any fragment already in the container.
        ft.replace(R.id.view_linearlayout, new MemberDetialsFragment(vip));
        if (!getSupportFragmentManager().isDestroyed()) {
            // The transaction is committed only while the fragment manager is alive;
            // commitAllowingStateLoss means a commit made after the state has been saved does not
            // throw.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the member and pushes its balance to the label and the adapter. The product list is
     * not reloaded.
     */
    public void updateVip(Vips data) {
        this.vip = data;
        showIntegral(this.vip.getEnd_integral());
        refreshAdapter();
    }

    private void showIntegral(double endIntegral) {
        // The balance is formatted with StringUtils.formatNumber and inserted into the
        // text_integral_has string template.
        integralInfoView.setText(String.format(getResources().getString(R.string.text_integral_has),
                StringUtils.formatNumber(endIntegral)));
    }

    private void loadProducts(int page) {
        // Fetches one page of point products for the current user's store; both callbacks run
        // handle methods in the anonymous class below.
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getIntProducts(AppSession.getInstance().getCurrentUser().getStore_id(), page),
                new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(String result) {
                        // The refresh indicator is stopped before parsing, so it stops even when
                        // parsing throws.
                        pullToRefreshListView.onRefreshComplete();
                        try {
                            DataEntity<ProductEntity<List<Product>>> entity = new Gson().fromJson(
                                    result,
                                    new TypeToken<DataEntity<ProductEntity<List<Product>>>>() {
                                    }.getType());
                            // A non-zero error code or a missing data object leaves the list and
                            // page fields as they were, and no message is shown.
                            if (entity != null && entity.getErrorCode() == 0) {
                                if (entity.getData() != null) {
                                    currentPage = entity.getData().getCurrentIndex();
                                    pageCount = entity.getData().getPageCount();
                                    // A page-1 response clears the list first, so pull-down
                                    // replaces the list while later pages append to it. For
                                    // example, with page 2 of 3 loaded, a pull-up requests 3, and
                                    // the response sets currentPage to 3 and appends its products;
                                    // the next pull-up then stops because 3 >= 3.
                                    if (currentPage == 1) {
                                        products.clear();
                                    }
                                    if (!ListViewUtil.isEmpty(entity.getData().getProducts())) {
                                        products.addAll(entity.getData().getProducts());
                                    }
                                    refreshAdapter();
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors are shown as a toast, with the exception message after
                            // the error_prompt string.
                            Toast.makeText(
                                    IntegralMemberDetialsActivity.this,
                                    getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String msg) {
                        pullToRefreshListView.onRefreshComplete();
                        Toast.makeText(IntegralMemberDetialsActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void refreshAdapter() {
        // The adapter is created on the first call with the shared products list and the member's
        // balance. Later calls only push the current balance and list into it again.
        if (adapter == null) {
            adapter = new IntegralExchangeAdapter(this, displayOptions, products);
            adapter.setUserIntegral(vip.getEnd_integral());
            listView.setAdapter(adapter);
        } else {
            adapter.setUserIntegral(vip.getEnd_integral());
            adapter.setProducts(products);
        }
    }

    @Override
    public void onConfirm3(int position, int which, String text) {
        // position is used only for an exchange, where exchangeProduct treats it as an index into
        // products, the same index showExchangeDialog used to build its message.
        if (pendingAction == 201) {
            rechargeIntegral(rechargeAmount);
        } else if (pendingAction == 202) {
            exchangeProduct(position);
        }
    }

    private void showRechargeDialog(int resultCode) {
        // Set before the dialog is shown, so the confirm callback runs the recharge and not an
        // exchange left over from an earlier dialog.
        pendingAction = 201;
        DialogCustomFragment dialogFragment = DialogCustomFragment.newInstance(this, "提示",
                String.format(getResources().getString(R.string.text_integral_confirm_recharge),
                        StringUtils.formatNumber(rechargeAmount)), resultCode, this);
        dialogFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
    }

    /**
     * Sends the member id and the amount to the addPoint endpoint as a GET request.
     */
    private void rechargeIntegral(final double dob) {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().addPoint(vip.getId(), dob), new HttpCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object obj) {
                        handleFailure((String) obj);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        handleSuccess((String) obj);
                    }

                    public void handleSuccess(String result) {
                        pullToRefreshListView.onRefreshComplete();
                        try {
                            // The response is parsed with the product list type, but only its
                            // error code is read.
                            DataEntity<ProductEntity<List<Product>>> entity = new Gson().fromJson(
                                    result,
                                    new TypeToken<DataEntity<ProductEntity<List<Product>>>>() {
                                    }.getType());
                            if (entity != null && entity.getErrorCode() == 0) {
                                // The new balance is computed locally: a balance of 100 plus a
                                // recharge of 20 shows 120. Nothing is reloaded from the server.
                                double integal = dob + vip.getEnd_integral();
                                vip.setEnd_integral(integal);
                                showIntegral(integal);
                                refreshAdapter();
                                // Clearing the input means the next recharge must be typed in
                                // again.
                                integralNumInput.setText("");
                                Toast.makeText(IntegralMemberDetialsActivity.this,
                                        getResources().getString(R.string.sucess_recharge),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(
                                    IntegralMemberDetialsActivity.this,
                                    getResources().getString(R.string.error_prompt)
                                            + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String msg) {
                        pullToRefreshListView.onRefreshComplete();
                        Toast.makeText(IntegralMemberDetialsActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 so the response clears the list before new products are added.
        currentPage = 1;
        loadProducts(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On the last page, a toast is shown and the refresh indicator is stopped one second
        // later, posted to the list view instead of being stopped at once.
        if (currentPage >= pageCount) {
            Toast.makeText(context, context.getResources().getString(R.string.error_down),
                    Toast.LENGTH_SHORT).show();
            pullToRefreshListView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // The next page is requested without advancing the page. The response's current index
        // sets it on success.
        loadProducts(currentPage + 1);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Public entry that opens the exchange confirmation; resultCode is the index of the product in
     * products.
     */
    public void requestExchange(int resultCode) {
        showExchangeDialog(resultCode);
    }

    private void showExchangeDialog(int resultCode) {
        // products.get throws IndexOutOfBoundsException if resultCode is outside the loaded list.
        // The dialog text shows the product's point cost.
        pendingAction = 202;
        DialogCustomFragment dialogFragment = DialogCustomFragment.newInstance(this, "提示",
                String.format(
                        getResources().getString(R.string.text_integral_confirm_exchange),
                        StringUtils.formatNumber(products.get(resultCode).getIntegral())), resultCode, this);
        dialogFragment.show(getSupportFragmentManager(), "mExchangeFragment");
    }

    /**
     * Posts a form for one exchange: token, store, member, vip and operator ids, the points used,
     * and items_json. items_json is the List.toString of a single JsonObject, which gives a
     * one-element JSON array holding the product id, its points, qty 1, and amount_points equal to
     * the points because the quantity is 1.
     */
    private void exchangeProduct(final int position) {
        try {
            // The loading dialog is hidden on success, on failure and if building or sending the
            // request throws.
            showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getToken());
            params.put("store_id", String.valueOf(AppSession.getInstance().getCurrentUser().getStore_id()));
            params.put("member_id", String.valueOf(vip.getMember_id()));
            params.put("vip_id", String.valueOf(vip.getId()));
            params.put("last_user", String.valueOf(AppSession.getInstance().getCurrentUser().getId()));
            params.put("useintegral", String.valueOf(products.get(position).getIntegral()));

            List<JsonObject> pros = new ArrayList<JsonObject>();
            JsonObject object = new JsonObject();
            object.addProperty("integralproduct_id", products.get(position).getId());
            object.addProperty("useintegral", String.valueOf(products.get(position).getIntegral()));
            object.addProperty("qty", String.valueOf(1));
            object.addProperty("amount_points", String.valueOf(products.get(position).getIntegral()));
            pros.add(object);

            params.put("items_json", pros.toString());
            HttpManager.getInstance(this).postForm(StoreApi.getInstance().addExchange(), params,
                    new HttpCallbacks.ResponseCallback() {

                        @Override
                        public void onFailure(Object obj) {
                            handleFailure((String) obj);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            handleSuccess((String) obj);
                        }

                        public void handleSuccess(String result) {
                            hideLoadingDialog();
                            try {
                                BaseEntity entity = new Gson().fromJson(result,
                                        new TypeToken<BaseEntity>() {
                                        }.getType());
                                if (entity != null && entity.getErrorCode() == 0) {
                                    // The balance is reduced locally by the product's points, so
                                    // 120 with a 50-point product shows 70. The product is looked
                                    // up again by position when the response arrives.
                                    double integal = vip.getEnd_integral()
                                            - products.get(position).getIntegral();
                                    vip.setEnd_integral(integal);
                                    showIntegral(integal);
                                    refreshAdapter();
                                    // The server's success message is shown when present;
                                    // otherwise a fixed prompt says the product is waiting to be
                                    // confirmed for pickup.
                                    if (StringUtils.isEmpty(entity.getSuccessMessage())) {
                                        Toast.makeText(IntegralMemberDetialsActivity.this, "等待确认领取产品！",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(IntegralMemberDetialsActivity.this,
                                                entity.getSuccessMessage(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    // Any non-zero error code gets the same generic error_send
                                    // message, and the balance is left unchanged.
                                    Toast.makeText(IntegralMemberDetialsActivity.this,
                                            getResources().getString(R.string.error_send),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(IntegralMemberDetialsActivity.this,
                                        getResources().getString(R.string.error_send)
                                                + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        public void handleFailure(String msg) {
                            hideLoadingDialog();
                            Toast.makeText(IntegralMemberDetialsActivity.this, msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            hideLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Every message goes to the default branch, which does nothing; onDestroy clears and releases
     * this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            default:
                break;
            }
        }
    };

}
