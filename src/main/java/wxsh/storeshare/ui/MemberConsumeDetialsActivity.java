/*
 * Shows the details of one member consumption record: the goods names, time and operator of its
 * order, plus a member detail fragment. onCreate reads the "bill_item" parcelable extra, wires the
 * views, and then loadOrder fetches the order by the bill's id while a loading dialog shows. When
 * the response carries error code 0 and an order, the order is stored and showOrder puts a
 * MemberDetialsFragment for the order's member in place and fills the text views. Tapping the
 * operator line opens a bill list for the staff member who added the order, but only once the
 * order has loaded.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 会员消费详情界面
 */
public class MemberConsumeDetialsActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout backView;
	private TextView packagesTv;
	private TextView packagesTimeTv;
	private TextView operatorTv;
	private BillItem billItem;
	public List<Recharges> records = new ArrayList<Recharges>();
	private Order order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberconsumedetials);
		Bundle b = getIntent().getExtras();
		// billItem is null when no extras arrive, yet loadOrder reads its bill id straight away,
		// so callers must pass it.
		if(b != null)billItem = b.getParcelable("bill_item");
		initViews();
		initListeners();
		// The request runs only at creation, not in onResume, so the details are fetched once per
		// activity instance.
		loadOrder();
	}
	
	public void initViews()
	{
		backView = (LinearLayout)findViewById(R.id.activity_memberconsumedetials_backview);
		packagesTv = (TextView)findViewById(R.id.activity_memberconsumedetials_packages);
		packagesTimeTv = (TextView)findViewById(R.id.activity_memberconsumedetials_packagestime);
		operatorTv = (TextView)findViewById(R.id.activity_memberconsumedetials_packagesoperator);
	}
	
	private void initListeners()
	{
		backView.setOnClickListener(this);
		operatorTv.setOnClickListener(this);
	}
	
	private void loadOrder()
	{
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrder(billItem.getBill_id()), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object response) {
				handleFailure((String)response);
			}

			@Override
			public void onSuccess(Object response) {
				handleSuccess((String)response);
			}

			public void handleSuccess(String response) {
				// The dialog is hidden before parsing, so it closes even if Gson throws.
				hideLoadingDialog();
				try {
					DataEntity<OrderEntity<Order>> aDataEntity = new Gson().fromJson(response, (new TypeToken<DataEntity<OrderEntity<Order>>>() {}).getType());
					// If any check fails, order stays null; the operator tap then does nothing and
					// the text views keep their layout defaults.
					if(aDataEntity != null && aDataEntity.getErrorCode() == 0 && aDataEntity.getData() != null && aDataEntity.getData().getOrder() != null)
					{
						order = aDataEntity.getData().getOrder();
						showOrder();
					}
				} catch (Exception aE) {
					aE.printStackTrace();
					Toast.makeText(MemberConsumeDetialsActivity.this, getResources().getString(R.string.error_prompt)+aE.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String error) {
				hideLoadingDialog();
				Toast.makeText(MemberConsumeDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void showOrder()
	{
		showMemberFragment(order.getVip_id());
		fillOrderInfo();
	}
	
	/**
	 * Only the id is set on the Vips handed to the fragment; no other member fields are copied
	 * from the order.
	 */
	private void showMemberFragment(long vip_id)
	{
		Vips aVips = new Vips();
		aVips.setId(vip_id);
		FragmentTransaction aFr = getSupportFragmentManager().beginTransaction();
		MemberDetialsFragment aMemberDetialsFragment = new MemberDetialsFragment(aVips);
		// replace takes out whatever fragment is in the container, so calling this again does not
		// stack fragments.
		aFr.replace(R.id.view_linearlayout, aMemberDetialsFragment);
		// commitAllowingStateLoss lets the swap go through even when the response arrives after
		// the activity has saved its state; the isDestroyed check skips it once the manager is
		// torn down.
		if(!getSupportFragmentManager().isDestroyed()){
			aFr.commitAllowingStateLoss();
		}
	}
	
	private void fillOrderInfo()
	{
		if(order != null){
			if(StringUtils.isEmpty(order.getGoods_names())){
				packagesTv.setVisibility(View.GONE);
			}else{
				packagesTv.setVisibility(View.VISIBLE);
				packagesTv.setText(order.getGoods_names());
			}
			// An add time of 0 counts as absent and hides the line; any other value is formatted
			// by DateUtil into year-month-day hour:minute form.
			if(order.getAdd_time() == 0){
				packagesTimeTv.setVisibility(View.GONE);
			}else{
				packagesTimeTv.setVisibility(View.VISIBLE);
				String time = DateUtil.formatTimestampWithPattern(order.getAdd_time(), "yyyy-MM-dd HH:mm");
				packagesTimeTv.setText(time);
			}
			// With a staff account, the operator reads as the name followed by the label 工号 and
			// the account in parentheses; without one, only the name shows.
			if(StringUtils.isEmpty(order.getStaff_account())){
				operatorTv.setText(order.getStaff_name());
			}else{
				operatorTv.setText(order.getStaff_name()+"(工号  "+order.getStaff_account()+")");
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.activity_memberconsumedetials_backview:
			finish();
			break;
		case R.id.activity_memberconsumedetials_packagesoperator:
			// 订单未加载完成时不跳转
			if(order == null){
				break;
			}
			Staff staff = new Staff();
			// The Staff is built from the order's add_user string id with a fixed id of -100, and
			// bill type "005" goes along in the same extras to ManagerBillDetialsActivity.
			staff.setId(-100);
			staff.setStaff_str_id(order.getAdd_user());
			Bundle b = new Bundle();
			b.putParcelable("staff", staff);
			b.putString("bill_type", "005");
			Intent intent1 = new Intent();
			intent1.setClass(this,ManagerBillDetialsActivity.class);
			intent1.putExtras(b);
			// Unlike the back view, this branch keeps the current screen open beneath the bill
			// list.
			startActivity(intent1);
			break;
		}
	}
}
