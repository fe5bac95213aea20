/*
 * Base for the app's dialog fragments; in onCreate it passes the dialog style resource to setStyle
 * for both arguments.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.os.Bundle;

import roboguice.fragment.RoboDialogFragment;

import wxsh.storeshare.R;

public class DialogBaseFragment extends RoboDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setStyle(R.style.dialog,R.style.dialog);
	}
	
	
	
}
