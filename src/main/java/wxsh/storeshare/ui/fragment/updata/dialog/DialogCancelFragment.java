/*
 * A one-button notice dialog that shows a title and an optional message. Confirming passes the
 * stored type and status to the listener, if one is set, and then dismisses. The width is set in
 * onStart and the content in onCreateView.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogCancelFragment extends DialogBaseFragment 
								  implements View.OnClickListener
{
	/**
	 * Gets type and status back unchanged on confirm; it may be null.
	 */
	private OnConfirmListener listener;
	private TextView titleView;
	private TextView messageView;
	private Button   confirmButton;
	private int type;
	private int status;
	private String message;
	private String title;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Width is five sixths of AppSession's getDisplayWidth value, so 1080 gives 900. Height
		// keeps the window's current value.
		getDialog().getWindow().setLayout((AppSession.getInstance().getDisplayWidth() * 5) / 6,getDialog().getWindow().getAttributes().height);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{

		super.onCreateView(inflater, container, savedInstanceState);

		// In dialog mode the container is null, so inflate returns the layout root instead of
		// attaching it to a parent.
		View view  = inflater.inflate(R.layout.fragmen_dialog_cancel_layout, container);

		titleView   = (TextView) view.findViewById(R.id.fragmen_dialog_cancel_layout_title);
		messageView = (TextView) view.findViewById(R.id.fragmen_dialog_cancel_layout_message);
		confirmButton = (Button) view.findViewById(R.id.fragmen_dialog_cancel_layout_confirm);

		bindData();

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{	
		// With no dialog (the fragment is shown as a plain view), showsDialog is turned off before
		// super. Otherwise super would try to set the view on a dialog that does not exist.
		if(getDialog() == null)
		{
			setShowsDialog(false);
		}

		super.onActivityCreated(savedInstanceState);
	}

	private void bindData()
	{
		// An empty or null message hides the message view, so only the title remains.
		if(!StringUtils.isEmpty(message))
		{
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		else
		{
			messageView.setVisibility(View.GONE);
		}

		// Concatenating with "" means a null title is shown as the text "null".
		titleView.setText(title + ""); 

		confirmButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.fragmen_dialog_cancel_layout_confirm:
			
			if(listener != null)
			{
				// The listener is optional; the dialog closes either way.
				listener.onConfirm(type,status);
			}
			
			// Allowing state loss avoids an exception if the click comes after the host's state is
			// saved.
			dismissAllowingStateLoss();
			break;

		default:
			break;
		}	
	}
		

	public interface OnConfirmListener
	{
		public void onConfirm(int type,int status);
	}
	
}
