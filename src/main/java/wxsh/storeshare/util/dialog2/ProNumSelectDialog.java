/*
 * Shows a bottom sheet with three option rows and a next button. Tapping a row first resets all
 * three rows to the plain look through resetOptions(), then highlights the tapped row. As a
 * result, at most one row is highlighted at a time. The highlight is the only record of the
 * choice: no field keeps which row was picked. The next button runs the caller's click listener
 * unchanged.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

import wxsh.storeshare.R;

public class ProNumSelectDialog extends BottomBaseDialog<ProNumSelectDialog> {
    /**
     * Rows and their number texts pair up by position, optionOne with numOneText and so on. The
     * handlers rely on that pairing.
     */
    private RelativeLayout optionOne;
    private RelativeLayout optionTwo;
    private RelativeLayout optionThree;

    private TextView numOneText;
    private TextView priceOneText;
    private TextView numTwoText;
    private TextView priceTwoText;
    private TextView numThreeText;
    private TextView priceThreeText;

    private Button nextButton;

    /**
     * Supplied by the caller and attached directly to the next button, so its onClick receives the
     * button view, not a chosen option.
     */
    private View.OnClickListener listener;

    public ProNumSelectDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new com.flyco.animation.SlideEnter.SlideBottomEnter());
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        View view = View.inflate(mContext, R.layout.dialog_pro_num_select, null);

        optionOne = (RelativeLayout) view.findViewById(R.id.num_select_one);
        optionTwo = (RelativeLayout) view.findViewById(R.id.num_select_two);
        optionThree = (RelativeLayout) view.findViewById(R.id.num_select_three);

        numOneText = (TextView) view.findViewById(R.id.text_num_one);
        numTwoText = (TextView) view.findViewById(R.id.text_num_two);
        numThreeText = (TextView) view.findViewById(R.id.text_num_three);

        priceOneText = (TextView) view.findViewById(R.id.text_price_one);
        priceTwoText = (TextView) view.findViewById(R.id.text_price_two);
        priceThreeText = (TextView) view.findViewById(R.id.text_price_three);

        nextButton = (Button) view.findViewById(R.id.num_select_next);

        return view;
    }

    /**
     * Must be called before the dialog builds. The listener is attached only in setUiBeforShow(),
     * so a later call does not reach the button.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUiBeforShow() {

        // With no listener set, this class gives the next button no click handler.
        if (listener != null) {
            nextButton.setOnClickListener(listener);
        }

        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset has to run before the highlight. Otherwise a row picked earlier would
                // stay highlighted next to the new one.
                resetOptions();
                // Highlighted state: a red_light_bg background on the row and orange on its number
                // text. The row's price text is left unchanged.
                optionOne.setBackgroundColor(getContext().getResources().getColor(R.color.red_light_bg));
                numOneText.setTextColor(getContext().getResources().getColor(R.color.orange));
            }
        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetOptions();
                optionTwo.setBackgroundColor(getContext().getResources().getColor(R.color.red_light_bg));
                numTwoText.setTextColor(getContext().getResources().getColor(R.color.orange));
            }
        });

        optionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetOptions();
                optionThree.setBackgroundColor(getContext().getResources().getColor(R.color.red_light_bg));
                numThreeText.setTextColor(getContext().getResources().getColor(R.color.orange));
            }
        });

    }

    /**
     * Puts all three rows back to a white background and the text_main number color. Each row
     * handler calls this before it highlights its own row.
     */
    private void resetOptions() {
        optionOne.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        optionTwo.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        optionThree.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        numOneText.setTextColor(getContext().getResources().getColor(R.color.text_main));
        numTwoText.setTextColor(getContext().getResources().getColor(R.color.text_main));
        numThreeText.setTextColor(getContext().getResources().getColor(R.color.text_main));
    }

    public void onSelectionChanged() {

    }
}
