/*
 * Asks for a payment password, checks it with the server and tells a PasswordListener when it is
 * accepted. newInstance stores the context, listener and payment id; if the fragment is rebuilt,
 * onActivityCreated falls back to the host activity for the context and listener. onViewCreated
 * wires four controls: confirm starts verifyPassword, cancel closes, the forget link opens the
 * password reset screen with the payment id, and the gesture link hands over to the listener.
 * verifyPassword sends the stored account name and the typed password through HttpManager, and
 * only a response with errorCode 0 calls onPasswordVerified and closes the dialog.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.ForgetInputPayPwdActivity;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class PayPwdFragment extends DialogBaseFragment {

    @InjectView(R.id.fragmen_dialog_paypwd_confirm)
    private Button confirmButton;

    @InjectView(R.id.fragmen_dialog_paypwd_cancel)
    private Button cancelButton;

    @InjectView(R.id.fragmen_dialog_paypwd_pwd)
    private EditText pwdInput;

    @InjectView(R.id.fragmen_dialog_paypwd_forget)
    private TextView forgetView;

    @InjectView(R.id.fragmen_dialog_paypwd_gesture)
    private TextView gestureView;

    /**
     * The payment id is used only as the "id" extra passed to the password reset screen.
     */
    private String payId;

    private PasswordListener listener;
    /**
     * Used for toasts, string resources, the request and starting the reset screen, so it must be
     * set before any control is pressed.
     */
    private Context context;

    public PayPwdFragment() {
        super();
    }

    public PayPwdFragment(Context context) {
        super();
        this.context = context;
    }

    public static PayPwdFragment newInstance(Context context, PasswordListener listener, String id) {
        PayPwdFragment fragment = new PayPwdFragment(context);
        fragment.setListener(listener);
        fragment.setPayId(id);
        return fragment;
    }

    private void setPayId(String id) {
        payId = id;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragmen_dialog_paypwd, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Context and listener are recovered from the host before the super call, since a rebuilt
        // fragment gets neither from its constructor.
        if (context == null) {
            context = getActivity();
        }
        if (listener == null && getActivity() instanceof PasswordListener) {
            listener = (PasswordListener) getActivity();
        }
        // With no dialog, showsDialog is turned off before the super call so the base class does
        // not try to place the view in a missing dialog window.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed before checking, so input that is only spaces counts as
                // empty.
                verifyPassword(pwdInput.getText().toString().trim());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the reset screen is started, so the user returns to
                // it afterwards.
                Bundle bundle = new Bundle();
				/*
				 * 把需要的信息传递到下一个界面
				 */
                bundle.putString("id", payId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, ForgetInputPayPwdActivity.class);
                context.startActivity(intent);
            }
        });

        gestureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes; without a listener the link only
                // closes the dialog.
                if (listener != null) {
                    listener.onUseGesture();
                }
                dismissAllowingStateLoss();
            }
        });

    }


    private void verifyPassword(final String pwd) {


        // Empty input shows a prompt toast and returns without sending any request.
        if (StringUtils.isEmpty(pwd)) {
            Toast.makeText(context, context.getResources().getString(R.string.text_passwordpay_inputpwd), Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is built from the account name stored in preferences under "account_name"
        // together with the password.
        String params = StoreApi.getInstance().processUrlWithParams(PrefsUtil.getString(context, "account_name"), pwd);
        HttpManager.getInstance(context).getJson(params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object entity) {
                // The response body is cast to a String and parsed as JSON in handleSuccess.
                handleSuccess((String) entity);
            }

            @Override
            public void onFailure(Object error) {
                showPasswordError((String) error);
            }

            public void handleSuccess(String json) {
                try {
                    BaseEntity baseEntity = new Gson().fromJson(json,
                            new TypeToken<BaseEntity>() {
                            }.getType());
                    // Only a parsed entity with errorCode 0 counts as accepted; a null entity or
                    // any other code shows the wrong password toast and leaves the dialog open for
                    // another try.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        if (listener != null) {
                            listener.onPasswordVerified(pwd);
                        }
                        dismissAllowingStateLoss();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.text_passwordpay_pwderror), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            public void showPasswordError(String error) {
                // Every request failure shows the same wrong password toast, and the error text
                // received is not displayed.
                Toast.makeText(context, context.getResources().getString(R.string.text_passwordpay_pwderror), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * onPasswordVerified receives the trimmed password only after the server returned errorCode 0.
     * onUseGesture is called from the gesture link just before the dialog closes.
     */
    public interface PasswordListener {
        /**
         * onPasswordVerified receives the trimmed password only after the server returned
         * errorCode 0.
         */
        public void onPasswordVerified(String pwd);

        public void onUseGesture();
    }
}
