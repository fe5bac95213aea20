/*
 * Binds a list of Goods to rows of a product list used at checkout, with sticky headers that group
 * rows by class id. getView fills each row from its Goods and shows quantity controls for selected
 * items. Its add, reduce and toggle clicks go to the hosting CheckoutDemoActivity. Rows marked for
 * checkout also show a custom price field and a discount field. A PriceWatcher and DiscountWatcher
 * pair keeps those two fields in step, writes the discount and custom price back into the shared
 * goods list, and reports the price to the activity. A watcher is attached only while its field
 * has focus, and is stored as a keyed view tag so a recycled row can detach it before rebinding.
 */
package wxsh.storeshare.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.CheckoutDemoActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.stickylistheaders.StickyHeaderAdapter;

@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
public class CheckoutProductAdapter extends BaseAdapter implements
		SectionIndexer, StickyHeaderAdapter {

	// getSectionForPosition reads this as the start position of each section, in ascending order.
	private ArrayList<Integer> sectionPositions;
	// The same list the activity passes in. The watchers write discount and custom price into its
	// elements, so edits survive rebinding.
	private ArrayList<Goods> goods;
	private CheckoutDemoActivity activity;

	private DisplayImageOptions displayOptions;
	private ActionCallback actionCallback;
	// Both watchers act on input only while this is 1. Any other value makes them put back the
	// text from before the edit.
	private float ratio = 1;
	private PriceWatcher priceWatcher;
	private DiscountWatcher discountWatcher;
	@SuppressWarnings("unused")
	private int mode = 0;

	public CheckoutProductAdapter(CheckoutDemoActivity activity,
			ArrayList<Goods> goods, ActionCallback actionCallback) {
		this.activity = activity;
		this.goods = goods;
		this.actionCallback = actionCallback;
		// The options are built once here and shared by every row's image load.
		initDisplayOptions();
	}

	// Uses the same placeholder drawable while loading, for an empty URI and on failure. Images
	// are cached in memory and on disk, start loading after 200 ms and are drawn with rounded
	// corners of radius 200.
	private void initDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.product_demo)
					.showImageForEmptyUri(R.drawable.product_demo)
					.showImageOnFail(R.drawable.product_demo).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.delayBeforeLoading(200)
					.displayer(new RoundedBitmapDisplayer(200)).build();
		}
	}

	// Watchers that already exist read the adapter's goods field when they fire, so after this
	// call they work on the new list at their stored position.
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the product, when the
		// list changes.
		return position;
	}

	public Goods getGoodsAt(int position) {
		return this.goods.get(position);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		View view = contentView;
		if (view == null) {
			// Inflating with a null parent means the root's layout parameters in the XML are not
			// applied.
			view = LayoutInflater.from(this.activity).inflate(
					R.layout.listview_productselectedlist_item, null);
		}
		ImageView imgDemo = (ImageView) view
				.findViewById(R.id.listview_productdemo_item_img);
		LinearLayout vCheckedLayout = (LinearLayout) view
				.findViewById(R.id.listview_productselectedlist_item_checkedview);
		LinearLayout vContentLayout = (LinearLayout) view
				.findViewById(R.id.listview_productselectedlist_item_contentview);
		TextView vName = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_name);
		TextView vPrice = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_price);
		TextView vReduce = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_reduce);
		TextView vCount = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_count);
		TextView vAdd = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_add);
		LinearLayout llSelected = (LinearLayout) view
				.findViewById(R.id.linear_item_selected);
		ImageView imgView = (ImageView) view
				.findViewById(R.id.image_view_item);
		RelativeLayout rlItem = (RelativeLayout) view
				.findViewById(R.id.relative_item_checkoutdrop);
		RelativeLayout rlCheckoutUp = (RelativeLayout) view
				.findViewById(R.id.relative_item_checkoutup);
		EditText oldPrice = (EditText) view.findViewById(R.id.activity_checkoutproduct_olddiscount);
		EditText dis = (EditText) view
				.findViewById(R.id.activity_checkoutproduct_dis);
		// 显示明细的checked
		vCheckedLayout.setVisibility(View.GONE);
		// 是否显示抽屉
		rlItem.setVisibility(View.GONE);
		// The image toggle starts hidden and is shown below only for selected rows with a nonzero
		// count.
		imgView.setVisibility(View.GONE);

		// The plain tag holds the row this field now shows. Each watcher compares it with its own
		// position to tell whether a recycled field still belongs to it.
		oldPrice.setTag(position);
		dis.setTag(position);
		// Watchers left from the row this view showed before are detached before it is bound again.
		oldPrice.removeTextChangedListener((TextWatcher) oldPrice.getTag(R.id.activity_checkoutproduct_olddiscount));
		dis.removeTextChangedListener((TextWatcher) dis.getTag(R.id.activity_checkoutproduct_dis));
		// Clearing the keyed tags means a row that is not marked for checkout carries no watcher
		// from an earlier row.
		oldPrice.setTag(R.id.activity_checkoutproduct_olddiscount, null);
		dis.setTag(R.id.activity_checkoutproduct_dis, null);

		Goods goods = getGoodsAt(position);
		if (goods != null) {
			vName.setText(goods.getGoods_name());
			// The label is the formatted unit price, then the unit name after a slash.
			vPrice.setText(String.format("%s元/%s",
					StringUtils.formatPrice(goods.getGoods_price()),
					goods.getUnit_name()));
			vCount.setText(String.valueOf(goods.getCount()));

			// Only when both values are positive is the discount recomputed from the custom price;
			// otherwise both fields are cleared.
			if (goods.getCustom_price() > 0 && goods.getDiscount() > 0) {
				oldPrice.setText(StringUtils.formatPrice(goods.getCustom_price()));
				// For example, with a custom price of 8 and a list price of 10, d is 0.8. Times 10
				// that gives a discount of 8 on a 0–10 scale, where 10 means full price.
				float d = (float) (goods.getCustom_price() / this.goods.get(position).getGoods_price());
				this.goods.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(d * 10)));
				dis.setText(StringUtils.formatDiscount(goods.getDiscount()));
			} else {
				oldPrice.setText("");
				dis.setText("");
			}

			// Quantity controls need the row to be selected. The count check that follows hides
			// them again when the count is 0.
			if (this.goods.get(position).getIs_Selected() == 1) {
				vReduce.setVisibility(View.VISIBLE);
				vCount.setVisibility(View.VISIBLE);
				imgView.setVisibility(View.VISIBLE);
			} else {
				vReduce.setVisibility(View.GONE);
				vCount.setVisibility(View.GONE);
				imgView.setVisibility(View.GONE);
			}

			if (this.goods.get(position).getCount() == 0) {
				vReduce.setVisibility(View.GONE);
				vCount.setVisibility(View.GONE);
				imgView.setVisibility(View.GONE);
			}

			// A null thumb hides the image entirely. Otherwise ImageLoader fills it, showing
			// placeholders while it loads.
			if (goods.getThumb() == null) {
				imgDemo.setVisibility(View.GONE);
			} else {
				imgDemo.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(goods.getThumb(),
						imgDemo, displayOptions);
			}

			// The price drawer and its watchers exist only for rows marked for checkout. The
			// row's own watchers are kept on its edit fields; the adapter fields hold the last built.
			if (this.goods.get(position).getIs_Checkout()){
				rlItem.setVisibility(View.VISIBLE);
				this.priceWatcher = new PriceWatcher(position, oldPrice, dis, StringUtils.formatPrice(goods.getCustom_price()));
				this.discountWatcher = new DiscountWatcher(position, oldPrice, dis, StringUtils.formatPrice(goods.getCustom_price()));
				priceWatcher.discountWatcher = discountWatcher;
				discountWatcher.priceWatcher = priceWatcher;
				oldPrice.setTag(R.id.activity_checkoutproduct_olddiscount, priceWatcher);
				dis.setTag(R.id.activity_checkoutproduct_dis, discountWatcher);
				// If a field already has focus during rebinding, for example when the list
				// refreshes while the user is typing, the focus listener will not fire again. So
				// the new watcher is attached right away.
				if (oldPrice.hasFocus()) {
					oldPrice.addTextChangedListener(priceWatcher);
				}
				if (dis.hasFocus()) {
					dis.addTextChangedListener(discountWatcher);
				}
			}else{
				rlItem.setVisibility(View.GONE);
			}

			// 明细checked
			vCheckedLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Attaching on focus and detaching on blur means that when one watcher, or getView,
			// writes text into the unfocused field, that field's own watcher does not run and
			// write back in turn.
			oldPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						oldPrice.addTextChangedListener((TextWatcher) oldPrice.getTag(R.id.activity_checkoutproduct_olddiscount));
					} else {
						oldPrice.clearFocus();
						oldPrice.removeTextChangedListener((TextWatcher) oldPrice.getTag(R.id.activity_checkoutproduct_olddiscount));
					}
				}
			});

			dis.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dis.addTextChangedListener((TextWatcher) dis.getTag(R.id.activity_checkoutproduct_dis));
					} else {
						dis.clearFocus();
						dis.removeTextChangedListener((TextWatcher) dis.getTag(R.id.activity_checkoutproduct_dis));
					}
				}
			});

			// 明细
			vContentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks read the state from the adapter's goods list at click time, not from
					// the Goods captured when the row was bound.
					if (CheckoutProductAdapter.this.goods.get(position)
							.getIs_Selected() == 1) {
						activity.editSerialNumbers(false, position);
					}
				}
			});

			// 减法
			vReduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CheckoutProductAdapter.this.goods.get(position)
							.getIs_Selected() == 1) {
						// A count of 1 or less removes the item rather than lowering it to zero.
						if (CheckoutProductAdapter.this.goods.get(position)
								.getCount() <= 1) {
							activity.removeGoods(position, 0);
						} else {
							activity.decreaseCount(position, 0);
						}
					}
				}
			});

			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.toggleCheckout(position);
				}
			});

			// 加法
			vAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 99999 or more the count is not raised and only a toast is shown.
					// Otherwise the activity raises the count and the callback gets the clicked
					// view. An unselected row is toggled into the selection instead.
					if (CheckoutProductAdapter.this.goods.get(position)
							.getIs_Selected() == 1) {
						if (CheckoutProductAdapter.this.goods.get(position)
								.getCount() >= 99999) {
							Toast.makeText(activity, "亲，最多设置 99999 ！！",
									Toast.LENGTH_SHORT).show();
						} else {
							activity.increaseCount(position, 0);
							if (actionCallback != null) {
								actionCallback.addAction(v);
							}
						}
					} else {
						activity.toggleGoods(position, v, 0);
					}
				}
			});
		}

		return view;
	}

	// Reacts to edits of the custom price field. It turns the typed price into a discount on the
	// 0–10 scale and tells the activity the new price.
	class PriceWatcher implements TextWatcher {
		// The row's own watchers, so detaching and reattaching never touches another row's.
		private final PriceWatcher priceWatcher = this;
		private DiscountWatcher discountWatcher;
		private EditText priceField;
		private EditText discountField;
		/**
		 * Holds the custom price from when the watcher was built. It is emptied once the discount
		 * is reset to 10, so a later edit on a field that now belongs to another row is ignored.
		 */
		private String formattedPrice;
		private int position;
		/**
		 * Captured in beforeTextChanged so the edit can be undone when ratio is not 1.
		 */
		private String previousText = "";

		public PriceWatcher(int position, EditText priceField,
				EditText discountField, String formattedPrice) {
			this.priceField = priceField;
			this.discountField = discountField;
			this.position = position;
			this.formattedPrice = formattedPrice;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both watchers are detached before the old text is put back, so the setText does not
			// re-enter. They come back only through the focus listeners.
			if (ratio != 1) {
				discountField.removeTextChangedListener(discountWatcher);
				priceField.removeTextChangedListener(priceWatcher);
				priceField.setText(previousText);
			} else {
				// The discount watcher is detached so writing the discount field does not make it
				// recompute the price.
				discountField.removeTextChangedListener(discountWatcher);
				try {
					// The tag is the position set in getView. It differs from this watcher's
					// position once the field has been recycled for another row.
					int lastFocusedMoneyPosition = (Integer) priceField.getTag();
					if(lastFocusedMoneyPosition == position){
						if (s.length() > 0) {
							// Text such as "." makes valueOf throw. The catch below handles it and
							// leaves the goods unchanged.
							double d = Double.valueOf(s.toString().trim());
							String text = s.toString().trim();
							if(!StringUtils.isEmpty(text)){
								// A price above the list price is rejected. For example, with a
								// list price of 10, typing 12 resets the discount to 10, clears
								// the custom price in the activity and refills the field from the
								// Goods.
								if (d > goods.get(position).getGoods_price()) {
									discountField.setText(StringUtils.formatDiscount(10.0F));
									formattedPrice = "";
									goods.get(position).setDiscount(Float.parseFloat("10"));
		
									if (CommonUtil.isSameContextClass(
											activity,
											CheckoutDemoActivity.class)) {
										activity.onCustomPriceChanged(
												position, "");
									}
									priceField.removeTextChangedListener(priceWatcher);
									priceField.setText(StringUtils.formatPrice(goods.get(position).getCustom_price()));
		
									double dd =  goods.get(position).getCustom_price() / goods.get(position).getGoods_price();
		
									// A custom price of 0 over a list price of 0 gives NaN.
									// Float.compare treats NaN as equal to NaN, so the discount
									// becomes 0 instead of NaN.
									if (Float.compare(Float.NaN, (float)dd) == 0) {
										dd = 0;
									}
									
									float ddd = (float)dd * 10;
									
									goods.get(position).setDiscount(Float.valueOf(StringUtils.formatDiscount(ddd)));
									
									discountField.setText(StringUtils.formatDiscount(goods.get(position).getDiscount()));
		
									priceField.addTextChangedListener(priceWatcher);
								} else {
									// For example, typing 7.5 against a list price of 10 gives
									// 0.75, stored as a discount of 7.5. The typed text, not a
									// rounded value, is passed to the activity.
									float dis = (float) (d / goods.get(position).getGoods_price());
									goods.get(position).setDiscount(
											Float.valueOf(StringUtils.formatDiscount(dis * 10)));
									discountField.setText(StringUtils.formatDiscount(goods.get(position).getDiscount()));
		
									if (CommonUtil.isSameContextClass(
											activity,
											CheckoutDemoActivity.class)) {
										activity.onCustomPriceChanged(
												position, text);
									}
								}
							}
						}else{
							discountField.setText(StringUtils.formatDiscount(10.0F));
							formattedPrice = "";
							goods.get(position).setDiscount(Float.parseFloat("10"));
							if (CommonUtil.isSameContextClass(
									activity,
									CheckoutDemoActivity.class)) {
								activity.onCustomPriceChanged(
										position, "");
							}
						}
					}else{
						if(StringUtils.isEmpty(formattedPrice)){
							return;
						}else{
							discountField.setText(StringUtils.formatDiscount(10.0F));
							formattedPrice = "";
							goods.get(position).setDiscount(Float.parseFloat("10"));
							if (CommonUtil.isSameContextClass(
									activity,
									CheckoutDemoActivity.class)) {
								activity.onCustomPriceChanged(
										position, "");
							}
						}
					}
				} catch (Exception e) {
					// Any parse or cast failure is only printed. The field keeps what was typed.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	// Mirrors PriceWatcher for the discount field. A discount typed on the 0–10 scale sets the
	// custom price from the list price.
	class DiscountWatcher implements TextWatcher {
		// The row's own watchers, so detaching and reattaching never touches another row's.
		private final DiscountWatcher discountWatcher = this;
		private PriceWatcher priceWatcher;
		private EditText priceField;
		private EditText discountField;
		private String formattedPrice;
		private int position;
		private String previousText = "";

		public DiscountWatcher(int position, EditText priceField,
				EditText discountField, String formattedPrice) {
			this.priceField = priceField;
			this.discountField = discountField;
			this.position = position;
			this.formattedPrice = formattedPrice;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (ratio != 1) {
				discountField.removeTextChangedListener(discountWatcher);
				priceField.removeTextChangedListener(priceWatcher);
				discountField.setText(previousText);
			} else {
				// Detaching the price watcher keeps the price writes below from recomputing the
				// discount.
				priceField.removeTextChangedListener(priceWatcher);
				try {
					int lastFocusedMoneyPosition = (Integer) discountField.getTag();
					if(lastFocusedMoneyPosition == position){
						if (s.length() > 0) {
							float d = Float.parseFloat(s.toString().trim());
							String text = s.toString().trim();
							if(!StringUtils.isEmpty(text)){
								// The limit is 10 after a round trip through formatDiscount, so
								// the comparison uses the same precision that is shown.
								if (d > Float.parseFloat(StringUtils.formatDiscount(10.0F))) {
									// The watcher is detached around its own setText and
									// reattached after, so the correction does not fire it again.
									discountField.removeTextChangedListener(discountWatcher);
									discountField.setText(StringUtils.formatDiscount(10.0F));
									discountField.addTextChangedListener(discountWatcher);
									formattedPrice = "";
									goods.get(position).setDiscount(Float.parseFloat("10"));
									if (CommonUtil.isSameContextClass(
											activity,
											CheckoutDemoActivity.class)) {
										activity.onCustomPriceChanged(
												position, "");
									}
									priceField.setText(StringUtils.formatPrice(goods.get(position).getCustom_price()));
		
									double dd =  goods.get(position).getCustom_price() / goods.get(position).getGoods_price();
		
									// Same NaN guard as in PriceWatcher, for a custom price and a
									// list price both of 0.
									if (Float.compare(Float.NaN, (float)dd) == 0) {
										dd = 0;
									}
									
									float ddd = (float)dd * 10;
									
									goods.get(position).setDiscount(
											Float.valueOf(StringUtils.formatDiscount(ddd)));
		
									discountField.removeTextChangedListener(discountWatcher);
									discountField.setText(StringUtils.formatDiscount(goods.get(position).getDiscount()));
									discountField.addTextChangedListener(discountWatcher);
								} else {
									double dis = Double.valueOf(text);
									// For example, a discount of 8 on a list price of 20 gives 8 /
									// 10 × 20 = 16. That is stored as the custom price, shown in
									// the price field and sent to the activity.
									float dd = (float) (dis / 10 * goods.get(position).getGoods_price());
									
									goods.get(position).setDiscount(Float.valueOf(StringUtils.roundDiscount(dis)));
									goods.get(position).setCustom_price(Double.valueOf(StringUtils.formatAmount(dd)));
		
									priceField.setText(StringUtils.formatPrice(goods.get(position).getCustom_price()));
		
									if (CommonUtil.isSameContextClass(
											activity,
											CheckoutDemoActivity.class)) {
										activity.onCustomPriceChanged(
												position, StringUtils.formatAmount(dd));
									}
								}
							}
						}else{
							// An empty discount clears the custom price and resets the discount to
							// 10. The field is emptied without firing this watcher, and the price
							// field is refilled from the Goods.
							formattedPrice = "";
							goods.get(position).setDiscount(Float.parseFloat("10"));
							if (CommonUtil.isSameContextClass(
									activity,
									CheckoutDemoActivity.class)) {
								activity.onCustomPriceChanged(
										position, "");
							}
							discountField.removeTextChangedListener(discountWatcher);
							discountField.setText("");
							discountField.addTextChangedListener(discountWatcher);
							priceField.setText(StringUtils.formatPrice(goods.get(position).getCustom_price()));
						}
					}else{
						// Same rule as PriceWatcher: a recycled field resets its old row only
						// once.
						if(StringUtils.isEmpty(formattedPrice)){
							return;
						}else{
							formattedPrice = "";
							goods.get(position).setDiscount(Float.parseFloat("10"));
							if (CommonUtil.isSameContextClass(
									activity,
									CheckoutDemoActivity.class)) {
								activity.onCustomPriceChanged(
										position, "");
							}
							discountField.removeTextChangedListener(discountWatcher);
							discountField.setText("");
							discountField.addTextChangedListener(discountWatcher);
							priceField.setText(StringUtils.formatPrice(goods.get(position).getCustom_price()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object[] getSections() {
		// Returns the section start positions, boxed, as the section objects.
		return sectionPositions.toArray();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPositionForSection(int section) {
		// An empty list of sections sends every section to position 0.
		if (ListViewUtil.isEmpty(sectionPositions)) {
			return 0;
		}

		// Out-of-range sections are clamped. With starts 0, 5 and 9, section 7 maps to 9 and
		// section -1 maps to 0.
		if (section >= sectionPositions.size()) {
			section = sectionPositions.size() - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionPositions.get(section);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Finds the first start past the position and returns the section before it. With starts
		// 0, 5 and 9, position 6 gives 1 and position 12 gives 2.
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (position < sectionPositions.get(i)) {
				return i - 1;
			}
		}
		return sectionPositions.size() - 1;
	}

	// Caches the header's text view in the view tag so a recycled header skips findViewById.
	class HeaderHolder {
		TextView headerName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getHeaderId(int position) {
		// Adjacent rows with the same class id share one sticky header.
		return goods.get(position).getClass_id();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_stickylist_header, parent, false);
			holder.headerName = (TextView) convertView
					.findViewById(R.id.view_stickylist_header_name);
			convertView.setTag(holder);
		} else {
			// A recycled header already carries its holder from the branch above.
			holder = (HeaderHolder) convertView.getTag();
		}
		holder.headerName.setText(goods.get(position).getClass_name());
		return convertView;
	}

	// Notified with the clicked add view after the count has been raised. It is not called when
	// the limit is hit or when the click toggles an unselected item.
	public static interface ActionCallback {
		public void addAction(View v);
	}
}
