/*
 * Shows the details of one bill for a customer who may have no name on file, and can print it on a
 * Bluetooth receipt printer. A BillItem arrives through the launching intent. Each time the screen
 * resumes, the full order is requested by the bill's id. A parsed order fills the screen through
 * showOrder; any failure falls back to the thinner BillItem through showBillItem. The fields
 * billItem, order and staffId are shared by the request callbacks, the click handler and the two
 * print tasks. Whether order is null decides which receipt layout gets printed.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;

/**
 * 散客账单详情
 * 
 */
public class NonMemberBillDetialsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backView;// 后退
	private LinearLayout printView;// 打印
	private TextView titleText;// 标题
	
	/**
	 * Each optional field has a row container and a separator line. The show methods hide or show
	 * the two together, and set the text only when the row is shown.
	 */
	private LinearLayout nameView;// 姓名
	private View nameLine;
	private TextView nameText;
	private LinearLayout phoneView;// 手机号
	private View phoneLine;
	private TextView phoneText;
	private LinearLayout carSnView;// 车牌号
	private View carSnLine;
	private TextView carSnText;
	private LinearLayout remarkView;// 备注
	private View remarkLine;
	private TextView remarkText;
	private LinearLayout packagesView;// 套餐
	private View packagesLine;
	private TextView packagesText;
	private TextView consumeMoneyText;// 消费金额
	private TextView payedText;// 实付金额
	private LinearLayout payMethodsView;// 支付方式
	private View payMethodsLine;
	private TextView payMethodsText;
	private TextView consumeTimeText;// 消费时间
	private TextView operatorText;// 操作员
	
	/**
	 * Holds the operator's id as a string, taken from whichever show method ran last. onClick
	 * sends it to the staff bill screen.
	 */
	private String staffId;
	private BillItem billItem;//账单记录实体
	/**
	 * Stays null until a request returns error code 0 with a non-null order. Once set, a later
	 * failed request does not clear it, so the order receipt is still chosen for printing.
	 */
	private Order order;//订单实体
	/**
	 * Both print tasks are kept in fields so that a repeated print tap or onDestroy can cancel one
	 * that has not finished.
	 */
	private PrintBillItemTask billPrintTask;//账单实体打印任务
	private PrintOrderTask orderPrintTask;//订单实体打印任务
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because every findViewById there searches
		// this content view.
		setContentView(R.layout.activity_nonmemberbilldetials);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If the "bill_item" extra is missing, billItem stays null. loadBill then does nothing
			// and the views keep their layout defaults.
			billItem = bundle.getParcelable("bill_item");
		}
		// This default is the value sent to the staff bill screen if the operator is tapped before
		// any data has been shown.
		staffId = "0";
		// This must run before bindListeners, which sets listeners on the views looked up here.
		initViews();//初始化View
		bindListeners();
	}
	
	/**
	 * 初始化View
	 */
	public void initViews(){
		// Each cast assumes the view with that id in the layout is a LinearLayout or a TextView; a
		// mismatch throws ClassCastException here.
		backView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_backview);
		printView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_printview);
		titleText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_title);
		nameView= (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_nameview);
		nameLine = findViewById(R.id.activity_nonmemberbilldetials_nameline);
		nameText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_name);
		phoneView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_phoneview);
		phoneLine = findViewById(R.id.activity_nonmemberbilldetials_phoneline);
		phoneText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_phone);
		carSnView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_carsnview);
		carSnLine = findViewById(R.id.activity_nonmemberbilldetials_carsnline);
		carSnText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_carsn);
		remarkView= (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_remarkview);
		remarkLine = findViewById(R.id.activity_nonmemberbilldetials_remarkline);
		remarkText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_remark);
		packagesView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_packagesview);
		packagesLine = findViewById(R.id.activity_nonmemberbilldetials_packagesline);
		packagesText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_packages);
		consumeMoneyText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_consumemoney);
		payedText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_payed);
		payMethodsView = (LinearLayout) findViewById(R.id.activity_nonmemberbilldetials_paymethodsview);
		payMethodsLine = findViewById(R.id.activity_nonmemberbilldetials_paymethodsline);
		payMethodsText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_paymethods);
		consumeTimeText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_consumetime);
		operatorText = (TextView) findViewById(R.id.activity_nonmemberbilldetials_operator);
	}
	
	/**
	 * 设置点击监听
	 */
	private void bindListeners(){
		// Only the back row, phone text, operator text and print row react to taps; every other
		// view is display only.
		backView.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		operatorText.setOnClickListener(this);
		printView.setOnClickListener(this);
	}
	
	/**
	 * 加载账单详情
	 */
	private void loadBill(){
		if(billItem == null){
			return;
		}
		// The bill's id is sent as the order id to the order endpoint. The result arrives
		// asynchronously in the callback below.
		requestBill(billItem.getBill_id());
	}
	
	/**
	 * 请求账单详情
	 */
	private void requestBill(String order_id){
		// The loading dialog opened here is closed on both paths, in handleSuccess and in
		// handleFailure.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		// The callback casts both the response and the error to String, so HttpManager is expected
		// to deliver plain strings.
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrder(order_id), new HttpCallbacks.ResponseCallback(){
			@Override
			public void onFailure(Object error) {
				String result = (String) error;
				handleFailure(result);
			}
			@Override
			public void onSuccess(Object response) {
				String result = (String) response;
				handleSuccess(result);
			}
			public void handleSuccess(String result){
				hideLoadingDialog();
				try{
					// The anonymous TypeToken subclass keeps the nested generic types, so Gson
					// builds Order objects instead of untyped maps.
					DataEntity<OrderEntity<Order>> orderEntity = new Gson().fromJson(result, new TypeToken<DataEntity<OrderEntity<Order>>>() {}.getType());
					// All four checks must pass before the order is used. A non-zero error code, a
					// missing data block or a missing order falls back to the BillItem view
					// without a toast.
					if(orderEntity != null && orderEntity.getErrorCode() == 0 && orderEntity.getData() != null && orderEntity.getData().getOrder() != null){
						order = orderEntity.getData().getOrder();
						showOrder(order);
					}else{
						showBillItem(billItem);
					}
				}catch (Exception e) {
					e.printStackTrace();
					// A malformed response still shows the BillItem fields, then reports the
					// exception message after the error_prompt text.
					showBillItem(billItem);
					Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			public void handleFailure(String result){
				hideLoadingDialog();
				// Even on a network failure the screen shows what the intent carried, and the
				// toast shows the error string as received.
				showBillItem(billItem);
				Toast.makeText(NonMemberBillDetialsActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 显示订单
	 * @param item
	 */
	private void showOrder(Order item){
		// A null order leaves every view untouched. The print button's visibility is then also
		// left as it was.
		if(item != null){
			if(StringUtils.isEmpty(item.getMember_name())){
				nameView.setVisibility(View.GONE);
				nameLine.setVisibility(View.GONE);
			}else{
				nameView.setVisibility(View.VISIBLE);
				nameLine.setVisibility(View.VISIBLE);
				nameText.setText(item.getMember_name());
			}
			if(StringUtils.isEmpty(item.getMember_phone())){
				phoneView.setVisibility(View.GONE);
				phoneLine.setVisibility(View.GONE);
			}else{
				phoneView.setVisibility(View.VISIBLE);
				phoneLine.setVisibility(View.VISIBLE);
				phoneText.setText(item.getMember_phone());
			}
			if(StringUtils.isEmpty(item.getCar_no())){
				carSnView.setVisibility(View.GONE);
				carSnLine.setVisibility(View.GONE);
			}else{
				carSnView.setVisibility(View.VISIBLE);
				carSnLine.setVisibility(View.VISIBLE);
				carSnText.setText(item.getCar_no());
			}
			if(StringUtils.isEmpty(item.getMemo())){
				remarkView.setVisibility(View.GONE);
				remarkLine.setVisibility(View.GONE);
			}else{
				remarkView.setVisibility(View.VISIBLE);
				remarkLine.setVisibility(View.VISIBLE);
				remarkText.setText(item.getMemo());
			}
			// The goods row appears only when the order has at least one item.
			if(ListViewUtil.isEmpty(item.getItems())){
				packagesView.setVisibility(View.GONE);
				packagesLine.setVisibility(View.GONE);
			}else{
				packagesView.setVisibility(View.VISIBLE);
				packagesLine.setVisibility(View.VISIBLE);
				//封装套餐
				String goodStr = "";
				StringBuffer buf = new StringBuffer();
				if(!ListViewUtil.isEmpty(item.getItems())){
					// Each item becomes a line made of its name, quantity and price joined by " x
					// ". For example, a name A with quantity 2 and price 10.0 gives "A x 2 x
					// 10.0".
					for (int i = 0; i < item.getItems().size(); i++) {
						buf.append(item.getItems().get(i).getGoods_name()
								+ " x "
								+ item.getItems().get(i).getQty()
								+ " x "
								+ item.getItems().get(i).getPrice());
						buf.append("\n");
					}
				}
				// Drops the newline after the last item. For example, "A x 2 x 10.0\nB x 1 x
				// 5.0\n" becomes "A x 2 x 10.0\nB x 1 x 5.0".
				goodStr = buf.length() > 0 ? buf.substring(0, buf.length() - 1): "";
				packagesText.setText(goodStr);
			}
			// The consumption line shows the amount payable, and the paid line shows the amount
			// paid. Both are printed unrounded after the yuan sign.
			consumeMoneyText.setText("￥" + String.valueOf(item.getAmount_payable()));
			payedText.setText("￥" + String.valueOf(item.getAmount_payed()));
			if(StringUtils.isEmpty(item.getPay_name())){
				payMethodsView.setVisibility(View.GONE);
				payMethodsLine.setVisibility(View.GONE);
			}else{
				payMethodsView.setVisibility(View.VISIBLE);
				payMethodsLine.setVisibility(View.VISIBLE);
				payMethodsText.setText(item.getPay_name());
			}
			//消费时间
			String timestamp = DateUtil.formatTimestampWithPattern(item.getAdd_time(), "yyyy-MM-dd HH:mm");
			consumeTimeText.setText(timestamp);
			// The staff account number is added in parentheses only when it is non-empty.
			// Otherwise the operator line shows the name alone.
			if(StringUtils.isEmpty(item.getStaff_account())){
				operatorText.setText(item.getStaff_name());
			}else{
				operatorText.setText(item.getStaff_name() + "(工号  " + item.getStaff_account()+ ")");
			}
			// The operator tap later uses the order's add_user as the staff id.
			staffId = item.getAdd_user();
			//显示打印按钮
			if(AppSession.getInstance().isPrintEnabled()){
				printView.setVisibility(View.VISIBLE);
			}else{
				printView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows only what a BillItem carries. Car number, goods and pay method rows are always hidden,
	 * and payedText is not set here, so it keeps its previous text.
	 */
	private void showBillItem(BillItem item){
		if(item == null){
			return;
		}
		if(StringUtils.isEmpty(item.getMember_name())){
			nameView.setVisibility(View.GONE);
			nameLine.setVisibility(View.GONE);
		}else{
			nameView.setVisibility(View.VISIBLE);
			nameLine.setVisibility(View.VISIBLE);
			nameText.setText(item.getMember_name());
		}
		if(StringUtils.isEmpty(item.getMember_phone())){
			phoneView.setVisibility(View.GONE);
			phoneLine.setVisibility(View.GONE);
		}else{
			phoneView.setVisibility(View.VISIBLE);
			phoneLine.setVisibility(View.VISIBLE);
			phoneText.setText(item.getMember_phone());
		}
		carSnView.setVisibility(View.GONE);
		carSnLine.setVisibility(View.GONE);
		if(StringUtils.isEmpty(item.getMemo())){
			remarkView.setVisibility(View.GONE);
			remarkLine.setVisibility(View.GONE);
		}else{
			remarkView.setVisibility(View.VISIBLE);
			remarkLine.setVisibility(View.VISIBLE);
			remarkText.setText(item.getMemo());
		}
		packagesView.setVisibility(View.GONE);
		packagesLine.setVisibility(View.GONE);
		// The amount is joined to the yuan sign with string concatenation, so getMoney's own
		// toString decides its format.
		consumeMoneyText.setText("￥" + item.getMoney());
		payMethodsView.setVisibility(View.GONE);
		payMethodsLine.setVisibility(View.GONE);
		//消费时间
		String timestamp = DateUtil.formatTimestampWithPattern(item.getAdd_time(), "yyyy-MM-dd HH:mm");
		consumeTimeText.setText(timestamp);
		// This is the BillItem version of the operator line: last user's name, plus the staff
		// number in parentheses when one exists.
		if(StringUtils.isEmpty(item.getLast_user_num())){
			operatorText.setText(item.getLast_user());
		}else{
			operatorText.setText(item.getLast_user() + "(工号  " + item.getLast_user_num() + ")");
		}
		// String.valueOf turns the numeric staff id into the same string form that showOrder
		// stores from add_user.
		staffId = String.valueOf(item.getStaff_id());
		//显示打印按钮
		if(AppSession.getInstance().isPrintEnabled()){
			printView.setVisibility(View.VISIBLE);
		}else{
			printView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bill is requested again on every resume, including the first one after onCreate.
		// Returning from the staff bill screen or a call therefore refreshes the data.
		loadBill();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any unfinished print job before the activity goes away. cancel(true) may
		// interrupt the worker thread, and it stops onPostExecute from running on the destroyed
		// activity.
		if(orderPrintTask != null && orderPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
			orderPrintTask.cancel(true);
		}
		if(billPrintTask != null && billPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
			billPrintTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_nonmemberbilldetials_backview:
			finish();
			break;
		case R.id.activity_nonmemberbilldetials_operator:
			// Without manage permission a tap on the operator does nothing. With it, the staff
			// screen receives a Staff built from staffId, together with the bill type string.
			if(AppSession.getInstance().hasManagePermission()){//点击进入员工账单详情
				Staff staff = new Staff();
				staff.setId(-100L);
				staff.setStaff_str_id(staffId);
				Bundle bundle = new Bundle();
				bundle.putParcelable("staff", staff);
				bundle.putString("bill_type", "005");
				Intent intent = new Intent();
				intent.setClass(this, ManagerBillDetialsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.activity_nonmemberbilldetials_phone:
			// The number is read back from the TextView, so it is whatever the last show method
			// put there. The CALL action places the call directly instead of opening the dialer.
			if(!StringUtils.isEmpty(phoneText.getText().toString())){
				startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneText.getText().toString())));
			}
			break;
		case R.id.activity_nonmemberbilldetials_printview:
			// If Bluetooth is not ready nothing is printed, and no loading dialog is shown. The
			// dialog shown next is closed in the task's onPostExecute.
			if(BluetoothUtil.checkBluetoothReady(this)) {
				showLoadingMessage(getResources().getString(R.string.text_start_print));
				// A loaded order prints the detailed receipt; otherwise the receipt is built from
				// billItem alone.
				if(order != null){
					// An unfinished job of the same kind is cancelled first, so only the newest
					// task of each kind is kept.
					if(orderPrintTask != null && orderPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
						orderPrintTask.cancel(true);
					}
					orderPrintTask = new PrintOrderTask();
					orderPrintTask.execute();
				}else{
					if(billPrintTask != null && billPrintTask.getStatus() != AsyncTask.Status.FINISHED) {
						billPrintTask.cancel(true);
					}
					billPrintTask = new PrintBillItemTask();
					billPrintTask.execute();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 打印账单记录任务
	 */
	private class PrintBillItemTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Runs on a worker thread. It connects to the session's printer address, sends the init,
		 * centre and bold commands, and writes the bold header. It then turns bold off, feeds a
		 * line and writes the body. Any exception, such as a failed connection or a missing
		 * printer, returns false.
		 */
		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).connect(
						AppSession.getInstance().getPrinter().getAddress());
				StringBuffer headerStringBuf = new StringBuffer();//标题
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.initCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.alignCenterCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.boldOnCommand);
				// The store name is framed by three asterisks on each side and printed in bold.
				headerStringBuf.append("***").append(AppSession.getInstance().getStore().getStore_name()).append("***").append("\n");
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).write(
						headerStringBuf.toString());
				StringBuffer bodyStringBuf = new StringBuffer();//正文
				bodyStringBuf.append("\n");
				//消费时间
				String timestamp = DateUtil.formatTimestampWithPattern(billItem == null ? 0 : billItem.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				bodyStringBuf.append("消费时间:").append(timestamp).append("\n");
				//实付金额
				bodyStringBuf.append("实付金额:").append(CommonUtil.roundDouble(billItem == null ? 0.0 : billItem.getMoney().doubleValue(), 2)).append("元").append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("门店电话:").append(AppSession.getInstance().getStore().getPhone()).append("\n");//门店电话
				bodyStringBuf.append("地址:").append(AppSession.getInstance().getStore().getAddress()).append("\n");//门店地址
				// Four blank lines end the receipt after the store address.
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				// Bold is switched off before the body, so only the header is bold. Centre
				// alignment stays on for the whole receipt.
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).write(
						bodyStringBuf.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean res) {
			super.onPostExecute(res);
			hideLoadingDialog();
			if(res) {
				Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(
						R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				// The failure toast names the configured printer only while Bluetooth still
				// reports ready. Otherwise the toast is skipped.
				if(BluetoothUtil.checkBluetoothReady(NonMemberBillDetialsActivity.this)) {
					Toast.makeText(NonMemberBillDetialsActivity.this,
							String.format(getResources().getString(
							R.string.text_error_print), AppSession.getInstance().getPrinter().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Disconnects on success and on failure alike, so each print opens its own connection.
			BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).disconnect();
		}
	}
	
	/**
	 * 打印订单任务
	 */
	private class PrintOrderTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Follows the same connect, command and write order as the bill task. The body is longer:
		 * pay method, order id, time, one line per item, then three amounts.
		 */
		@Override
		protected Boolean doInBackground(String... strings) {
			try {
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).connect(
						AppSession.getInstance().getPrinter().getAddress());
				StringBuffer headerStringBuf = new StringBuffer();//标题
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.initCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.alignCenterCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.boldOnCommand);
				headerStringBuf.append("***").append(AppSession.getInstance().getStore().getStore_name()).append("***").append("\n");
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).write(
						headerStringBuf.toString());
				StringBuffer bodyStringBuf = new StringBuffer();//正文
				bodyStringBuf.append("\n");
				//支付方式
				bodyStringBuf.append("支付方式:");
				// Each field falls back to an empty string or zero when order is null, so a null
				// order prints an empty receipt instead of throwing.
				bodyStringBuf.append(order == null ? "" : order.getPay_name());
				bodyStringBuf.append("\n");
				//订单号
				bodyStringBuf.append("订单号:");
				bodyStringBuf.append(order == null ? "" : order.getOrder_id());
				bodyStringBuf.append("\n");
				//消费时间
				String timestamp = DateUtil.formatTimestampWithPattern(order == null ? 0 : order.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				bodyStringBuf.append("消费时间:");
				bodyStringBuf.append(timestamp);
				bodyStringBuf.append("\n");
				// Each item prints its name, unit price, quantity and line total. For example,
				// price 12.5 with quantity 3 prints "12.5元 x 3 = 37.5元" after the name.
				if(order != null && !ListViewUtil.isEmpty(order.getItems())){
					for (int i = 0; i < order.getItems().size(); i ++) {
						bodyStringBuf.append(order.getItems().get(i).getGoods_name());
						bodyStringBuf.append(":");
						bodyStringBuf.append(CommonUtil.roundDouble(order.getItems().get(i).getPrice(), 2));
						bodyStringBuf.append("元");
						bodyStringBuf.append(" x ");
						bodyStringBuf.append(order.getItems().get(i).getQty());
						bodyStringBuf.append(" = ");
						// The line total is the quantity times the price, rounded to two places;
						// it is not read from the order.
						bodyStringBuf.append(CommonUtil.roundDouble(order.getItems().get(i).getQty() * order.getItems().get(i).getPrice(), 2));
						bodyStringBuf.append("元");
						bodyStringBuf.append("\n");
					}
					// A blank line separates the item list from the totals, and it appears only
					// when items exist.
					bodyStringBuf.append("\n");
				}
				//消费金额
				bodyStringBuf.append("消费金额:").append(CommonUtil.roundDouble(order == null ? 0.0 : order.getTotal_amount(), 2)).append("元").append("\n");
				//应付金额
				bodyStringBuf.append("应付金额:").append(CommonUtil.roundDouble(order == null ? 0.0 : order.getAmount_payable(), 2)).append("元").append("\n");
				//实付金额
				bodyStringBuf.append("实付金额:").append(CommonUtil.roundDouble(order == null ? 0.0 : order.getAmount_payed(), 2)).append("元").append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("门店电话:").append(AppSession.getInstance().getStore().getPhone()).append("\n");//门店电话
				bodyStringBuf.append("地址:").append(AppSession.getInstance().getStore().getAddress()).append("\n");//门店地址
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				bodyStringBuf.append("\n");
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).writeBytes(
						BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).write(
						bodyStringBuf.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	
		@Override
		protected void onPostExecute(Boolean res) {
			super.onPostExecute(res);
			hideLoadingDialog();
			// A successful print shows the success toast. A failure reports the printer by name
			// only while Bluetooth is still ready.
			if(res) {
				Toast.makeText(NonMemberBillDetialsActivity.this, getResources().getString(
						R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				if(BluetoothUtil.checkBluetoothReady(NonMemberBillDetialsActivity.this)) {
					Toast.makeText(NonMemberBillDetialsActivity.this,
							String.format(getResources().getString(
							R.string.text_error_print), AppSession.getInstance().getPrinter().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			// As in the bill task, the printer is disconnected after every attempt, whatever the
			// result.
			BluetoothPrinter.getInstance(NonMemberBillDetialsActivity.this).disconnect();
		}
	}
}
