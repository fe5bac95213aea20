/*
 * Shows phrases with a check box each and passes user actions back to NormalPhraseActivity. A
 * check box tap asks the activity to toggle the phrase at that position. A long press on the label
 * asks it to confirm a delete. The check state is drawn from each phrase's selected value, and the
 * activity can swap the list with setPhrases, which refreshes the rows.
 */
package wxsh.storeshare.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NormalPhrase;
import wxsh.storeshare.ui.NormalPhraseActivity;

public class PhraseListAdapter extends BaseAdapter {
	private NormalPhraseActivity activity;
	private List<NormalPhrase> phrases;

	public PhraseListAdapter(NormalPhraseActivity activity,
			List<NormalPhrase> phrases) {
		this.activity = activity;
		this.phrases = phrases;
	}

	public void setPhrases(List<NormalPhrase> phrases) {
		this.phrases = phrases;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list reference, so the caller and the adapter see the same list.
	 */
	public List<NormalPhrase> getPhrases() {
		return phrases;
	}

	@Override
	public int getCount() {
		return phrases.size();
	}

	public NormalPhrase getPhraseAt(int position) {
		return phrases.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getPhraseAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhraseHolder holder = null;
		if (convertView == null) {
			holder = new PhraseHolder();
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.listview_selected_item, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.listview_selected_item_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (PhraseHolder) convertView.getTag();
		}
		NormalPhrase p = getPhraseAt(position);
		if (p != null) {
			holder.label.setText(p.getContent());
			// A phrase is checked only when its selected value equals 1.
			holder.checkBox.setChecked(p.getSelected() == 1);
		}
		holder.checkBox.setClickable(true);
		// The listeners are set again on every bind, so that a recycled row acts on the position
		// it now displays.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				activity.toggleSelected(position);
			}
		});
		holder.label.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				activity.confirmDelete(position);
				// Returning true consumes the long press, so no ordinary click fires after it.
				return true;
			}
		});
		return convertView;
	}

	class PhraseHolder {
		TextView label;
		CheckBox checkBox;
	}
}
