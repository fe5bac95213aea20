/*
 * Lets a member create a new delivery address or edit one passed in, checks the form, and hands
 * the address to the address presenter for saving. onCreate either takes an Address from the
 * intent extra "address" and fills the fields from it, or starts a blank Address tied to the
 * session member's id. The city picker writes province, city and area into that same Address, and
 * the save click copies the three text fields into it, so both paths build one shared object
 * before commitAddress is called. The presenter replies through the two put overloads. Success
 * closes the screen with RESULT_OK and a marker extra, while failure only closes the waiting
 * dialog and shows a toast.
 */
package wxsh.storeshare.ui.clientnew.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Address;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.ParamSetter;
import wxsh.storeshare.mvp.address.AddressPresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog2.AddressSelectDialog;

public class AddressAddActivity extends MvpActivity implements ParamSetter {
    @InjectView(R.id.commonbar_title)
    private TextView titleText;
    /**
     * 收货人
     */
    @InjectView(R.id.address_edit_consignee)
    private EditText consigneeEdit;
    /**
     * 手机号
     */
    @InjectView(R.id.address_edit_phone)
    private EditText phoneEdit;
    /**
     * 详细地址
     */
    @InjectView(R.id.address_edit_street)
    private EditText streetEdit;
    /**
     * 地址
     */
    @InjectView(R.id.address_add_city_info)
    private TextView cityInfoText;
    /**
     * 地址选择对话框
     */
    private AddressSelectDialog cityPickerDialog;
    /**
     * 地址对象
     */
    private Address address;

    /**
     * Delegates to the protected createAddressPresenter, so a subclass can supply a different
     * AddressPresenter by overriding that one method.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAddressPresenter();
    }

    protected AddressPresenter createAddressPresenter() {
        return new AddressPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        // An Address passed under "address" puts the screen in edit mode. Otherwise a new Address
        // is built with only its member id set here, and the form and picker fill in the rest.
        address = (Address) getIntent().getSerializableExtra("address");
        if (address == null) {
            address = new Address();
            address.setMember_id(AppSession.getInstance().getMember().getId());
        } else {
            // Runs after setContentView, since it writes into the form's views.
            fillAddressFields();
        }
    }

    /**
     * 填充收货地址信息
     */
    private void fillAddressFields() {
        // Each text field is set only when its stored value is non-empty.
        if (!StringUtils.isEmpty(address.getConsignee())) {
            consigneeEdit.setText(address.getConsignee());
        }
        if (!StringUtils.isEmpty(address.getPhone())) {
            phoneEdit.setText(address.getPhone());
        }
        if (!StringUtils.isEmpty(address.getStreet())) {
            streetEdit.setText(address.getStreet());
        }
        // Province, city and area are joined with no separator, and a null city or area adds
        // nothing, e.g. province "A", city null, area "C" shows "AC".
        cityInfoText.setText(address.getProvince() +
                (address.getCity() == null ? "" : address.getCity()) +
                (address.getArea() == null ? "" : address.getArea()));
    }

    @OnClick({R.id.commonbar_back})
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onWindowAttached() {
        titleText.setText("");

    }

    @Override
    public void put(String key, Object value) {
        // Any presenter reply first closes the waiting dialog opened in clickAddAddress.
        dismissMessageDialog();
        // Only the commitAddress key ends the screen. AddressManagerListActivity checks the marker
        // extra before it reloads its list.
        if ("commitAddress".equals(key)) {
            ToastUtil.showSuccessToast("");
            Intent data = new Intent();
            data.putExtra("address", "key_address_save_success");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void put(String tag, String msg) {
        dismissMessageDialog();
        showToast("");
    }

    @OnClick(R.id.address_save)
    void clickAddAddress(View view) {
        // Checks run in order and stop at the first failure: consignee, phone, street, region,
        // then phone format. An empty phone therefore gets the missing-field message, not the
        // format one.
        if (StringUtils.isEmpty(consigneeEdit.getText().toString())) {
            showToast("请输入收货人");
            return;
        }
        if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
            showToast("请输入联系方式");
            return;
        }
        if (StringUtils.isEmpty(streetEdit.getText().toString())) {
            showToast("请输入详细地址");
            return;
        }
        if (StringUtils.isEmpty(cityInfoText.getText().toString())) {
            showToast("请选择所在地区");
            return;
        }
        if (!StringUtils.isMobileNumber(phoneEdit.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Only the three text fields are copied here. Province, city and area were already written
        // by the picker listener or came with the edited address.
        address.setConsignee(consigneeEdit.getText().toString());
        address.setPhone(phoneEdit.getText().toString());
        address.setStreet(streetEdit.getText().toString());

        // This waiting dialog is closed in either put overload.
        showMessageDialog("");

        ((AddressPresenter) presenter).commitAddress(address);

    }

    @OnClick(R.id.address_add_location)
    void clickSelectCityInfo(View view) {
        // The dialog is created once and reused, and a fresh listener is set before each show.
        if (cityPickerDialog == null) {
            cityPickerDialog = new AddressSelectDialog(activity);
        }
        if (!cityPickerDialog.isShowing()) {
            cityPickerDialog.setListener(new AddressSelectDialog.OnAddressSelectListener() {
                @Override
                public void onAddressSelected(String newProvince, String newCity, String newArea) {
                    address.setProvince(newProvince);
                    // A null city or area is stored as an empty string rather than null.
                    address.setCity(newCity == null ? "" : newCity);
                    address.setArea(newArea == null ? "" : newArea);

                    cityInfoText.setText(newProvince + newCity + newArea);
                }
            });
            cityPickerDialog.show();
        }
    }
}
