/*
 * Displays a timing package entry in a bill with the shared package layout. setItemData sets the
 * timing label and the package name and always shows a zero amount. It toggles the divider and the
 * item list by whether the package has items, reusing a single PackagesAdapter once it exists.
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
import wxsh.storeshare.view.MyListView;

public class BillPackagesTimingView extends BaseBillView implements PackagesItemSetter{

	private View listLineView;
	private TextView descView;
	private TextView nameView;
	private TextView moneyView;
	private LinearLayout listParentView;
	private MyListView listView;
	private PackagesAdapter adapter;
	
	public BillPackagesTimingView(Context context) {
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
					
					descView.setText(getResources().getString(R.string.text_timing));
					nameView.setText(getItem().getPackages().getPackage_name());
					
					// The amount ignores price and quantity: 0 is passed straight to the money
					// format string and shown with a minus sign, whatever the package costs.
					moneyView.setText("-" + String.format(context.getResources().getString(R.string.text_unit_money), 0));
					
					// The divider and the list container are shown or hidden as a pair, following
					// whether the package carries any items.
					if(!ListViewUtil.isEmpty(getItem().getPackages().getItems())){
						listLineView.setVisibility(View.VISIBLE);
						listParentView.setVisibility(View.VISIBLE);
						
						// The adapter is created on the first binding that has items; afterwards
						// setItems replaces the data without building a new adapter.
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
				// Any exception is printed and otherwise ignored, so the views keep whatever was
				// set before the failure.
				e.printStackTrace();
			}
		}
	}
}
