/*
 * Shows three sign-up field sections (text, radio, multiselect) and lets the user edit them
 * through another activity. The add button opens a SignUpPopupWindow. Its onOptionSelected
 * callback starts ActiveContainerEditActivity with the chosen type, which serves both as the
 * "type" extra and as the request code, and passes along that section's current item and option
 * list. The edited values come back in onActivityResult under the same request code 1, 2 or 3.
 * They are stored in the matching fields and only that section is redrawn. A section shows its
 * memo and both divider lines only while its item is non-null.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.ui.ActiveContainerEditActivity;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.view.popup.SignUpPopupWindow;

public class ActiveSignupSetupFragment extends BaseActiveFragment implements View.OnClickListener, SignUpPopupWindow.SignUpListener {

	private TextView addButton;
	
	private TextView textContent;
	private View textTopLine;
	private View textBottomLine;
	
	private TextView radioText;
	private View radioTopLine;
	private View radioBottomLine;
	
	private TextView multiselectText;
	private View multiselectTopLine;
	private View multiselectBottomLine;
	
	/**
	 * Created on the first click and reused after that, with this fragment as its listener, so
	 * later selections keep arriving at onOptionSelected.
	 */
	private SignUpPopupWindow selectPopup;
	
	/**
	 * A null item means the section is hidden. These fields change only in onActivityResult and
	 * are sent back out in onOptionSelected, so re-editing starts from the last returned values.
	 */
	private BaseItem textItem;
	private BaseItem radioItem;
	/**
	 * Option list for the radio section, sent back to the edit activity together with radioItem.
	 */
	private ArrayList<BaseListItem> radioItems;
	private BaseItem multiselectItem;
	private ArrayList<BaseListItem> multiselectItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_signup_setup, container, false);
		// bindViews must run before refreshSections, because the refresh methods use the bound views. All
		// items start null, so every section is hidden at first.
		bindViews(view);
		bindListeners();
		refreshSections();
		return view;
	}
	
	private void bindViews(View rootView) {
		addButton = (TextView) rootView.findViewById(R.id.fragment_active_signup_setup_add);
		textContent = (TextView) rootView.findViewById(R.id.fragment_active_signup_setup_text);
		textTopLine = rootView.findViewById(R.id.fragment_active_signup_setup_texttopline);
		textBottomLine = rootView.findViewById(R.id.fragment_active_signup_setup_textbomline);
		radioText = (TextView) rootView.findViewById(R.id.fragment_active_signup_setup_radio);
		radioTopLine = rootView.findViewById(R.id.fragment_active_signup_setup_radiotopline);
		radioBottomLine = rootView.findViewById(R.id.fragment_active_signup_setup_radiobomline);
		multiselectText = (TextView) rootView.findViewById(R.id.fragment_active_signup_setup_multiselect);
		multiselectTopLine = rootView.findViewById(R.id.fragment_active_signup_setup_multiselecttopline);
		multiselectBottomLine = rootView.findViewById(R.id.fragment_active_signup_setup_multiselectbomline);
	}
	
	private void bindListeners() {
		addButton.setOnClickListener(this);
	}
	
	/**
	 * Redraws all three sections. onActivityResult redraws only the one that changed.
	 */
	private void refreshSections() {
		refreshTextSection();
		refreshRadioSection();
		refreshMultiselectSection();
	}

	/**
	 * The text view and both divider lines always toggle together, so a hidden section leaves no
	 * stray lines. The other two refresh methods follow the same pattern.
	 */
	private void refreshTextSection() {
		if (textItem == null) {
			textContent.setVisibility(View.GONE);
			textTopLine.setVisibility(View.GONE);
			textBottomLine.setVisibility(View.GONE);
		} else {
			textContent.setVisibility(View.VISIBLE);
			textTopLine.setVisibility(View.VISIBLE);
			textBottomLine.setVisibility(View.VISIBLE);
			textContent.setText(textItem.getMemo());
		}
	}
	
	private void refreshRadioSection() {
		if (radioItem == null) {
			radioText.setVisibility(View.GONE);
			radioTopLine.setVisibility(View.GONE);
			radioBottomLine.setVisibility(View.GONE);
		} else {
			radioText.setVisibility(View.VISIBLE);
			radioTopLine.setVisibility(View.VISIBLE);
			radioBottomLine.setVisibility(View.VISIBLE);
			radioText.setText(radioItem.getMemo());
		}
	}
	
	private void refreshMultiselectSection() {
		if (multiselectItem == null) {
			multiselectText.setVisibility(View.GONE);
			multiselectTopLine.setVisibility(View.GONE);
			multiselectBottomLine.setVisibility(View.GONE);
		} else {
			multiselectText.setVisibility(View.VISIBLE);
			multiselectTopLine.setVisibility(View.VISIBLE);
			multiselectBottomLine.setVisibility(View.VISIBLE);
			multiselectText.setText(multiselectItem.getMemo());
		}
	}
	
	/**
	 * Anchored at the bottom of the activity's decor view, and the activity window is dimmed to
	 * alpha 0.6 while the popup is showing.
	 */
	private void showSelectPopup() {
		if (selectPopup == null) {
			selectPopup = new SignUpPopupWindow(activity, this);
		}
		selectPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(activity, 0.6f);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// With no result intent, for example when the edit screen closes without data, every
		// section keeps its previous state.
		if (intent == null) return;
		try {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Request codes match the types sent in onOptionSelected. For example, picking
				// type 2 starts request 2, and on return "base_item" and "array_list" replace
				// radioItem and radioItems and only the radio section is redrawn. Any other code
				// is ignored.
				switch (requestCode) {
				case 1:
					// The text section gets only an item back, never an option list.
					textItem = bundle.getParcelable("base_item");
					refreshTextSection();
					break;
				case 2:
					radioItem = bundle.getParcelable("base_item");
					radioItems = bundle.getParcelableArrayList("array_list");
					refreshRadioSection();
					break;
				case 3:
					multiselectItem = bundle.getParcelable("base_item");
					multiselectItems = bundle.getParcelableArrayList("array_list");
					refreshMultiselectSection();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View view) {
		// Only the add button registers this listener, so that is the only id handled.
		switch (view.getId()) {
		case R.id.fragment_active_signup_setup_add:
			showSelectPopup();
			break;
		}
	}

	/**
	 * The popup's type chooses the section. On the first edit the item and list may be null, and
	 * they are put into the bundle as they are. A type outside 1 to 3 starts nothing.
	 */
	@Override
	public void onOptionSelected(int type) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.setClass(activity, ActiveContainerEditActivity.class);
		
		switch (type) {
		case 1:
			bundle.putInt("type", 1);
			bundle.putParcelable("base_item", textItem);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			break;
		case 2:
			bundle.putInt("type", 2);
			bundle.putParcelable("base_item", radioItem);
			bundle.putParcelableArrayList("array_list", radioItems);
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
			break;
		case 3:
			bundle.putInt("type", 3);
			bundle.putParcelable("base_item", multiselectItem);
			bundle.putParcelableArrayList("array_list", multiselectItems);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
			break;
		}
	}
	
}
