/*
 * Binds a list of CardType items to rows that show a group name and a check box mirroring each
 * item's selected flag. Each row is inflated once, and its views are kept in a holder stored in
 * the view tag for reuse. setCardTypes swaps the list and asks the list view to redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;

public class CardTypeCheckAdapter extends BaseAdapter {

	private Context context;
	private List<CardType> cardTypes;
	private boolean checkable = true;

	public CardTypeCheckAdapter(Context context, List<CardType> cardTypes) {
		this.context = context;
		this.cardTypes = cardTypes;
	}
	
	public void setCardTypes(List<CardType> cardTypes) {
		this.cardTypes = cardTypes;
		notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	public List<CardType> getCardTypes() {
		return cardTypes;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list passed in must not be null.
		return cardTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getCardTypeAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered or
		// replaced.
		return position;
	}
	
	public CardType getCardTypeAt(int position) {
		return cardTypes.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardTypeCheckHolder holder;

		if (convertView == null) {
			holder = new CardTypeCheckHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_rangbuinesslist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_rangbuinesslist_item_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_rangbuinesslist_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (CardTypeCheckHolder) convertView.getTag();
		}
		
		final CardType cardType = getCardTypeAt(position);
		if(cardType != null) {
			// Only a selected value of exactly 1 shows as checked; 0 or any other value shows as
			// unchecked. The box is then made non-clickable, so a tap goes to the row instead of
			// toggling the box, and the item's flag stays the only source of the checked state.
			holder.checkBox.setChecked(cardType.getSelected() == 1);
			holder.nameView.setText(cardType.getGroup_name());
			holder.checkBox.setClickable(false);
		}

		return convertView;
	}

	class CardTypeCheckHolder {
		TextView nameView;
		CheckBox checkBox;
	}
}
