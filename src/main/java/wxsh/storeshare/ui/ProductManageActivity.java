/*
 * Hosts three management pages (products, packages, sorting) in one content view and switches
 * among them with a tab group. onCreate reads "pid" into pageType, "fromAlly" and "allyID", then
 * builds the views and adds the matching fragment. A tab change hides every fragment created so
 * far and shows or creates the chosen one, so each is created at most once per activity instance.
 * pageType also decides what the add button opens, and fromAlly both hides that button and goes
 * with allyId to the packages fragment.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.ui.fragment.updata.PackagesNewFragment;
import wxsh.storeshare.ui.fragment.updata.ProductFragment;
import wxsh.storeshare.ui.fragment.updata.ProductSortFragment;
import wxsh.storeshare.util.AppSession;

/**
 * 商品管理
 */
public class ProductManageActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout backView;
	private Button addButton;
	private RadioGroup tabGroup;
	private ProductFragment productFragment;
	private PackagesNewFragment packagesFragment;
	private ProductSortFragment sortFragment;
	/**
	 * 1 is products, 2 packages and 3 sort; it stays 0 when "pid" is absent.
	 */
	private int pageType;
	private TextView titleView;
	private boolean fromAlly=false;
	/**
	 * Read from the session staff's store when the activity object is built, so the session must
	 * already hold a staff member; "allyID" overrides it.
	 */
	private long allyId=AppSession.getInstance().getStaff().getStore_id();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment fields are null, so fragments the manager restored into
		// the content view are removed synchronously, before new ones are added, to keep them from
		// stacking under the fresh instances.
		if (savedInstanceState != null) {
			FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f.getId() == R.id.activity_productmanage_contentview) restored.remove(f);
			}
			restored.commitNow();
		}
		setContentView(R.layout.activity_productmanage);
		Bundle bundle = getIntent().getExtras();
		// The other extras are read only when "pid" is present. Without it pageType stays 0 and
		// showPageFragment() adds no fragment and sets no title.
		if (bundle != null && bundle.containsKey("pid")) {
			// Integer.decode also accepts hex and leading-zero octal, so "2" gives 2 but "010"
			// gives 8; a null or non-numeric value throws and ends onCreate.
			pageType = Integer.decode(bundle.getString("pid"));
			fromAlly=bundle.getBoolean("fromAlly", false);
			allyId=bundle.getLong("allyID", AppSession.getInstance().getStaff().getStore_id());
			Log.e("index_type", "" + pageType);
		}
		// Must run after fromAlly is read, because it hides the add button. It must also run
		// before showPageFragment(), which uses titleView.
		initViews();
		bindListeners();
		showPageFragment();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_productmanage_backview);
		addButton = (Button) findViewById(R.id.activity_productmanage_add);
		tabGroup = (RadioGroup) findViewById(R.id.activity_productmanage_tab);
		titleView = (TextView) findViewById(R.id.text_view_title);
		if(fromAlly){
			addButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Runs only from onCreate, when all three fields are still null, so in practice each branch
	 * adds a new fragment.
	 */
	private void showPageFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (pageType == 1) {
			if (productFragment != null) {
				transaction.show(productFragment);
			} else {
				productFragment = new ProductFragment();
				transaction.add(R.id.activity_productmanage_contentview,
						productFragment);
			}
			titleView.setText(getResources().getString(
					R.string.text_product_manager));
		} else if (pageType == 2) {
			if (packagesFragment != null) {
				transaction.show(packagesFragment);
			} else {
				packagesFragment = new PackagesNewFragment();
				// Edit mode follows fromAlly, and the store id is either the ally's or the staff's
				// own; only the packages fragment receives these.
				packagesFragment.setEditMode(fromAlly);
				packagesFragment.setStoreId(allyId);
				transaction.add(R.id.activity_productmanage_contentview,
						packagesFragment);
			}
			titleView.setText(getResources().getString(
					R.string.text_packages_manager));
		} else if (pageType == 3) {
			if (sortFragment != null) {
				transaction.show(sortFragment);
			} else {
				sortFragment = new ProductSortFragment();
				transaction.add(R.id.activity_productmanage_contentview,
						sortFragment);
			}
			titleView.setText(getResources().getString(
					R.string.text_product_sort));
		}
		// The commit is skipped once the manager is destroyed; commitAllowingStateLoss lets it go
		// through after state has been saved, at the cost of its not being restored.
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * pageType 1 opens product editing, and 3 asks the sort fragment for its add dialog. Any other
	 * value, including 0 when "pid" was absent, opens package editing with the cached selected
	 * type id.
	 */
	private void onAddClicked() {
		if (pageType == 3) {
			if (sortFragment != null) {
				sortFragment.showAddDialog();
			}
		} else if(pageType == 1){
			startActivity(new Intent(this, ProductEditActivity.class));
	    }else{
	    	Intent intent = new Intent(this, PackagesEditActivity.class);
	    	intent.putExtra("type", AppDataCache.getInstance().getSelectedTypeId());
	    	startActivity(intent);
	    }
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_productmanage_add:
			onAddClicked();
			break;
		case R.id.activity_productmanage_backview:
			ProductManageActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_to_left_in,
				R.anim.right_to_left_out, R.anim.left_to_right_in,
				R.anim.left_to_right_out);
		// Hides every fragment created so far, so only the chosen one is visible after the commit.
		if (productFragment != null) {
			transaction.hide(productFragment);
		}
		if (packagesFragment != null) {
			transaction.hide(packagesFragment);
		}
		if (sortFragment != null) {
			transaction.hide(sortFragment);
		}
		switch (checkedId) {
		case R.id.activity_productmanage_packages:
			// Updating pageType keeps the add button acting on the visible tab.
			pageType = 2;
			titleView.setText(getResources().getString(
					R.string.text_packages_manager));
			if (packagesFragment != null) {
				transaction.show(packagesFragment);
			} else {
				packagesFragment = new PackagesNewFragment();
				packagesFragment.setEditMode(fromAlly);
				packagesFragment.setStoreId(allyId);
				transaction.add(R.id.activity_productmanage_contentview,
						packagesFragment);
			}
			break;
		case R.id.activity_productmanage_product:
			pageType = 1;
			titleView.setText(getResources().getString(
					R.string.text_product_manager));
			if (productFragment != null) {
				transaction.show(productFragment);
			} else {
				productFragment = new ProductFragment();
				transaction.add(R.id.activity_productmanage_contentview,
						productFragment);
			}
			break;
		case R.id.activity_productmanage_sort:
			pageType = 3;
			titleView.setText(getResources().getString(
					R.string.text_product_sort));
			if (sortFragment != null) {
				transaction.show(sortFragment);
			} else {
				sortFragment = new ProductSortFragment();
				transaction.add(R.id.activity_productmanage_contentview,
						sortFragment);
			}
			break;
		// An unknown id leaves every fragment hidden, with pageType and the title unchanged.
		default:
			break;
		}
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
