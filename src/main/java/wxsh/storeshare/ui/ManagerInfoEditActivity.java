/*
 * Lets the user add a new manager or edit an existing one, depending on whether a "staff"
 * parcelable was passed in. In edit mode the phone field is locked, and the staff record is
 * fetched again from the server before the form is filled. Picking a group and picking, then
 * cropping, an avatar both return through onActivityResult, which stores the results in role and
 * imageFile. submit reads those two fields together with the form, sends a multipart request to
 * the addStoreStaff endpoint, and closes the screen only when the response has errorCode 0.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Roles;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StaffEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.PhotoSelectPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 添加或编辑管理员信息
 */
public class ManagerInfoEditActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private LinearLayout freezeView;
	private TextView titleView;

	private SwitchButton depositSwitch;
	private EditText contactNumberEdit;// 联系电话
	private EditText nicknameEdit;// 昵称
	private TextView managementText;// 管理组
	private EditText jobNumberEdit;// 工号
	private Button submitButton;
	private ImageView avatarImage;// 头像

	private PhotoSelectPopup avatarPopup;// 选择头像
	/**
	 * Holds the cropped avatar from request 803. It stays null until a crop returns a non-empty
	 * path, and submit attaches it as profile_picture only when it is set.
	 */
	private File imageFile;
	/**
	 * Holds the role chosen in GroupSelectedActivity under request 11. While it is null, edit mode
	 * falls back to the staff's existing role id and add mode rejects the submit.
	 */
	private Roles.Role role;// 选择的管理员角色
	/**
	 * A non-null value means edit mode. It starts as the intent's copy and is replaced by the
	 * server copy when loadStaff succeeds.
	 */
	private Staff staff;
	private DisplayImageOptions imageOptions;

	/**
	 * Without extras, staff stays null and the form opens blank in add mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_infoedit);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			staff = (Staff) extras.getParcelable("staff");
		}

		// initViews must run first, because setListeners and initTitle both dereference the view
		// fields it assigns.
		initViews();
		setListeners();
		initTitle();

	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_manager_infoedit_backview);
		freezeView = (LinearLayout) findViewById(R.id.activity_manager_infoedit_freezeview);
		titleView = (TextView) findViewById(R.id.activity_manager_infoedit_title);

		depositSwitch = (SwitchButton) findViewById(R.id.activity_manager_infoedit_deposit);
		contactNumberEdit = (EditText) findViewById(R.id.activity_manager_infoedit_contactnumber);
		nicknameEdit = (EditText) findViewById(R.id.activity_manager_infoedit_nickname);
		managementText = (TextView) findViewById(R.id.activity_manager_infoedit_management);
		jobNumberEdit = (EditText) findViewById(R.id.activity_manager_infoedit_jobnumber);
		submitButton = (Button) findViewById(R.id.activity_manager_infoedit_submit);
		avatarImage = (ImageView) findViewById(R.id.activity_manager_infoedit_img);
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		managementText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		freezeView.setOnClickListener(this);
	}

	/**
	 * In edit mode the contact number cannot be changed, and the form is filled from loadStaff
	 * rather than directly from the intent.
	 */
	private void initTitle() {
		if (staff == null) {
			titleView.setText(getResources().getString(R.string.title_act_manager_add));
		} else {
			titleView.setText(getResources().getString(R.string.title_act_manager_edit));
			contactNumberEdit.setFocusable(false);
			contactNumberEdit.setEnabled(false);
			loadStaff();
		}
	}

	/**
	 * Shows a loading dialog and fetches the staff by id. Every outcome, whether success, error
	 * code, parse exception or network failure, ends in showStaff.
	 */
	private void loadStaff() {
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreStaff(String.valueOf(staff.getId())), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				String json = (String) obj;
				hideLoadingDialog();
				try {
					DataEntity data = new Gson().fromJson(json, new TypeToken<DataEntity<StaffEntity<Staff>>>() {
					}.getType());
					// An error code, missing data or missing staff keeps the staff that came with
					// the intent, and the catch below does the same, so the form still shows the
					// passed-in values.
					if (data == null || data.getErrorCode() != 0 || data.getData() == null || ((StaffEntity) data.getData()).getStaff() == null) {
						// error
					} else {
						staff = (Staff) ((StaffEntity) data.getData()).getStaff();
					}
					showStaff();
				} catch (Exception e) {
					e.printStackTrace();
					showStaff();
				}
			}

			@Override
			public void onFailure(Object obj) {
				hideLoadingDialog();
				showStaff();
			}

		});
	}

	/**
	 * Requires staff to be non-null, which holds because only loadStaff calls it. The deposit
	 * switch is checked only when is_trustee equals 1, so 0 or any other value leaves it off.
	 */
	private void showStaff() {
		contactNumberEdit.setText(staff.getPhone());
		nicknameEdit.setText(staff.getStaff_name());
		depositSwitch.setChecked(staff.getIs_trustee() == 1);
		jobNumberEdit.setText(staff.getAccount());
		managementText.setText(staff.getRole_name());
		// 使用imageloader显示图片
		ImageLoader.getInstance().displayImage(staff.getThumb(), avatarImage, BaseApplication.getInstance().getDisplayOptions());
	}

	/**
	 * 显示头像弹窗
	 */
	private void showAvatarPopup() {
		// The popup is built on the first tap and reused on later ones.
		if (avatarPopup == null) {
			avatarPopup = new PhotoSelectPopup(this);
		}
		avatarPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Fields are checked in the order phone, nickname, group label, job number. The first
		// empty one shows its toast and returns before any request is built.
		String contactPhone = contactNumberEdit.getText().toString().trim();
		if (StringUtils.isEmpty(contactPhone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_contact_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		String nickName = nicknameEdit.getText().toString().trim();
		if (StringUtils.isEmpty(nickName)) {
			Toast.makeText(this, getResources().getString(R.string.empty_nickname), Toast.LENGTH_SHORT).show();
			return;
		}
		String mangement = managementText.getText().toString().trim();
		if (StringUtils.isEmpty(mangement)) {
			Toast.makeText(this, getResources().getString(R.string.empty_group), Toast.LENGTH_SHORT).show();
			return;
		}
		String jonnumber = jobNumberEdit.getText().toString().trim();
		if (StringUtils.isEmpty(jonnumber)) {
			Toast.makeText(this, getResources().getString(R.string.empty_jobnumber), Toast.LENGTH_SHORT).show();
			return;
		}
		// The store comes from the edited staff, or from the logged-in staff in the session when
		// adding.
		long store_id = 0;
		if (staff != null) {
			store_id = staff.getStore_id();
		} else {
			store_id = AppSession.getInstance().getStaff().getStore_id();
		}
		// Editing without picking a group sends staff.getRole_id(). Adding without picking one
		// leaves "" here, which is rejected below even if the group label has text.
		String role_id = "";
		if (staff != null) {
			role_id = String.valueOf(role == null ? staff.getRole_id() : role.getId());
		} else {
			role_id = role == null ? "" : String.valueOf(role.getId());
		}
		if (StringUtils.isEmpty(role_id)) {
			Toast.makeText(this, getResources().getString(R.string.empty_group), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			showLoadingMessage(getResources().getString(R.string.progress_submit));
			RequestParams param = new RequestParams();
			param.put("token", AppSession.getInstance().getLoginToken());
			// Adding sends id "0", while editing sends the existing staff id to the same endpoint.
			param.put("id", staff == null ? String.valueOf(0) : String.valueOf(staff.getId()));
			param.put("role_id", role_id);
			param.put("store_id", String.valueOf(store_id));
			param.put("staff_name", nickName);
			param.put("account", jonnumber);
			param.put("is_trustee", depositSwitch.isChecked() ? String.valueOf(1) : String.valueOf(0));
			param.put("phone", contactPhone);
			// When no new avatar was cropped, the request carries no picture part.
			if (imageFile != null) {
				param.putFile("profile_picture", imageFile);
			}
			HttpManager.getInstance(this).postMultipart(StoreApi.getInstance().addStoreStaff(), param, new HttpCallbacks.ResponseCallback() {

				@Override
				public void onSuccess(Object obj) {
					String result = (String) obj;
					hideLoadingDialog();
					try {
						BaseEntity data = new Gson().fromJson(result, new TypeToken<BaseEntity>() {
						}.getType());
						// Only errorCode 0 closes the screen. Otherwise the filled form stays open
						// so the user can retry.
						if (data == null || data.getErrorCode() != 0) {
							Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
						} else {
							ManagerInfoEditActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ManagerInfoEditActivity.this, getResources().getString(R.string.error_send) + e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Object obj) {
					String message = (String) obj;
					hideLoadingDialog();
					Toast.makeText(ManagerInfoEditActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// If building or sending the request throws, the loading dialog shown above is hidden
			// so the screen is not left blocked.
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Called only for 801 or 802 with RESULT_OK. Gallery (802) supplies the picked URI in data,
	 * while camera (801) reads the file at AppConfig.cameraImagePath. Either URI is handed to
	 * ShearImageActivity, started under 803 for cropping.
	 */
	private void handleImageResult(int requestCode, Intent data) {
		try {
			Intent intent = new Intent(this, ShearImageActivity.class);
			Bundle bundle = new Bundle();
			if (requestCode == 802) { // 从相册选取
				Uri uri = data.getData();
				bundle.putParcelable("uri", uri);
			} else if (requestCode == 801) { // 拍照
				Uri uri = Uri.fromFile(new File(AppConfig.cameraImagePath));
				bundle.putParcelable("uri", uri);
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 803);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A reply without a "role" extra sets role back to null, while the label keeps its
		// previous text.
		case 11:// 选择管理组
			try {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						role = (Roles.Role) bundle.getParcelable("role");
						if (role != null)
							managementText.setText(role.getRole_name());
					}
				}
			} catch (Exception e) {
			}
			break;
		case 802:
		case 801:
			if (resultCode == RESULT_OK) {
				handleImageResult(requestCode, data);
			}
			break;// 裁剪选取的图片
		case 803:
			try {
				// An absent extras bundle or an empty "path" counts as no crop, and any earlier
				// imageFile is kept.
				if (data == null || data.getExtras() == null) {

				} else {
					Bundle bundle = data.getExtras();
					String path = bundle.getString("path");
					if (!StringUtils.isEmpty(path)) {// 裁剪成功
						imageFile = new File(path);
						String pictrueUrl = "file://" + CommonUtil.normalizeImageName(imageFile.getPath());
						ImageLoader.getInstance().displayImage(pictrueUrl, avatarImage, imageOptions);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_manager_infoedit_backview:
			finish();
			break;
		case R.id.activity_manager_infoedit_freezeview:
			onFreezeClick();
			break;
		case R.id.activity_manager_infoedit_submit:
			submit();
			break;
		// Passes the current staff, which is null when adding, to GroupSelectedActivity. The
		// choice comes back under request 11.
		case R.id.activity_manager_infoedit_management:
			Bundle bundle = new Bundle();
			bundle.putParcelable("staff", staff);
			Intent intent = new Intent();
			intent.setClass(this, GroupSelectedActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 11);
			break;
		case R.id.activity_manager_infoedit_img:
			showAvatarPopup();
			break;
		}
	}

	private void onFreezeClick() {
		// 冻结暂不处理
	}
}
