/*
 * Shows one system package in a bill, using the same shared layout as the other package views but
 * without the divider line. initView hides the list container up front. setItemData shows the
 * container only when the package has items, fills in the label, the name and the negated total,
 * and reuses one PackagesAdapter across bindings.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.adapter.PackagesAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyListView;

public class BillPackagesNoProductView extends BaseBillView implements PackagesItemSetter{

	private TextView descView;
	private TextView nameView;
	private TextView moneyView;
	private LinearLayout listParentView;
	private MyListView listView;
	private PackagesAdapter adapter;
	
	public BillPackagesNoProductView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.view_billpackages_list, this);
		
		descView = (TextView) parentView.findViewById(R.id.view_billpackages_list_desc);
		nameView = (TextView) parentView.findViewById(R.id.view_billpackages_list_name);
		moneyView = (TextView) parentView.findViewById(R.id.view_billpackages_list_money);
		listView = (MyListView) parentView.findViewById(R.id.view_billpackages_list_listview);
		listParentView = (LinearLayout) parentView.findViewById(R.id.view_billpackages_list_listparentview);
		// The container stays hidden until a binding finds items, so a row that is never bound
		// with items shows no empty list.
		listParentView.setVisibility(View.GONE);
		
		setParentView(this);
		setSubContentView(nameView, listView);
	}

	@Override
	public void setItemData(PackagesItem item) {
		if (item != null) {
			try {
				setItem(item);
				if (getItem().getPackages() != null) {
					
					descView.setText(getResources().getString(R.string.text_system));
					nameView.setText(getItem().getPackages().getPackage_name());
					
					double money = (getItem().getPackages().getPrice() * getItem().getPackages().getQty());
					// The amount is price times quantity, rounded to two places by
					// CommonUtil.roundDouble rather than by StringUtils.formatMoney as in the
					// other bill views, then prefixed with a minus.
					moneyView.setText("-" + String.format(context.getResources().getString(R.string.text_unit_money), CommonUtil.roundDouble(money, 2)));
					
					
					if(!ListViewUtil.isEmpty(getItem().getPackages().getItems())){
						listParentView.setVisibility(View.VISIBLE);
						
						// The adapter is built once, on the first binding with items; later
						// bindings swap its data with setItems.
						if(adapter == null){
							adapter = new PackagesAdapter(context, getItem().getPackages().getItems());
							listView.setAdapter(adapter);
						}else{
							adapter.setItems(getItem().getPackages().getItems());
						}
					}else{
						listParentView.setVisibility(View.GONE);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
