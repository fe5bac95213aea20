/*
 * Lists card types as selectable rows with a thumbnail, a name and a disabled checkbox. The
 * checkbox is checked only on the row whose position equals selectedPosition. The caller sets and
 * reads the selection through setSelectedPosition and getSelectedPosition, and it starts at -1.
 * Neither setter redraws, so the caller triggers notifyDataSetChanged after changing the
 * selection.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.util.LayoutUtil;

public class RangeSelectAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions imageOptions;
	private List<CardType> cardTypes;
	/**
	 * -1 means nothing is selected, because no row has that position.
	 */
	private int selectedPosition = -1;
	
	public RangeSelectAdapter(Context context,DisplayImageOptions imageOptions,List<CardType> cardTypes){
		this.imageOptions = imageOptions;
		this.context = context;
		this.cardTypes = cardTypes;
	}
	
	public void setCardTypes(List<CardType> cardTypes){
		this.cardTypes = cardTypes;
		notifyDataSetChanged();
	}
	
	/**
	 * No range check and no redraw; a value outside the list simply checks no row.
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}
	
	/**
	 * Returns -1 until a position has been set, so check for it before calling getItemAt.
	 */
	public int getSelectedPosition(){
		return selectedPosition;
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
		// Indexes straight into the list; the list must be non-null and the position in range.
		return cardTypes.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_rangselectlist_item, null);
			holder.imageView= (ImageView)convertView.findViewById(R.id.listview_rangselectlist_item_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_rangselectlist_item_name);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.listview_rangselectlist_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardType type = getItemAt(position);
		if(type!=null){
			// The three-argument form loads the image asynchronously with the shared options and
			// no listener.
			ImageLoader.getInstance().displayImage(type.getThumb_url(), holder.imageView,imageOptions);
			LayoutUtil.setViewDefaultSize(holder.imageView);
			// Re-evaluated on each bind so that recycled rows show the right check.
			holder.checkBox.setChecked(position==selectedPosition);
			// Disabled so the user cannot toggle it; its state is set only from selectedPosition.
			holder.checkBox.setEnabled(false);
			holder.nameView.setText(type.getType_name());
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView ;
		TextView nameView;
		CheckBox checkBox;
	}
}
