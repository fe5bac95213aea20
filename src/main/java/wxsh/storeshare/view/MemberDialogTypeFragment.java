/*
 * Shows a configurable confirm dialog whose layout is chosen by an integer type. newInstance
 * stores the title, share fields, image URL, type and input hint. onCreateView binds the views,
 * and updateViews shows, hides and relabels them for the given type. onClick reports the choice to
 * a ResultListener and then dismisses. The fields set by setData are saved in onSaveInstanceState
 * and restored in onCreate. The listener and activity are not saved, so after recreation they are
 * taken from the host activity, the listener only if the activity implements ResultListener.
 * newInstance also builds the static image options used for the share picture.
 */
package wxsh.storeshare.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogBaseFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 公共弹出框
 */
@SuppressLint("ValidFragment")
public class MemberDialogTypeFragment extends DialogBaseFragment implements
		View.OnClickListener {

	private TextView titleView;
	private TextView descView;
	private EditText inputView;
	private TextView confirmView;
	private TextView cancelView;
	private TextView middleView;
	private View middleLineView;
	private TextView cancelAlipayView;
	/**
	 * hint also decides whether the input box is shown: updateViews hides the box when
	 * StringUtils.isEmpty reports the hint as empty.
	 */
	private String title, desc, hint;
	private ResultListener listener;
	
	private String imageUrl;
	private String shareName;
	private String shareDesc;
	private LinearLayout shareLayout;
	private ImageView shareImage;
	private TextView shareNameView;
	private TextView shareDescView;
	private View dialogView;

	/**
	 * Default type 64 hides the middle button. updateViews compares type against 64, 67, 68, 69,
	 * 70, 72 and 73, and any other value shows the middle button with no extra styling.
	 */
	private int type = 64;

	/**
	 * Both values are handed to onConfirm. They stay 0 except in two cases: type 72 with a
	 * non-empty hint sets resultType to 72, and type 73 sets resultCode to 73.
	 */
	private int resultType;
	private int resultCode;

	private Activity activity;
	
	/**
	 * Static, so every instance shares one set of image options; newInstance rebuilds it on each
	 * call.
	 */
	public static DisplayImageOptions displayOptions;

	/**
	 * No-arg constructor used when the system recreates the fragment; onCreate then fills in
	 * activity and listener.
	 */
	public MemberDialogTypeFragment() {
	}

	public MemberDialogTypeFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle holds state only after recreation. It is read back under the same keys
		// onSaveInstanceState writes, so a key renamed in one place must be renamed in the other.
		if (savedInstanceState != null) {
			setData(savedInstanceState.getString("title"), savedInstanceState.getString("desc"),
					savedInstanceState.getString("shareDesc"), savedInstanceState.getString("shareName"),
					savedInstanceState.getString("imageUrl"), savedInstanceState.getInt("type"),
					savedInstanceState.getString("hint"));
		}
		if (activity == null) {
			activity = getActivity();
		}
		// The listener is not in the bundle, so after recreation it comes back only if the host
		// activity implements ResultListener. Without it, the buttons still dismiss but report
		// nothing.
		if (listener == null && getActivity() instanceof ResultListener) {
			listener = (ResultListener) getActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("desc", desc);
		outState.putString("shareDesc", shareDesc);
		outState.putString("shareName", shareName);
		outState.putString("imageUrl", imageUrl);
		outState.putInt("type", type);
		outState.putString("hint", hint);
	}
	
	public static MemberDialogTypeFragment newInstance(Activity activity,
			String title, String shareName, String shareDesc,
			String imageUrl, int type, String hint, ResultListener listener) {
		MemberDialogTypeFragment fragment = new MemberDialogTypeFragment(
				activity);
		fragment.setListener(listener);
		// The description argument is always an empty string here, and shareDesc goes before
		// shareName to match setData's parameter order.
		fragment.setData(title, "", shareDesc, shareName, imageUrl, type, hint);
		initOptions();
		return fragment;
	}
	
	public static void initOptions() {
		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk, decoded as RGB_565 and loaded after a 200 ms
		// delay.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.message_defalt)
				.showImageForEmptyUri(R.drawable.message_defalt)
				.showImageOnFail(R.drawable.message_defalt).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}


	private void setData(String title, String desc,  String shareDesc, String shareName, String imageUrl, int type,String hint) {
		this.title = title;
		this.desc = desc;
		this.imageUrl = imageUrl;
		this.type = type;
		this.shareName = shareName;
		this.shareDesc = shareDesc;
		this.hint = hint; 
	}

	private void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Widens the window to five sixths of the display width and keeps its current height; a
		// 1080-pixel-wide display gives a 900-pixel dialog.
		getDialog()
				.getWindow()
				.setLayout(
						AppSession.getInstance().getDisplayWidth() * 5 / 6,
						getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no dialog created, dialog mode is switched off before super, so the base class does
		// not try to attach this view to a dialog window.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragmen_dialog_type_memberlayout,
				container);
		titleView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_title);
		descView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_desc);
		inputView = (EditText) view
				.findViewById(R.id.fragmen_dialog_type_layout_input);
		confirmView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_confirm);
		cancelView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_cancel);
		cancelAlipayView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_cancelAlipay);
		middleView = (TextView) view
				.findViewById(R.id.fragmen_dialog_type_layout_middle);
		middleLineView = view.findViewById(R.id.fragmen_dialog_type_layout_middleline);
		shareLayout = (LinearLayout) view.findViewById(R.id.liera_dialog);
		shareImage = (ImageView) view
				.findViewById(R.id.listview_message_item_shear);
		shareNameView = (TextView) view
				.findViewById(R.id.listview_message_item_shearname);
		shareDescView = (TextView) view
				.findViewById(R.id.listview_message_item_desc);
		dialogView = view.findViewById(R.id.dialog_type_view);
		// Every view must be bound before this call, since updateViews writes to each of them.
		updateViews();
		return view;
	}

	/**
	 * The blocks run in order and later type checks override earlier ones, so what a branch ends
	 * up showing depends on the blocks above it.
	 */
	private void updateViews() {
		// A null or empty title falls back to a fixed default title.
		if (StringUtils.isEmpty(title))
			titleView.setText("BD提示");
		else
			titleView.setText(title);
		if (!StringUtils.isEmpty(desc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
		} else
			descView.setVisibility(View.GONE);
		if (StringUtils.isEmpty(hint))
			inputView.setVisibility(View.GONE);
		else {
			inputView.setVisibility(View.VISIBLE);
			inputView.setHint(hint);
		}
		// At this point the middle button shows for every type except 64. The later blocks for 67,
		// 68, 69, 70, and for 72 with a hint, hide it again.
		if (type == 64) {
			middleView.setVisibility(View.GONE);
			middleLineView.setVisibility(View.GONE);
		} else {
			middleView.setVisibility(View.VISIBLE);
			middleLineView.setVisibility(View.VISIBLE);
			middleView.setOnClickListener(this);
		}
		// Types 67 and 68 show the share card with its name and description, plus the image
		// through displayOptions when the URL is non-empty. Every other type hides the card.
		if (type == 67) {
			middleView.setVisibility(View.GONE);
			middleLineView.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			shareNameView.setText(shareName);
			shareDescView.setText(shareDesc);
			if(!StringUtils.isEmpty(imageUrl))
				ImageLoader.getInstance().displayImage(imageUrl, shareImage,  displayOptions);
			// activity must be non-null here; onCreate falls back to getActivity() when the
			// constructor supplied none.
			cancelView.setTextColor(ContextCompat.getColor(activity, R.color.black));
			confirmView.setBackgroundColor(activity.getResources().getColor(R.color.red_lightd));
			confirmView.setText("立即查看");
			confirmView.setTextColor(ContextCompat.getColor(activity, R.color.white));
		}else if(type == 68){// 是否是会员
			middleView.setVisibility(View.GONE);
			middleLineView.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			shareNameView.setText(shareName);
			shareDescView.setText(shareDesc);
			if(!StringUtils.isEmpty(imageUrl))
				ImageLoader.getInstance().displayImage(imageUrl, shareImage,  displayOptions);
			cancelView.setText("会员");
			cancelView.setTextColor(ContextCompat.getColor(activity, R.color.black));
			confirmView.setBackgroundColor(activity.getResources().getColor(R.color.red_lightd));
			confirmView.setText("非会员");
			confirmView.setTextColor(ContextCompat.getColor(activity, R.color.white));
		}else{
			shareLayout.setVisibility(View.GONE);
		}
		// Types 69 and 70 repeat the hint check and then only relabel and recolor the buttons; the
		// two types differ only in the button texts.
		if (type == 69) {
			if (StringUtils.isEmpty(hint))
				inputView.setVisibility(View.GONE);
			else {
				inputView.setVisibility(View.VISIBLE);
				inputView.setHint(hint);
			}
			middleView.setVisibility(View.GONE);
			middleLineView.setVisibility(View.GONE);
			confirmView.setText("去黏贴");
			cancelView.setText("不分享了");
			cancelView.setTextColor(Color.parseColor("#1c1c1c"));
			confirmView.setTextColor(Color.parseColor("#3eb135"));
		} else if (type == 70) {
			if (StringUtils.isEmpty(hint))
				inputView.setVisibility(View.GONE);
			else {
				inputView.setVisibility(View.VISIBLE);
				inputView.setHint(hint);
			}
			middleView.setVisibility(View.GONE);
			middleLineView.setVisibility(View.GONE);
			confirmView.setText("确认");
			cancelView.setText("取消");
			cancelView.setTextColor(Color.parseColor("#1c1c1c"));
			confirmView.setTextColor(Color.parseColor("#3eb135"));
		}
		// For type 72 the changes below happen only with a non-empty hint: the alternate cancel
		// button replaces the normal one and resultType becomes 72. With no hint, only the input
		// box is hidden.
		if (type == 72) {
			if (StringUtils.isEmpty(hint))
				inputView.setVisibility(View.GONE);
			else {
				inputView.setVisibility(View.VISIBLE);
				inputView.setHint(hint);
				middleView.setVisibility(View.GONE);
				middleLineView.setVisibility(View.GONE);
				confirmView.setText("查看");
				cancelAlipayView.setText("再结一单");
				cancelAlipayView.setTextColor(Color.parseColor("#1c1c1c"));
				confirmView.setTextColor(Color.parseColor("#33a3dc"));
				resultType = 72;
				cancelAlipayView.setVisibility(View.VISIBLE);
				cancelView.setVisibility(View.GONE);
			}
		}
		// Type 73 sets resultCode to 73 and hides dialogView and the cancel button, leaving
		// confirm and the middle button visible.
		if(type==73){
			resultCode = 73;
			dialogView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
		}
		// Click handlers for the three bottom buttons are set for every type; the middle button
		// gets one only in the non-64 branch above.
		confirmView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		cancelAlipayView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each button closes with dismissAllowingStateLoss, which does not throw when the click
		// comes after the host has saved its state.
		switch (v.getId()) {
		case R.id.fragmen_dialog_type_layout_confirm:
			// Confirm passes resultType and resultCode, plus the trimmed input text even when the
			// input box is hidden.
			if (listener != null)
				listener.onConfirm(resultType, resultCode, inputView.getText()
						.toString().trim());
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_type_layout_cancelAlipay:
			if (listener != null)
				listener.onCancel();
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_type_layout_cancel:
			// The plain cancel button closes without calling the listener. The alternate cancel
			// and middle buttons both call onCancel first.
			dismissAllowingStateLoss();
			break;
		case R.id.fragmen_dialog_type_layout_middle:
			if (listener != null) {
				listener.onCancel();
			}
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	// 点击处理回调接口
	public interface ResultListener {
		/**
		 * type carries resultType and code carries resultCode, not the dialog's own type field.
		 */
		void onConfirm(int type, int code, String inputdata);
		
		void onCancel();
	}

}
