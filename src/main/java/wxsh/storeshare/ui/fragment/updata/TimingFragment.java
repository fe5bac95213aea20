/*
 * Shows a form for a timed package with name, card types, points, description, month and day
 * values, price and goods, filling it from a Packages given to setPackages and locking it
 * read-only when one is given. onCreateView wires the views, fills the data, installs the
 * swipe-to-delete menu and applies the edit mode last, so setPackages must run before the view is
 * created to have any effect. Card types and goods are picked in two child activities, and their
 * results come back through onActivityResult to update packages and goodsList. Saving checks the
 * fields, builds a form request with the goods as items and posts it, closing the activity when
 * the error code is 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ProductSelectedActivity;
import wxsh.storeshare.ui.fragment.adapter.TimingGoodsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

/**
 * Uses the activity field from BaseFragment for context, toasts, the loading dialog and finishing
 * the screen.
 */
public class TimingFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText packageNameEdit, giftIntegralEdit, descEdit, packagePriceEdit,
            inputMonthEdit, sendDayEdit;
    private LinearLayout memberLayout;
    private TextView memberText, addItemText, addItemDescText;
    private View addItemLine;
    private Button saveButton;
    private ScrollSwipeMenuListView storeListView;
    /**
     * Goods shown in the list. A swipe delete or submit may re-point this at the adapter's own
     * list, so code reads it fresh rather than keeping a copy.
     */
    private ArrayList<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Package being viewed; null while a new package is being created. onActivityResult also
     * creates it when card types come back, which lets submit go ahead without making the form
     * read-only.
     */
    private Packages packages;
    private TimingGoodsAdapter adapter;
    private SwipeMenuCreator2 menuCreator;

    /**
     * Request codes that let onActivityResult tell the card-type picker (910) from the goods
     * picker (911).
     */
    private final int cardRangeRequestCode = 910, productRequestCode = 911;
    /**
     * Set only by applyEditMode. It gates swipe deletion and card-type results, and it is passed
     * to the card-type picker.
     */
    private boolean editable = true;

    public TimingFragment() {
    }

    /**
     * Must be called before onCreateView, because packages is read only by fillData and
     * applyEditMode when the view is built.
     */
    public void setPackages(Packages p) {
        this.packages = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timing,
                container, false);
        initViews(rootView);
        bindClickListeners();
        // fillData runs before applyEditMode so the fields get their text before they are
        // disabled. applyEditMode runs last because it decides everything from packages.
        fillData();
        initMenuCreator();
        initMenuListener();
        applyEditMode();
        return rootView;
    }

    private void initViews(View view) {
        packageNameEdit = (EditText) view
                .findViewById(R.id.fragment_timing_packagename);
        memberLayout = (LinearLayout) view
                .findViewById(R.id.fragment_timing_memberView);
        memberText = (TextView) view
                .findViewById(R.id.fragment_timing_member);
        giftIntegralEdit = (EditText) view
                .findViewById(R.id.fragment_timing_giftIntegral);
        descEdit = (EditText) view.findViewById(R.id.fragment_timing_desc);
        inputMonthEdit = (EditText) view
                .findViewById(R.id.fragment_timing_inputMonth);
        sendDayEdit = (EditText) view
                .findViewById(R.id.fragment_timing_sendDay);
        packagePriceEdit = (EditText) view
                .findViewById(R.id.fragment_timing_packagePrice);
        addItemDescText = (TextView) view
                .findViewById(R.id.fragment_timing_addItemdesc);
        addItemLine = view.findViewById(R.id.fragment_timing_addItemline);
        storeListView = (ScrollSwipeMenuListView) view
                .findViewById(R.id.fragment_timing_addStoreList);
        // When the view is recreated the fragment keeps its adapter, so the new list view gets the
        // existing adapter instead of waiting for refreshGoodsAdapter to build one.
        if (adapter != null) {
            storeListView.setAdapter(adapter);
        }
        addItemText = (TextView) view
                .findViewById(R.id.fragment_timing_addItem);
        saveButton = (Button) view.findViewById(R.id.fragment_timing_save);

    }

    private void bindClickListeners() {
        memberLayout.setOnClickListener(this);
        addItemText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Switches every input between read-only and editable based only on whether packages is set.
     * It runs once per view creation, so a packages object created later by onActivityResult
     * leaves the form editable.
     */
    private void applyEditMode() {
        if (packages != null) {
            editable = false;
            packageNameEdit.setFocusable(false);
            memberLayout.setFocusable(false);
            memberText.setFocusable(false);
            giftIntegralEdit.setFocusable(false);
            descEdit.setFocusable(false);
            inputMonthEdit.setFocusable(false);
            sendDayEdit.setFocusable(false);
            packagePriceEdit.setFocusable(false);
            storeListView.setFocusable(false);
            storeListView.setFocusable(false);
            addItemText.setFocusable(false);
            saveButton.setFocusable(false);

            packageNameEdit.setEnabled(false);
            giftIntegralEdit.setEnabled(false);
            descEdit.setEnabled(false);
            inputMonthEdit.setEnabled(false);
            sendDayEdit.setEnabled(false);
            packagePriceEdit.setEnabled(false);
            storeListView.setEnabled(false);
            storeListView.setItemsCanFocus(false);
            storeListView.setEnabled(false);
            addItemText.setEnabled(false);
            saveButton.setEnabled(false);
            // Hiding the add and save controls means an existing package cannot be submitted again
            // from this screen.
            addItemText.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            storeListView.setClickable(false);
            storeListView.setFocusable(false);
            storeListView.setEnabled(false);
            storeListView.setItemsCanFocus(false);
        } else {
            editable = true;
            packageNameEdit.setFocusable(true);
            memberLayout.setFocusable(true);
            memberText.setFocusable(true);
            giftIntegralEdit.setFocusable(true);
            descEdit.setFocusable(true);
            inputMonthEdit.setFocusable(true);
            sendDayEdit.setFocusable(true);
            packagePriceEdit.setFocusable(true);
            storeListView.setFocusable(true);
            storeListView.setFocusable(true);
            addItemText.setFocusable(true);
            saveButton.setFocusable(true);

            packageNameEdit.setEnabled(true);
            memberLayout.setEnabled(true);
            memberText.setEnabled(true);
            giftIntegralEdit.setEnabled(true);
            descEdit.setEnabled(true);
            inputMonthEdit.setEnabled(true);
            sendDayEdit.setEnabled(true);
            packagePriceEdit.setEnabled(true);
            storeListView.setEnabled(true);
            storeListView.setEnabled(true);
            addItemText.setEnabled(true);
            saveButton.setEnabled(true);
            addItemText.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            storeListView.setClickable(true);
            storeListView.setFocusable(true);
            storeListView.setEnabled(true);
            storeListView.setItemsCanFocus(true);
        }
    }

    /**
     * Copies packages into the fields and turns each package item into a Goods row. It always ends
     * by refreshing the list, so a new package still gets an empty adapter.
     */
    private void fillData() {

        if (packages != null) {
            packageNameEdit.setText(packages.getPackage_name());

            // The stored id string is split on commas into the card id list that submit and the
            // card picker use. For example "4,7,9" gives three ids, and the member text is
            // formatted with 3.
            String[] cartype = packages.getCardtype_ids().split(",");
            ArrayList<String> strings = new ArrayList<String>();
            for (int i = 0; i < cartype.length; i++) {
                strings.add(cartype[i]);
            }
            packages.setCardIds(strings);
            memberText.setText(String.format(
                    getResources().getString(R.string.text_group), strings.size()));

            giftIntegralEdit.setText(StringUtils.formatPoints(packages.getPoints()));
            descEdit.setText(packages.getPackage_desc());
            inputMonthEdit.setText(String.valueOf(packages.getCondition_var()));
            sendDayEdit.setText(String.valueOf(packages.getGive_var()));
            packagePriceEdit.setText(StringUtils.formatMoney(packages.getMoney()));
            // Cleared first so that filling again does not append duplicate rows.
            goodsList.clear();
            if (!ListViewUtil.isEmpty(packages.getItems())) {
                for (int i = 0; i < packages.getItems().size(); i++) {
                    Goods g = new Goods();
                    g.setId(packages.getItems().get(i).getGoods_id());
                    g.setGoods_name(packages.getItems().get(i).getGoods_name());
                    // Item fields map onto Goods as follows: price becomes the discount price,
                    // origin_price becomes the goods price and qty becomes the count.
                    g.setDiscountPrice(packages.getItems().get(i).getPrice());
                    g.setDiscount(packages.getItems().get(i).getDiscount());
                    g.setGoods_price(
                            packages.getItems().get(i).getOrigin_price());
                    g.setCount(packages.getItems().get(i).getQty());
                    g.setUnit(packages.getItems().get(i).getUnit());
                    g.setUnit_name(packages.getItems().get(i).getUnit_name());
                    goodsList.add(g);
                }
            }
        }
        refreshGoodsAdapter();
    }


    /**
     * Builds the swipe menu only once. Each row gets a single red delete action 90 dp wide.
     */
    private void initMenuCreator() {
        if (menuCreator == null) {
            menuCreator = new SwipeMenuCreator2() {
                @Override
                public void create(SwipeMenu2 menu) {
                    SwipeMenuItem2 deleteItem = new SwipeMenuItem2(
                            AppSession.getInstance().getContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
                    deleteItem.setWidth(DensityUtils2.dip2px(activity,
                            90.0f));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(-1);
                    menu.addMenuItem(deleteItem);
                }
            };
        }
    }

    private void initMenuListener() {
        storeListView.setMenuCreator(menuCreator);
        storeListView
                .setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
                        // In read-only mode deletion is ignored. Otherwise the adapter drops the
                        // row, and goodsList is re-pointed at the adapter's list so later reads
                        // see the removal.
                        if (editable) {
                            // position指第几行；index 为所选择的编辑栏的id索引值
                            adapter.removeGoods(position);
                            goodsList = adapter.getGoodsList();
                            updateEmptyView();
                        }
                        return false;
                    }
                });
    }

    /**
     * With no goods the description text and its divider are hidden; with any goods both are
     * shown.
     */
    private void updateEmptyView() {
        if (ListViewUtil.isEmpty(goodsList)) {
            addItemDescText.setVisibility(View.GONE);
            addItemLine.setVisibility(View.GONE);
        } else {
            addItemDescText.setVisibility(View.VISIBLE);
            addItemLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the adapter around goodsList on first use and afterwards hands it the current list.
     * The empty view is updated first so it matches the list being shown.
     */
    private void refreshGoodsAdapter() {
        updateEmptyView();
        if (adapter == null) {
            adapter = new TimingGoodsAdapter(activity, goodsList);
            storeListView.setAdapter(adapter);
        } else {
            adapter.setGoodsList(goodsList);
        }
    }

    /**
     * Checks in this order: name, packages, card ids, price, month, day and goods. At the first
     * failure it shows a toast and stops. Points and description may be empty.
     */
    private void submit() {
        final String packageName = packageNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(packageName)) {
            Toast.makeText(
                    activity,
                    getResources().getString(R.string.empty_packages_name),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        final String content = descEdit.getText().toString().trim();
        // Without packages no card types were ever chosen, so the else branch reports missing card
        // types.
        if (packages != null) {
            if (ListViewUtil.isEmpty(packages.getCardIds())) {
                Toast.makeText(
                        activity,
                        getResources().getString(
                                R.string.empty_packages_cardtype_ids),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            final String giftIntegral = giftIntegralEdit.getText().toString()
                    .trim();

            final String packagePrice = packagePriceEdit.getText().toString()
                    .trim();
            if (StringUtils.isEmpty(packagePrice)) {
                Toast.makeText(
                        activity,
                        getResources().getString(R.string.empty_packages_price),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            final String inputMonth = inputMonthEdit.getText().toString().trim();
            if (StringUtils.isEmpty(inputMonth)) {
                Toast.makeText(
                        activity,
                        getResources().getString(
                                R.string.empty_packages_inputmonth),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            final String sendDay = sendDayEdit.getText().toString().trim();
            if (StringUtils.isEmpty(sendDay)) {
                Toast.makeText(
                        activity,
                        getResources().getString(
                                R.string.empty_packages_sendday),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            RequestParams params = new RequestParams();
            params.put("token", AppSession.getInstance().getLoginToken());
            params.put("store_id",
                    String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            params.put("package_name", packageName);
            params.put("package_desc", content);
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < packages.getCardIds().size(); i++) {
                ids.append(packages.getCardIds().get(i));
                ids.append(",");
            }
            // Each id is followed by a comma, so the last character is dropped. Ids 4 and 9 build
            // "4,9," and send "4,9". The earlier empty check keeps the buffer non-empty at this
            // point.
            String cardtype_ids = ids.substring(0, ids.length() - 1);

            params.put("cardtype_ids", cardtype_ids);
            // Empty points are sent as "0".
            params.put("points",
                    StringUtils.isEmpty(giftIntegral) ? "0" : giftIntegral);
            // Every package saved from this screen is sent with the fixed type "003".
            params.put("type", "003");
            params.put("condition_var", inputMonth);
            params.put("give_var", sendDay);
            params.put("money", packagePrice);
            // The loading dialog is shown before the goods check, so a failed goods check must
            // hide it again.
            activity.showLoadingMessage(getResources().getString(
                    R.string.progress_submit));
            params.put("last_user",
                    String.valueOf(AppSession.getInstance().getStaff().getId()));

            ArrayList<Packages.Item> array = new ArrayList<>();
            if (adapter != null) {
                // Reads the adapter's list because swipe deletions may have replaced goodsList.
                goodsList = adapter.getGoodsList();
                if (!ListViewUtil.isEmpty(goodsList)) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        Packages.Item item = new Packages.Item();
                        item.setGoods_id(goodsList.get(i).getId());
                        item.setGoods_name(goodsList.get(i).getGoods_name());
                        item.setOrigin_price(goodsList.get(i).getGoods_price());
                        // Each goods row is sent as one unit at its list price: price, origin
                        // price and total all take goods_price, with discount 1.0 and quantity 1.
                        item.setPrice(goodsList.get(i).getGoods_price());
                        item.setDiscount(1.0f);
                        item.setQty(1);
                        item.setUnit(goodsList.get(i).getUnit());
                        item.setUnit_name(goodsList.get(i).getUnit_name());
                        item.setTotal_price(goodsList.get(i).getGoods_price());

                        array.add(item);
                    }
                }
            }

            if (ListViewUtil.isEmpty(array)) {
                Toast.makeText(
                        activity,
                        getResources().getString(R.string.empty_packages),
                        Toast.LENGTH_SHORT).show();
                activity.hideLoadingDialog();
                return;
            }

            // The items are sent as the string from ArrayList.toString, which puts each Item's
            // toString inside brackets, separated by commas.
            params.put("items_json", array.toString());

            HttpManager.getInstance(activity).postForm(
                    StoreApi.getInstance().savePackage(), params,
                    new HttpCallbacks.ResponseCallback() {

                        @Override
                        public void onFailure(Object result) {
                            handleFailure((String) result);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((String) result);
                        }

                        // Hides the dialog first, then parses the reply. Only error code 0 shows
                        // the success toast and finishes the activity; any other code leaves the
                        // form as it is.
                        public void handleSuccess(String json) {
                            activity.hideLoadingDialog();
                            try {
                                Gson gson = new Gson();
                                BaseEntity result = gson.fromJson(
                                        json,
                                        new TypeToken<BaseEntity>() {
                                        }.getType());
                                if (result != null
                                        && result.getErrorCode() == 0) {
                                    Toast.makeText(
                                            activity,
                                            getResources().getString(
                                                    R.string.sucess_add),
                                            Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(
                                        activity,
                                        getResources().getString(
                                                R.string.error_save)
                                                + e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The failure result is shown as the toast text without change.
                        public void handleFailure(String error) {
                            activity.hideLoadingDialog();
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    });
        } else {
            Toast.makeText(
                    activity,
                    getResources().getString(
                            R.string.empty_packages_cardtype_ids),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_timing_memberView:
                Bundle bundle1 = new Bundle();
                // For an existing package the picker gets the current card ids under "array_list"
                // and whether it may edit them. For a new package the bundle stays empty.
                if (packages != null) {
                    bundle1.putStringArrayList("array_list",
                            packages.getCardIds());
                    bundle1.putBoolean("is_edit", editable);
                }
                Intent intent1 = new Intent();
                intent1.setClass(activity, CardRangSelectedActivity.class);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, cardRangeRequestCode);
                break;
            case R.id.fragment_timing_addItem:
                Bundle bundle = new Bundle();
                // The current goods are passed so the picker can start from them. The picked list
                // comes back under "array_list".
                bundle.putParcelableArrayList("pruduct", goodsList);
                Intent intent = new Intent(activity,
                        ProductSelectedActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, productRequestCode);
                break;
            case R.id.fragment_timing_save:
                submit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored for both request codes.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case cardRangeRequestCode:
                try {
                    // In read-only mode the picked card types are discarded.
                    if (editable) {
                        Bundle b = data.getExtras();
                        ArrayList<String> strings = b
                                .getStringArrayList("array_list");
                        // Creating packages here is what lets submit pass its packages check for a
                        // new package.
                        if (packages == null) {
                            packages = new Packages();
                        }
                        packages.setCardIds(strings);
                        memberText.setText(String.format(getResources()
                                .getString(R.string.text_group), strings.size()));
                    }
                } catch (Exception e) {
                    // a malformed result is ignored
                }
                break;
            case productRequestCode:
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<Goods> goods = bundle
                                .getParcelableArrayList("array_list");
                        // The list is cleared and refilled in place rather than replaced, so it
                        // stays the same object the adapter was built with. An empty pick empties
                        // the list.
                        goodsList.clear();
                        if (!ListViewUtil.isEmpty(goods)) {
                            goodsList.addAll(goods);
                        }
                        refreshGoodsAdapter();
                    }
                } catch (Exception e) {
                    // a malformed result is ignored
                }
        }
    }

}
