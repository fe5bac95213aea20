/*
 * Builds a printable QR code card: a QR image sized to two thirds of the screen width, the store's
 * logo and name from the session, and a bottom caption whose wording depends on card or coupon
 * mode. Callers set the content with setQrcodeContent and the mode with setPrintContentByType.
 * showPrintDialog then hands the same inflated content view to DialogHelper for display.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.DialogHelper;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.QrCodeUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.alliance.AvatarDrawables;

/**
 * 说明: 二维码打印预览View view
 */
public class QrcodePrintPreView extends LinearLayout {

    /**
     * Side of the square QR image in pixels, fixed in initViews; for example, a 1080 px wide
     * screen gives 720.
     */
    int qrcodeSize;
    private View contentView;
    private LinearLayout topTitleArea;
    private View topTitleLine;
    private ImageView qrcodeView;
    private ImageView bottomLogoView;
    private TextView storeNameView, bottomTextView;
    private View bottomLine;
    private RoundImageView logoView;
    /**
     * True only while DialogHelper.showQrcodeDialog runs, so a call to showPrintDialog made during
     * that call returns at once.
     */
    private boolean dialogShowing = false;

    private String qrcodeContent;
    private boolean printByCard;

    /**
     * There is no one-argument constructor, so the view needs an AttributeSet, as it has when
     * inflated from XML.
     */
    public QrcodePrintPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrcodePrintPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        contentView = inflate(getContext(), R.layout.save_qrcode_view_dialog, null);
        topTitleArea = (LinearLayout) contentView.findViewById(R.id.store_payqcode_printinfo_toptitle_area);
        topTitleLine = contentView.findViewById(R.id.store_payqcode_printinfo_toptitle_line);
        bottomLine = contentView.findViewById(R.id.store_payqcode_printinfo_buttom_line);
        logoView = (RoundImageView) contentView.findViewById(R.id.store_payqcode_printinfo_logo);
        qrcodeView = (ImageView) contentView.findViewById(R.id.store_payqcode_printinfo_qcode);
        bottomLogoView = (ImageView) contentView.findViewById(R.id.store_payqcode_printinfo_buttom_logo);
        storeNameView = (TextView) contentView.findViewById(R.id.store_payqcode_printinfo_storename);
        bottomTextView = (TextView) contentView.findViewById(R.id.store_payqcode_printinfo_buttom_text);
        //二维码区域大小设置
        qrcodeSize = DensityUtils.getScreenWidth(getContext()) * 2 / 3;
        // setQrcodeContent requests the QR bitmap at this same size.
        LayoutParams param = new LayoutParams(qrcodeSize, qrcodeSize);
        qrcodeView.setLayoutParams(param);

        addView(contentView);
    }

    public void setQrcodeContent(String content) {
        qrcodeContent = content;
        try {
            // If encoding throws WriterException, the trace is printed and the image view keeps
            // whatever bitmap it had before.
            qrcodeView.setImageBitmap(QrCodeUtil.createQrCode(qrcodeContent, qrcodeSize));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Without a logo URL, the default avatar is set as a placeholder instead.
        if (!StringUtils.isEmpty(AppSession.getInstance().getStoreInfo().getLogo_img())) {
            Glide.with(getContext()).load(AppSession.getInstance().getStoreInfo().getLogo_img()).into(logoView);
        } else {
            Glide.with(getContext()).load("").placeholder(AvatarDrawables.createDefaultAvatar(getContext())).into(logoView);
        }
        storeNameView.setText(AppSession.getInstance().getStoreInfo().getStore_name());
    }

    public void setPrintContentByType(boolean isCardPrint) {
        printByCard = isCardPrint;
        // Card mode hides the top title and its line and shows the bottom logo and line. The other
        // branch changes only the caption, so those views keep their current visibility.
        if (isCardPrint) {
            topTitleArea.setVisibility(View.GONE);
            topTitleLine.setVisibility(View.GONE);
            bottomLogoView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            bottomTextView.setText("扫　码　刷　卡");
        } else {
            bottomTextView.setText("扫　码　领　取");
        }
    }

    public void showPrintDialog() {
        // Nothing is shown until setQrcodeContent has supplied non-empty content.
        if (StringUtils.isEmpty(qrcodeContent)) return;
        if (dialogShowing) return;
        dialogShowing = true;
        DialogHelper.showQrcodeDialog(getContext(), contentView, printByCard);
        dialogShowing = false;

    }
}
