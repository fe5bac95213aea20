/*
 * Shows a bottom sheet where the user chooses between the wx and ali payment options and confirms.
 * setAmount() supplies the price that setUiBeforShow() writes once. The two option rows flip the
 * wxSelected flag and swap the check icons. The commit button reports that flag to the listener.
 * Commit leaves the sheet open; in this class only the close button dismisses it.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

import wxsh.storeshare.R;

public class PayOrderDialog extends BottomBaseDialog<PayOrderDialog> {
    private ImageView closeButton;
    private TextView priceText;
    private LinearLayout wxOption;
    private LinearLayout aliOption;
    private ImageView wxCheckIcon;
    private ImageView aliCheckIcon;
    private Button commitButton;

    /**
     * True means the wx option is chosen and false means the ali one. It starts as true, so
     * committing without any tap reports the wx option.
     */
    private boolean wxSelected = true;
    private String amount;

    private OnPayTypeSelectListener listener;

    public PayOrderDialog(Context context) {
        super(context);
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(OnPayTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new com.flyco.animation.SlideEnter.SlideBottomEnter());
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        View view = View.inflate(mContext, R.layout.dialog_pay_order, null);

        closeButton = (ImageView) view.findViewById(R.id.dialog_order_close);
        priceText = (TextView) view.findViewById(R.id.alli_fee_price_count_buttom);
        wxOption = (LinearLayout) view.findViewById(R.id.pay_oreder_type_wx);
        aliOption = (LinearLayout) view.findViewById(R.id.pay_oreder_type_ali);
        wxCheckIcon = (ImageView) view.findViewById(R.id.pay_order_wx_img);
        aliCheckIcon = (ImageView) view.findViewById(R.id.pay_order_ali_img);
        commitButton = (Button) view.findViewById(R.id.alli_fee_commit_btn);

        return view;
    }

    @Override
    public void setUiBeforShow() {

        // amount is joined into the text as is, so a null amount shows as the word null.
        priceText.setText("¥：" + amount);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        wxOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and the icons change together, so the highlighted row matches what
                // commit reports.
                wxSelected = true;
                // The drawables are reloaded from resources on every tap rather than cached.
                wxCheckIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_selected));
                aliCheckIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_unselected));
            }
        });

        aliOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxSelected = false;
                wxCheckIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_unselected));
                aliCheckIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_selected));
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the boolean is reported. The amount is not passed on, and the dialog is
                    // not dismissed.
                    listener.onPayTypeSelected(wxSelected);
                }
            }
        });
    }

    /**
     * Read only in setUiBeforShow(), so calling this after the view is built does not change the
     * shown price.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * wx is true for the wx option and false for the ali option.
     */
    public interface OnPayTypeSelectListener {
        void onPayTypeSelected(boolean wx);
    }
}
