/*
 * Lists an order's product items and its packages in two sections, each with a header text, two
 * divider lines and a list. onCreateView inflates the layout, initViews caches the views, and
 * refreshView either hides both sections for a null order or calls bindOrderData. bindOrderData
 * binds the items through OrderAdapter, then builds a merged package list: each package with a
 * goods name gets a one-element item list built from its own fields, and packages with the same
 * recharge id and the same nonempty rcorder id are folded into the first of them, their prices
 * summed and item lists joined. The merged list is kept in mergedPackages, and later runs reuse it
 * instead of merging again.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.ui.fragment.adapter.OrderAdapter;
import wxsh.storeshare.ui.fragment.updata.adapter.PackagesAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

/**
 * The suppression covers the constructor taking an Order; a system-recreated instance gets the
 * no-argument constructor, leaves order null and shows both sections hidden.
 */
@SuppressLint("ValidFragment")
public class BillProductDetialsFragment extends BaseFragment {

	private TextView productText;
	private View productTopLine;
	private View productBomLine;
	private MyListView productList;
	private OrderAdapter orderAdapter;

	private TextView packageText;
	private View packageTopLine;
	private View packageBomLine;
	private MyListView packageList;
	private PackagesAdapter packageAdapter;

	private Order order;
	/**
	 * Result of the package merge, null until the first bindOrderData run. The merge changes the
	 * order's own Packages objects (isSelected, price, items), so repeating it would add the
	 * folded prices and items a second time; the cache avoids that.
	 */
	private List<Packages> mergedPackages;

	public BillProductDetialsFragment() {
	}

