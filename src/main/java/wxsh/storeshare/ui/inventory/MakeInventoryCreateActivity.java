/*
 * Builds a list of stock-count entries for a store and submits it in one batch. A product is
 * chosen either from the search-result overlay after typing a code, or by scanning on a separate
 * screen whose barcode is then looked up through StoreStockPresenter. The chosen product fills the
 * info fields, and the add button records the counted quantity and its difference from the system
 * quantity into the products list. That list is restored from AppDataCache on start, saved back
 * when the user leaves the app with entries pending, and removed from the cache after a successful
 * submit; the presenter reports back through the StoreStockView callbacks.
 */
package wxsh.storeshare.ui.inventory;

import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.events.Toggle;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StoreStockPresenter;
import wxsh.storeshare.mvp.inventory.stock.StoreStockView;
import wxsh.storeshare.ui.adapter.MakeInventoryAddAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.SearchResultView;

public class MakeInventoryCreateActivity extends MvpActivity implements StoreStockView {
    @InjectView(R.id.inventory_action_pro_code)
    TextView productCodeText;

    @InjectView(R.id.common_search_et)
    EditText searchInput;

    @InjectView(R.id.make_inv_create_search_result)
    SearchResultView searchResultView;

    @InjectView(R.id.make_inv_create_notice)
    TextView noticeText;

    @InjectView(R.id.make_inv_create_system_count)
    EditText systemCountInput;

    @InjectView(R.id.make_inv_create_now_count)
    EditText nowCountInput;

    @InjectView(R.id.make_inv_create_list)
    ListView itemListView;

    /**
     * The product whose info is on screen and that the add button records; it stays null until a
     * search pick, a single scan match or a choice-sheet pick sets it.
     */
    private ProductBean selectedProduct;
    private MakeInventoryAddAdapter adapter;
    /**
     * Entries counted so far, in the order they were added. The adapter holds this same list, so
     * it is only ever changed in place.
     */
    private List<ProductBean> products = new ArrayList<>();
    private String pendingProductId;

    @Override
    protected BasePresenter createPresenter() {
        // Other methods cast presenter to StoreStockPresenter, so any override of the factory
        // below must still return one.
        return newInventoryCreatePresenter();
    }

    protected StoreStockPresenter newInventoryCreatePresenter() {
        return new StoreStockPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_inventory_create);

