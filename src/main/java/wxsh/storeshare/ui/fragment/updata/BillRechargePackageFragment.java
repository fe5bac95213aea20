/*
 * Lists the package items of one recharge record and opens a detail screen for a tapped item.
 * bindData shows the header, both lines and the list, backed by RechargeAdapter2, when the record
 * exists and has items, and hides them otherwise. onItemClick takes the item at the tapped
 * position, stamps it with the record's store id and passes it as the "base_item" parcelable to
 * RechargePackagesDetialsActivity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.ui.RechargePackagesDetialsActivity;
import wxsh.storeshare.ui.fragment.adapter.RechargeAdapter2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.view.MyListView;

@SuppressLint("ValidFragment")
public class BillRechargePackageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private TextView packageText;
	private View packageTopLine;
	private View packageBomLine;
	private MyListView packageList;
	private RechargeAdapter2 packageAdapter;

	private Recharges recharges;

	public BillRechargePackageFragment() {
	}

	public BillRechargePackageFragment(Recharges recharges) {
		this.recharges = recharges;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_billrechargepackage,
				container, false);
		initViews(v);
		bindData();
		return v;
	}

	private void initViews(View v) {

		packageText = (TextView) v.findViewById(R.id.fragment_billrechargepackage_packagetext);
		packageTopLine = v.findViewById(R.id.fragment_billrechargepackage_packagetopline);
		packageBomLine = v.findViewById(R.id.fragment_billrechargepackage_packagebomline);
		packageList = (MyListView) v.findViewById(R.id.fragment_billrechargepackage_packagelist);

	}

	private void bindData() {

		if (recharges != null
				&& !ListViewUtil.isEmpty(recharges.getItems())) {
			packageText.setVisibility(View.VISIBLE);
			packageTopLine.setVisibility(View.VISIBLE);
			packageBomLine.setVisibility(View.VISIBLE);
			packageList.setVisibility(View.VISIBLE);

			// The first bind creates the adapter and registers this fragment as the item click
			// listener. Later binds only hand the current items to the existing adapter.
			if (packageAdapter == null) {
				packageAdapter = new RechargeAdapter2(context, recharges.getItems());
				packageList.setAdapter(packageAdapter);
				packageList.setOnItemClickListener(this);
			} else {
				packageAdapter.setItems(recharges.getItems());
			}

		} else {
			packageText.setVisibility(View.GONE);
			packageTopLine.setVisibility(View.GONE);
			packageBomLine.setVisibility(View.GONE);
			packageList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes recharges.getItems() directly, which is the same list the adapter was
		// built from. Items are only clickable after bindData found a non-null record with items.
		Recharges.Item item = recharges.getItems().get(position);

		Bundle bundle = new Bundle();
		// The item is changed in place, so the record's own item keeps this store id after the
		// screen is opened.
		item.setStore_id(recharges.getStore_id());
		bundle.putParcelable("base_item", item);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, RechargePackagesDetialsActivity.class);
		startActivity(intent);
	}
}
