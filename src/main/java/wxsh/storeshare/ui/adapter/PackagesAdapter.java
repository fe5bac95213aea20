/*
 * Shows recharge packages as rows whose views and listeners are built once per row view and then
 * rebound to whichever package the row shows. Rebinding stores the row's position in the holder
 * and suppresses the text watchers while it writes text, so only the user's own edits reach the
 * host. Each user action goes through a private forwarder that picks the host by its class,
 * RechargeActivity or OpenCardRechargeActivity, and calls the matching method; with any other
 * context the action does nothing. The adapter itself changes no package.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.ui.OpenCardRechargeActivity;
import wxsh.storeshare.ui.RechargeActivity;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 充值套餐选择适配器: the recharge packages a member can buy. A tap on a row selects or deselects
 * the package, minus and plus change the count of a selected one, a stored value package priced
 * at 0 (is_editprice 1) takes its price from the row, and a selected stored value package ("002")
 * takes an extra amount with its reason. Every change goes to the hosting screen, which keeps the
 * packages and the total.
 */
public class PackagesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read by getPackage with no null check; getCount reports no rows for a null or empty list, so
	 * getView is not asked for one.
	 */
	private List<Packages> packages;

	public PackagesAdapter(Context context, List<Packages> packages) {
		this.context = context;
		this.packages = packages;
	}

	public void setItems(List<Packages> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListViewUtil.isEmpty(packages) ? 0 : packages.size();
	}

	public Packages getPackage(int position) {
		return packages.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPackage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_recharge_packages_item, null);
			holder.selectView = (LinearLayout) convertView.findViewById(R.id.listview_recharge_packages_item_selectview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_recharge_packages_item_checked);
			holder.typeView = (TextView) convertView.findViewById(R.id.listview_recharge_packages_item_type);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_recharge_packages_item_name);
			holder.moneyView = (TextView) convertView.findViewById(R.id.listview_recharge_packages_item_money);
			holder.descView = (TextView) convertView.findViewById(R.id.listview_recharge_packages_item_desc);
			holder.priceEdit = (EditText) convertView.findViewById(R.id.listview_recharge_packages_item_price);
			holder.countLayout = (LinearLayout) convertView.findViewById(R.id.listview_recharge_packages_item_countview);
			holder.reduceView = (ImageView) convertView.findViewById(R.id.listview_recharge_packages_item_reduce);
			holder.countView = (TextView) convertView.findViewById(R.id.listview_recharge_packages_item_count);
			holder.addView = (ImageView) convertView.findViewById(R.id.listview_recharge_packages_item_add);
			holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.listview_recharge_packages_item_extraview);
			holder.extraMoneyEdit = (EditText) convertView.findViewById(R.id.listview_recharge_packages_item_extramoney);
			holder.extraReasonEdit = (EditText) convertView.findViewById(R.id.listview_recharge_packages_item_extrareason);
			// Called only when a row view is inflated, so each EditText gets its watcher once and
			// recycling never stacks watchers that would report one edit several times.
			holder.bindListeners();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before the null check, so the listeners of this row act on this position even when
		// the early return skips the binding.
		holder.position = position;
		Packages item = getPackage(position);
		if (item == null) {
			return convertView;
		}
		// Text set while binding is not reported back to the screen.
		holder.binding = true;
		// The checkbox only mirrors isSelected (1 means selected); a tap on selectView is what
		// asks the host to toggle.
		holder.checkBox.setChecked(item.getIsSelected() == 1);
		holder.typeView.setText(getTypeName(item));
		holder.nameView.setText(item.getPackage_name());
		holder.moneyView.setText(String.format(context.getString(R.string.text_unit_money_yuan),
				StringUtils.formatMoney(item.getMoney())));
		holder.descView.setText(getDescription(item));
		// An is_editprice of 1 swaps the fixed money text for an editable price. A money of 0
		// leaves the field blank, and any other money, such as 50, is filled in through
		// formatMoney.
		if (item.getIs_editprice() == 1) {
			holder.moneyView.setVisibility(View.GONE);
			holder.priceEdit.setVisibility(View.VISIBLE);
			holder.priceEdit.setText(item.getMoney() == 0 ? "" : StringUtils.formatMoney(item.getMoney()));
		} else {
			holder.moneyView.setVisibility(View.VISIBLE);
			holder.priceEdit.setVisibility(View.GONE);
		}
		// The count controls appear only for a selected package, which keeps minus and plus from
		// acting on an unselected one.
		if (item.getIsSelected() == 1) {
			holder.countLayout.setVisibility(View.VISIBLE);
			holder.countView.setText(String.valueOf(item.getCount()));
		} else {
			holder.countLayout.setVisibility(View.GONE);
		}
		// The extra amount and reason apply only to a selected stored value package; an extra
		// money of 0 or a null reason shows as an empty field rather than "0" or "null".
		if (item.getIsSelected() == 1 && "002".equals(item.getType())) {
			holder.extraLayout.setVisibility(View.VISIBLE);
			holder.extraMoneyEdit.setText(item.getExtra_money() == 0 ? "" : StringUtils.formatMoney(item.getExtra_money()));
			holder.extraReasonEdit.setText(item.getExtra_reson() == null ? "" : item.getExtra_reson());
		} else {
			holder.extraLayout.setVisibility(View.GONE);
		}
		// Cleared only after every setText above, so the watchers fire for the user's typing but
		// not for these writes.
		holder.binding = false;
		return convertView;
	}

	/**
	 * Maps the type code to its label; "005" uses the package's own card type name, and an unknown
	 * code gives an empty label.
	 */
	private String getTypeName(Packages item) {
		if ("001".equals(item.getType())) {
			return context.getString(R.string.text_buygift);
		} else if ("002".equals(item.getType())) {
			return context.getString(R.string.text_store);
		} else if ("003".equals(item.getType())) {
			return context.getString(R.string.text_timing);
		} else if ("005".equals(item.getType())) {
			return item.getCardtype_name();
		}
		return "";
	}

	/**
	 * "005" shows the discount times ten, so a discount of 0.5 gives "5.0"; "001" and unknown
	 * codes fall back to package_desc.
	 */
	private String getDescription(Packages item) {
		if ("002".equals(item.getType())) {
			return String.format(context.getString(R.string.recharge_packages_storedefine),
					StringUtils.formatMoney(item.getCondition_var()), StringUtils.formatMoney(item.getGive_var()));
		} else if ("003".equals(item.getType())) {
			return String.format(context.getString(R.string.recharge_packages_timedefine),
					String.valueOf(item.getCondition_var()), String.valueOf(item.getGive_var()));
		} else if ("005".equals(item.getType())) {
			return String.format(context.getString(R.string.text_product_discount),
					String.valueOf(item.getDiscount() * 10.0F));
		}
		return item.getPackage_desc();
	}

	/**
	 * Like the five forwarders after it, this checks the host class on each call, because the two
	 * hosts name their methods differently, for example togglePackage and toggleSelected.
	 */
	private void toggle(int position) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).togglePackage(position);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).toggleSelected(position);
		}
	}

	private void decrease(int position) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).decreaseCount(position);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).decreaseCount(position);
		}
	}

	private void increase(int position) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).increaseCount(position);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).increaseCount(position);
		}
	}

	private void setPrice(int position, String price) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).setPackageMoney(position, price);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).setPrice(position, price);
		}
	}

	private void setExtraMoney(int position, String money) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).setExtraMoney(position, money);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).setExtraMoney(position, money);
		}
	}

	private void setExtraReason(int position, String reason) {
		if (context instanceof RechargeActivity) {
			((RechargeActivity) context).setExtraReason(position, reason);
		} else if (context instanceof OpenCardRechargeActivity) {
			((OpenCardRechargeActivity) context).setExtraReason(position, reason);
		}
	}

	class ViewHolder {
		/**
		 * The position the row shows now, rewritten on every bind and read by the listeners when
		 * they fire.
		 */
		int position;
		/**
		 * True while getView writes into the row, so EditWatcher drops the text changes that those
		 * writes cause.
		 */
		boolean binding;
		LinearLayout selectView;
		CheckBox checkBox;
		TextView typeView;
		TextView nameView;
		TextView moneyView;
		TextView descView;
		EditText priceEdit;
		LinearLayout countLayout;
		ImageView reduceView;
		TextView countView;
		ImageView addView;
		LinearLayout extraLayout;
		EditText extraMoneyEdit;
		EditText extraReasonEdit;

		/** Once per row view; the listeners read the position the row shows now. */
		void bindListeners() {
			selectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			// The count stays at 1 or more while the package is selected.
			reduceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is read from the list at click time; a count of 2 asks the host to
					// decrease, while a count of 1 ignores the tap.
					if (getPackage(position).getCount() > 1) {
						decrease(position);
					}
				}
			});
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					increase(position);
				}
			});
			priceEdit.addTextChangedListener(new EditWatcher() {
				@Override
				void onEdited(String text) {
					// Sends the trimmed text as typed, including an empty string when the field is
					// cleared, unlike the extra amount below.
					setPrice(position, text);
				}
			});
			extraMoneyEdit.addTextChangedListener(new EditWatcher() {
				@Override
				void onEdited(String text) {
					// A cleared field means no extra amount.
					setExtraMoney(position, text.length() == 0 ? "0" : text);
				}
			});
			extraReasonEdit.addTextChangedListener(new EditWatcher() {
				@Override
				void onEdited(String text) {
					// Sent on every edit, trimmed; a cleared reason is passed as an empty string.
					setExtraReason(position, text);
				}
			});
		}

		/**
		 * Only afterTextChanged does any work, so each edit reports the finished text once.
		 */
		abstract class EditWatcher implements TextWatcher {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!binding) {
					// The text is trimmed, so spaces typed around a number or a reason never reach
					// the host.
					onEdited(s.toString().trim());
				}
			}

			abstract void onEdited(String text);
		}
	}
}
