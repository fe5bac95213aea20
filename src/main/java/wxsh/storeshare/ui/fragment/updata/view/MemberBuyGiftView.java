/*
 * Shows a member's gift-purchase recharge. initView inflates the buy-gift layout. setItemData
 * writes the label and the package name, fills the list through a MemberBuyGiftAdapter that is
 * created once and reused, then has LayoutUtil size the list view.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.adapter.MemberBuyGiftAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;

public class MemberBuyGiftView extends BaseRechargeView implements RechargesItemSetter{

	private TextView descView;
	private TextView titleView;
	private ListView listView;
	private MemberBuyGiftAdapter adapter;
	
	public MemberBuyGiftView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.view_buygift, this);
		
		descView = (TextView) parentView.findViewById(R.id.view_buygift_titledesc);
		titleView = (TextView) parentView.findViewById(R.id.view_buygift_title);
		listView = (ListView) parentView.findViewById(R.id.view_buygift_listview);
		
		setParentView(this);
		setSubContentView(titleView, listView);
	}

	@Override
	public void setItemData(RechargesItem item) {
		if (item != null) {
			try {
				setItem(item);
				if (item.getRecharges() != null) {
					
					descView.setText(getResources().getString(R.string.text_buygift));
					titleView.setText(getItem().getRecharges().getPackage_name());
					
					// Without items, nothing in the list changes, so it keeps what an earlier
					// binding put there and is not resized.
					if(!ListViewUtil.isEmpty(getItem().getRecharges().getItems())){
						if(adapter == null){
							adapter = new MemberBuyGiftAdapter(context, getItem().getRecharges().getItems());
							listView.setAdapter(adapter);
						}else{
							adapter.setItems(getItem().getRecharges().getItems());
						}
						// This is called only after the adapter holds the new items.
						LayoutUtil.setListViewHeight(listView);
					}
				}
			} catch (Exception e) {
				// Exceptions are printed only; the label and title may already have been updated.
				e.printStackTrace();
			}
		}
	}
}
