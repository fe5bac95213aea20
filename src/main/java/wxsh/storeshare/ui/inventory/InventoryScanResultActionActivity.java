/*
 * Collects stock-in or stock-out lines from scanned products and submits them as one batch.
 * onCreate looks up the code passed as product_id, and the presenter answers with showProducts,
 * which fills the form at once for one match or opens a picker. The user edits price and count,
 * adds the line to products, and may scan again through InventoryScanActivity, whose result
 * triggers another lookup. Commit sends products with inventoryType, and onSuccess or showError
 * closes the progress dialog that commit opened.
 */
package wxsh.storeshare.ui.inventory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.ProductBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.InventoryPresenter;
import wxsh.storeshare.mvp.inventory.stock.InventoryView;
import wxsh.storeshare.ui.adapter.InventoryAddAdapter;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.HintEditView;

public class InventoryScanResultActionActivity extends MvpActivity implements InventoryView {
    @InjectView(R.id.inventory_action_pro_list)
    ListView productListView;
    @InjectView(R.id.inventory_action_pro_name)
    TextView productNameView;
    @InjectView(R.id.inventory_action_pro_code)
    TextView productCodeView;
    @InjectView(R.id.inventory_action_edit_price)
    EditText priceEdit;
    @InjectView(R.id.inventory_action_edit_count)
    HintEditView countEdit;
    @InjectView(R.id.action_commit)
    Button commitButton;

    /**
     * Starts as the product_id extra and is the first code sent to lookupByBarcode.
     */
    private String productId;
    private InventoryAddAdapter productAdapter;
    /**
     * Holds the ProductBean objects returned by lookups, with price and count written onto each
     * one when it is added.
     */
    private List<ProductBean> products = new ArrayList<>();

    private String inventoryType;
    /**
     * Null until a lookup answers; the count watcher and the add button both check it.
     */
    private ProductBean selectedProduct;

    @Override
    protected BasePresenter createPresenter() {
        return createActionPresenter();
    }

    protected InventoryPresenter createActionPresenter() {
        return new InventoryPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_action_activity);

