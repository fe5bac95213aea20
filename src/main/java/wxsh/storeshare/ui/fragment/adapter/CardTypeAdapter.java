/*
 * Lists card types as read-only rows with a name, a description and a thumbnail. The thumbnail is
 * loaded through Universal Image Loader with the options given to the constructor. Item lookups
 * index straight into the list, so the list must be non-null and positions in range.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.util.LayoutUtil;

public class CardTypeAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * getCount calls size on this without a null check, so it must never be null.
	 */
	private List<CardType> cardTypes;
	
	public CardTypeAdapter(Context context,DisplayImageOptions imageOptions,List<CardType> cardTypes){
		this.context = context;
		this.imageOptions = imageOptions;
		this.cardTypes = cardTypes;
	}
	
	/**
	 * Replaces the reference and redraws; a later change to the passed list also shows after the
	 * next refresh.
	 */
	public void setCardTypes(List<CardType> cardTypes){
		this.cardTypes = cardTypes;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cardTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public CardType getItemAt(int position){
		return cardTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is kept in the view's tag so that recycled rows reuse the looked-up child
		// views.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_card_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.listview_card_item_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_card_item_name);
			holder.descView= (TextView)convertView.findViewById(R.id.listview_card_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardType type = getItemAt(position);
		// A null entry leaves the views untouched, so a recycled row keeps the previous row's text
		// and image.
		if(type!=null){
			holder.nameView.setText(type.getType_name());
			holder.descView.setText(type.getType_desc());
			// Loads the thumbnail asynchronously with the shared options and no loading listener.
			ImageLoader.getInstance().displayImage(type.getThumb_url(), holder.imageView, imageOptions, null);
			LayoutUtil.setViewDefaultSize(holder.imageView);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView ;
		TextView nameView;
		TextView descView;
	}
}
