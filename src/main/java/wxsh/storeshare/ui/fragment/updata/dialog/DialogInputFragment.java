/*
 * A text-input dialog with a title, an optional description and a hinted input field. The
 * newInstance overloads default the title to "BD提示", the hint to "...", and type and code to 0.
 * Title, description, hint, type and code survive recreation through the saved state, and the
 * listener falls back to the host activity. Confirm passes type, code and the trimmed input to the
 * listener; cancel only dismisses.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogInputFragment extends DialogBaseFragment implements View.OnClickListener 
{
	/**
	 * Not saved with the state; after recreation it is set only when the host activity implements
	 * OnInputListener.
	 */
	private OnInputListener listener;
	private TextView titleView;
	private TextView descView;
	private EditText inputView;
	private Button confirmButton;
	private Button cancelButton;
	private Button middleButton;
	
	private String description;
	private String title;
	private String hint;
	
	private int type;
	/**
	 * Passed back as requestCode, so one listener can tell several input dialogs apart.
	 */
	private int code;
	
	private Context context;
	
	/**
	 * Used by the framework on recreation; the content comes back in onCreate.
	 */
	public DialogInputFragment() {
		super();
	}
	
	public DialogInputFragment(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All five content fields are restored; the typed text is not restored by this code.
		if (savedInstanceState != null) {
			setContent(savedInstanceState.getString("title"), savedInstanceState.getString("description"),
					savedInstanceState.getString("hint"), savedInstanceState.getInt("type"), savedInstanceState.getInt("code"));
		}
		// Runs after the restore, so an explicit listener from newInstance takes priority over the
		// activity.
		if (listener == null && getActivity() instanceof OnInputListener) {
			listener = (OnInputListener) getActivity();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("description", description);
		outState.putString("hint", hint);
		outState.putInt("type", type);
		outState.putInt("code", code);
	}
	
	public static DialogInputFragment newInstance(Context context,String description,OnInputListener listener)
	{
		// The short form uses title "BD提示", hint "...", type 0 and code 0.
		return newInstance(context, "BD提示", description, "...", 0,listener);
	}
	
	public static DialogInputFragment newInstance(Context context,String title,String description,String hint,int type,OnInputListener listener)
	{
		return newInstance(context, title, description, hint, type,0,listener);
	}
	
	public static DialogInputFragment newInstance(Context context,String title,String description,String hint,int type,int code,OnInputListener listener)
	{
		// The listener and content are set before the dialog is shown, so bindData can read them
		// in onCreateView.
		DialogInputFragment dialogFragment = new DialogInputFragment(context);
		dialogFragment.setListener(listener);
		dialogFragment.setContent(title,description,hint,type,code);
		
		return dialogFragment;
	}
	
	private void setContent(String title,String description,String hint,int type,int code)
	{
		this.description = description;
		this.hint = hint;
		this.title = title;
		this.type = type;
		this.code = code;
	}
	
	private void setListener(OnInputListener listener)
	{
		this.listener = listener;
	}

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
		View view  = inflater.inflate(R.layout.fragmen_dialog_input_layout, container);
		titleView   = (TextView) view.findViewById(R.id.fragmen_dialog_input_layout_title);
		descView    = (TextView) view.findViewById(R.id.fragmen_dialog_input_layout_desc);
		inputView   = (EditText) view.findViewById(R.id.fragmen_dialog_input_layout_input);
		confirmButton = (Button) view.findViewById(R.id.fragmen_dialog_input_layout_confirm);
		cancelButton  = (Button) view.findViewById(R.id.fragmen_dialog_input_layout_cancel);
		middleButton  = (Button) view.findViewById(R.id.fragmen_dialog_input_layout_middle);
		
		// The middle button is always hidden and gets no listener.
		middleButton.setVisibility(View.GONE);
		
		bindData();
		
		return view;
	}
	
	private void  bindData()
	{
		// Unlike the other dialogs, an empty title falls back to "BD提示" instead of showing "null".
		if(StringUtils.isEmpty(title))
		{
			titleView.setText("BD提示");
		}
		else
		{
			titleView.setText(title);
		}
		
		if(!StringUtils.isEmpty(description))
		{
			descView.setVisibility(View.VISIBLE);
			descView.setText(description);
		}
		else
		{
			descView.setVisibility(View.GONE);
		}
		
		// An empty hint falls back to "...", the same default the short factory uses.
		if(StringUtils.isEmpty(hint))
		{
			inputView.setHint("...");
		}
		else
		{
			inputView.setHint(hint);
		}
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Cancel does not notify the listener; the caller gets no callback.
		case R.id.fragmen_dialog_input_layout_cancel:
			
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_input_layout_confirm:
			
			if(listener != null)
			{
				// The input is only trimmed, not checked, so an empty field reaches the listener
				// as "".
				listener.onConfirm(type, code, inputView.getText().toString().trim());
			}
			
			dismissAllowingStateLoss();
			break;

		default:
			break;
		}	
	}
	
	/**
	 * Implemented by callers and optionally by the host activity, as the fallback in onCreate.
	 */
	public interface OnInputListener
	{
		public void onConfirm(int type,int requestCode,String inputString);
	}
	
}
