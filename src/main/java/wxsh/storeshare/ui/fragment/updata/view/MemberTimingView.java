/*
 * Shows a member's timing recharge. initView inflates the timing layout. setItemData writes the
 * label, a title built from the package name and the remaining days, and the item list through a
 * MemberTimingAdapter created on first use.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.adapter.MemberTimingAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyListView;

public class MemberTimingView extends BaseRechargeView implements RechargesItemSetter{

	private TextView descView;
	private TextView titleView;
	private MyListView listView;
	private MemberTimingAdapter adapter;
	
	public MemberTimingView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.view_timing, this);
		
		descView = (TextView) parentView.findViewById(R.id.view_timing_titledesc);
		titleView = (TextView) parentView.findViewById(R.id.view_timing_title);
		listView = (MyListView) parentView.findViewById(R.id.view_timing_listview);
		
		setParentView(this);
		setSubContentView(titleView, listView);
	}

	@Override
	public void setItemData(RechargesItem item) {
		if (item != null) {
			try {
				setItem(item);
				if (item.getRecharges() != null) {
					descView.setText(getResources().getString(R.string.text_timing));
					// The package name and the remaining days fill the timing title format, in
					// that order.
					titleView.setText(String.format(getResources().getString(R.string.text_timing_titledesc), getItem().getRecharges().getPackage_name(), getItem().getRecharges().getLeft_days()));
					
					if(!ListViewUtil.isEmpty(getItem().getRecharges().getItems())){
						// The adapter is built once, on the first binding with items. Later
						// bindings pass new items to setItems, and an empty item list leaves the
						// old rows in place.
						if(adapter == null){
							adapter = new MemberTimingAdapter(context, getItem().getRecharges().getItems());
							listView.setAdapter(adapter);
						}else{
							adapter.setItems(getItem().getRecharges().getItems());
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are printed, and the view keeps whatever was set before the failure.
				e.printStackTrace();
			}
		}
	}
}
