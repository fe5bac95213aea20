/*
 * A dialog with logout, exit and error buttons; the logout button is hidden. Only the error button
 * has a click handler, which dismisses the dialog.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import wxsh.storeshare.R;

public class DialogExitFragment extends DialogBaseFragment
{
	private Button logoutButton;
	private Button exitButton;
	private Button errorButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view  = inflater.inflate(R.layout.fragmen_dialog_exit_layout, container);
		logoutButton = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_logout);
		exitButton   = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_exit);
		errorButton  = (Button) view.findViewById(R.id.fragmen_dialog_exit_layout_error);
		
		// Hidden on every creation, so only the exit and error buttons can be seen.
		logoutButton.setVisibility(View.GONE);	

		bindListeners();

		return view;
	}

	private void bindListeners()
	{
		errorButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Dismisses while allowing state loss, so no exception is thrown after the host
				// saved its state.
				dismissAllowingStateLoss();
			}
		});
	}
}
