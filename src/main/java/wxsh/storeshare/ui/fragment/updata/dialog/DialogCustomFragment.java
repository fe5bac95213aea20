/*
 * A confirm/cancel dialog with an optional description; for type 110 it shows a phone-number input
 * that is checked before confirming. Each newInstance overload fills defaults and ends in the
 * six-argument factory, which stores context, listener and content. Title, description, mode and
 * type survive recreation through the saved state. On recreation the listener falls back to the
 * host activity and the context falls back to that activity. Confirm reports mode, type and the
 * input, then dismisses unless the description is the order-waiting text.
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
import android.widget.Toast;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogCustomFragment extends DialogBaseFragment implements View.OnClickListener{
	/**
	 * Not saved with the state, so after recreation it is set only when the host activity
	 * implements the interface.
	 */
	private OnCustomActionListener listener;
	private TextView titleView;
	private TextView descView;
	private Button confirmButton;
	private Button cancelButton;
	private Button middleButton;
	private EditText inputView;

	private String title;
	private String description;
	/**
	 * Filled only for type 110; for other types onConfirm3 receives null.
	 */
	private String inputText;
	private int type;
	private int mode;

	/**
	 * Used for the validation toasts; onCreate sets it to the activity when it is null.
	 */
	private Context context;
	
	/**
	 * Used by the framework on recreation; the content is then restored in onCreate from the saved
	 * state.
	 */
	public DialogCustomFragment() {
		super();
	}

	public DialogCustomFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved state restores only the four content fields; the input text is not kept.
		if (savedInstanceState != null) {
			setContent(savedInstanceState.getString("title"), savedInstanceState.getString("description"),
					savedInstanceState.getInt("mode"), savedInstanceState.getInt("type"));
		}
		if (context == null) {
			context = getActivity();
		}
		if (listener == null && getActivity() instanceof OnCustomActionListener) {
			listener = (OnCustomActionListener) getActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("description", description);
		outState.putInt("mode", mode);
		outState.putInt("type", type);
	}
	/**
	 * The overloads fill in defaults: title "BD提示", mode 0 and type 0.
	 */
	public static DialogCustomFragment newInstance(Context context,String description,OnCustomActionListener listener)
	{
		return newInstance(context, "BD提示", description, 0,listener);
	}

	public static DialogCustomFragment newInstance(Context context,String description,int mode,OnCustomActionListener listener)
	{
		return newInstance(context, "BD提示", description, mode,listener);
	}

	public static DialogCustomFragment newInstance(Context context,String title,String description,OnCustomActionListener listener)
	{
		return newInstance(context, title, description, 0,listener);
	}

	public static DialogCustomFragment newInstance(Context context,String title,String description,int mode,OnCustomActionListener listener)
	{
		return newInstance(context, title, description, mode,0,listener);
	}

	/**
	 * @param title  标题
	 * @param description  内容
	 * @param type         自定义type
	 */
	public static DialogCustomFragment newInstance(Context context,String title,String description,int mode,int type,OnCustomActionListener listener)
	{
		// The listener and content are set on the new instance before it is shown, so bindData
		// sees them in onCreateView.
		DialogCustomFragment dialogFragment = new DialogCustomFragment(context);
		dialogFragment.setListener(listener);
		dialogFragment.setContent(title,description,mode,type);

		return dialogFragment;
	}

	private void setContent(String title,String description,int mode,int type)
	{
		this.description = description;
		this.title = title;
		this.mode = mode;
		this.type = type;
	}

	private void setListener(OnCustomActionListener listener)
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
		View view  = inflater.inflate(R.layout.fragmen_dialog_custom_layout, container);
		titleView   = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_title);
		descView    = (TextView) view.findViewById(R.id.fragmen_dialog_custom_layout_desc);
		confirmButton = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_confirm);
		cancelButton  = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_cancel);
		middleButton  = (Button) view.findViewById(R.id.fragmen_dialog_custom_layout_middle);
		inputView=(EditText)view.findViewById(R.id.fragmen_dialog_type_creat_input);

		// The middle button is always hidden and never given a listener.
		middleButton.setVisibility(View.GONE);
		bindData();
		return view;
	}
	
	private void bindData()
	{

		// An empty description hides its view.
		if(!StringUtils.isEmpty(description))
		{
			descView.setVisibility(View.VISIBLE);
			descView.setText(description);
		}
		else
		{
			descView.setVisibility(View.GONE);
		}

		// type 110: the dialog asks for a mobile number
		if (type==110){
			// For type 110 the input replaces the description. The text read here is only the
			// layout's initial value; the real value is read again on confirm.
			descView.setVisibility(View.GONE);
			inputView.setVisibility(View.VISIBLE);
			inputText= inputView.getText().toString().trim();
		}
		
		// A null title is shown as "null".
		titleView.setText(title + ""); 

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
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
			// For type 110, empty input or a number that StringUtils.isMobile rejects shows a long
			// toast and returns. The listener is not called and the dialog stays open.
			if (type ==110) {
				inputText= inputView.getText().toString().trim();
				if (StringUtils.isEmpty(inputText)) {
					Toast.makeText(context,"手机号不能为空！",Toast.LENGTH_LONG).show();
					return;
				}
				if (!StringUtils.isMobile(inputText)) {
					Toast.makeText(context,"手机号格式不正确！",Toast.LENGTH_LONG).show();
					return;
				}
			}
			if(listener != null)
			{
				// mode and type come back exactly as given to newInstance or restored from the
				// state.
				listener.onConfirm3(mode,type,inputText);
			}
			 // When the description is exactly the order-waiting text, the dialog stays open after
			 // confirm, and the caller must dismiss it.
			 if(!"等待订单确认中...".equals(description)) {
				 dismissAllowingStateLoss();
			 }
			break;
		default:
			break;
		}	
	}

	/**
	 * Implemented by callers and optionally by the host activity, as the fallback in onCreate.
	 */
	public interface OnCustomActionListener
	{
		public void onConfirm3(int mode,int type,String input);

		public void onCancel();
	}
}
