/*
 * Lets the user pick how many yearly alliance fees to buy and see the cost before confirming.
 * onCreateView() inflates the sheet, finds its views and takes the current good from AppSession.
 * setUiBeforShow() then fills the price texts and wires the buttons. The count lives only in
 * countText: each handler parses it, changes it and writes it back. Prices are recomputed from
 * that count times getUnitPrice().
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;

public class EditOrderDialog extends BottomBaseDialog<EditOrderDialog> {
    private ImageView closeButton;
    private TextView priceTitleText;
    private TextView totalPriceText;
    private TextView subtotalText;
    private TextView countText;
    private Button commitButton;

    private RelativeLayout reduceButton;
    private RelativeLayout addButton;

    /**
     * Read from AppSession once in onCreateView(). It may be null, and getUnitPrice() handles that
     * case.
     */
    private AlliGood allianceGood;

    private OnOrderConfirmListener listener;

    public EditOrderDialog(Context context) {
        super(context);
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(OnOrderConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new com.flyco.animation.SlideEnter.SlideBottomEnter());
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        View view = View.inflate(mContext, R.layout.dialog_edit_order, null);

        closeButton = (ImageView) view.findViewById(R.id.dialog_order_close);
        priceTitleText = (TextView) view.findViewById(R.id.edit_order_price_count_first);
        totalPriceText = (TextView) view.findViewById(R.id.edit_order_price_count);
        subtotalText = (TextView) view.findViewById(R.id.alli_fee_price_count_buttom);
        countText = (TextView) view.findViewById(R.id.num_edit_count_num);

        reduceButton = (RelativeLayout) view.findViewById(R.id.num_edit_reduce);
        addButton = (RelativeLayout) view.findViewById(R.id.num_edit_add);

        commitButton = (Button) view.findViewById(R.id.alli_fee_commit_btn);

        allianceGood = AppSession.getInstance().getAllianceGood();

        return view;
    }

    @Override
    public void setUiBeforShow() {

        // The starting count comes from the text the layout puts in countText. A text that is not
        // an integer makes Integer.valueOf throw NumberFormatException.
        int count = Integer.valueOf(countText.getText().toString());

        priceTitleText.setText("联盟年费(" + '¥' + CommonUtil.roundFloat(getUnitPrice()) + "元/年)");
        totalPriceText.setText("¥：" + CommonUtil.roundFloat(getUnitPrice()));
        // Example: a count of 2 at a unit price of 10 passes 20 to CommonUtil.roundFloat.
        subtotalText.setText("¥：" + CommonUtil.roundFloat(count * getUnitPrice()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(countText.getText().toString());
                // The count never drops below 1. A tap at 1 leaves the count text and both prices
                // unchanged.
                if (count > 1) {
                    count--;
                    countText.setText(String.valueOf(count));
                    totalPriceText.setText("¥：" + CommonUtil.roundFloat(count * getUnitPrice()));
                    subtotalText.setText("¥：" + CommonUtil.roundFloat(count * getUnitPrice()));
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.valueOf(countText.getText().toString());
                // This handler sets no upper limit on the count.
                count++;
                countText.setText(String.valueOf(count));
                totalPriceText.setText("¥：" + CommonUtil.roundFloat(count * getUnitPrice()));
                subtotalText.setText("¥：" + CommonUtil.roundFloat(count * getUnitPrice()));
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int count = Integer.valueOf(countText.getText().toString());
                    // Reports the count and its total, for example 3 and 30.0 at a unit price of
                    // 10. The dialog is not dismissed here.
                    listener.onConfirm(count, count * getUnitPrice());
                }
            }
        });
    }

    /**
     * Returns the good's price, or 10 when there is no good or its price is 0. Any other value,
     * including a negative one, is returned as is.
     */
    private float getUnitPrice() {

        if (allianceGood == null) {
            return 10;
        }
        if (allianceGood.getPrice()!= 0) {
            return allianceGood.getPrice();
        }
        return 10;
    }

    public interface OnOrderConfirmListener {
        void onConfirm(int num, float totalPrice);
    }
}
