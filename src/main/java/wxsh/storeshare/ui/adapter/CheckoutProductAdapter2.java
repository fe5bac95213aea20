/*
 * Binds the rows of a checkout goods list grouped under sticky class headers, and lets the user
 * change a row's quantity and, for rows marked for checkout, a custom price or discount. getView
 * fills each row from the shared goods list, and for checkout rows it builds a PriceWatcher and a
 * DiscountWatcher that the price and discount fields attach only while they have focus. The two
 * watchers keep the two values in step: the discount is the custom price divided by the list
 * price, times 10, and the custom price is the discount divided by 10, times the list price.
 * Results are written into the Goods and passed to the activity through setGoodsPrice. Quantity
 * taps and checkout toggling are forwarded to the activity, and section lookups search the
 * ascending sectionPositions list.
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
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.stickylistheaders.StickyHeaderAdapter;

/**
 * 订单产品架子
 * 
 */
public class CheckoutProductAdapter2 extends BaseAdapter implements
		SectionIndexer, StickyHeaderAdapter {

	/**
	 * Host screen that inflates the rows and receives the quantity, selection, checkout and price
	 * changes this adapter reports.
	 */
	private CheckoutDemoFoodAccountActivity activity;

	// 产品集合
	private ArrayList<Goods> goods;

	private List<BaseListItem> listItems;
	/**
	 * Start rows of the header sections in ascending order; the SectionIndexer methods search it,
	 * and getSections calls toArray on it, so it must be set before sections are queried.
	 */
	ArrayList<Integer> sectionPositions;

	public void setSectionPositions(ArrayList<Integer> sectionPositions) {
		this.sectionPositions = sectionPositions;
	}

	public void setListItems(List<BaseListItem> listItems) {
		this.listItems = listItems;
	}

	private int selectedPosition = 0;
	private DisplayImageOptions displayOptions;

	/**
	 * These hold the watchers built by the latest getView call for a row in checkout mode. The
	 * focus listeners attach the watchers built for their own row.
	 */
	private PriceWatcher priceWatcher;// 修改金钱监听
	private DiscountWatcher discountWatcher;// 修改折扣监听

	/**
	 * Told about each accepted add tap after the activity has increased the count; may be null.
	 */
	private ActionListener actionListener;

	// 根据值来判断是否允许修改价格
	private float scale = 1;

	public CheckoutProductAdapter2(CheckoutDemoFoodAccountActivity activity,
			ArrayList<Goods> goods, ActionListener actionListener) {
		this.activity = activity;
		this.goods = goods;
		this.actionListener = actionListener;

		// Image options are built once per adapter and shared by every row's thumbnail load.
		initDisplayOptions();
	}

	private void initDisplayOptions() {
		if (displayOptions == null) {
			// Shows the placeholder icon while loading, for empty URIs and on failure, caches in
			// memory and on disk, waits 200 ms before loading and rounds the corners with radius
			// 200.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.foodaccount_icon)
					.showImageForEmptyUri(R.drawable.foodaccount_icon)
					.showImageOnFail(R.drawable.foodaccount_icon)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).delayBeforeLoading(200)
					.displayer(new RoundedBitmapDisplayer(200)) // 设置成圆角图片
					.build();
		}

	}

	/**
	 * 更新产品
	 * 
	 * @param goods
	 *            产品集合
	 */
	public void updateGoods(ArrayList<Goods> goods) {
		this.goods = goods;
		// Rows rebind against the new list; the positions captured by the listeners of rows
		// already shown index into whatever list is current at click time.
		notifyDataSetChanged();
	}

	// 设置价格修改值
	public void setScale(float scale) {
		// Any value other than 1 makes both watchers undo each price or discount edit; 1 lets the
		// edits through.
		this.scale = scale;
	}

	@Override
	public int getCount() {

		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public Goods getGoods(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row is reused as it is, and every child view is looked up again on each bind.
		if (convertView == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.listview_productselectedlist_item, null);
		} else {
			view = convertView;
		}

		ImageView thumb = (ImageView) view
				.findViewById(R.id.listview_productdemo_item_img);

		// 选择框
		LinearLayout checkedView = (LinearLayout) view
				.findViewById(R.id.listview_productselectedlist_item_checkedview);

		// 内容框
		LinearLayout contentView = (LinearLayout) view
				.findViewById(R.id.listview_productselectedlist_item_contentview);

		// 产品名
		TextView nameView = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_name);

		// 价格
		TextView priceView = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_price);

		// 减号
		TextView reduceView = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_reduce);

		// 数量
		TextView countView = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_count);

		// 加号
		TextView addView = (TextView) view
				.findViewById(R.id.listview_productselectedlist_item_add);

		LinearLayout linear_item_selected = (LinearLayout) view
				.findViewById(R.id.linear_item_selected);

		ImageView view_image_item = (ImageView) view
				.findViewById(R.id.image_view_item);

		final RelativeLayout relative_item_checkoutdrop = (RelativeLayout) view
				.findViewById(R.id.relative_item_checkoutdrop);

		RelativeLayout relative_item_checkoutup = (RelativeLayout) view
				.findViewById(R.id.relative_item_checkoutup);

		final EditText oldDisTeView = (EditText) view
				.findViewById(R.id.activity_checkoutproduct_olddiscount);

		final EditText discountTeView = (EditText) view
				.findViewById(R.id.activity_checkoutproduct_dis);
		// The selection box, checkout area and checkout toggle start hidden on each bind; the
		// branches below show them only for the rows that need them.
		checkedView.setVisibility(View.GONE);

		relative_item_checkoutdrop.setVisibility(View.GONE);
		view_image_item.setVisibility(View.GONE);

		// The position tag tells each watcher whether its field still belongs to the row it was
		// built for; a recycled row gets its new position here.
		oldDisTeView.setTag(position);
		discountTeView.setTag(position);

		Goods goods = getGoods(position);
		if (goods != null) {
			nameView.setText(goods.getGoods_name());
			priceView.setText(StringUtils.formatPrice(goods
					.getGoods_price()) + "元/" + goods.getUnit_name());

			countView.setText(String.valueOf(goods.getCount()));

			// The fields show values only when both a custom price and a discount are set; the
			// discount is then recomputed from the prices and stored on the goods, e.g. a custom
			// price of 7.5 on a list price of 10 gives 0.75 × 10 = 7.5.
			if (goods.getCustom_price() > 0 && goods.getDiscount() > 0) {
				oldDisTeView.setText(StringUtils
						.formatPrice(goods.getCustom_price()));

				float dof = (float) (goods.getCustom_price() / this.goods.get(
						position).getGoods_price());

				this.goods.get(position).setDiscount(
						Float.valueOf(StringUtils.formatDiscount(dof * 10)));
				discountTeView.setText(StringUtils.formatDiscount(goods
						.getDiscount()));
			} else {
				oldDisTeView.setText("");
				discountTeView.setText("");
			}

			// Minus, count and the checkout toggle appear only for selected goods, and the next
			// check hides them again when the count is zero.
			if (this.goods.get(position).getIs_Selected() == 1) {
				reduceView.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				view_image_item.setVisibility(View.VISIBLE);

			} else {
				reduceView.setVisibility(View.GONE);
				countView.setVisibility(View.GONE);
				view_image_item.setVisibility(View.GONE);
			}

			// 当产品下单数量为零时，隐藏加减号
			if (this.goods.get(position).getCount() == 0) {
				reduceView.setVisibility(View.GONE);
				countView.setVisibility(View.GONE);
				view_image_item.setVisibility(View.GONE);
			}

			// A null thumb hides the image; otherwise ImageLoader loads it asynchronously with the
			// shared options.
			if (goods.getThumb() == null) {
				thumb.setVisibility(View.GONE);
			} else {
				thumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(goods.getThumb(),
						thumb, displayOptions);
			}

			// Only checkout rows get new watchers, and each starts its customPriceText from the
			// goods' current custom price.
			if (this.goods.get(position).getIs_Checkout() == true) {

				relative_item_checkoutdrop.setVisibility(View.VISIBLE);
				priceWatcher = new PriceWatcher(position, oldDisTeView,
						discountTeView, StringUtils.formatPrice(goods
								.getCustom_price()));

				discountWatcher = new DiscountWatcher(position, oldDisTeView,
						discountTeView,
						StringUtils.formatPrice(goods.getCustom_price()));

			} else {
				relative_item_checkoutdrop.setVisibility(View.GONE);
			}
			// These final copies fix the watchers as they are at this bind, so later getView calls
			// that replace the fields do not change which watcher this row's focus listeners
			// attach.
			final PriceWatcher rowPriceWatcher = priceWatcher;
			final DiscountWatcher rowDiscountWatcher = discountWatcher;

			// 选中处理
			checkedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});

			// The watcher is attached only while the field has focus. The attached instance is
			// stored under a keyed tag, separate from the position tag, so losing focus removes
			// exactly that instance.
			oldDisTeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						oldDisTeView.addTextChangedListener(rowPriceWatcher);
						oldDisTeView.setTag(R.id.activity_checkoutproduct_olddiscount, rowPriceWatcher);
					} else {
						oldDisTeView.clearFocus();
						oldDisTeView.removeTextChangedListener((TextWatcher) oldDisTeView
								.getTag(R.id.activity_checkoutproduct_olddiscount));
					}
				}
			});

			/**
			 * 为discountTeView绑定事件
			 */
			discountTeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				// Uses the same attach-on-focus and detach-on-blur scheme as the price field,
				// keyed by the discount field's id.
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						discountTeView.addTextChangedListener(rowDiscountWatcher);
						discountTeView.setTag(R.id.activity_checkoutproduct_dis, rowDiscountWatcher);
					} else {
						discountTeView.clearFocus();
						discountTeView
								.removeTextChangedListener((TextWatcher) discountTeView
										.getTag(R.id.activity_checkoutproduct_dis));

					}
				}
			});

			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckoutProductAdapter2.this.goods.get(position)
							.getIs_Selected();
				}
			});

			// Only selected goods react: a count of 1 or less removes the goods through the
			// activity, and a larger count is decreased by one.
			reduceView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (CheckoutProductAdapter2.this.goods.get(position)
							.getIs_Selected() == 1) {
						if (CheckoutProductAdapter2.this.goods.get(position)
								.getCount() <= 1) {
							activity.removeGoods(position, 0);
						} else {
							activity.decreaseSelected(position, 0);
						}
					}
				}
			});

			// Toggles whether this row is in checkout mode; the activity handles the resulting
			// list change.
			view_image_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.toggleCheckout(position);

				}
			});

			// For selected goods the count is capped at 99999 with a toast; below that cap the
			// activity increases it and the action listener gets the tapped view. Unselected goods
			// are selected through onGoodsSelected instead.
			addView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (CheckoutProductAdapter2.this.goods.get(position)
							.getIs_Selected() == 1) {
						if (CheckoutProductAdapter2.this.goods.get(position)
								.getCount() >= 99999) {
							// 提示消息
							Toast.makeText(activity, "亲，最多设置 99999 ！！",
									Toast.LENGTH_SHORT).show();
						} else {
							activity.increaseSelected(position, 0);

							// 通知加入动作
							if (actionListener != null)
								actionListener.addAction(view);
						}
					} else {
						activity.onGoodsSelected(position, view, 0);
					}
				}
			});

		}

		return view;
	}

	// 一个自定义接口
	public interface ActionListener {
		public void addAction(View v);
	}

	// 价格焦点事件处理监听器
	class PriceWatcher implements TextWatcher {
		// This watcher itself, so detaching and reattaching never touches another bind's.
		private final PriceWatcher priceWatcher = this;
		/**
		 * The field text captured just before each change, written back when scale blocks the
		 * edit.
		 */
		private String beforeTextChanged = "";
		/**
		 * Starts as the formatted custom price from the bind and is cleared whenever this watcher
		 * resets the price; while it is empty, an edit on a field that now belongs to another row
		 * does nothing.
		 */
		private String customPriceText;
		private EditText tag_old_dicount;
		private EditText tag_discount;
		private int position;

		public PriceWatcher(int position, EditText tag_old_dicount,
				EditText tag, String price) {
			this.tag_old_dicount = tag_old_dicount;
			this.tag_discount = tag;
			this.position = position;
			this.customPriceText = price;
		}

		// 当修改价格时，设置价格的值
		@Override
		public void afterTextChanged(Editable s) {

			// Both watchers are detached before the revert so that writing the old text back does
			// not run afterTextChanged again.
			if (scale != 1) {// 当scale 不等于 1 时，修改无效
				tag_discount.removeTextChangedListener(discountWatcher);
				tag_old_dicount.removeTextChangedListener(this);

				tag_old_dicount.setText(beforeTextChanged);
			} else {

				// Detaching the adapter's latest discount watcher keeps the discount text written
				// below from being handled as a user discount edit.
				tag_discount.removeTextChangedListener(discountWatcher);
				try {
					// A matching position tag means the field still shows this watcher's row.
					// Otherwise the row was recycled, and the else branch resets this watcher's
					// goods to a discount of 10 with no custom price.
					if ((Integer) tag_old_dicount.getTag() == position) {
						if (s.length() > 0) {
							// Parsing happens before the empty check, so non-numeric text throws
							// and ends in the catch below.
							double price = Double.valueOf(s.toString().trim());
							String prices = s.toString().trim();

							boolean bu = StringUtils.isEmpty(prices);

							if (bu == true) {
								return;
							}

							// A price above the list price is rejected. The discount goes back to
							// 10, and the activity, guarded by isSameContextClass, gets an empty
							// custom price. The field is then refilled from the goods' custom
							// price with this watcher detached to avoid re-entry.
							if (price > goods.get(position).getGoods_price()) {
								tag_discount.setText(StringUtils.formatDiscount(10));
								customPriceText = "";
								goods.get(position).setDiscount(10);

								if (CommonUtil.isSameContextClass(activity,
										CheckoutDemoFoodAccountActivity.class)) {
									activity.setGoodsPrice(position, customPriceText);
								}

								tag_old_dicount.removeTextChangedListener(priceWatcher);
								tag_old_dicount
										.setText(StringUtils.formatPrice(goods
												.get(position).getCustom_price()));

								float dof = (float) (goods.get(position)
										.getCustom_price() / goods.get(position)
										.getGoods_price());
								// A custom price of zero over a list price of zero gives NaN,
								// which is stored as a discount of 0.
								if (Float.compare(Float.NaN, dof) == 0) {
									dof = 0;
								}

								goods.get(position).setDiscount(
										Float.valueOf(StringUtils.formatDiscount(
												(dof) * 10)));
								tag_discount
										.setText(StringUtils.formatDiscount(goods.get(position)
												.getDiscount()));
								tag_old_dicount.addTextChangedListener(priceWatcher);

								return;

							}

							// Otherwise the discount follows the typed price, e.g. 8 typed on a
							// list price of 10 gives 0.8 × 10 = 8, and the trimmed text goes to
							// the activity as the new price.
							double tagPrice = goods.get(position)
									.getGoods_price();

							float dof = (float) (price / tagPrice);

							goods.get(position).setDiscount(
									Float.valueOf(StringUtils.formatDiscount(dof * 10)));

							tag_discount
									.setText(StringUtils.formatDiscount(goods.get(
											position).getDiscount()));

							if (CommonUtil.isSameContextClass(activity,
									CheckoutDemoFoodAccountActivity.class)) {
								activity.setGoodsPrice(
										position, prices);
							}
						} else {
							// Cleared text means no custom price: a discount of 10 and an empty
							// price go to the goods and the activity.
							tag_discount.setText(StringUtils.formatDiscount(10));
							customPriceText = "";
							goods.get(position).setDiscount(10);

							if (CommonUtil.isSameContextClass(activity,
									CheckoutDemoFoodAccountActivity.class)) {
								activity.setGoodsPrice(position, customPriceText);
							}
						}
					} else {
						// Returning when the text is already empty keeps the reset from repeating
						// for a recycled field.
						boolean bu = StringUtils.isEmpty(customPriceText);

						if (bu == true) {
							return;
						}

						tag_discount.setText(StringUtils.formatDiscount(10));
						customPriceText = "";
						goods.get(position).setDiscount(10);

						if (CommonUtil.isSameContextClass(activity,
								CheckoutDemoFoodAccountActivity.class)) {
							activity.setGoodsPrice(position, customPriceText);
						}

					}
				} catch (Exception e) {
					// Parse, cast and lookup failures are only printed, and the field keeps the
					// typed text.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextChanged = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	// 折扣焦点事件处理监听器
	class DiscountWatcher implements TextWatcher {
		// This watcher itself, so detaching and reattaching never touches another bind's.
		private final DiscountWatcher discountWatcher = this;

		private String beforeTextChanged = "";
		private int position;
		/**
		 * Cleared whenever this watcher resets its goods; once it is empty, the recycled-row
		 * branch does nothing.
		 */
		private String customPriceText;
		private EditText old_discount;
		private EditText new_discount;

		public DiscountWatcher(int position, EditText tag_old_dicount,
				EditText tag, String price) {
			this.old_discount = tag_old_dicount;
			this.new_discount = tag;
			this.position = position;
			this.customPriceText = price;

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Uses the same revert as the price watcher: both watchers are detached, then the
			// previous discount text is written back.
			if (scale != 1) {// 当scale 不等于 1 时，修改无效
				new_discount.removeTextChangedListener(this);
				old_discount.removeTextChangedListener(priceWatcher);

				new_discount.setText(beforeTextChanged);
			} else {

				// The price text written below must not reach the price watcher, so the adapter's
				// latest one is detached.
				old_discount.removeTextChangedListener(priceWatcher);

				try {
					// The same position check as in the price watcher decides between handling the
					// edit and resetting a recycled row.
					if ((Integer) new_discount.getTag() == position) {

						if (s.length() > 0) {

							float dis = Float.parseFloat(s.toString().trim());
							String dist = s.toString().trim();

							// 折扣检验
							boolean bu = StringUtils.isEmpty(dist);

							if (bu == true) {
								return;
							}

							// The limit is ten, parsed from its formatted form; e.g. 12 is reset
							// to the formatted ten, and the custom price is cleared.
							if (dis > Float
									.parseFloat((StringUtils.formatDiscount(10)))) {

								new_discount.removeTextChangedListener(discountWatcher);

								new_discount.setText(StringUtils.formatDiscount(10));
								new_discount.addTextChangedListener(discountWatcher);
								customPriceText = "";
								goods.get(position).setDiscount(10);

								if (CommonUtil.isSameContextClass(activity,
										CheckoutDemoFoodAccountActivity.class)) {
									activity.setGoodsPrice(position,
											customPriceText);
								}

								old_discount
										.setText(StringUtils.formatPrice(goods.get(position)
												.getCustom_price()));

								// Recomputes the discount from whatever custom price the goods now
								// hold, stores NaN from 0 / 0 as 0, and rewrites the field with
								// this watcher detached.
								float dof = (float) (goods.get(position)
										.getCustom_price() / goods.get(position)
										.getGoods_price());
								if (Float.compare(Float.NaN, dof) == 0) {
									dof = 0;
								}

								goods.get(position).setDiscount(
										Float.valueOf(StringUtils.formatDiscount(
												(dof) * 10)));

								new_discount.removeTextChangedListener(discountWatcher);
								new_discount.setText(StringUtils.formatDiscount(goods.get(position)
												.getDiscount()));
								new_discount.addTextChangedListener(discountWatcher);
								return;

							} else {
								// A discount within range sets the custom price, e.g. 8.5 on a
								// list price of 20 gives 8.5 / 10 × 20 = 17. Both values are
								// stored formatted on the goods, shown in the price field and sent
								// to the activity.
								double tags = Double.valueOf(dist);
								float pricey = (float) (tags / 10 * goods
										.get(position).getGoods_price());

								goods.get(position).setDiscount(
										Float.valueOf(StringUtils.formatDiscountValue(tags)));
								goods.get(position).setCustom_price(
										Double.valueOf(StringUtils.formatAmount(pricey)));

								old_discount.setText(StringUtils.formatPrice(goods.get(position)
												.getCustom_price()));

								if (CommonUtil.isSameContextClass(activity,
										CheckoutDemoFoodAccountActivity.class)) {
									activity.setGoodsPrice(position,
											StringUtils.formatAmount(pricey));
								}
							}

						} else {
							// Cleared discount text means full price. The discount becomes 10 and
							// the activity gets an empty custom price. The field is emptied with
							// this watcher detached, and the price field is refilled from the
							// goods.
							customPriceText = "";
							goods.get(position).setDiscount(10);

							if (CommonUtil.isSameContextClass(activity,
									CheckoutDemoFoodAccountActivity.class)) {
								activity.setGoodsPrice(position,
										customPriceText);
							}

							new_discount.removeTextChangedListener(discountWatcher);
							new_discount.setText("");
							new_discount.addTextChangedListener(discountWatcher);

							old_discount
									.setText(StringUtils.formatPrice(goods.get(position)
											.getCustom_price()));

						}
					} else {

						// 折扣检验
						boolean bu = StringUtils.isEmpty(customPriceText);

						// On a recycled row the reset runs once; after that, edits are ignored
						// while customPriceText stays empty.
						if (bu == true) {
							return;
						}

						customPriceText = "";
						goods.get(position).setDiscount(10);

						if (CommonUtil.isSameContextClass(activity,
								CheckoutDemoFoodAccountActivity.class)) {
							activity.setGoodsPrice(position, customPriceText);
						}

						new_discount.removeTextChangedListener(discountWatcher);
						new_discount.setText("");
						new_discount.addTextChangedListener(discountWatcher);
						old_discount
								.setText(StringUtils.formatPrice(goods.get(position)
										.getCustom_price()));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextChanged = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	@Override
	public Object[] getSections() {

		// Requires sectionPositions to have been set.
		return sectionPositions.toArray();
	}

	@Override
	public int getPositionForSection(int index) {
		// When ListViewUtil.isEmpty reports the list empty, row 0 is returned. Indices out of
		// range are clamped, e.g. with starts [0, 5, 9] index 7 becomes 2 and returns 9.
		if (ListViewUtil.isEmpty(sectionPositions))
			return 0;
		if (index >= sectionPositions.size()) {
			index = sectionPositions.size() - 1;
		} else if (index < 0) {
			index = 0;
		}
		return sectionPositions.get(index);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first start greater than position, e.g. with starts
		// [0, 5, 9] position 6 gives 1 and position 12 gives 2; a position before the first start
		// gives -1.
		for (int i=0;i<sectionPositions.size();i++){
			if(position<sectionPositions.get(i)){
				return i-1;
			}
		}
		return sectionPositions.size()-1;
	}

	@Override
	public long getHeaderId(int position) {
		// Consecutive goods with the same class id share one sticky header.
		return goods.get(position).getClass_id();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Header rows use a holder, so the title view is looked up only when a header is inflated.
		HeaderHolder holder;
		View view;
		if (convertView == null) {
			holder = new HeaderHolder();
			view = LayoutInflater.from(activity).inflate(
					R.layout.view_stickylist_header, parent, false);
			holder.titleView = (TextView) view
					.findViewById(R.id.view_stickylist_header_name);
			view.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
			view = convertView;
		}
		holder.titleView.setText(goods.get(position).getClass_name());
		return view;

	}

	class HeaderHolder {
		TextView titleView;
	}
}
