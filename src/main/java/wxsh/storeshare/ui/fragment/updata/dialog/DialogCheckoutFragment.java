/*
 * Shows a QR code image built from qrContent, with an optional title and a close icon. The views
 * are injected by RoboGuice through @InjectView rather than looked up by hand. The content is
 * applied in onViewCreated, after super has done the injection. The window is sized as a square in
 * onStart.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogCheckoutFragment extends DialogBaseFragment { 

    /**
     * RoboGuice fills these in super.onViewCreated, so they are null before that call.
     */
    @InjectView(R.id.fragmen_dialog_qrcode_title)
    private TextView titleView;
    @InjectView(R.id.fragmen_dialog_qrcode_qrcode)
    private ImageView qrCodeView;
    @InjectView(R.id.fragmen_dialog_qrcode_del)
    private ImageView deleteView;

    /**
     * An empty title hides the title view; empty qrContent skips building the QR code.
     */
    private String title;
    private String qrContent;

    @Override
    public void onStart() {
        super.onStart();
        // Square window: both sides are six sevenths of getDisplayWidth, so 1050 gives 900 by 900.
        getDialog().getWindow().setLayout(AppSession.getInstance().getDisplayWidth() * 6 / 7 ,AppSession.getInstance().getDisplayWidth() * 6 / 7 );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only delegates to the default dialog creation.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No lookups are made here; the injected views are set up in onViewCreated.
        return inflater.inflate(R.layout.fragmen_dialog_qrcode, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first, because it is what injects the @InjectView fields used below.
        super.onViewCreated(view, savedInstanceState);
        if (!StringUtils.isEmpty(qrContent)) {
            // The bitmap comes from BitmapUtil.createQrCode; with no content, the image view keeps
            // its layout default.
            qrCodeView.setImageBitmap(BitmapUtil.createQrCode(qrContent));
        }

        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon dismisses while allowing state loss, so it is safe to tap after
                // the state is saved.
                dismissAllowingStateLoss();
            }
        });
    }

}
