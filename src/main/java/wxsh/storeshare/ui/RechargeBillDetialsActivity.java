/*
 * Shows one recharge bill. It takes the recharge passed in the launching intent, fetches the
 * current record from the server by its order id, and fills three fragment containers (bill,
 * package and order) plus a bottom action bar from the result. Each server action (confirm, refuse
 * or abandon, or remind the member) sends a request and, on an errorCode of 0, fetches the record
 * again so the fragments and buttons redraw from the new status. The recharges field is the shared
 * state: a successful fetch replaces it, and the click handlers read its status, trustee id and
 * order id.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.RecordEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.BillOrderRechargeDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillRechargeDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillRechargePackageFragment;
import wxsh.storeshare.util.AppSession;

/**
 * 充值账单详情界面
 * 
 */
public class RechargeBillDetialsActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * Set from the "recharges" extra, then replaced by the record fetched from the server. The
	 * click handlers read its status, trustee and order id.
	 */
	private Recharges recharges;
	private LinearLayout backView;
	private Button cancelButton;
	private Button confirmButton;
	private LinearLayout bottomView;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_billdetials);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Before the fetch, only the order id of this parcel is used; a successful fetch
			// replaces the whole object.
			recharges = bundle.getParcelable("recharges");
		}
		findViews();
		bindListeners();
		// Views are looked up and wired first because the request's callback ends in showRecharge,
		// which uses bottomView.
		loadRecharge();
    }

	public void findViews()
	{
    	backView = (LinearLayout) findViewById(R.id.activity_recharge_billdetials_backview);
    	cancelButton = (Button) findViewById(R.id.activity_recharge_billdetials_cancel);
    	confirmButton = (Button) findViewById(R.id.activity_recharge_billdetials_confirm);
    	bottomView = (LinearLayout) findViewById(R.id.activity_recharge_billdetials_bottomview);
	}
	/**
	 * 设置点击监听
	 */
	private void bindListeners()
	{
		backView.setOnClickListener(this);
    	cancelButton.setOnClickListener(this);
    	confirmButton.setOnClickListener(this);
	}

	private void loadRecharge()
	{
		requestRecharge(recharges.getRcorder_id());
	}

	private void requestRecharge(String orderId)
	{
		// 获取数据
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		// Both callbacks receive the body or error as an Object, cast it to String and pass it to
		// the handlers below. Each handler first dismisses the loading dialog opened above.
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getRecharge(orderId),
				new ResponseCallback()
				{

					@Override
					public void onFailure(Object result)
					{
						handleFailure((String) result);
					}

					@Override
					public void onSuccess(Object result)
					{
						handleSuccess((String) result);
					}

					public void handleSuccess(String result)
					{
						hideLoadingDialog();
						try
						{
							Gson gson = new Gson();
							// The TypeToken subclass keeps the nested generic type, so Gson can
							// build a DataEntity holding a RecordEntity of Recharges; a plain
							// class literal would drop the type arguments.
							DataEntity<RecordEntity<Recharges>> dataEntity = gson
									.fromJson(
											result,
											new TypeToken<DataEntity<RecordEntity<Recharges>>>()
											{
											}
													.getType());
							// All four checks must pass: a non-null body, errorCode 0, a data
							// object and an rcorder inside it. For example, errorCode 0 with a
							// null rcorder still falls to the else branch.
							if (dataEntity != null && dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null && dataEntity.getData().getRcorder() != null)
							{
								// Storing the fetched record lets later clicks act on the server's
								// current status instead of the intent's copy.
								recharges = dataEntity.getData().getRcorder();
								showRecharge(recharges);
							} else
							{
								// 返回数据异常
								showRecharge(null);
							}
						} catch (Exception e)
						{
							// 解析异常
							showRecharge(null);
							// By this point showRecharge(null) has already filled the containers
							// with null-backed fragments and hidden the action bar. The toast
							// appends the exception message to the generic error prompt.
							e.printStackTrace();
							Toast.makeText(
							        RechargeBillDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error)
					{
						hideLoadingDialog();
						// 通知数据加载异常
						Toast.makeText(RechargeBillDetialsActivity.this, error, Toast.LENGTH_SHORT)
								.show();
						// A bad response still leaves the screen open, but a failed request closes
						// it.
						finish();
					}
				});
	}

	private void showRecharge(Recharges recharges)
	{
		// Each step builds a new fragment that replaces the one in its container, so repeated
		// fetches do not stack fragments.
		showBillFragment(recharges);
		showPackageFragment(recharges);
		showOrderFragment(recharges);
		updateButtons(recharges);
	}

	/**
	 * 初始化账单信息
	 * 
	 * @param recharges
	 */
	private void showBillFragment(Recharges recharges)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction
				.replace(R.id.activity_recharge_billdetials_billinfo,
						new BillRechargeDetialsFragment(recharges));
		// The commit happens only while the fragment manager is alive, because this runs from a
		// network callback that may arrive late. commitAllowingStateLoss lets it run even after
		// state was saved, at the cost that the change may not be restored.
		if (!getSupportFragmentManager().isDestroyed())
		{
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 初始化充值套餐信息
	 * 
	 * @param recharges
	 */
	private void showPackageFragment(Recharges recharges)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_recharge_billdetials_productinfo,
				new BillRechargePackageFragment(recharges));
		if (!getSupportFragmentManager().isDestroyed())
		{
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 初始化订单信息
	 * 
	 * @param recharges
	 */
	private void showOrderFragment(Recharges recharges)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.activity_recharge_billdetials_orderinfo,
				new BillOrderRechargeDetialsFragment(recharges));
		if (!getSupportFragmentManager().isDestroyed())
		{
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 根据状态显示底部按钮
	 * 
	 * @param recharges 订单详情实体类
	 */
	private void updateButtons(Recharges recharges)
	{
		// 数据加载失败时不显示操作按钮
		if (recharges == null)
		{
			bottomView.setVisibility(View.GONE);
			return;
		}
		// 1.等待确认 2.已确认 3.过期 4.拒绝
		if (recharges.getStatus() == 1)
		{
			bottomView.setVisibility(View.VISIBLE);
			// While waiting, only the staff member recorded as trustee gets the confirm button;
			// anyone else sees the bar with cancel only. For example, trustee id 7 with logged-in
			// staff id 7 shows both buttons.
			if (recharges.getTrustee_id() == AppSession.getInstance()
					.getStaff().getId())
			{
				confirmButton.setVisibility(View.VISIBLE);
			} else
			{
				confirmButton.setVisibility(View.GONE);
			}
		} else if (recharges.getStatus() == 3)
		{
			bottomView.setVisibility(View.VISIBLE);
			if (recharges.getTrustee_id() == AppSession.getInstance()
					.getStaff().getId())
			{
				// For status 3 the bar is shown and the label depends on the viewer: the trustee
				// gets the confirm text, others get the again text, which onClick maps to the
				// remind request.
				confirmButton
						.setText(getResources().getString(R.string.text_confirm));
			} else
			{
				confirmButton
						.setText(getResources().getString(R.string.text_again));
			}
		} else if (recharges.getStatus() == 2)
		{
			bottomView.setVisibility(View.GONE);
		} else if (recharges.getStatus() == 4)
		{
			bottomView.setVisibility(View.GONE);
		} else
		{
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * rcorderId names the record, status is the target status sent to the server, and role is
	 * passed through unchanged; onClick passes 1 when the viewer is the trustee and 2 otherwise.
	 */
	private void submitAction(String rcorderId, int status, int role)
	{
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(RechargeBillDetialsActivity.this)
				.getJson(
						StoreApi.getInstance().confirmRecharge(role,
								rcorderId, status), new ResponseCallback()
						{

							@Override
							public void onFailure(Object result)
							{
								handleFailure((String) result);
							}

							@Override
							public void onSuccess(Object result)
							{
								handleSuccess((String) result);
							}

							public void handleSuccess(String result)
							{
								hideLoadingDialog();
								try
								{
									Gson gson = new Gson();
									BaseEntity baseEntity = gson.fromJson(
											result,
											new TypeToken<BaseEntity>()
											{
											}.getType());
									// On errorCode 0 the record is fetched again so the screen
									// shows the new status. A non-zero code leaves the screen as
									// it is, with no message.
									if (baseEntity != null
											&& baseEntity.getErrorCode() == 0)
									{
										loadRecharge();
									}
								} catch (Exception e)
								{
									e.printStackTrace();
									Toast.makeText(
	                                        RechargeBillDetialsActivity.this,
											getResources().getString(
													R.string.error_prompt)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							public void handleFailure(String error)
							{
								hideLoadingDialog();
								Toast.makeText(
										RechargeBillDetialsActivity.this,
										error, Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * 提醒会员确认
	 */
	private void confirmRecharge()
	{
		// Sends a re-push request built from the order id, a fixed code and the member id, then
		// fetches the record again on success.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(RechargeBillDetialsActivity.this)
				.getJson(
						StoreApi.getInstance().rePushMessage(
								recharges.getRcorder_id(),
								"004", recharges.getVip_id()), new ResponseCallback()
						{

							@Override
							public void onFailure(Object result)
							{
								handleFailure((String) result);
							}

							@Override
							public void onSuccess(Object result)
							{
								handleSuccess((String) result);
							}

							public void handleSuccess(String result)
							{
								hideLoadingDialog();
								try
								{
									Gson gson = new Gson();
									BaseEntity baseEntity = gson.fromJson(
											result,
											new TypeToken<BaseEntity>()
											{
											}.getType());
									if (baseEntity != null
											&& baseEntity.getErrorCode() == 0)
									{
										requestRecharge(recharges.getRcorder_id());
									}
								} catch (Exception e)
								{
									e.printStackTrace();
									Toast.makeText(
									        RechargeBillDetialsActivity.this,
											getResources().getString(
													R.string.error_prompt)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							public void handleFailure(String error)
							{
								hideLoadingDialog();
								Toast.makeText(
								        RechargeBillDetialsActivity.this, error,
										Toast.LENGTH_SHORT).show();
							}
						});
	}
	@Override
	protected void onResume()
	{

		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
        {
            case R.id.activity_recharge_billdetials_backview:
                finish();
                break;
            case R.id.activity_recharge_billdetials_cancel:
                // Both branches request status 4; only the role differs, 1 when the logged-in
                // staff is the trustee and 2 otherwise.
                if (recharges.getTrustee_id() == AppSession.getInstance().getStaff().getId())
                {
                    // 拒绝
                    submitAction(
                            recharges.getRcorder_id(),
                            4, 1);
                } else
                {
                    // 放弃
                    submitAction(
                            recharges.getRcorder_id(),
                            4, 2);
                }
                break;
            case R.id.activity_recharge_billdetials_confirm:
                // The trustee confirms with status 2. For anyone else the button only sends the
                // reminder, and only in status 3, so a non-trustee click in any other status does
                // nothing.
                if (recharges.getTrustee_id() == AppSession
                        .getInstance().getStaff().getId())
                {
                    // 确认
                    submitAction(
                            recharges.getRcorder_id(),
                            2, 1);
                } else
                {
                    // 提醒会员
                    if (recharges.getStatus() == 3)
                    {
                        confirmRecharge();
                    }
                }
                break;
            default:
                break;
        }
    }

}
