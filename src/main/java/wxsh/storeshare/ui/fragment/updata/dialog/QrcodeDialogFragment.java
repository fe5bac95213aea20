/*
 * Shows a square dialog holding a QR code built from a text value, with an optional title and a
 * close icon. The factories store the content and, for newInstanceWithFooter, the title and
 * footer; title and content also pass through the saved bundle so that a rebuilt fragment shows
 * the same code. onViewCreated draws the code with BitmapUtil.createQrCode, shows or hides the
 * title, and wires the close icon.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
public class QrcodeDialogFragment extends DialogBaseFragment {

    /**
     * These views are filled by roboguice view injection and are used only in onViewCreated after
     * its super call.
     */
    @InjectView(R.id.fragmen_dialog_qrcode_title)
    private TextView titleView;

    @InjectView(R.id.fragmen_dialog_qrcode_qrcode)
    private ImageView qrcodeView;

    @InjectView(R.id.fragmen_dialog_qrcode_del)
    private ImageView deleteView;


    /**
     * Only title and qrcodeContent are written to the saved bundle; footer and context are not.
     */
    private String title;
    private String qrcodeContent;
    private String footer;
    private Context context;

    public QrcodeDialogFragment() {
        super();
    }

    public QrcodeDialogFragment(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the two values saved in onSaveInstanceState under the same keys, so a rebuilt
        // dialog draws the same code and title.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            qrcodeContent = savedInstanceState.getString("qrcodeContent");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("qrcodeContent", qrcodeContent);
    }

    @SuppressLint("ValidFragment")
    public static QrcodeDialogFragment newInstance(Context context, String qrcode) {
        QrcodeDialogFragment fragment = new QrcodeDialogFragment(context);
        fragment.setQrcodeContent(qrcode);
        return fragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQrcodeContent(String qrcodeContent) {
        this.qrcodeContent = qrcodeContent;
    }

    /**
     * Unlike newInstance, this factory also sets the title and the footer.
     */
    public static QrcodeDialogFragment newInstanceWithFooter(Context context, String qrcode, String title, String footer) {

        QrcodeDialogFragment fragment = new QrcodeDialogFragment(context);
        fragment.setQrcodeContent(qrcode);
        fragment.setTitle(title);
        fragment.setFooter(footer);
        return fragment;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width and height are both six sevenths of getDisplayWidth(), which gives a square window:
        // 1080 * 6 / 7 = 925 after integer division.
        this.getDialog().getWindow().setLayout(AppSession.getInstance().getDisplayWidth() * 6 / 7, AppSession.getInstance().getDisplayWidth() * 6 / 7);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragmen_dialog_qrcode, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before the super call so the base class treats
        // the fragment as an embedded view.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The QR image is generated only for non-empty content; otherwise the image view keeps
        // whatever the layout gives it.
        if (!StringUtils.isEmpty(qrcodeContent)) {
            qrcodeView.setImageBitmap(BitmapUtil.createQrCode(qrcodeContent));
        }

        // An empty or null title hides the title view, and a non-empty one is shown with its text.
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }


        // The close icon is the only control, and pressing it just dismisses the dialog.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

    }


}
