/*
 * Lists an order's products and its service packages in two sections, each with a title, two lines
 * and a list. showContent hides both sections when there is no order; otherwise
 * showProductsAndPackages fills each list. Products go straight to a BillProductAdapter. Packages
 * are first given item lists and merged by recharge order, and the merged result is cached in
 * mergedPackages. Both adapters are kept in fields and reused, so a view recreated on the same
 * fragment instance gets the existing adapters attached with current data.
 */
package wxsh.storeshare.ui.cashier.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.ui.adapter.checkout.BillProductAdapter;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.ui.fragment.updata.adapter.PackagesAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

@SuppressLint("ValidFragment")
public class COv3BillProductDetailsFragment extends BaseFragment {

    /**
     * 商品信息
     * Views
     */
    private TextView productText;
    private View productTopLine;
    private View productBomLine;
    private MyListView productList;
    private BillProductAdapter productAdapter;

    /**
     * 服务信息
     * Views
     */
    private TextView packageText;
    private View packageTopLine;
    private View packageBomLine;
    private MyListView packageList;
    private PackagesAdapter packageAdapter;

    private OrderV3 order;

    /**
     * The merged package list, built on the first call and reused afterwards. Once it is set, even
     * to an empty list, the first step below is skipped.
     */
    private List<Packages> mergedPackages;

    public COv3BillProductDetailsFragment() {
    }

    public COv3BillProductDetailsFragment(OrderV3 order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billproductdetials,container,false);
        bindViews(view);
        showContent();
        return view;
    }

    private void bindViews(View view){
        productText = (TextView) view.findViewById(R.id.fragment_billproductdetials_producttext);
        productTopLine = view.findViewById(R.id.fragment_billproductdetials_producttopline);
        productBomLine = view.findViewById(R.id.fragment_billproductdetials_productbomline);
        productList = (MyListView) view.findViewById(R.id.fragment_billproductdetials_productlist);

        packageText = (TextView) view.findViewById(R.id.fragment_billproductdetials_packagetext);
        packageTopLine = view.findViewById(R.id.fragment_billproductdetials_packagetopline);
        packageBomLine = view.findViewById(R.id.fragment_billproductdetials_packagebomline);
        packageList = (MyListView) view.findViewById(R.id.fragment_billproductdetials_packagelist);
    }

    private void showContent(){
        if (order == null){
            productText.setVisibility(View.GONE);
            productTopLine.setVisibility(View.GONE);
            productBomLine.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
            packageText.setVisibility(View.GONE);
            packageTopLine.setVisibility(View.GONE);
            packageBomLine.setVisibility(View.GONE);
            packageList.setVisibility(View.GONE);
            return;
        }

        showProductsAndPackages();

    }

    private void showProductsAndPackages(){
        if (ListViewUtil.isEmpty(order.getItems())){
            productText.setVisibility(View.GONE);
            productTopLine.setVisibility(View.GONE);
            productBomLine.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
        } else {
            productText.setVisibility(View.VISIBLE);
            productTopLine.setVisibility(View.VISIBLE);
            productBomLine.setVisibility(View.VISIBLE);
            productList.setVisibility(View.VISIBLE);
            // The adapter is created once per fragment. Later calls update its items and attach it
            // to the current list view, which may be a newly inflated one.
            if (productAdapter == null){
                //新建productAdapter
                productAdapter = new BillProductAdapter(context,order.getItems());
                productList.setAdapter(productAdapter);
            } else {
                //更新适配器
                productAdapter.updateItems(order.getItems());
                productList.setAdapter(productAdapter);
            }
        }

        List<Packages> packagesList = new ArrayList<>();
        packagesList.clear();
        // Step one runs only before the first merge. Every package is added to packagesList, and a
        // package with a goods_name (a single service) gets a one-entry item list built from its
        // own fields.
        if (mergedPackages == null && !ListViewUtil.isEmpty(order.getPackages())) {
            for (int i = 0; i < order.getPackages().size(); i++) {
                Packages packages = order.getPackages().get(i);
                if (!StringUtils.isEmpty(order.getPackages().get(i).getGoods_name())) {// 单项服务
                    List<Packages.Item> itemList = new ArrayList<>();
                    itemList.clear();
                    Packages.Item item = new Packages.Item();
                    // goods_id must parse as an int; otherwise Integer.parseInt throws
                    // NumberFormatException out of onCreateView.
                    item.setGoods_id(Integer.parseInt(packages.getGoods_id()));
                    item.setId(Integer.parseInt(packages.getGoods_id()));
                    item.setGoods_name(packages.getGoods_name());
                    item.setPrice(packages.getPrice());
                    item.setType(packages.getPackage_type());
                    item.setQty(packages.getQty());
                    itemList.add(item);
                    packages.setItems(itemList);
                }
                packagesList.add(packages);
            }
        }
        List<Packages> packagesList2 = new ArrayList<>();
        // Step two merges packages that share a recharge_id and the same non-empty rcorder_id into
        // the first of them. Later matches are marked isSelected 1 so the outer loop skips them,
        // and their price is added and their items appended. For example, A(7, "X", 10), B(7, "X",
        // 5) and C(7, "Y", 3) give [A priced 15 with B's items, C]. Packages that already arrive
        // with isSelected other than 0 are dropped.
        if (!ListViewUtil.isEmpty(packagesList)) {
            for (int i = 0; i < packagesList.size(); i++) {
                if (packagesList.get(i).getIsSelected() == 0) {
                    Packages packages = packagesList.get(i);
                    for (int j = i + 1; j < packagesList.size(); j++) {
                        if (packages.getRecharge_id() == packagesList.get(j).getRecharge_id() && !StringUtils.isEmpty(packages.getRcorder_id()) && !StringUtils.isEmpty(packagesList.get(j).getRcorder_id()) && packages.getRcorder_id().equals(packagesList.get(j).getRcorder_id())) {
                            packagesList.get(j).setIsSelected(1);
                            packages.setPrice(packages.getPrice() + packagesList.get(j).getPrice());
                            if (!ListViewUtil.isEmpty(packagesList.get(j).getItems())) {
                                if (!ListViewUtil.isEmpty(packages.getItems())) {
                                    packages.getItems().addAll(packagesList.get(j).getItems());
                                } else {
                                    packages.setItems(packagesList.get(j).getItems());
                                }
                            }
                        }
                    }
                    packagesList2.add(packages);
                }
            }
        }
        // On later calls packagesList is empty, so packagesList2 is replaced by the cached result
        // instead of being shown empty.
        if (mergedPackages == null) {
            mergedPackages = packagesList2;
        } else {
            packagesList2 = mergedPackages;
        }
        // An empty merged list hides the whole package section, including its title and both
        // lines.
        if (ListViewUtil.isEmpty(packagesList2)){
            packageText.setVisibility(View.GONE);
            packageTopLine.setVisibility(View.GONE);
            packageBomLine.setVisibility(View.GONE);
            packageList.setVisibility(View.GONE);
        } else {
            packageText.setVisibility(View.VISIBLE);
            packageTopLine.setVisibility(View.VISIBLE);
            packageBomLine.setVisibility(View.VISIBLE);
            packageList.setVisibility(View.VISIBLE);
            if (packageAdapter == null){
                packageAdapter = new PackagesAdapter(packagesList2);
                packageList.setAdapter(packageAdapter);
            } else {
                packageAdapter.setPackages(packagesList2);
                packageList.setAdapter(packageAdapter);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
