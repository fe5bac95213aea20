/*
 * Shows a dialog that lists SignMode entries in a ListView through a SignModeAdapter. Confirm
 * reports the adapter's selected position to an OnSignModeSelectedListener and then closes the
 * dialog. The listener is taken from the host activity when the activity implements the interface.
 * The adapter is created once with the first row preselected. When the view is built again, the
 * existing adapter is given the list again.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SignMode;
import wxsh.storeshare.ui.fragment.adapter.SignModeAdapter;
import wxsh.storeshare.util.AppSession;

public class SignModeFragment extends DialogBaseFragment {

	@InjectView(R.id.fragmen_dialog_signmode_listview)
	private ListView listView;

	private List<SignMode> signModes = new ArrayList<SignMode>();
	private SignModeAdapter adapter;
	@InjectView(R.id.fragmen_dialog_signmode_confirm)
	private Button confirmButton;

	@InjectView(R.id.fragmen_dialog_signmode_cancel)
	private Button cancelButton;

	@Override
	public void onStart() {
		super.onStart();
		// The width is seven eighths of the screen width and the height is kept; for example, an
		// 800 px wide screen gives 700 px.
		getDialog().getWindow().setLayout(
				AppSession.getInstance().getScreenWidth() * 7 / 8,
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragmen_dialog_signmode, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A listener that is already set is kept; the activity is used only when nothing is set
		// and it implements the interface.
		if (listener == null
				&& getActivity() instanceof OnSignModeSelectedListener) {
			listener = (OnSignModeSelectedListener) getActivity();
		}

		// 确认选择
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (adapter != null) {
						listener.onSignModeSelected(adapter
								.getSelectedPosition());
					}
				}
				// The dialog closes on confirm even when there is no listener or adapter, so in
				// that case the choice is dropped.
				dismissAllowingStateLoss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		if (adapter == null) {
			adapter = new SignModeAdapter(getActivity(), signModes);
			// Position 0 is preselected, so pressing confirm without touching the list reports the
			// first mode.
			adapter.setSelectedPosition(0);
			listView.setAdapter(adapter);
		} else {
			// On later view creation, the existing adapter and its selection are kept and only the
			// mode list is passed in again.
			adapter.setModes(signModes);
		}

	}

	public interface OnSignModeSelectedListener {
		void onSignModeSelected(int selected);
	}

	private OnSignModeSelectedListener listener;
}
