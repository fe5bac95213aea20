/*
 * Supplies list rows for a list of CardType items. Each row shows the type's name and a checkbox
 * that is ticked when the type's default flag equals 1. A row layout is inflated only when the
 * list has none to recycle. Its child views are cached in a CardTypeViewHolder stored as the
 * view's tag, so reused rows skip the lookups. setCardTypes swaps the backing list and asks the
 * list to redraw.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;

public class CardTypeAdapter2 extends BaseAdapter {
	private List<CardType> cardTypes;
	private Context context;
	private boolean checkable = true;
	private DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int position) {
		return getCardType(position);
	}

	public CardTypeAdapter2(Context context, DisplayImageOptions imageOptions, List<CardType> cardTypes) {
		this.imageOptions = imageOptions;
		this.context = context;
		this.cardTypes = cardTypes;
	}

	/**
	 * Keeps the caller's list reference itself rather than a copy, then notifies so every visible
	 * row is rebound against the new data.
	 */
	public void setCardTypes(List<CardType> cardTypes) {
		this.cardTypes = cardTypes;
		this.notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public List<CardType> getCardTypes() {
		return cardTypes;
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction on; an empty list simply produces no rows.
		return cardTypes.size();
	}

	public CardType getCardType(int position) {
		return cardTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift whenever items are inserted or removed and
		// cannot identify a card type across updates.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardTypeViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are cached in the tag. Otherwise the cached holder is read back.
		if (null == convertView) {
			holder = new CardTypeViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_rangselectlist_itemcardtype, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.listview_rangselectlist_item_namecard);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_rangselectlist_item_checkedcard);
			convertView.setTag(holder);
		} else {
			holder = (CardTypeViewHolder) convertView.getTag();
		}

		final CardType cardType = getCardType(position);
		if (null != cardType) {
			// The tick is set on every bind because recycled rows carry the previous item's state.
			// For example, is_default 0 clears a box left ticked by another row.
			holder.checkBox.setChecked(cardType.getIs_default() == 1);
			holder.nameText.setText(cardType.getType_name());
			// Making the box unclickable stops it from toggling on its own, so its state always
			// mirrors is_default.
			holder.checkBox.setClickable(false);
		}
		return convertView;
	}

	class CardTypeViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}
}