	public BillProductDetialsFragment(Order order) {
		this.order = order;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_billproductdetials,
				container, false);
		initViews(v);
		refreshView();
		return v;
	}

	private void initViews(View v) {
		productText = (TextView) v.findViewById(R.id.fragment_billproductdetials_producttext);
		productTopLine = v.findViewById(R.id.fragment_billproductdetials_producttopline);
		productBomLine = v.findViewById(R.id.fragment_billproductdetials_productbomline);
		productList = (MyListView) v.findViewById(R.id.fragment_billproductdetials_productlist);

		packageText = (TextView) v.findViewById(R.id.fragment_billproductdetials_packagetext);
		packageTopLine = v.findViewById(R.id.fragment_billproductdetials_packagetopline);
		packageBomLine = v.findViewById(R.id.fragment_billproductdetials_packagebomline);
		packageList = (MyListView) v.findViewById(R.id.fragment_billproductdetials_packagelist);

	}

	private void refreshView() {
		if (order == null) {
			productText.setVisibility(View.GONE);
			productTopLine.setVisibility(View.GONE);
			productBomLine.setVisibility(View.GONE);
			productList.setVisibility(View.GONE);

			packageText.setVisibility(View.GONE);
			packageTopLine.setVisibility(View.GONE);
			packageBomLine.setVisibility(View.GONE);
			packageList.setVisibility(View.GONE);
		} else {
			bindOrderData();
		}
	}

	private void bindOrderData() {

		// ListViewUtil.isEmpty decides this: an empty item list hides the product header, both
		// lines and the list together.
		if (ListViewUtil.isEmpty(order.getItems())) {
			productText.setVisibility(View.GONE);
			productTopLine.setVisibility(View.GONE);
			productBomLine.setVisibility(View.GONE);
			productList.setVisibility(View.GONE);
		} else {
			productText.setVisibility(View.VISIBLE);
			productTopLine.setVisibility(View.VISIBLE);
			productBomLine.setVisibility(View.VISIBLE);
			productList.setVisibility(View.VISIBLE);

			// The first call creates the adapter and attaches it. Later calls hand the
			// current items to the existing adapter and attach it to the current list.
			if (orderAdapter == null) {
				orderAdapter = new OrderAdapter(context, order.getItems());
				productList.setAdapter(orderAdapter);
			} else {
				orderAdapter.setItems(order.getItems());
				productList.setAdapter(orderAdapter);
			}
		}

		// ===setpackages
		List<Packages> allpackages=mergedPackages;
		// The merge block runs only while no cached result exists; otherwise allpackages already
		// holds the earlier merge.
		if (allpackages == null) {
		List<Packages> packages=new ArrayList<Packages>();
		packages.clear();
		if (!ListViewUtil.isEmpty(order.getPackages())) {
			for (int j=0;j<order.getPackages().size();j++) {
				Packages p=order.getPackages().get(j);
				// Only a package with a nonempty goods name gets its item list replaced by a
				// single item built from its own fields. Other packages keep whatever items they
				// already had.
				if(!StringUtils.isEmpty(order.getPackages().get(j).getGoods_name())){
					List<Packages.Item> items=new ArrayList<Packages.Item>();
					items.clear();
					Packages.Item item=new Packages.Item();
					// The goods id string is parsed with Integer.parseInt and used for both the
					// item id and the goods id, so a non-numeric goods id throws
					// NumberFormatException here.
					item.setGoods_id(Integer.parseInt(p.getGoods_id()));
					item.setId(Integer.parseInt(p.getGoods_id()));
					item.setGoods_name(p.getGoods_name());
					item.setPrice(p.getPrice());
					item.setType(p.getPackage_type());
					item.setQty(p.getQty());
					items.add(item);
					p.setItems(items);
				}
				// Every package is added to the working list, whether or not it has a goods name.
				packages.add(p);
			}
		}

		allpackages=new ArrayList<Packages>();

		if(!ListViewUtil.isEmpty(packages)){
			for(int m=0;m<packages.size();m++){
				// isSelected 0 marks a package that has not been folded into an earlier one.
				// Folded packages are set to 1 below, and only packages that still have 0 reach
				// allpackages.
				if(packages.get(m).getIsSelected()==0){
					Packages packages_p=packages.get(m);
					for(int n=(m+1);n<packages.size();n++){
						Packages packages_n=packages.get(n);
						// Example: A(recharge 7, rcorder "R1", price 10), B(7, "R1", 5) and C(7,
						// "R2", 3). B is folded into A, giving a price of 15 and A's items
						// followed by B's, while C differs in rcorder and stays a separate entry.
						if(packages_p.getRecharge_id()==packages_n.getRecharge_id()
								&&!StringUtils.isEmpty(packages_p.getRcorder_id())
								&&!StringUtils.isEmpty(packages_n.getRcorder_id())){
							if(packages_p.getRcorder_id().equals(packages_n.getRcorder_id())){
								packages_n.setIsSelected(1);
								packages_p.setPrice(packages_p.getPrice()+packages_n.getPrice());
								if(!ListViewUtil.isEmpty(packages_n.getItems())){
									if(!ListViewUtil.isEmpty(packages_p.getItems())){
										// When A already has items, B's items are appended to A's
										// existing list in place; otherwise A takes B's list
										// object itself.
										packages_p.getItems().addAll(packages_n.getItems());
									}else{
										packages_p.setItems(packages_n.getItems());
									}
								}
							}
						}
					}
					allpackages.add(packages_p);
				}
			}
		}
		mergedPackages=allpackages;
		}

		// allpackages is either the cached result or the merge just built, and an empty result
		// hides the whole package section.
		if (ListViewUtil.isEmpty(allpackages)) {
			packageText.setVisibility(View.GONE);
			packageTopLine.setVisibility(View.GONE);
			packageBomLine.setVisibility(View.GONE);
			packageList.setVisibility(View.GONE);
		} else {
			packageText.setVisibility(View.VISIBLE);
			packageTopLine.setVisibility(View.VISIBLE);
			packageBomLine.setVisibility(View.VISIBLE);
			packageList.setVisibility(View.VISIBLE);
			// As with the product list, the first run creates and attaches the adapter, and later
			// runs hand it the new list and attach it to the current list view.
			if (packageAdapter == null) {
				packageAdapter = new PackagesAdapter(allpackages);
				packageList.setAdapter(packageAdapter);
			} else {
				packageAdapter.setPackages(allpackages);
				packageList.setAdapter(packageAdapter);
			}
		}

	}

	/**
	 * Only calls the superclass; the lists are bound once in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
