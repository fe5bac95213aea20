/*
 * Shows one editable text field, filled from the memo of the BaseItem given to the constructor; a
 * null item or blank memo leaves it empty. saveActive defers to the base class and then shows a
 * short toast.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class ActiveTextFragment extends BaseActiveFragment {

	private EditText contentEdit;
	
	/**
	 * Set only by the one-argument constructor. An instance created by the system through the
	 * no-argument constructor keeps it null, so the field starts empty.
	 */
	private BaseItem item;
	
	public ActiveTextFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public ActiveTextFragment(BaseItem item) {
		this.item = item;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_active_text, container, false);

		bindViews(view);
		fillContent();
		return view;
	}

	private void bindViews(View rootView) {
		contentEdit = (EditText) rootView.findViewById(R.id.fragment_active_text_content);
	}
	
	/**
	 * Both the null item case and the blank memo case set an explicit empty string.
	 */
	private void fillContent() {
		if (item == null || StringUtils.isBlank(item.getMemo())) {
			contentEdit.setText("");
		} else {
			contentEdit.setText(item.getMemo());
		}
	}

	@Override
	public void saveActive() {
		super.saveActive();
		Toast.makeText(activity, "ActiveTextFragment 完成", Toast.LENGTH_SHORT).show();
	}
}
