/*
 * Shows a confirmation prompt with an optional title and description, and on confirm asks the
 * hosting UserInfoActivity to toggle the freeze state of the Vips it was given. Data enters
 * through newInstance, which calls setData before the fragment is shown, and is written to the
 * saved bundle so that onCreate can restore it after the system rebuilds the fragment.
 * onCreateView inflates the layout and fills it through updateViews, and onStart then sizes the
 * dialog window. Cancel and confirm both end by dismissing the dialog.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.ui.UserInfoActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogPromptFragment extends DialogBaseFragment implements
		View.OnClickListener {

	private TextView titleView, descView, confirmView, cancelView, middleView;
	/**
	 * title, desc and vips are the only state written to the saved bundle; context is not saved
	 * and is refilled from getActivity() in onCreate.
	 */
	private String title, desc;
	private Vips vips;
	private Context context;

	/**
	 * The no-argument constructor is the one the system uses when it rebuilds the fragment, so the
	 * fields are empty until onCreate reads the saved bundle.
	 */
	public DialogPromptFragment() {
		super();
	}

	public DialogPromptFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle keys must match those written in onSaveInstanceState; a missing key yields
		// null and the dialog falls back to its defaults.
		if (savedInstanceState != null) {
			setData(savedInstanceState.getString("title"), savedInstanceState.getString("desc"),
					(Vips) savedInstanceState.getParcelable("vips"));
		}
		// A fragment rebuilt through the no-argument constructor has no context, so the host
		// activity is used instead; the confirm handler depends on this to reach UserInfoActivity.
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("desc", desc);
		outState.putParcelable("vips", vips);
	}

	public static DialogPromptFragment newInstance(Context context,
			String title, String desc, Vips vips) {
		DialogPromptFragment fragment = new DialogPromptFragment(context);
		fragment.setData(title, desc, vips);
		return fragment;
	}

	private void setData(String title, String desc, Vips vips) {
		this.desc = desc;
		this.title = title;
		this.vips = vips;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Width is five sixths of AppSession's getDisplayWidth(), and the height keeps the window's
		// current value. Multiplying first matters: 1080 * 5 / 6 = 900, while 5 / 6 alone would be
		// 0 in integer math.
		this.getDialog()
				.getWindow()
				.setLayout(
						AppSession.getInstance().getDisplayWidth() * 5 / 6,
						this.getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no dialog, turning off showsDialog before the super call makes the base class treat
		// the fragment as an ordinary embedded view instead of putting it into a dialog window.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_prompt_layout,
				container);
		titleView = (TextView) view
				.findViewById(R.id.fragmen_dialog_prompt_layout_title);
		descView = (TextView) view
				.findViewById(R.id.fragmen_dialog_prompt_layout_desc);
		confirmView = (TextView) view
				.findViewById(R.id.fragmen_dialog_prompt_layout_confirm);
		cancelView = (TextView) view
				.findViewById(R.id.fragmen_dialog_prompt_layout_cancel);
		middleView = (TextView) view
				.findViewById(R.id.fragmen_dialog_prompt_layout_middle);
		// This prompt never offers a third button, so the middle button is hidden whatever the
		// layout declares.
		middleView.setVisibility(View.GONE);
		updateViews();
		return view;
	}

	private void updateViews() {
		// An empty or null title falls back to a fixed default text, while an empty description
		// hides its view so the dialog shrinks around the title and buttons.
		if (StringUtils.isEmpty(title)) {
			titleView.setText("提示");
		} else {
			titleView.setText(title);
		}
		if (!StringUtils.isEmpty(desc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		} else {
			descView.setVisibility(View.GONE);
		}
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragmen_dialog_prompt_layout_cancel:
			// dismissAllowingStateLoss lets the dialog close even after the host has saved its
			// state, where a plain dismiss would throw.
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_prompt_layout_confirm:
			// The freeze is toggled only when the context is a UserInfoActivity, and the cast depends
			// on this check. In any other host, confirm just closes the dialog.
			if (CommonUtil.isSameContextClass(context, UserInfoActivity.class))
				((UserInfoActivity) context).toggleFreeze(vips);
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

}
