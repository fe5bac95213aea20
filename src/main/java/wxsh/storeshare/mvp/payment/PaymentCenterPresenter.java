/*
 * Reads and writes six paid-feature switches. loadPaymentCenterTypes posts an empty signed form,
 * treats each renew_fee_* field equal to 1 as true, and passes the six booleans in a fixed order,
 * together with the server's type list, to showPaymentSwitches. savePaymentSwitches takes a list
 * in that same order and posts each entry back as 1 or 0 under the matching field, so the index
 * order in the two methods must stay in step. Load failures go to showLoadError and save failures
 * to showError; both report the numeric error code, or a fixed text when parsing yields nothing.
 */
package wxsh.storeshare.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.storeshare.beans.industry.PaymentCenterTypesEntity;
import wxsh.storeshare.beans.industry.PaymentTypeItemEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;

public class PaymentCenterPresenter extends BasePresenter<PaymentCenterView> {

    public PaymentCenterPresenter(PaymentCenterView view) {
        this.attachView(view);
    }


    /**
     * 获得所有支付开关的接口
     */
    public void loadPaymentCenterTypes() {
        // With no attached view there is no one to report to, so the method returns before
        // building a request.
        if (view == null) return;

        if (!isNetworkAvailable()) view.onNetworkUnavailable();

        RequestParams params = new RequestParams();

        requestManager.postSignedForm(StoreApi.getInstance().getStoreSys(), params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        Gson gson = new Gson();
                        DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>> mDataEntity
                                = gson.fromJson(response, new TypeToken<DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>>>() {
                        }.getType());
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                            Boolean switchSMS;
                            Boolean switchWechatFP;
                            Boolean switchBaiduMap;
                            Boolean switchFaceTemplate;
                            Boolean switchStaff;
                            Boolean switchHotVideo;

                            // A switch is on only when its field equals exactly 1, so 0, 2 or any
                            // other value reads as off.
                            switchBaiduMap = (mDataEntity.getData().getRenew_fee_bd()== 1);
                            switchWechatFP = (mDataEntity.getData().getRenew_fee_friend() == 1);
                            switchSMS = (mDataEntity.getData().getRenew_fee_sms() == 1);
                            switchFaceTemplate = (mDataEntity.getData().getRenew_fee_vip() == 1);
                            switchStaff = (mDataEntity.getData().getRenew_fee_staff() == 1);
                            switchHotVideo = (mDataEntity.getData().getRenew_fee_video() == 1);


                            // The index order is the contract with savePaymentSwitches: 0 bd, 1
                            // friend, 2 sms, 3 vip, 4 staff, 5 video.
                            ArrayList<Boolean> switches = new ArrayList<>();

                            switches.add(switchBaiduMap);
                            switches.add(switchWechatFP);
                            switches.add(switchSMS);
                            switches.add(switchFaceTemplate);
                            switches.add(switchStaff);
                            switches.add(switchHotVideo);

                            if (view != null) view.showPaymentSwitches(switches, mDataEntity.getData().getTypes());
                        } else {
                            String code;
                            // The view gets the numeric code as text rather than the server's
                            // message; for example, an error code of 40001 arrives as "40001".
                            code = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            if (view != null) view.showLoadError(code);
                        }

                    }

                    @Override
                    public void onFailure(Object result) {
                        // For a transport failure, the raw response is appended to a fixed prefix
                        // and sent to the load-error channel.
                        if (view != null) view.showLoadError("请求服务器有错! response = " + (String) result);
                    }
                });
    }

    /**
     * 保存所有开关
     */
    public void savePaymentSwitches(ArrayList<Boolean> switches) {

        RequestParams params = new RequestParams();

        // A list with fewer than six entries is rejected before any request is sent, and entries
        // beyond index 5 are ignored.
        if (switches.size() < 6) {
            if (view != null) view.showError("switches长度不对");
            return;
        }

        // true posts "1" and false posts "0". Each entry must be non-null, because unboxing a null
        // Boolean in the ternary throws.
        params.put("renew_fee_bd", String.valueOf(switches.get(0) ? 1 : 0));
        params.put("renew_fee_friend", String.valueOf(switches.get(1) ? 1 : 0));
        params.put("renew_fee_sms", String.valueOf(switches.get(2) ? 1 : 0));
        params.put("renew_fee_vip", String.valueOf(switches.get(3) ? 1 : 0));
        params.put("renew_fee_staff", String.valueOf(switches.get(4) ? 1 : 0));
        params.put("renew_fee_video", String.valueOf(switches.get(5) ? 1 : 0));

        requestManager.postSignedForm(StoreApi.getInstance().prepaySwitch(), params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        Gson gson = new Gson();
                        DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity
                                = gson.fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                        }.getType());
                        // Only success is reported. The parsed PaymentBackupMoneyPrepayEntity is
                        // checked for non-null but never read.
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                            if (view != null) view.onSaveSuccess();
                        } else {
                            String code;
                            code = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            if (view != null) view.showError(code);
                        }

                    }

                    @Override
                    public void onFailure(Object result) {
                        if (view != null) view.showError("请求服务器有错! response = " + (String) result);

                    }
                });
    }

}