        inventoryType = getIntent().getStringExtra("inventory_type");
        productId = getIntent().getStringExtra("product_id");
        ((InventoryPresenter) presenter).lookupByBarcode(productId);

        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectedProduct != null) {
                    // Only a non-empty numeric count recalculates the price, which becomes the
                    // line total rather than the unit cost: a cost price of 3 and a count of 4 set
                    // the price to 12.
                    if (!StringUtils.isEmpty(s.toString()) && StringUtils.isNumeric(s.toString())) {
                        priceEdit.setText(selectedProduct.getCost_price() * Integer.valueOf(s.toString()) + "");
                    }
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        // Any type other than inventory_type_in labels the button as an outbound submission.
        if (inventoryType.equals("inventory_type_in")) {
            commitButton.setText("提交入库单");
        } else {
            commitButton.setText("提交出库单");
        }
    }

    @OnClick(R.id.action_commit)
    void clickCommitBtn(View view) {
        // An empty batch is refused before the progress dialog appears.
        if (products.size() <= 0) {
            showToast("请至少添加一条出入库记录");
            return;
        }
        showMessageDialog("提交中...");
        ((InventoryPresenter) presenter).submitInventory(products, inventoryType);
    }

    @OnClick(R.id.action_add_more)
    void clickAdmore(View view) {
        Intent scanIntent = new Intent(activity, InventoryScanActivity.class);
        scanIntent.putExtra("inventory_type", inventoryType);
        // onActivityResult does not check request code 9; it checks only the result code.
        startActivityForResult(scanIntent, 9);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.inventory_action_edit_add)
    void clickAddOneItem(View view) {
        // The checks run in this order: price present, count present, count above zero, product
        // found, not a repeat of the last entry.
        if (StringUtils.isEmpty(priceEdit.getText().toString())) {
            showToast("请输入价格");
            return;
        }
        if (StringUtils.isEmpty(countEdit.getText().toString())) {
            showToast("请输入数量");
            return;
        }
        if (Integer.valueOf(countEdit.getText().toString()) <= 0) {
            showToast("数量不能小于零");
            return;
        }
        if (selectedProduct == null) {
            showToast("商品未找到");
            return;
        }
        // Only the most recent entry is compared, so adding A, B, A is accepted while A, A is
        // rejected.
        if (products.size() > 0 && ProductBean.isSameProduct(selectedProduct, products.get(products.size() - 1))) {
            showToast("不能重复添加");
            return;
        }
        // Price and count are set on selectedProduct itself, so the list holds that same object.
        selectedProduct.setPrice(Float.valueOf(priceEdit.getText().toString()));
        selectedProduct.setCount(Integer.valueOf(countEdit.getText().toString()));
        products.add(selectedProduct);
        refreshProductList();
    }

    private void refreshProductList() {
        // The adapter is created on the first add and only notified afterwards, since it wraps the
        // same products list.
        if (productAdapter == null) {
            productAdapter = new InventoryAddAdapter(activity, products, "type");
            productListView.setAdapter(productAdapter);
        } else {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans are ignored; the scanner reports failures with RESULT_OK and result_type
        // 2.
        if (resultCode == RESULT_OK) {
            //处理扫描结果
            int type = data.getIntExtra("result_type", 2);
            // A missing result_type counts as failure; on success the scanned text becomes the
            // lookup key.
            String result = data.getStringExtra("result_string");
            if (type == 1) {
                productId = data.getStringExtra("product_id");
                ((InventoryPresenter) presenter).lookupByBarcode(result);
            } else {
                showToast("扫码失败，请检测网络后重试");
            }
        }
    }

    @Override
    public void showProducts(final List<ProductBean> proBean) {
        // Exactly one match fills the form directly; zero or several matches go to the picker.
        if (proBean.size() == 1) {
            //直接填充
            selectedProduct = proBean.get(0);
            fillProductInfo();
        } else {
            showProductPicker(proBean);
        }
    }

    private void showProductPicker(List<ProductBean> proBean) {
        final ArrayList<DialogMenuItem> arrayList = new ArrayList<>();
        final List<ProductBean> itemProds = proBean;
        for (int i = 0; i < itemProds.size(); i++) {
            // Row positions match itemProds indexes, and the click callback relies on that.
            arrayList.add(new DialogMenuItem(itemProds.get(i).getGoods_name(), i));
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(activity, arrayList, null);
        dialog.title("请选择商品");
        dialog.titleTextColor(Color.parseColor("#1c1c1c"));
        dialog.itemTextColor(Color.parseColor("#666666"));
        dialog.isTitleShow(true).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProduct = itemProds.get(position);
                fillProductInfo();
                dialog.dismiss();
            }
        });

    }

    private void fillProductInfo() {
        // Name and code are replaced only when non-empty; otherwise the values from the previous
        // product stay.
        if (!StringUtils.isEmpty(selectedProduct.getGoods_name())) {
            productNameView.setText(selectedProduct.getGoods_name());
        }
        if (!StringUtils.isEmpty(selectedProduct.getBarcode())) {
            productCodeView.setText("商品编号:" + selectedProduct.getBarcode());
        }
        // String.valueOf of the numeric cost price is never empty, so this check always passes.
        if (!StringUtils.isEmpty(String.valueOf(selectedProduct.getCost_price()))) {
            priceEdit.setText(String.valueOf(selectedProduct.getCost_price()));
        }
        // Clearing the count fires the watcher with empty text, which skips the recalculation, so
        // the price keeps the single cost price.
        countEdit.setText("");
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        dismissMessageDialog();
        if ("inventory_type_in".equals(inventoryType)) {
            ToastUtil.showSuccessToast("入库成功");
        } else {
            ToastUtil.showSuccessToast("出库成功");
        }
        products.clear();
        // productAdapter is set by this point, because commit needs a non-empty list and only
        // clickAddOneItem fills it, after refreshProductList has created the adapter.
        productAdapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void showError(String error) {
        // Closes the progress dialog a submit may have opened, then shows the error.
        dismissMessageDialog();
        showToast(error);
    }
}
