/*
 * Popup form for opening a member card, with fields for phone, name, plate number, card number,
 * remark and address, a pair of sex checkboxes, and an optional sign switch. setData stores the
 * phone, card name and sign flag and applies them to the views. The two checkboxes act as an
 * exclusive pair through onClick. submit checks phone and name, gathers the trimmed fields,
 * dismisses the popup and passes the values to the listener.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.switchbutton.SwitchButton;

public class NewCardPopupWindow extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private Button openButton;
	private EditText phoneInput;
	private EditText nameInput;
	private EditText carNoInput;
	private EditText cardNumberInput;
	private EditText remarkInput;
	private SwitchButton signSwitch;
	private SwitchButton sexSwitch;
    private TextView sexLabel;
    private EditText addressInput;//地址
    private TextView cardNameView;
    private CheckBox manCheckBox;
    private CheckBox womanCheckBox;
    /**
     * These three are kept in fields so that bindViews applies them and setData values persist.
     */
    private String cardName = "";
    private String phone = "";
    private boolean signed = false;
    private View signLine;
    private LinearLayout signLayout;
    private Context context;
    private String sex = "";//性别
	private OnNewCardConfirmListener listener;
	/**
	 * Inflates nothing and leaves every view null; onClick and submit need the two-argument
	 * constructor.
	 */
	public NewCardPopupWindow() {}
	public NewCardPopupWindow(Context context, OnNewCardConfirmListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_opennewcard, null);
		bindViews(contentView);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}
	
	private void bindViews(View contentView) {
		cardNameView = (TextView) contentView.findViewById(R.id.view_popupwindow_opennewcard_cardname);
		openButton = (Button) contentView.findViewById(R.id.view_popupwindow_opennewcard_open);
		phoneInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_phone);
		nameInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_name);
		carNoInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_carsn);
		cardNumberInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_cardnumber);
		remarkInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_remark);
		signLine = contentView.findViewById(R.id.view_popupwindow_opennewcard_signline);
		signLayout = (LinearLayout) contentView.findViewById(R.id.view_popupwindow_opennewcard_signview);
		signSwitch = (SwitchButton) contentView.findViewById(R.id.view_popupwindow_opennewcard_sign);
		sexSwitch = (SwitchButton) contentView.findViewById(R.id.view_popupwindow_opennewcard_signsex);
		sexSwitch.setOnClickListener(this);
		addressInput = (EditText) contentView.findViewById(R.id.view_popupwindow_opennewcard_cardaddress);
		sexLabel = (TextView) contentView.findViewById(R.id.text_popupwindow_sex);
		manCheckBox = (CheckBox) contentView.findViewById(R.id.listview_selected_item_checkedmanpw);
		womanCheckBox = (CheckBox) contentView.findViewById(R.id.listview_selected_item_checkedwomanpw);
		// With a fresh window these are the defaults, an empty string and false, so the sign row
		// starts hidden.
		phoneInput.setText(phone);
        cardNameView.setText(cardName);
        if (signed) {
            if (signLayout != null) {
                signLayout.setVisibility(View.VISIBLE);
            }
            if (signLine != null) {
                signLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (signLayout != null) {
                signLayout.setVisibility(View.GONE);
            }
            if (signLine != null) {
                signLine.setVisibility(View.GONE);
            }
        }
        // Both boxes start unticked, and sex keeps its initial value until one of them is clicked.
        manCheckBox.setChecked(false);
        womanCheckBox.setChecked(false);
		openButton.setOnClickListener(this);
		manCheckBox.setOnClickListener(this);
		womanCheckBox.setOnClickListener(this);
	}
	
	/**
	 * Stores the values first, then updates only those views that are already bound.
	 */
	public void setData(String phone, String cardName, boolean signed) {
		this.signed = signed;
		this.phone = phone;
		if (!StringUtils.isEmpty(cardName) && !cardName.contains("")) {
			cardName += "";
		}
		this.cardName = cardName;
		if(phoneInput != null) {
			phoneInput.setText(phone);
		}
		if (cardNameView != null) {
			cardNameView.setText(cardName);
		}
		// signed shows or hides the sign row and its line, and in submit it also decides whether
		// the switch value counts.
		if (signed) {
            if (signLayout != null) {
                signLayout.setVisibility(View.VISIBLE);
            }
            if (signLine != null) {
                signLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (signLayout != null) {
                signLayout.setVisibility(View.GONE);
            }
            if (signLine != null) {
                signLine.setVisibility(View.GONE);
            }
        }
	}
	
	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview_selected_item_checkedmanpw://男性CheckBox
			// Acts only when a box becomes ticked. Ticking one clears the other, so at most one is
			// ticked, while unticking changes nothing else.
			if (manCheckBox.isChecked()) {
				sex = "";//checkBox选中，表示男性
				womanCheckBox.setChecked(false);
			}
			break;
		case R.id.listview_selected_item_checkedwomanpw://女性CheckBox
			if (womanCheckBox.isChecked()) {
				sex = "";
				manCheckBox.setChecked(false);
			}
			break;
		case R.id.view_popupwindow_opennewcard_open://开通会员卡
			submit();
			break;
		}
	}
	
	private void submit() {
		// An empty phone or name shows a toast and stops the submit; the other fields may be
		// empty.
		String phone = phoneInput.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(context, "请填写手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		String realName = nameInput.getText().toString().trim();
		if (StringUtils.isEmpty(realName)) {
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
			return;
		}
		String address = addressInput.getText().toString().trim();
		String licenseSN = carNoInput.getText().toString().trim();
		String cardNumber = cardNumberInput.getText().toString().trim();
		String remark = remarkInput.getText().toString().trim();
		// sign is 1 only when the sign row is enabled and its switch is on; with signed false it
		// is 0 even if the switch was left on.
		int sign = signed?(signSwitch.isChecked()?1:0):0;
		// Without a listener the popup stays open and nothing is sent. With one, the popup is
		// dismissed before the callback runs.
		if (listener != null) {
			dismiss();
			listener.onConfirm(phone, realName, licenseSN, cardNumber, remark, address, sex, sign);
		}
	}
	
	public interface OnNewCardConfirmListener {
		void onConfirm(String phone, String realName, String licenseSN, String cardNumber, String remark, String address, String sex, int sign);
	}
}
