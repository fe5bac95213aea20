/*
 * Shows a vip's profile block with avatar, name and phone plus optional rows for car number, card
 * number, deposit staff, memo and balance. It also handles taps to call a number, open a detail or
 * edit screen, or create an electronic card. onResume toggles the create-card row by member_id and
 * calls loadVip. loadVip refreshes vips from the server and then calls bindVipData whether the
 * request succeeds, fails to parse or fails outright, so the last known vips is still shown.
 * displayMode decides which rows appear and which screen a tap on the info block opens. Card
 * creation goes through DialogCustomFragment, whose onConfirm3 callback sends the entered text to
 * createCard.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.VipStatistic;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.IntegralMemberDetialsActivity;
import wxsh.storeshare.ui.MemberDetialsActivity;
import wxsh.storeshare.ui.MemberEditeActivity;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class MemberDetialsFragment extends BaseFragment implements View.OnClickListener,DialogCustomFragment.OnCustomActionListener{
	private Vips vips;
	/**
	 * Value 101 shows only the balance among the optional rows and opens MemberDetialsActivity;
	 * 102 also opens MemberDetialsActivity. Any other value, including the default 100, hides the
	 * balance and opens MemberEditeActivity.
	 */
	private int displayMode = 100;
	
	private LinearLayout infoView;
	private ImageView headImage;
	private TextView nameText,phoneText;
	private LinearLayout carNoView;
	private TextView carNoText;
	private View carNoLine;
	private LinearLayout cardSnView;
	private TextView cardSnText;
	private View cardSnLine;
	private LinearLayout depositView;
	private TextView depositNameText,depositPhoneText;
	private View depositLine;
	private LinearLayout remarkView;
	private TextView remarkText;
	private View remarkLine;
	private LinearLayout balanceView;
	private TextView balanceText;
	private View balanceLine;
	private LinearLayout createCardView;
	private View createCardLine;

	/**
	 * With this constructor vips stays null, since no setter exists, so onResume neither loads nor
	 * binds anything.
	 */
	public MemberDetialsFragment() {
	}

	public MemberDetialsFragment(Vips vips) {
		this.vips = vips;
	}

	public Vips getVips() {
		return vips;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	/**
	 * This is an alias; the caller's type value becomes the display mode unchanged.
	 */
	public void setFromType(int fromType) {
		setDisplayMode(fromType);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_userinfo_layout, container, false);
		initViews(rootView);
		setListeners();
		return rootView;
	}

	private void initViews(View rootView) {
		infoView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_infoview);
		headImage = (ImageView) rootView.findViewById(R.id.view_userinfo_layout_headimg);
		nameText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_name);
		phoneText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_phone);
		carNoView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_carnoview);
		carNoText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_carno);
		carNoLine = (View) rootView.findViewById(R.id.view_userinfo_layout_carnoline);
		cardSnView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_cardsnview);
		cardSnText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_cardsn);
		cardSnLine = (View) rootView.findViewById(R.id.view_userinfo_layout_cardsnline);
		depositView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_depoistview);
		depositNameText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_depoistname);
		depositPhoneText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_depoistphone);
		depositLine = (View) rootView.findViewById(R.id.view_userinfo_layout_depoistline);
		remarkView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_remarkview);
		remarkText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_remark);
		remarkLine = (View) rootView.findViewById(R.id.view_userinfo_layout_remarkline);
		balanceView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_balanceview);
		balanceText = (TextView) rootView.findViewById(R.id.view_userinfo_layout_balance);
		balanceLine = (View) rootView.findViewById(R.id.view_userinfo_layout_balanceline);
		createCardView = (LinearLayout) rootView.findViewById(R.id.view_userinfo_layout_creatcardinfo);
		createCardLine = (View) rootView.findViewById(R.id.view_userinfo_layout_creatcardfinfo);
	}

	private void setListeners() {
		createCardView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        depositPhoneText.setOnClickListener(this);
	}

	/**
	 * vips is replaced only when errorCode is 0 and a vip object is present; otherwise the
	 * previous object is kept and rebound.
	 */
	private void loadVip() {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVip(vips.getId()),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						String json = (String) object;
						try {
							DataEntity<VipEntity<Vips>> resultData = new Gson().fromJson(json,
									new TypeToken<DataEntity<VipEntity<Vips>>>() {
									}.getType());
							if (resultData != null) {
								if (resultData.getErrorCode() == 0) {
									if (resultData.getData() != null && resultData.getData().getVip() != null) {
										vips = resultData.getData().getVip();
									}
								} 
							}
							// The call sits outside the error checks, so a reply with a non-zero
							// errorCode still rebinds the existing vips.
							bindVipData();
						} catch (Exception e) {
							Toast.makeText(context,
									context.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
							bindVipData();
						}
					}

					@Override
					public void onFailure(Object object) {
						String error = (String) object;
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						bindVipData();
					}
				});
	}

	private void bindVipData() {
		// A null vips leaves every view in its inflated state.
		if (vips == null) {
			return;
		}
		infoView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(vips.getTl_imgurl(), headImage,
				BaseApplication.getInstance().getDisplayOptions());
		LayoutUtil.setViewDefaultSize(headImage);

		// An empty name or phone leaves whatever text the view already had; it is not cleared.
		if (!StringUtils.isEmpty(vips.getMember_name())) {
			String displayName = vips.getMember_name();
			// An is_unconfirm value of 1 wraps the name in the text_vip_name format string instead
			// of showing it bare.
			if (vips.getIs_unconfirm() == 1) {// 未确认的
				displayName = String.format(context.getResources().getString(R.string.text_vip_name), vips.getMember_name());
			}
			nameText.setText(displayName);
		}
		
		if (!StringUtils.isEmpty(vips.getPhone())) {
			phoneText.setText(vips.getPhone());
		}
		if(StringUtils.isEmpty(vips.getCar_no())){
			carNoView.setVisibility(View.GONE);
			carNoLine.setVisibility(View.GONE);
		}else{
			carNoView.setVisibility(View.VISIBLE);
			carNoLine.setVisibility(View.VISIBLE);
			carNoText.setText(vips.getCar_no());
		}
		if(StringUtils.isEmpty(vips.getCard_no())){
			cardSnView.setVisibility(View.GONE);
			cardSnLine.setVisibility(View.GONE);
		}else{
			cardSnView.setVisibility(View.VISIBLE);
			cardSnLine.setVisibility(View.VISIBLE);
			cardSnText.setText(vips.getCard_no());
		}
		
		// The deposit row depends on the isDeposit flag, not on whether the staff fields are
		// filled.
		if(vips.isDeposit()){
			depositView.setVisibility(View.VISIBLE);
			depositLine.setVisibility(View.VISIBLE);
			depositNameText.setText(vips.getStaff_name());
			depositPhoneText.setText(vips.getStaff_phone());
		}else{
			depositView.setVisibility(View.GONE);
			depositLine.setVisibility(View.GONE);
		}
		
		if(StringUtils.isEmpty(vips.getMemo())){
			remarkView.setVisibility(View.GONE);
			remarkLine.setVisibility(View.GONE);
		}else{
			remarkView.setVisibility(View.VISIBLE);
			remarkLine.setVisibility(View.VISIBLE);
			remarkText.setText(vips.getMemo());
		}
        
        // The balance text is always filled, but whether the row is seen is decided by the
        // displayMode check below.
        balanceView.setVisibility(View.VISIBLE);
        balanceLine.setVisibility(View.VISIBLE);
        balanceText.setText(String.format(context.getResources().getString(R.string.text_unit_money_yuan), StringUtils.formatMoney(vips.getBalance_money())));
        
        
		// Mode 101 overrides the data-driven choices above and hides the car, card, deposit and
		// memo rows even when they have values.
		if (displayMode == 101) {
			carNoView.setVisibility(View.GONE);
			carNoLine.setVisibility(View.GONE);
			cardSnView.setVisibility(View.GONE);
			cardSnLine.setVisibility(View.GONE);
			depositView.setVisibility(View.GONE);
			depositLine.setVisibility(View.GONE);
			remarkView.setVisibility(View.GONE);
			remarkLine.setVisibility(View.GONE);
			
			balanceView.setVisibility(View.VISIBLE);
	        balanceLine.setVisibility(View.VISIBLE);
		}else{
			balanceView.setVisibility(View.GONE);
	        balanceLine.setVisibility(View.GONE);
		}
		// When hosted by IntegralMemberDetialsActivity, the freshly bound vips is pushed to that
		// activity.
		if (CommonUtil.isSameContextClass(context, IntegralMemberDetialsActivity.class)) {
			((IntegralMemberDetialsActivity) context).updateVip(vips);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (vips != null) {
			// A member_id of -1 shows the create-card row; any other value hides it.
			if (vips.getMember_id() == -1) {
				createCardView.setVisibility(View.VISIBLE);
		        createCardLine.setVisibility(View.VISIBLE);
			}else{
				createCardView.setVisibility(View.GONE);
		        createCardLine.setVisibility(View.GONE);
			}
			// The vip is reloaded on every resume, so changes made in screens opened from here
			// appear on return.
			loadVip();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_userinfo_layout_creatcardinfo:
			// The dialog reports back through this fragment's onConfirm3 and onCancel.
			DialogCustomFragment.newInstance(context, "创建电子卡", "",
					110, 110, this)
			.show(context.getSupportFragmentManager(), "mRestPwdFragment");
			break;

		case R.id.view_userinfo_layout_phone:
			// ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
			// CALL_PHONE permission. A tap on an empty number does nothing.
			if (!StringUtils.isEmpty(vips.getPhone())) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + vips.getPhone()));
				startActivity(intent);
			}
			break;
        case R.id.view_userinfo_layout_depoistphone:
            if (!StringUtils.isEmpty(vips.getStaff_phone())) {
                Intent intent = new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:" + vips.getStaff_phone()));
                startActivity(intent);
            }
            break;
		case R.id.view_userinfo_layout_infoview:
			Bundle bundle = new Bundle();
	        bundle.putParcelable("vips", vips);
	        
	        Intent intent = new Intent();
	        // Modes 101 and 102 both open the detail screen; every other mode opens the edit
	        // screen.
	        if(displayMode == 101){
	        	intent.setClass(context, MemberDetialsActivity.class);
	        }else if(displayMode == 102){
				intent.setClass(context, MemberDetialsActivity.class);
	        }else{
	        	intent.setClass(context, MemberEditeActivity.class);
	        }
	        intent.putExtras(bundle);
	        startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onConfirm3(int type, int version, String remark) {
		// A null result is ignored; any other text, even empty, is sent as the new card number.
		if(remark!=null){
			createCard(remark);
		}
	}
	
	private void createCard(String cardNo){
		// The vip id is sent as a string together with the member name and the entered card
		// number.
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().createVip(String.valueOf(vips.getId()),vips.getMember_name(),cardNo),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						String json = (String) object;
						System.out.print(json);
						try {
							DataEntity<VipStatistic> resultData = new Gson().fromJson(json,
									new TypeToken<DataEntity<VipStatistic>>() {
									}.getType());
							// A toast appears only when errorCode is 0. The profile is not
							// reloaded here, so the create-card row changes only on the next
							// onResume.
							if (resultData != null) {
								if (resultData.getErrorCode() == 0) {
									Toast.makeText(context, "创建成功！", Toast.LENGTH_LONG).show();
								} 
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Object object) {
						String error = (String) object;
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					}
				});
	}
}
