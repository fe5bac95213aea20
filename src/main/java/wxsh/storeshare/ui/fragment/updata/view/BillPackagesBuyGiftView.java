/*
 * Shows one bought gift package in a bill. initView inflates the shared package layout and finds
 * its views. setItemData, declared by PackagesItemSetter, fills in the label, the name, the
 * negated total and the package's item list. The list adapter is created on the first binding that
 * has items and reused afterwards.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.adapter.PackagesAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

public class BillPackagesBuyGiftView extends BaseBillView implements PackagesItemSetter{

	private TextView descView;
	private TextView nameView;
	private TextView moneyView;
	private View listLineView;
	private LinearLayout listParentView;
	private MyListView listView;
	private PackagesAdapter adapter;
	
	public BillPackagesBuyGiftView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.view_billpackages_list, this);
		
		descView = (TextView) parentView.findViewById(R.id.view_billpackages_list_desc);
		nameView = (TextView) parentView.findViewById(R.id.view_billpackages_list_name);
		moneyView = (TextView) parentView.findViewById(R.id.view_billpackages_list_money);
		listLineView = parentView.findViewById(R.id.view_billpackages_list_listline);
		listView = (MyListView) parentView.findViewById(R.id.view_billpackages_list_listview);
		listParentView = (LinearLayout) parentView.findViewById(R.id.view_billpackages_list_listparentview);
		
		setParentView(this);
		setSubContentView(nameView, listView);
	}

	@Override
	public void setItemData(PackagesItem item) {
		if (item != null) {
			try {
				setItem(item);
				if (item.getPackages() != null) {
					
					descView.setText(getResources().getString(R.string.text_buygift));
					nameView.setText(getItem().getPackages().getPackage_name());
					
					// The total is unit price times quantity, for example 12.5 × 3 = 37.5, shown
					// with a leading minus as money spent.
					double money = (getItem().getPackages().getPrice() * getItem().getPackages().getQty());
					moneyView.setText("-" + String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(money)));
					
					// When the item list is empty, the divider and the list container are hidden,
					// while the adapter keeps its earlier items.
					if(!ListViewUtil.isEmpty(getItem().getPackages().getItems())){
						listLineView.setVisibility(View.VISIBLE);
						listParentView.setVisibility(View.VISIBLE);
						// This keeps one adapter on the list view across rebinds; later items just
						// replace its data.
						if(adapter == null){
							adapter = new PackagesAdapter(context, getItem().getPackages().getItems());
							listView.setAdapter(adapter);
						}else{
							adapter.setItems(getItem().getPackages().getItems());
						}
					}else{
						listLineView.setVisibility(View.GONE);
						listParentView.setVisibility(View.GONE);
					}
					
				}
			} catch (Exception e) {
				// Any exception is only printed, leaving views partly filled from this item or an
				// earlier one.
				e.printStackTrace();
			}
		}
	}
}
