/*
 * Binds CardType items to rows that each show a thumbnail, a type name and a check box mirroring
 * the item's selected flag. Row views are inflated once and reused through a holder kept in the
 * view tag. The thumbnail is fetched by Glide on every bind. setCardTypes replaces the list and
 * triggers a redraw.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;

public class CardTypeImageAdapter extends BaseAdapter {

	private List<CardType> cardTypes;
	private DisplayImageOptions imageOptions;
	private boolean checkable = true;
	private Context context;

	public CardTypeImageAdapter(Context context,DisplayImageOptions imageOptions,List<CardType> cardTypes) {
		this.imageOptions = imageOptions;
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
		// The list must be non-null, since size() is called on it without a check.
		return cardTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getCardTypeAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public CardType getCardTypeAt(int position) {
		return cardTypes.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardTypeImageHolder holder;

		if (convertView == null) {
			holder = new CardTypeImageHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_rangselectlist_item, null);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.listview_rangselectlist_item_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_rangselectlist_item_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_rangselectlist_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (CardTypeImageHolder) convertView.getTag();
		}
		
		final CardType cardType = getCardTypeAt(position);
		if(cardType != null) {
			// Glide shows the loading drawable until the image at thumb_url arrives and the
			// failure drawable if the load fails. Because the target is the recycled row's
			// ImageView, a new load on that view replaces the request from its previous bind.
			Glide.with(context)
			.load(cardType.getThumb_url())
			.placeholder(R.drawable.icon_loading)
			.error(R.drawable.icon_loading_fail)
			.into(holder.thumbView);
			// Checked only when selected equals 1. The box is made non-clickable just below, so
			// tapping the row never flips it directly.
			holder.checkBox.setChecked(cardType.getSelected() == 1);
			// Uses type_name here, while the text-only card type list shows group_name.
			holder.nameView.setText(cardType.getType_name());
			holder.checkBox.setClickable(false);
		}

		return convertView;
	}

	class CardTypeImageHolder {
		ImageView thumbView;
		TextView nameView;
		CheckBox checkBox;
	}
}
