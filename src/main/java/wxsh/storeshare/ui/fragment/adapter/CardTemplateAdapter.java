/*
 * Shows card templates as rows with a name, a thumbnail loaded through Universal Image Loader with
 * the options supplied by the caller, and a checkbox. The checkbox marks at most one row, the one
 * whose position equals selectedPosition. The caller sets the selection and must refresh the list
 * itself, because setSelectedPosition does not notify. The template list must be non-null, since
 * getCount calls size on it directly.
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
import wxsh.storeshare.beans.CardTemplate;
import wxsh.storeshare.util.LayoutUtil;

public class CardTemplateAdapter extends BaseAdapter {
	private Context context;
	private DisplayImageOptions imageOptions;
	private List<CardTemplate> templates;
	/**
	 * -1 matches no row, so nothing is checked until a position is set.
	 */
	private int selectedPosition = -1;
	
	public CardTemplateAdapter(Context context,DisplayImageOptions imageOptions,List<CardTemplate> templates){
		this.context = context;
		this.imageOptions = imageOptions;
		this.templates = templates;
	}
	
	public void setTemplates(List<CardTemplate> templates){
		this.templates = templates;
		notifyDataSetChanged();
	}
	
	/**
	 * Only stores the index; the checkboxes change at the next getView, so call
	 * notifyDataSetChanged after this.
	 */
	public void setSelectedPosition(int position){
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public CardTemplate getItemAt(int position){
		// No bounds or null check: the position must be within the list.
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_cardmode_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.listview_cardmode_item_name);
			holder.imageView= (ImageView)convertView.findViewById(R.id.listview_cardmode_item_img);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.listview_cardmode_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardTemplate template = getItemAt(position);
		// Not clickable, so a tap does not toggle the box; its checked state comes only from
		// selectedPosition.
		holder.checkBox.setClickable(false);
		if(template!=null){
			holder.nameView.setText(template.getTemplet_name());
			// Loads the thumbnail asynchronously into the recycled ImageView using the shared
			// display options.
			ImageLoader.getInstance().displayImage(template.getThumb_url(), holder.imageView, imageOptions, null);
			// Re-set on every bind, so a recycled row does not keep the check from the row it
			// showed before.
			holder.checkBox.setChecked(position == selectedPosition);
			LayoutUtil.setViewDefaultSize(holder.imageView);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView ;
		TextView nameView;
		CheckBox checkBox;
	}
}
