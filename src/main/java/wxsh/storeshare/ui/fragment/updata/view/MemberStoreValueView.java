/*
 * Shows a member's stored-value recharge with its discounts. setItemData writes a title from the
 * package name and the usable money. It builds one list with a row per discount class followed by
 * the recharge's goods items, and hands it to a MemberStoreValueAdapter that is created once and
 * reused. It shows the other-money row only when that amount is non-zero, and makes the title open
 * TransfersAccountsActivity with the bound recharges.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.TransfersAccountsActivity;
import wxsh.storeshare.ui.fragment.updata.adapter.MemberStoreValueAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

public class MemberStoreValueView extends BaseRechargeView implements RechargesItemSetter{

	private LinearLayout titleLayout;
	private ImageView moreImage;
	private TextView titleDescView;
	private TextView titleView;
	private MyListView listView;
	private TextView otherMoneyView;
	private LinearLayout otherMoneyLayout;
	private MemberStoreValueAdapter adapter;
	
	public MemberStoreValueView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.view_memberstorevalue, this);
		
		titleLayout = (LinearLayout) parentView.findViewById(R.id.view_memberstorevalue_titleview);
		moreImage = (ImageView) parentView.findViewById(R.id.view_memberstorevalue_title_more);
		titleDescView = (TextView) parentView.findViewById(R.id.view_memberstorevalue_titledesc);
		titleView = (TextView) parentView.findViewById(R.id.view_memberstorevalue_title);
		listView = (MyListView) parentView.findViewById(R.id.view_memberstorevalue_listview);
		otherMoneyView = (TextView) parentView.findViewById(R.id.view_memberstorevalue_othermoney);
		otherMoneyLayout = (LinearLayout) parentView.findViewById(R.id.view_memberstorevalue_otherview);
		
		// The more arrow is shown from the start and is never hidden in this class.
		moreImage.setVisibility(View.VISIBLE);
		
		setParentView(this);
		setSubContentView(titleLayout, moreImage, titleView, titleDescView, listView, otherMoneyView, otherMoneyLayout);
	}

	@Override
	public void setItemData(RechargesItem item) {
		if (item != null) {
			try {
				setItem(item);
				if (item.getRecharges() != null) {
					titleDescView.setText(getResources().getString(R.string.text_store));
					titleView.setText(String.format(getResources().getString(R.string.text_storevalue_titledesc), getItem().getRecharges().getPackage_name(), StringUtils.formatMoney(getItem().getRecharges().getMayuse_money())));
					
					// A fresh list is built on each binding, holding class rows followed by goods
					// rows.
					List<Recharges.Item> itemList = new ArrayList<>();
					// 分类折扣以列表项的形式排在商品之前
					if(!ListViewUtil.isEmpty(getItem().getRecharges().getClassList())){
						List<Recharges.ClassItem> classItemList = getItem().getRecharges().getClassList();
						for(int i = 0; i < classItemList.size(); i++){
							// Each class becomes a synthetic Item: its name gets a "(分类)" suffix,
							// type "-1" tags it, and the discount is scaled by 10 into 折 form, so
							// a discount of 0.8 gives "8.0折".
							Recharges.Item className = new Recharges.Item();
							className.setGoods_name(classItemList.get(i).getClass_name() + "(分类)");
							className.setType("-1");
							className.setExtra_reson(classItemList.get(i).getDiscount() * 10f + "折");
							itemList.add(className);
						}
					}
					if(!ListViewUtil.isEmpty(getItem().getRecharges().getItems())){
						// addAll copies the goods references into itemList; the recharge's own
						// list is left unchanged.
						itemList.addAll(getItem().getRecharges().getItems());
					}
					
					// When there are neither classes nor goods, the adapter is neither created nor
					// updated, and the list keeps its earlier rows.
					if(!ListViewUtil.isEmpty(itemList)){
						if(adapter == null){
							adapter = new MemberStoreValueAdapter(context, itemList);
							listView.setAdapter(adapter);
						}else{
							adapter.setItems(itemList);
						}
					}
					// This is an exact comparison with zero, so any non-zero amount, including a
					// negative one, shows the row.
					if(getItem().getRecharges().getOther_money() != 0){
						otherMoneyLayout.setVisibility(View.VISIBLE);
						otherMoneyView.setText(StringUtils.formatMoney(getItem().getRecharges().getOther_money()));
					}else{
						otherMoneyLayout.setVisibility(View.GONE);
					}
					// Each binding installs a new listener that replaces the previous one. It
					// reads getItem() when clicked, so it passes whichever recharges is bound at
					// that moment.
					titleLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("recharges", getItem().getRecharges());
							
							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(context, TransfersAccountsActivity.class);
							// This lets startActivity run from a Context that is not an Activity,
							// such as an application context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							context.startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				// Exceptions are printed only, so a failure partway leaves the list or the click
				// listener from an earlier binding.
				e.printStackTrace();
			}
		}
	}
}
