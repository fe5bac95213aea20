/*
 * A confirm/cancel dialog that reuses the custom dialog layout and its ids. Confirm reports the
 * stored item's type and status to the listener, and cancel calls onCancel. Both dismiss the
 * dialog even when no listener is set. The width is set in onStart.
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
import wxsh.storeshare.beans.DialogItem;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogFragment extends DialogBaseFragment implements View.OnClickListener
{
	private TextView titleView;
	private TextView descView;
	private Button confirmButton;
	private Button cancelButton;
	private Button middleButton;
	
	/**
	 * Supplies type and status on confirm, so it must be non-null whenever confirm can be tapped.
	 */
	private DialogItem item;
	private OnChoiceListener listener;

	@Override
	public void onStart() 
	{
		super.onStart();
		// Width is five sixths of getDisplayWidth, so 1080 gives 900. Height keeps the window's
		// current value.
		getDialog().getWindow().setLayout((AppSession.getInstance().getDisplayWidth() * 5) / 6,getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{	
		if(getDialog() == null)
		{
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Same layout as DialogCustomFragment, hence the custom-layout ids in onClick.
		View view  = inflater.inflate(R.layout.fragmen_dialog_custom_layout, container);
		titleView   = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_title);
		descView    = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_desc);
		confirmButton = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_confirm);
		cancelButton  = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_cancel);
		middleButton  = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_middle);
		
		// Hidden; although it gets the listener below, onClick has no case for its id, so its
		// clicks fall to default.
		middleButton.setVisibility(View.GONE);
		
		bindListeners();
		
		return view;
	}
	
	private void bindListeners()
	{
		confirmButton.setOnClickListener(this);
		middleButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bindData();
	}
	
	private void  bindData()
	{
		// With no item, the title and description keep their layout text.
		if(item == null)
		{
			return;
		}
		StringUtils.isEmpty(item.getTitle());
		StringUtils.isEmpty(item.getTitle());
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.fragmen_dialog_custom_layout_cancel:
			
			if(listener != null)
			{
				listener.onCancel();
			}
			
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_custom_layout_confirm:
			
			if(listener != null)
			{
				// Reads item directly, unlike bindData, which checks it for null first.
				listener.onConfirm(item.getType(),item.getStatus());
			}
			
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}	
	}
	
	
	
	public interface OnChoiceListener
	{
		public void onConfirm(int type,int status);
		public void onCancel();
	}
	
}
