/*
 * Shows a message with confirm and cancel buttons and calls a ConfirmListener when confirm is
 * pressed. The message and listener arrive through the constructor; only the message survives a
 * rebuild, through the saved bundle, and the listener then falls back to the host activity if it
 * implements the interface. onCreateView inflates the layout and updateViews fills the text and
 * wires both buttons, each of which closes the dialog.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class NewDialogCustomFragment extends DialogBaseFragment implements View.OnClickListener {


    /**
     * onConfirm is invoked from the confirm button of this dialog.
     */
    public interface ConfirmListener {
        public void onConfirm();
    }

    private TextView titleView;
    private Button confirmButton, cancelButton;
    private ConfirmListener listener;
    private String message;
    private String confirmText;

    public NewDialogCustomFragment() {
        super();
    }

    /**
     * This constructor supplies the message and listener directly, and on a rebuild the system
     * uses the no-argument constructor, so both have to be restored in onCreate.
     */
    public NewDialogCustomFragment(String message, ConfirmListener listener) {
        super();
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
        }
        // The host activity becomes the listener only when none was given and it implements
        // ConfirmListener; otherwise confirm just closes the dialog.
        if (listener == null && getActivity() instanceof ConfirmListener) {
            listener = (ConfirmListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragmen_delete_layout, container);
        confirmButton = (Button) view.findViewById(R.id.fragmen_delete_layout_confirm);
        cancelButton = (Button) view.findViewById(R.id.fragmen_delete_layout_cancel);
        titleView = (TextView) view.findViewById(R.id.fragmen_delete_layout_title);
        updateViews();
        return view;
    }

    private void updateViews() {
        // The confirm button keeps the text from its layout unless confirmText holds a non-empty
        // value.
        if (!StringUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
        // Appending an empty string means a null message is shown as the text "null" rather than
        // passing null to setText.
        titleView.setText(message + "");
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmen_delete_layout_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.fragmen_delete_layout_confirm:
                // The listener is called before the dialog is dismissed, so it runs while the
                // fragment is still attached.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

}
