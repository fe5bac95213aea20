/*
 * Shows a recharge confirmation dialog: the member's card type, name and phone, the total price,
 * an optional points line and one line for each selected package. The user must choose a payment
 * method before confirming. Confirming with no method chosen opens a PayMethodsFragment picker
 * instead. The picker reports back through onSelected, which stores the index and updates the
 * method label. When a method is chosen, confirm passes the trimmed remark and the chosen
 * PayMethods to the listener and closes the dialog. selectedIndex and payMethods are the state
 * shared by the label, the picker and the confirm handler.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class RechargePayFragment extends DialogBaseFragment implements
		PayMethodsFragment.PayMethodSelectListener {

	// 会员
	private Vips vip;

	// 输入的积分数
	private String integralInput;

	// 套餐总价
	private double totalPrice;

	@InjectView(R.id.fragmen_dialog_rechargepay_cardtype)
	private TextView cardTypeView;
	@InjectView(R.id.fragmen_dialog_rechargepay_name)
	private TextView nameView;
	@InjectView(R.id.fragmen_dialog_rechargepay_phone)
	private TextView phoneView;
	@InjectView(R.id.fragmen_dialog_rechargepay_totlaprice)
	private TextView totalPriceView;

	@InjectView(R.id.fragmen_dialog_rechargepay_packagesView)
	private LinearLayout packagesView;

	private List<Packages> packages = new ArrayList<Packages>();

	@InjectView(R.id.fragmen_dialog_rechargepay_remark)
	private EditText remarkView;

	@InjectView(R.id.fragmen_dialog_rechargepay_paymethodsview)
	private LinearLayout payMethodsView;

	@InjectView(R.id.fragmen_dialog_rechargepay_paymethods)
	private TextView payMethodsText;

	@InjectView(R.id.fragmen_dialog_rechargepay_paymethodsline)
	private View payMethodsLine;

	@InjectView(R.id.fragmen_dialog_rechargepay_officerview)
	private LinearLayout officerView;

	@InjectView(R.id.fragmen_dialog_rechargepay_officerline)
	private View officerLine;

	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	/**
	 * -1 means no payment method has been chosen yet; any other value is an index into payMethods,
	 * set only through onSelected.
	 */
	private int selectedIndex = -1; 
	@InjectView(R.id.fragmen_dialog_rechargepay_confirm)
	private Button confirmButton;

	@InjectView(R.id.fragmen_dialog_rechargepay_cancel)
	private Button cancelButton;

	@Override
	public void onStart() {
		super.onStart();
		// The dialog width is seven eighths of the screen width while the height stays as the
		// window already has it; for example, a 1080 px wide screen gives 1080 * 7 / 8 = 945 px.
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
		return inflater.inflate(R.layout.fragmen_dialog_rechargepay, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// When the fragment is hosted without a dialog, dialog mode is turned off before the base
		// call, so the base class does not try to set this view as a dialog's content.
		if (getDialog() == null) {
			setShowsDialog(false);
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 确认支付
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no method chosen, confirm opens the picker and returns, so the listener
				// only ever gets a real PayMethods.
				if(selectedIndex < 0) {
					showPayMethodsDialog();
					return;
				}
				if (listener != null) {
					// The dialog is dismissed only when a listener exists; otherwise the click
					// does nothing and the dialog stays open.
					listener.onRechargeConfirmed(remarkView.getText().toString().trim(), payMethods.get(selectedIndex));
					dismissAllowingStateLoss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// 填充数据
		cardTypeView.setText(vip.getCardtype_name());
		nameView.setText(vip.getMember_name());
		phoneView.setText(vip.getPhone());
		// totalPrice is formatted through the text_packages_total_money string resource, so the
		// number format comes from that resource.
		totalPriceView.setText(String.format(getResources().getString(
				R.string.text_packages_total_money), totalPrice));
		// 填充充值项
		// 积分
		if (!StringUtils.isEmpty(integralInput)) {
			TextView packageNameText = new TextView(AppSession.getInstance()
					.getContext());
			packageNameText.setTextSize(15);
			packageNameText.setMaxLines(3);
			packageNameText.setTextColor(Color.BLACK);
			packageNameText.setText(String.format(
							getResources().getString(
									R.string.text_integral_input),
							integralInput));
			packagesView.addView(packageNameText);
		}

		for (int i = 0; i < packages.size(); i++) {
			// Only packages whose isSelected flag equals 1 get a line, shown as the name followed
			// by "   x" and the count, e.g. "Wash   x2".
			if (packages.get(i).getIsSelected() == 1) {
				TextView packageNameText = new TextView(
						AppSession.getInstance().getContext());
				packageNameText.setTextSize(15);
				packageNameText.setMaxLines(3);
				packageNameText.setTextColor(Color.BLACK);
				packageNameText.setText(packages.get(i).getPackage_name()
						+ "   x" + packages.get(i).getCount());
				packagesView.addView(packageNameText);
			}
		}

		// 支付方式
		payMethodsView.setVisibility(View.VISIBLE);
		payMethodsLine.setVisibility(View.VISIBLE);
		// This sets the label only if a method was chosen before the view was built; otherwise the
		// label keeps its layout text.
		refreshPayMethodText();
		payMethodsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					showPayMethodsDialog();
			}
		});

		// 推荐员
		officerView.setVisibility(View.GONE);
		officerLine.setVisibility(View.GONE);
		initOfficerSection();
		// 推荐员被单击
		officerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onOfficerClicked();
			}
		});
	}

	/**
	 * 刷新支付方式显示的文字
	 */
	private void refreshPayMethodText() {
		// Both early returns leave the current label text untouched: the first when there are no
		// methods, the second when nothing is chosen.
		if (ListViewUtil.isEmpty(payMethods)) {
			return;
		}

		if (selectedIndex < 0) {
			return;
		}
		payMethodsText.setText(payMethods.get(selectedIndex).getPay_name());
	}

	/**
	 * 展示一个选择支付方式的dialog
	 */
	private void showPayMethodsDialog() {
		// This fragment is passed as the callback, so the picker's choice comes back through
		// onSelected; the current index lets the picker mark the existing choice.
		PayMethodsFragment f = PayMethodsFragment.newInstance(RechargePayFragment.this, payMethods,
				selectedIndex);
		f.show(getFragmentManager().beginTransaction(), "mPayMethodsFragment");
	}

	@Override
	public void onSelected(int selectedIndex) {
		// The index is stored exactly as the picker reports it, and refreshPayMethodText then
		// reads the name at that position in payMethods.
		this.selectedIndex = selectedIndex;
		refreshPayMethodText();
	}

	/**
	 * Implemented by whoever receives the confirmed recharge; it gets the remark text and the
	 * chosen payment method.
	 */
	public interface OnRechargeConfirmListener {
		/**
		 * 
		 * @param remark 备注
		 * @param payMethod 选中的支付方式
		 */
		void onRechargeConfirmed(String remark, PayMethods payMethod);
	}

	private OnRechargeConfirmListener listener;

	private void initOfficerSection() {

	}

	private void onOfficerClicked() {

	}
}
