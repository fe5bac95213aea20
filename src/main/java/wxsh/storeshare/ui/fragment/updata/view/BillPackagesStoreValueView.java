/*
 * Renders a stored-value package line in a bill using the shared package layout. initView finds
 * the label, name, amount, divider and list views. setItemData, from PackagesItemSetter, writes
 * the store label, the package name and the negated price times quantity. It then shows or hides
 * the divider and the item list depending on whether the package has items.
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

public class BillPackagesStoreValueView extends BaseBillView implements PackagesItemSetter{

	private View listLineView;
	private TextView descView;
	private TextView nameView;
	private TextView moneyView;
	private LinearLayout listParentView;
	private MyListView listView;
	private PackagesAdapter adapter;
	
	public BillPackagesStoreValueView(Context context) {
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
					
					descView.setText(getResources().getString(R.string.text_store));
					nameView.setText(getItem().getPackages().getPackage_name());
					
					// For example, a price of 50 and a quantity of 2 give 100, displayed after a
					// minus sign through the money format string.
					double money = (getItem().getPackages().getPrice() * getItem().getPackages().getQty());
					moneyView.setText("-" + String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(money)));
					
					// The divider and the list container are toggled together, so in this method
					// the divider is never shown without the list.
					if(!ListViewUtil.isEmpty(getItem().getPackages().getItems())){
						listLineView.setVisibility(View.VISIBLE);
						listParentView.setVisibility(View.VISIBLE);
						
						// The first binding with items creates the adapter and attaches it. Later
						// bindings hand it the new list, and a binding without items leaves its
						// old data in place.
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
				// Exceptions are printed and swallowed, so a failing field leaves the views after
				// it unset.
				e.printStackTrace();
			}
		}
	}
}
