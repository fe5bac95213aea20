/*
 * Shows a store's consumption total, with tabs for consume details and verification records, and
 * opens the verification screen for that store. onCreate reads the GroupStore extra and binds
 * listeners, then checks the consume tab, which routes through onCheckedChanged to create the
 * first fragment. Each onResume requests the store's bill from StoreApi. The parsed end money is
 * written back into groupStore and sets both the amount text and whether the verify button is
 * visible. The verify click forwards that same groupStore, with the fetched money, to
 * ShopVerificationActivity.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.GroupStore;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.ShopBillVerificationConsumeDetial;
import wxsh.storeshare.ui.fragment.updata.ShopBillVerificationRecord;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 核销
 * 
 */
public class ShopVerificationAmmountActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	// 返回
	private LinearLayout backView;
	//核销
	private TextView verifyView;
	//门店头像
	private ImageView storeImage;
	//金额
	private TextView amountView; 
	//门店名称
	private TextView storeNameView;
	//消费明细，核销记录切换
	private RadioGroup tabGroup; 
	//消费明细
	private ShopBillVerificationConsumeDetial consumeFragment;
	//核销记录
	private ShopBillVerificationRecord recordFragment;
	//图片加载配置
	private DisplayImageOptions displayOptions; 
	//门店信息
	private GroupStore groupStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the old tab fragments, but the
		// consumeFragment and recordFragment fields start out null, so onCheckedChanged would add
		// a second copy; fragments in either container id are removed first.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_shopverificationammount_contentview
						|| f.getId() == R.id.fragment_shopbill_verification_record_contentView) restored.remove(f);
			}
			// commitNow applies the removal synchronously, so it is finished before fillViews adds
			// the new fragment.
			restored.commitNow();
		}
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		setContentView(R.layout.activity_shopverificationammount);
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// 选择集团
			groupStore = bundle.getParcelable("group_store");
		}
		// loadBillData and both tab fragments dereference groupStore, so without the extra the
		// activity finishes before any of them are set up.
		if (groupStore==null) {
			finish();
			return;
		}
		findViews();
		bindListeners();
		initImageOptions();
		// Must run after bindListeners. Checking the consume tab fires onCheckedChanged, and that
		// is what adds the first fragment.
		fillViews();
	}
	
	/**
	 * 寻找view
	 */
	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_shopverificationammount_backview);
		verifyView = (TextView) findViewById(R.id.activity_shopverificationammount_verification);
		storeImage = (ImageView) findViewById(R.id.activity_shopverificationammount_img);
		amountView = (TextView) findViewById(R.id.activity_shopverificationammount_ammountmoney);
		storeNameView = (TextView) findViewById(R.id.activity_shopverificationammount_storename);
		tabGroup = (RadioGroup) findViewById(R.id.activity_shopverificationammount_tab);
	}
	
	/**
	 * 设置监听
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		verifyView.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 初始化图片加载配置
	 */
	private void initImageOptions() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.store_logo)
				.showImageForEmptyUri(R.drawable.store_logo)
				.showImageOnFail(R.drawable.store_logo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.delayBeforeLoading(200)
				.displayer(new RoundedBitmapDisplayer(200))
				.build();
	}
	/**
	 * 填充数据
	 */
	private void fillViews() {
		ImageLoader.getInstance().displayImage(groupStore.getStore_img(), storeImage, displayOptions);
		storeNameView.setText(groupStore.getStore_name());
		tabGroup.check(R.id.activity_shopverificationammount_consume);
	}
	
	/**
	 * 根据金额改变顶部金额显示
	 */
	private void showAmount(double money) {
		// money goes through CommonUtil.roundDouble with 2 places and then
		// StringUtils.formatDouble, and the result is inserted into the text_unit_money_yuan
		// format string.
		amountView.setText(String.format(getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatDouble(CommonUtil.roundDouble(money, 2))));
		// Only a total of exactly zero hides the verify button; any other value, including a
		// negative one, shows it. For example, 0.0 hides it and 12.5 shows it.
		if (money==0) {
			verifyView.setVisibility(View.GONE);
		}else {
			verifyView.setVisibility(View.VISIBLE);
		}
	}
	
	//获取当前订单消费总额
	private void loadBillData(){
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object error) {
				handleError((String) error);
			}
			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			
			@SuppressWarnings("unchecked")
			public void handleResponse(String response) {
				try {
					DataEntity<BillItem> entity=new Gson().fromJson(response, new TypeToken<DataEntity<BillItem>>(){}.getType());
					// Only a zero error code with a non-null data object updates the amount; any
					// other response leaves the previous text and button state unchanged.
					if (entity!=null&&entity.getErrorCode()==0&&entity.getData()!=null) {
						if (groupStore==null) {
							groupStore = new GroupStore();
						}
						// Storing the end money in groupStore means the verify click passes the
						// latest total on to ShopVerificationActivity.
						groupStore.setMoney(entity.getData().getEndMoney());
						showAmount(entity.getData().getEndMoney());
					}
				}catch(Exception e) {
					// Parsing failures, such as a JSON shape mismatch, are shown as a toast with
					// the exception message appended to the error_prompt string.
					Toast.makeText(ShopVerificationAmmountActivity.this, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				Toast.makeText(ShopVerificationAmmountActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreGl(groupStore.getGroup_id(), groupStore.getStore_id()), callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the total when the user returns from
		// ShopVerificationActivity, as well as on first display.
		loadBillData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_shopverificationammount_backview://返回
			finish();
			break;
		case R.id.activity_shopverificationammount_verification://核销
			Bundle bundle = new Bundle();
			bundle.putParcelable("group_store", groupStore);
			Intent intent = new Intent(ShopVerificationAmmountActivity.this, ShopVerificationActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//列表
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);
		//隐藏fragment
		if (consumeFragment!=null) {
			transaction.hide(consumeFragment);
		}
		if (recordFragment!=null) {
			transaction.hide(recordFragment);
		}
		//显示fragment
		switch (checkedId) {
		case R.id.activity_shopverificationammount_consume://消费明细
			// Each tab fragment is created once and afterwards only shown or hidden, so switching
			// tabs keeps the same instance instead of rebuilding it.
			if (consumeFragment!=null) {
				transaction.show(consumeFragment);
			}else {
				consumeFragment = new ShopBillVerificationConsumeDetial(groupStore);
				transaction.add(R.id.activity_shopverificationammount_contentview, consumeFragment);
			}
			break;
		case R.id.activity_shopverificationammount_record://核销记录
			if (recordFragment!=null) {
				transaction.show(recordFragment);
			}else {
				recordFragment = new ShopBillVerificationRecord(groupStore);
				transaction.add(R.id.activity_shopverificationammount_contentview, recordFragment);
			}
			break;
		}
		// The commit is skipped if the fragment manager is already destroyed, and
		// commitAllowingStateLoss lets a tab change commit even after state has been saved.
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
}
