/*
 * Shows one lottery prize record (member, prize, activity and win time) and lets staff mark it as
 * handed out. onCreateView inflates the layout, binds the views, wires the click listeners and
 * then fills them from the inherited record. A tap on the hand-out button, or a confirm from a
 * custom dialog, posts the record's ids as a form to the pickUpLottery endpoint. On success the
 * host activity is finished; on failure a toast is shown and the screen stays open.
 */
package wxsh.storeshare.ui.fragment.updata.capture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 抽奖抓取
 */
public class CaptureTurntableFragment extends
        BaseCaptureFragment implements View.OnClickListener, DialogCustomFragment.OnCustomActionListener {

    /**
     * Bound in bindViews; showDetails, showBottomView and onClick use them, so they must be bound
     * first.
     */
    private TextView memberName;
    private TextView prizeName;
    private TextView activityName;
    private TextView prizeTime;
    private TextView handoutButton;
    private LinearLayout handoutLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_turntable, container, false);
        // Order matters: bindListeners and showDetails both dereference the view fields that
        // bindViews assigns.
        bindViews(view);
        bindListeners();
        showDetails();
        return view;
    }

    private void bindViews(View view) {
        memberName = (TextView) view.findViewById(R.id.fragment_capture_turntable_membername);
        prizeName = (TextView) view.findViewById(R.id.fragment_capture_turntable_prizename);
        activityName = (TextView) view.findViewById(R.id.fragment_capture_turntable_activename);
        prizeTime = (TextView) view.findViewById(R.id.fragment_capture_turntable_prizetime);
        handoutButton = (TextView) view.findViewById(R.id.fragment_capture_turntable_handout);
        handoutLayout = (LinearLayout) view.findViewById(R.id.fragment_capture_turntable_hashandout);
    }

    private void bindListeners() {
        handoutButton.setOnClickListener(this);
        memberName.setOnClickListener(this);
    }

    private void showDetails() {
        // With no record, the views keep their layout defaults and showBottomView is skipped,
        // since it reads record directly.
        if (record == null) return;

        String memberNameStr = record.getMember_name();
        // The phone is added after two spaces in parentheses, so name "Li" and phone "555" give
        // "Li  ( 555 )". A null name with a phone becomes "null  ( 555 )".
        if (!StringUtils.isEmpty(record.getMember_phone())) {
            memberNameStr += "  ( " + record.getMember_phone() + " )";
        }
        memberName.setText(memberNameStr);
        prizeName.setText(record.getGift_name());
        activityName.setText(record.getActivity_name());

        // add_time is passed to DateUtil with this pattern, and the result is shown as is.
        String prizeTimeStr = DateUtil.parseToTimestamp(record.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
        prizeTime.setText(prizeTimeStr);

        showBottomView();
    }

    private void showBottomView() {
        // Only status 1 shows the hand-out button; any other value, 0 included, shows the
        // handed-out layout instead.
        if (record.getStatus() == 1) {
            //未下发
            handoutButton.setVisibility(View.VISIBLE);
            handoutLayout.setVisibility(View.GONE);
        } else {
            //已下发
            handoutButton.setVisibility(View.GONE);
            handoutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only delegates; the details are not refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the member name dials the phone with ACTION_CALL, which places the call at
            // once and needs the CALL_PHONE permission. With no phone, the tap does nothing.
            case R.id.fragment_capture_turntable_membername:
                if (!StringUtils.isEmpty(record.getMember_phone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + record.getMember_phone()));
                    startActivity(intent);
                }
                break;
            case R.id.fragment_capture_turntable_handout:
                submitGrant();
                break;
        }
    }

    /**
     * mode, type and input are ignored; confirming the dialog runs the same submission as the
     * hand-out button.
     */
    @Override
    public void onConfirm3(int mode, int type, String input) {
        submitGrant();
    }

    /**
     * Shows a loading message, builds the form, and posts it asynchronously; the callbacks below
     * hide the loading dialog.
     */
    private void submitGrant() {
        try {
            activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
            RequestParams requestParams = new RequestParams();
            requestParams.put("token", AppSession.getInstance().getLoginToken());
            // The store id comes from the logged-in staff, and activity_id is filled from the
            // record's lottery id.
            requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
            requestParams.put("vip_id", String.valueOf(record.getVip_id()));
            requestParams.put("activity_id", String.valueOf(record.getLottery_id()));

            requestParams.put("record_id", String.valueOf(record.getId()));

            // Both callbacks receive an Object and cast it to String.
            HttpManager.getInstance(activity).postForm(StoreApi.getInstance().pickUpLottery(),
                    requestParams,
                    new HttpCallbacks.ResponseCallback() {

                        @Override
                        public void onFailure(Object o) {
                            handleFailure((String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleSuccess((String) o);
                        }

                        // The loading dialog is hidden before parsing. errorCode 0 counts as
                        // success: a toast is shown and the host activity is finished. A null
                        // entity, any other code, or a parse exception shows the grant-error
                        // toast, and the screen stays open.
                        private void handleSuccess(String result) {
                            try {
                                activity.hideLoadingDialog();
                                BaseEntity baseEntity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {
                                }.getType());
                                if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                    Toast.makeText(activity, getResources().getString(R.string.sucess_grant), Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, getResources().getString(R.string.error_grant), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, getResources().getString(R.string.error_grant), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The failure object is shown to the user as is.
                        private void handleFailure(String errorString) {
                            activity.hideLoadingDialog();
                            Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
                        }
                    }
            );

        } catch (Exception e) {
            // Any exception while building the request, such as a null staff in the session, is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * Cancelling the dialog needs no action here.
     */
    @Override
    public void onCancel() {
    }

}