        // Entries saved by onUserLeaveHint are loaded here, so an interrupted count carries on.
        List<ProductBean> productBeen = AppDataCache.getInstance().getProducts();
        if (!ListViewUtil.isEmpty(productBeen)) {
            products.addAll(productBeen);
            refreshList();
        }
        setupListeners();
    }


    private void setupListeners() {
        searchResultView.setOnSearchItemClickListener(new SearchResultView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemSelected(ProductBean bean) {
                // A search item whose goods id is "-1" cannot be selected; it only closes the
                // overlay.
                if (!bean.getGoods_id().equals("-1")) {
                    // Only a product with is_stockIn equal to 1 can be counted. Any other value
                    // shows a message dialog and keeps the previous selection.
                    if (bean.getIs_stockIn() != 1) {
                        DialogUtils.showMessage(activity, "");
                    } else {
                        selectedProduct = bean;
                        showProductInfo();
                    }
                }
                searchResultView.hide();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the search box closes the result overlay; typing alone never starts a
                // search.
                if (editable.length() <= 0) {
                    searchResultView.hide();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay. Otherwise it leaves at once when nothing has
        // been counted, and with pending entries it asks for confirmation before leaving.
        if (searchResultView.getVisibility() == View.VISIBLE) {
            searchResultView.hide();
            return;
        }
        if (products.size() <= 0) {
            super.onBackPressed();
            return;
        }

        final NormalDialog dialog = DialogUtils.showInfoDialog(activity, "");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        // The first listener only closes the dialog; the second closes it and then performs the
        // normal back action.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                dialog::dismiss, () -> {
                    dialog.dismiss();
                    super.onBackPressed();
                }
        });
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        // Routed through onBackPressed so the toolbar back button follows the same overlay and
        // confirmation rules.
        onBackPressed();
    }


    @OnClick(R.id.search_icon)
    void clickSearchBtn(View view) {
        String code = searchInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showToast("");
            return;
        }

        // The overlay runs the search itself and reports a pick through the listener set in
        // setupListeners.
        searchResultView.setVisibility(View.VISIBLE);
        searchResultView.search(code);
        KeyboardUtils.hideKeyboard(searchInput, activity);
    }

    @OnClick(R.id.common_right_btn)
    void clickScanBtn(View view) {
        // An open overlay is closed before the scanner starts; the scan comes back in
        // onActivityResult.
        if (searchResultView.getVisibility() == View.VISIBLE) {
            searchResultView.hide();
        }
        // 17 is the request code of the scan screen
        startActivityForResult(new Intent(activity, MakeInventoryScanActivity.class), 17);
    }

    @OnClick(R.id.make_inv_create_action_commit)
    void clickCommitBtn(View view) {
        // With an empty list, a message dialog is shown and nothing is sent.
        if (products.size() <= 0) {
            DialogUtils.showMessage(activity, "\u6ca1\u6709\u76d8\u70b9\u6570\u636e\uff0c\u8bf7\u5148\u626b\u7801\u76d8\u70b9");
            return;
        }
        final NormalDialog dialog = DialogUtils.showInfoDialog(activity, "");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        // Confirming opens a message dialog and hands the whole list to the presenter. showMessage
        // and onNetworkUnavailable close that dialog, and onSuccess ends the screen.
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                dialog::dismiss, () -> {
                    dialog.dismiss();
                    showMessageDialog();
                    ((StoreStockPresenter) presenter).submitGoods(products);
                }
        });
    }

    @OnClick(R.id.make_inv_create_item_add)
    void clickAddItem(View view) {
        // Adding needs both a selected product and a typed counted quantity; if either is missing,
        // a toast is shown and nothing is added.
        if (selectedProduct == null) {
            showToast("");
            return;
        }
        if (StringUtils.isEmpty(nowCountInput.getText().toString())) {
            showToast("");
            return;
        }

        // The limit is checked before the duplicate check, so at 100 entries even overwriting an
        // existing entry is refused. With 99 entries, a new product is still accepted as the
        // hundredth.
        if (!ListViewUtil.isEmpty(products) && products.size() >= 100) {
            DialogUtils.showMessage(activity, "\u63d0\u4ea4\u5546\u54c1\u6700\u5927\u76d8\u70b9\u6570\u91cf\u4e3a100\u4e2a");
            return;
        }
        // A product that is already in the list is updated after confirmation rather than added a
        // second time.
        int index = findExistingItemIndex();
        if (index >= 0) {
            final NormalDialog dialog = DialogUtils.showInfoDialog(activity,
                    "\u8be5\u5546\u54c1\u5df2\u6709\u76d8\u70b9\u8bb0\u5f55\uff0c\u662f\u5426\u8986\u76d6\uff1f");
            dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
            dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                    dialog::dismiss, () -> {
                        dialog.dismiss();
                        // Confirming overwrites the counted quantity of the entry at the captured
                        // index and recomputes its adjustment against that entry's own system
                        // quantity.
                        products.get(index).setQty_check(Integer.valueOf(nowCountInput.getText().toString()));
                        products.get(index).setAdj_qty(products.get(index).getQty_check() - products.get(index).getQty());
                        refreshList();
                        nowCountInput.setText("");
                    }
            });
        } else {
            selectedProduct.setQty_check(Integer.valueOf(nowCountInput.getText().toString()));
            // Adjustment is counted minus system quantity: with system 10, a count of 7 gives -3
            // and a count of 12 gives 2.
            selectedProduct.setAdj_qty(selectedProduct.getQty_check() - selectedProduct.getQty());
            products.add(selectedProduct);
            refreshList();
            // Scrolls to the new last row so the added entry is visible.
            itemListView.setSelection(products.size() - 1);
            nowCountInput.setText("");
        }
    }

    /**
     * Scans linearly, comparing goods ids with selectedProduct, and returns the first matching
     * index or -1. The caller must make sure selectedProduct is not null.
     */
    private int findExistingItemIndex() {
        for (int i = 0, size = products.size(); i < size; i++) {
            if (products.get(i).getGoods_id().equals(selectedProduct.getGoods_id())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The adapter is created once around the products list itself; later calls only notify it,
     * which is why the list is mutated rather than replaced.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new MakeInventoryAddAdapter(activity, products);
            itemListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17) {
            // Returning from the scanner without a result intent changes nothing.
            if (data == null) return;
            // result_type defaults to 2 when the extra is absent, so only an explicit 1 leads to a
            // barcode lookup; any other value shows a toast.
            int resultType = data.getIntExtra("result_type", 2);
            String result = data.getStringExtra("result_string");
            if (resultType == 1) {
                pendingProductId = data.getStringExtra("product_id");
                // The barcode lookup is limited to the store held in AppSession, and its matches
                // arrive in showGoodsStocks.
                InventoryAuthStore storeId = AppSession.getInstance().getInventoryAuthStore();
                ((StoreStockPresenter) presenter).lookupGoodsByBarcode(storeId, result);
            } else {
                showToast("");
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The cache is written only when entries exist, so leaving with an empty list leaves any
        // earlier cached entries as they were.
        if (!ListViewUtil.isEmpty(products)) {
            Log.i("onUserLeaveHint", "onUserLeaveHint: ");
            AppDataCache.getInstance().saveProducts(products);
        }
    }

    // ------- Implements
    @Override
    public void onNetworkUnavailable() {
        dismissProgressDialog();
        dismissMessageDialog();
        showNetworkUnavailable();
    }

    @Override
    public void onSuccess() {
        // After a successful submit, it posts a Toggle event, removes the cached entries so they
        // are not restored next time, and closes the screen.
        EventBus.getDefault().post(new Toggle("", true));
        AppDataCache.getInstance().clearProducts();
        finish();
    }

    @Override
    public void showMessage(String message) {
        // Closes the message dialog opened by the commit confirmation before showing the
        // presenter's text.
        dismissMessageDialog();
        showToast(message);
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void showWarning(String message) {
        DialogUtils.showMessage(activity, message);
    }


    @Override
    public void showGoodsStocks(List<ProductBean> data) {
        if (!ListViewUtil.isEmpty(data)) {
            // One match is selected directly, subject to the is_stockIn rule; several matches open
            // a choice sheet; no match shows a warning dialog.
            if (data.size() == 1) {
                if (data.get(0).getIs_stockIn() != 1) {
                    DialogUtils.showMessage(activity, "");
                } else {
                    selectedProduct = data.get(0);
                    showProductInfo();
                }
            } else {
                showProductChoiceDialog(data);
            }
        } else {
            showWarning("\u5546\u54c1\u4e0d\u5b58\u5728\uff0c\u8bf7\u5148\u6dfb\u52a0\u5546\u54c1");
        }
    }

    private void showProductChoiceDialog(final List<ProductBean> data) {
        // Each menu item carries its index in data, and the clicked position is used as that
        // index, so the sheet lists data in its original order.
        ArrayList<com.flyco.dialog.entity.DialogMenuItem> titles = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            titles.add(new com.flyco.dialog.entity.DialogMenuItem(data.get(i).getGoods_name(), i));
        }
        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(activity, titles, null);
        dialog.title("");
        dialog.titleTextColor(ContextCompat.getColor(MakeInventoryCreateActivity.this, R.color.dialog_title));
        dialog.itemTextColor(ContextCompat.getColor(MakeInventoryCreateActivity.this, R.color.dialog_title));
        dialog.isTitleShow(true).show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Applies the same is_stockIn rule as search; the sheet closes whether or not a
                // product was taken.
                if (data.get(position).getIs_stockIn() != 1) {
                    DialogUtils.showMessage(activity, "");
                } else {
                    selectedProduct = data.get(position);
                    showProductInfo();
                }
                dialog.dismiss();
            }
        });
    }

    private void showProductInfo() {
        // The name and barcode are written only when they are non-empty, so an empty value leaves
        // the previous product's text on screen.
        if (!StringUtils.isEmpty(selectedProduct.getGoods_name())) {
            noticeText.setText(selectedProduct.getGoods_name());
        }
        if (!StringUtils.isEmpty(selectedProduct.getBarcode())) {
            productCodeText.setText(selectedProduct.getBarcode() + "");
        }
        if (!StringUtils.isEmpty(String.valueOf(selectedProduct.getQty()))) {
            systemCountInput.setText(selectedProduct.getQty() + "");
        }
    }
}
