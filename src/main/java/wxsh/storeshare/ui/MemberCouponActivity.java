/*
 * Shows a member card's coupons under three tabs, unused, expired and used, each backed by its own
 * MemberCouponFragment that is created on first visit. The tab codes 30, 31 and 32 select the
 * tabs, while their fragments get the coupon statuses 1, 3 and 2. onCreate reads the "vips" extra,
 * wires the views and opens tab 30. Each tab click calls switchTab, which highlights the tab,
 * hides the other two fragments, and then either shows and reloads the chosen one or creates and
 * adds it, all in one animated transaction. setTabCount writes a count into a tab label, keyed by
 * coupon status rather than by tab code.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.fragment.updata.MemberCouponFragment;

/**
 * 会员卡卡券界面
 */
public class MemberCouponActivity extends BaseActivity implements View.OnClickListener
{	
	private LinearLayout backView;
	private RelativeLayout unusedView;
	private TextView unusedTv;
	private RelativeLayout failView;
	private TextView failTv;
	private RelativeLayout usedView;
	private TextView usedTv;
	private MemberCouponFragment unusedFragment;
	private MemberCouponFragment failFragment;
	private MemberCouponFragment usedFragment;
	private int currentTab;
	private Vips vips;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercoupon);
		Bundle b = getIntent().getExtras();
		if(b != null)vips = b.getParcelable("vips");
		initViews();
		initListeners();
		// 默认显示未使用
		currentTab = 30;
		showCurrentTab();
	}
	
	public void initViews()
	{
		backView = (LinearLayout)findViewById(R.id.activity_membercoupon_backview);
		unusedView = (RelativeLayout)findViewById(R.id.activity_membercoupon_unusedview);
		unusedTv = (TextView)findViewById(R.id.activity_membercoupon_unused);
		usedView = (RelativeLayout)findViewById(R.id.activity_membercoupon_hasusedview);
		usedTv = (TextView)findViewById(R.id.activity_membercoupon_hasused);
		failView = (RelativeLayout)findViewById(R.id.activity_membercoupon_hasfailview);
		failTv = (TextView)findViewById(R.id.activity_membercoupon_hasfail);
	}
	
	private void initListeners()
	{
		backView.setOnClickListener(this);
		unusedView.setOnClickListener(this);
		failView.setOnClickListener(this);
		usedView.setOnClickListener(this);
	}
	
	private void showCurrentTab()
	{
		// switchTab also highlights, so the highlight is applied twice here with the same result.
		switchTab(currentTab);
		highlightTab(currentTab);
	}
	
	/**
	 * type follows the coupon status numbers, not the tab codes: 1 sets the unused label, 2 the
	 * used label, 3 the expired label, and any other value changes nothing. Each format string
	 * receives the count, e.g. a count of 4 fills its placeholder with 4.
	 */
	public void setTabCount(int count , int type)
	{
		switch(type)
		{
		case 1:
			unusedTv.setText(String.format(getResources().getString(R.string.coupon_un_used), count));
			break;
		case 2:
			usedTv.setText(String.format(getResources().getString(R.string.coupon_has_used), count));
			break;
		case 3:
			failTv.setText(String.format(getResources().getString(R.string.coupon_has_fail), count));
			break;
		}
	}
	
	// 标签: 30 未使用, 31 已失效, 32 已使用
	private void highlightTab(int aIndex)
	{
		// All three backgrounds are reset first, so only the selected tab ends up highlighted; an
		// unknown code leaves none highlighted.
		unusedView.setBackgroundResource(R.drawable.tab_normal);
		usedView.setBackgroundResource(R.drawable.tab_normal);
		failView.setBackgroundResource(R.drawable.tab_normal);
		switch (aIndex)
		{
			case 30:
				// 未使用
				unusedView.setBackgroundResource(R.drawable.tab_select);
				break;
			case 31:
				failView.setBackgroundResource(R.drawable.tab_select);
				break;
		case 32:
			usedView.setBackgroundResource(R.drawable.tab_select);
			break;
		}
	}
	
	private void switchTab(int aIndex)
	{
		highlightTab(aIndex);
		FragmentTransaction aFragmentManager = getSupportFragmentManager().beginTransaction();
		// 设置动画效果
		aFragmentManager.setCustomAnimations(R.anim.right_to_left_in, R.anim.right_to_left_out, R.anim.left_to_right_in, R.anim.left_to_right_out);

		// Hiding is skipped when the current tab is selected again, since the other fragments are
		// already hidden.
		if (currentTab != aIndex)
		{
			switch (aIndex)
			{
			case 30:
				if (failFragment != null)
					aFragmentManager.hide(failFragment);
				
				if (usedFragment != null)
					aFragmentManager.hide(usedFragment);
				break;
			case 31:
				if (unusedFragment != null)
					aFragmentManager.hide(unusedFragment);
				
				if (usedFragment != null)
					aFragmentManager.hide(usedFragment);
				break;
			case 32:
				if (unusedFragment != null)
					aFragmentManager.hide(unusedFragment);
				
				if (failFragment != null)
					aFragmentManager.hide(failFragment);
				break;
			}
		}
		// currentTab is updated before the show step, so it holds the new tab even if the commit
		// below is skipped.
		currentTab = aIndex;
		// 卡券状态: 1 未使用, 2 已使用, 3 已失效
		switch (aIndex)
		{
		case 30:
			if (unusedFragment != null)
			{
				aFragmentManager.show(unusedFragment);
				// An existing fragment is shown and asked to reload its current page, so going
				// back to a tab refreshes its coupons; a new fragment only gets the member and
				// status before it is added.
				unusedFragment.loadCurrentPage();
			}
			else
			{
				unusedFragment = new MemberCouponFragment(this);
				unusedFragment.setVips(vips);
				// Status 1 marks unused coupons; failFragment gets 3 and usedFragment gets 2, the
				// same numbering setTabCount uses.
				unusedFragment.setTicketStatus(1);
				aFragmentManager.add(R.id.activity_membercoupon_contentView,unusedFragment);
			}
			break;
		case 31:
			if (failFragment != null)
			{
				aFragmentManager.show(failFragment);
				failFragment.loadCurrentPage();
			}
			else
			{
				failFragment = new MemberCouponFragment(this);
				failFragment.setVips(vips);
				failFragment.setTicketStatus(3);
				aFragmentManager.add(R.id.activity_membercoupon_contentView,failFragment);
			}
			break;
		case 32:
			if (usedFragment != null)
			{
				aFragmentManager.show(usedFragment);
				usedFragment.loadCurrentPage();
			}
			else
			{
				usedFragment = new MemberCouponFragment(this);
				usedFragment.setVips(vips);
				usedFragment.setTicketStatus(2);
				aFragmentManager.add(R.id.activity_membercoupon_contentView,usedFragment);
			}
			break;
		}

		// The commit is skipped once the manager is destroyed, and state loss is allowed so that a
		// tap after the state is saved does not throw.
		if (!getSupportFragmentManager().isDestroyed())
		{
			aFragmentManager.commitAllowingStateLoss();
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
		case R.id.activity_membercoupon_backview:
			finish();
			break;
		case R.id.activity_membercoupon_unusedview:
			// The click targets map to tab codes: unused 30, used 32, expired 31.
			switchTab(30);
			break;
		case R.id.activity_membercoupon_hasusedview:
			switchTab(32);
			break;
		case R.id.activity_membercoupon_hasfailview:
			switchTab(31);
			break;
		}
	}
}
