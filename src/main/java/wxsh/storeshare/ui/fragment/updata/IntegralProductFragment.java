/*
 * Manages the store's exchangeable products: it lists them page by page from the store API, opens
 * the editor to add or change one, and deletes one after confirmation. The store id for both
 * listing and deleting comes from the current staff in the app session. onResume and pull-down
 * reload page 1, and pull-up asks for the next page until the server's page count is reached. Each
 * reply replaces the paging fields, clears the list on page 1, appends rows and refreshes the
 * adapter. A long press opens a dialog whose first button sends the delete request, and the row is
 * removed locally only when the server reports error code 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ProductEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.IntegralEditActivity;
import wxsh.storeshare.ui.adapter.IntegralManageAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

/**
 * 兑换商品设置/管理
 */
public class IntegralProductFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private TextView addView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private int currentPage, pageCount;
	private IntegralManageAdapter adapter;
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Built in onCreateView and read when the adapter is first created. That happens only after a
	 * load succeeds, so the options are already set by then.
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * currentPage starts at 1 even before a view exists; onCreateView sets it to 1 again together
	 * with pageCount.
	 */
	public IntegralProductFragment() {
		currentPage = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_integral_product,
				container, false);
		addView = (TextView) v.findViewById(R.id.fragment_integral_product_addview);
		pullListView = (PullToRefreshListView) v
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);

		// Starting both at 1 makes a pull-up before any reply take the last-page branch and show
		// the end toast.
		pageCount = 1;
		currentPage = 1;

		bindListeners();
		initImageOptions();
		return v;
	}

	private void bindListeners() {
		addView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	private void initImageOptions() {
		// Rows with no image URI, or whose image fails to load, show the product_demo drawable,
		// and images are drawn with a rounded-corner radius of 200.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.product_demo)
				.showImageOnFail(R.drawable.product_demo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200).displayer(new RoundedBitmapDisplayer(200)).build();
	}

	/**
	 * Fetches the first page again. onResume calls it, so returning from the editor shows fresh data.
	 */
	public void reload() {
		currentPage = 1;
		loadProducts(currentPage);
	}

	private void loadProducts(final int page) {

		// The store id is read from the session staff each time a request is built, so each page
		// uses whichever staff is current when it is sent.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getIntProducts(AppSession.getInstance().getStaff().getStore_id(), page), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleFailure((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleSuccess((String) o);
			}

			public void handleSuccess(String s) {
				// The spinner stops before parsing, so it also ends when the reply cannot be
				// parsed.
				pullListView.onRefreshComplete();
				try {
					Gson gson = new Gson();
					DataEntity<ProductEntity<List<Product>>> entity = gson
							.fromJson(
									s,
									new TypeToken<DataEntity<ProductEntity<List<Product>>>>() {
									}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							if (entity.getData() != null) {
								currentPage = entity.getData().getCurrentIndex();
								pageCount = entity.getData().getPageCount();
								// Example: a pull-up reply with index 2 is appended after the
								// page-1 products, but a page-1 reply from onResume or a pull-down
								// empties the list first so products are not listed twice.
								if (currentPage == 1) {
									products.clear();
								}

								if (!ListViewUtil.isEmpty(entity.getData()
										.getProducts())) {
									products.addAll(entity.getData()
											.getProducts());
								}
								updateAdapter();
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							activity,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			public void handleFailure(String s) {
				pullListView.onRefreshComplete();
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateAdapter() {
		// The adapter is created once, on the first successful load, using imageOptions; later
		// loads pass the same products list back to it.
		if (adapter == null) {
			adapter = new IntegralManageAdapter(activity, imageOptions, products);
			listView.setAdapter(adapter);
		} else {
			adapter.setProducts(products);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		reload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button opens the editor with no extras, while a row click passes the product, so
		// the same screen handles both new and existing products.
		case R.id.fragment_integral_product_addview:
			Intent intent = new Intent();
			intent.setClass(activity, IntegralEditActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadProducts(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with page 3 of 3 loaded, no request goes out and the end toast shows, with the
		// indicator closed after 1000 ms; with page 1 of 3 loaded, page 2 is requested.
		if (currentPage >= pageCount) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			loadProducts(currentPage + 1);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position - 1 assumes one header row ahead of the data, matching the index shift on the
		// long-press path; the product travels under the key pruduct.
		bundle.putParcelable("pruduct", products.get(position - 1));
		Intent intent = new Intent();
		intent.setClass(activity, IntegralEditActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title));
			// The message fills the dialog_title_delusergroup text with the name of the pressed
			// product.
			builder.setMessage(String.format(
					getResources().getString(
							R.string.dialog_title_delusergroup), products
							.get(position - 1).getProduct_name()));
			builder.addButton(getResources().getString(
					R.string.dialog_text_heartless),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Converts the list position to a products index before deleting; the
							// dialog closes at once while the request is still pending.
							deleteProduct(position - 1);
							dialog.dismiss();
						}
					});

			// The second button only closes the dialog and leaves the product untouched.
			builder.addButton(
					getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			CustomDialog dialog = builder.create();
			dialog.fitWidth().show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	private void deleteProduct(final int position) {

		// position here is already a products index, and the product id is read when the request
		// is built.
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteIntProduct(AppSession.getInstance().getStaff().getStore_id(), products.get(position).getId()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleFailure((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				handleSuccess((String) o);
			}

			public void handleSuccess(String s) {
				try {
					Gson gson = new Gson();
					// Only the error code is read from the reply, so the plain base entity type is
					// enough.
					BaseEntity entity = gson.fromJson(s, new TypeToken<BaseEntity>() {}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							// The row is removed only when the error code is 0. Any other code
							// leaves the list unchanged without a message, and a failed request
							// shows the returned text in a toast.
							products.remove(position);
							if (adapter != null) {
								adapter.setProducts(products);
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void handleFailure(String s) {
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
