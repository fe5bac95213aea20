/*
 * Shows a sorted list of contacts. Each row has a colored avatar holding the last two characters
 * of the name, a selection icon or an invited label, and a catalog header wherever the first
 * character changes from the row above. The constructor sorts the list in place. The header logic
 * and the SectionIndexer lookups both read that same sorted list, so they depend on contacts with
 * equal first characters being next to each other. Tapping the selection icon flips the contact's
 * selected flag and redraws the whole list.
 */
package wxsh.storeshare.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.contacts.AppContact;
import wxsh.storeshare.util.StringUtils;

public class ContactAdapter extends KJAdapter implements SectionIndexer {
	private KJBitmap bitmapLoader = new KJBitmap();
	private ArrayList<AppContact> contacts;

	public ContactAdapter(AbsListView view, ArrayList<AppContact> mDatas) {
		super(view, mDatas, R.layout.item_list_contact);
		this.contacts = mDatas;
		if (this.contacts == null) {
			this.contacts = new ArrayList<AppContact>();
		}
		// Sorts in place by AppContact's natural order, so a non-null list passed in is reordered
		// for the caller as well; the catalog headers below depend on this, since each row is
		// compared only with the one before it.
		Collections.sort(contacts);
	}

	@Override
	public void convert(AdapterHolder holder, Object itemData, boolean isScrolling) {
		// Does nothing, because bindEmpty has an empty body; all row content comes from the
		// four-argument convert.
		bindEmpty(holder, (AppContact) itemData, isScrolling);
	}

	@Override
	public void convert(final AdapterHolder holder, Object itemData, boolean isScrolling, final int position) {
		bindContact(holder, (AppContact) itemData, isScrolling, position);
	}

	public void bindEmpty(AdapterHolder helper, AppContact item, boolean isScrolling) {

	}

	public void bindContact(AdapterHolder holder, final AppContact item, boolean isScrolling,
			int position) {
		holder.setText(R.id.contact_title, item.getName());
		holder.setText(R.id.contact_phone, item.getPhone());
		final ImageView imgStateIcon = (ImageView)holder.getView(R.id.contact_state_icon);
		final TextView txtStateText = (TextView)holder.getView(R.id.contact_state_text);
		final ImageView imgHead = (ImageView) holder.getView(R.id.contact_head);
		TextView txtHeadText = (TextView) holder.getView(R.id.contact_head_text);

		// The background is chosen by position, not by contact, so a contact's avatar color
		// changes when rows above it are added or removed.
		imgHead.setImageDrawable(getAvatarBackground(position));
		txtHeadText.setText(getShortName(item.getName()));

		if (item.isSelected()) {
			imgStateIcon.setImageDrawable(ContextCompat.getDrawable(mCxt, R.drawable.icon_contact_selected));
		} else {
			imgStateIcon.setImageDrawable(ContextCompat.getDrawable(mCxt, R.drawable.icon_contact_unselected));
		}

		// An invited contact shows only the text label and hides the selection icon, so it cannot
		// be toggled from this row.
		if (item.isHadInvitation()) {
			imgStateIcon.setVisibility(View.GONE);
			txtStateText.setVisibility(View.VISIBLE);
		} else {
			imgStateIcon.setVisibility(View.VISIBLE);
			txtStateText.setVisibility(View.GONE);
		}

		TextView txtCata = (TextView) holder.getView(R.id.contact_catalog);
		TextView line = (TextView) holder.getView(R.id.contact_line);

		// The first row always gets the header "#", whatever its first character; later rows get a
		// header only when their first character differs from the previous row's, e.g. rows Amy,
		// Anna, Bob show headers before Amy ("#") and before Bob ("B").
		if (position == 0) {
			txtCata.setVisibility(View.VISIBLE);
			txtCata.setText("#");
			line.setVisibility(View.VISIBLE);
		} else {
			AppContact pre = contacts.get(position - 1);
			if (item.getFirstChar() != pre.getFirstChar()) {
				txtCata.setVisibility(View.VISIBLE);
				txtCata.setText("" + item.getFirstChar());
				line.setVisibility(View.VISIBLE);
			} else {
				txtCata.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		}

		// Flipping the flag and calling notifyDataSetChanged rebinds every row, so the icon choice
		// above picks up the new state.
		imgStateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(!item.isSelected());
				notifyDataSetChanged();
			}
		});
	}

	private String getShortName(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		// Names that StringUtils.isEmpty reports as empty give an empty label, names of one or two
		// characters are used whole, and longer names keep their last two characters, e.g. "Zhang
		// San" gives "an".
		if (name.length() <= 2) {
			return name;
		}
		return name.substring(name.length() - 2);
	}

	private Drawable getAvatarBackground(int position) {
		// Cycles through five round shapes by position, e.g. position 7 gives 7 % 5 = 2, the
		// accent shape; the fallback after the switch is reached only for negative positions,
		// whose remainder is negative.
		switch (position % 5) {
			case 0:
				return ContextCompat.getDrawable(mCxt, R.drawable.shape_light_blue_round);
			case 1:
				return ContextCompat.getDrawable(mCxt, R.drawable.shape_blue_round);
			case 2:
				return ContextCompat.getDrawable(mCxt, R.drawable.shape_accent_round);
			case 3:
				return ContextCompat.getDrawable(mCxt, R.drawable.shape_green_round);
			case 4:
				return ContextCompat.getDrawable(mCxt, R.drawable.shape_orange_round);
		}
		return ContextCompat.getDrawable(mCxt, R.drawable.shape_light_blue_round);
	}

	@Override
	public int getSectionForPosition(int sectionIndex) {
		// Takes a row position despite the parameter name and returns that contact's first
		// character as the section number, so sections are character codes rather than indexes.
		return contacts.get(sectionIndex).getFirstChar();
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first row whose first character equals the section; returns -1 when
		// no contact starts with it.
		for (int i = 0; i < getCount(); i++) {
			if (contacts.get(i).getFirstChar() == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
