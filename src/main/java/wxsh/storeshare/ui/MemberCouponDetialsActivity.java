/*
 * Shows the detail of one member coupon. The ticket passed in the intent is refreshed from the
 * server by its id, then drawn as name, face value, validity dates, usage condition, remark and
 * restricted-goods list. onCreate reads the extras, wires the back button and starts the request.
 * Success, an unusable response, a parse error and a network failure all end in showTicket, so the
 * intent's ticket is still shown when the refresh fails. showTicket calls showLimitGoods, which
 * rebuilds goodsList and hands it to the adapter through showGoodsList; the status extra only
 * chooses the card background.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.CouponProductAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyListView;

/**
 * 优惠券详情页面
 */
public class MemberCouponDetialsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private LinearLayout couponBackground;

	private TextView couponName;//优惠卷名字
	private TextView moneyView;//优惠卷面值
	private TextView timeView;//优惠卷有效时间
	private TextView conditionView;//优惠卷使用条件
	private TextView limitTitleView;//限用商品
	private View limitLineView;//限用分割线
	private MyListView goodsListView;//限用商品显示
	private CouponProductAdapter goodsAdapter;
	private TextView remarkView;//备注
	private int status;//优惠卷状态(1:未使用;2:已使用;3:过期)
	private Vips vips;
	private Ticket ticket;
	/**
	 * Kept for the activity's life: showLimitGoods clears and refills it, and the adapter receives
	 * this same list object.
	 */
	private ArrayList<Goods> goodsList=new ArrayList<Goods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercoupondetials);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vips=extras.getParcelable("vips");
			ticket=extras.getParcelable("coupon");
			// A missing status key counts as unused (1); status only picks the background in
			// showTicket.
			if(extras.containsKey("status")){
				status=extras.getInt("status");
			}else {
				status=1;
			}
		}
		initViews();//初始化GUI控件
		initListeners();//设置监听事件
		initData();//初始化数据
	}

	/**
	 * 初始化GUI控件
	 */
	public void initViews(){
		backView=(LinearLayout) findViewById(R.id.activity_membercoupondetials_backview);
		couponBackground=(LinearLayout) findViewById(R.id.activity_membercoupondetials_couponbg);
		couponName=(TextView) findViewById(R.id.activity_membercoupondetials_couponname);
		moneyView=(TextView) findViewById(R.id.activity_membercoupondetials_money);
		timeView=(TextView) findViewById(R.id.activity_membercoupondetials_time);
		conditionView=(TextView) findViewById(R.id.activity_membercoupondetials_condition);
		limitTitleView=(TextView) findViewById(R.id.activity_membercoupondetials_limittitle);
		limitLineView =findViewById(R.id.activity_membercoupondetials_limitline);
		goodsListView = (MyListView) findViewById(R.id.view_mylistview);
		remarkView=(TextView) findViewById(R.id.activity_membercoupondetials_remark);
	}

	/**
	 * 设置监听事件
	 */
	private void initListeners(){
		backView.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// Looks up the ticket by the id of the intent's copy so the page can show the server's
		// current data instead of only what it was launched with.
		HttpManager
				.getInstance(this).getJson(
						StoreApi.getInstance().getTicketInfo(ticket.getTicket_id()),
						new HttpCallbacks.ResponseCallback() {

							@Override
							public void onSuccess(Object responseBodyString) {
								parseResponse((String) responseBodyString);
							}

							public void parseResponse(String responseBody) {
								try {
									DataEntity<TicketEntity<Ticket>> baseEntity = new Gson()
											.fromJson(responseBody,
													new TypeToken<DataEntity<TicketEntity<Ticket>>>() {
													}.getType());
									// The held ticket is replaced only when the error code is 0
									// and both data and its ticket are non-null; otherwise the
									// intent's ticket is kept.
									if (baseEntity != null
											&& baseEntity.getErrorCode() == 0 && baseEntity.getData()!=null) {
										if(baseEntity.getData().getTicket()!=null){
											ticket=baseEntity.getData().getTicket();
										}
									}
									// Reached whatever the response contained, and also from the
									// catch and from handleFailure, so each outcome fills the page
									// from whichever ticket is held.
									showTicket();
								} catch (Exception e) {
									showTicket();
								}
							}

							@Override
							public void onFailure(Object error) {
								handleFailure((String) error);
							}

							public void handleFailure(String error) {
								showTicket();
							}
						});
	}

	private void showTicket(){
		// With no ticket nothing is drawn and the layout keeps its defaults.
		if(ticket==null){
			return;
		}
		// An empty name leaves the text the layout already holds.
		if(!StringUtils.isEmpty(ticket.getTicket_name())){
			couponName.setText(ticket.getTicket_name());
		}
		moneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
		String beginTime=DateUtil.formatTimestampWithPattern(ticket.getBegin_time(), "yyyy.MM.dd");
		String endtime =DateUtil.formatTimestampWithPattern(ticket.getEnd_time(), "yyyy.MM.dd");
		// Both timestamps use the yyyy.MM.dd pattern and fill the two placeholders of coupon_time
		// in order, begin date first, then end date.
		timeView.setText(String.format(getResources().getString(R.string.coupon_time), beginTime,endtime));

		// Two tests choose one of four texts: condition_money 0 means no minimum spend, and
		// is_boundle 1 picks the bound variant. For example, a non-zero condition with is_boundle
		// 0 uses coupon_condition_used with the formatted amount.
		if(ticket.getCondition_money()==0){
			if(ticket.getIs_boundle()==1){
				conditionView.setText(getResources().getString(R.string.coupon_bind_used_all));
			}else{
				conditionView.setText(getResources().getString(R.string.coupon_all_used));
			}
		}else{
			if(ticket.getIs_boundle()==1){
				conditionView.setText(String.format(getResources().getString(R.string.coupon_bind_used),StringUtils.formatMoney(ticket.getCondition_money())));
			}else{
				conditionView.setText(String.format(getResources().getString(R.string.coupon_condition_used),StringUtils.formatMoney(ticket.getCondition_money())));
			}
		}

		// A status other than 1, 2 or 3 leaves the layout's background.
		switch (status) {
			case 1://未使用
				couponBackground.setBackgroundResource(R.drawable.coupon_unused);
				break;
			case 2://已使用
				couponBackground.setBackgroundResource(R.drawable.coupon_gray);
				break;
			case 3://过期
				couponBackground.setBackgroundResource(R.drawable.coupon_orange);
				break;

		}

		// An empty memo hides the remark view; otherwise the memo goes on a new line after the
		// remark label.
		if(StringUtils.isEmpty(ticket.getMemo())){
			remarkView.setVisibility(View.GONE);
		}else{
			remarkView.setText("备注：\n" + ticket.getMemo());
			remarkView.setVisibility(View.VISIBLE);
		}
		showLimitGoods();
	}

	private void showLimitGoods() {
		// With no items the whole restricted-goods section, meaning title, divider and list, is
		// hidden.
		if(ListViewUtil.isEmpty(ticket.getItems())){
			limitTitleView.setVisibility(View.GONE);
			limitLineView.setVisibility(View.GONE);
			goodsListView.setVisibility(View.GONE);
		}else{
			limitTitleView.setVisibility(View.VISIBLE);
			limitLineView.setVisibility(View.VISIBLE);
			goodsListView.setVisibility(View.VISIBLE);
			// Cleared first so that a second call does not append the same items again.
			goodsList.clear();
			for (int i = 0; i < ticket.getItems().size(); i++) {
				Goods goods=new Goods();
				// The item's goods_id becomes the Goods id, while the item's own id is stored as
				// ticket_id.
				goods.setId(ticket.getItems().get(i).getGoods_id());
				goods.setGoods_name(ticket.getItems().get(i).getGoods_name());
				goods.setTicket_id(ticket.getItems().get(i).getId());
				goodsList.add(goods);
			}
			showGoodsList();
		}
	}

	private void showGoodsList() {
		// The adapter is built once; later calls pass the list through setGoods instead of setting
		// a new adapter on the ListView.
		if (goodsAdapter == null) {
			goodsAdapter = new CouponProductAdapter(this, goodsList);
			goodsListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_membercoupondetials_backview:	//返回
				finish();
				break;
		}

	}

}
