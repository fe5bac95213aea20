/*
 * Shows a full-width bottom sheet with a city picker and cancel and confirm buttons.
 * onCreateView() inflates the layout and keeps the three views. setUiBeforShow() then wires the
 * buttons. Confirm reads the province, city and getcouny() values from the picker at the moment of
 * the tap. It hands them to the listener if one is set, and closes the sheet either way.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

import wxsh.storeshare.R;
import wxsh.storeshare.view.city.CityPicker;

public class AddressSelectDialog extends BottomBaseDialog<AddressSelectDialog> {
    private TextView cancelButton;
    private TextView confirmButton;
    private CityPicker cityPicker;

    /**
     * Optional. When it is null, confirm only closes the dialog and reports no choice.
     */
    private OnAddressSelectListener listener;

    public AddressSelectDialog(Context context) {
        super(context);
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        // The sheet spans the full screen width and slides in from and out to the bottom edge.
        widthScale(1.0f);
        showAnim(new com.flyco.animation.SlideEnter.SlideBottomEnter());
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        View view = View.inflate(mContext, R.layout.dialog_address_select, null);

        cancelButton = (TextView) view.findViewById(R.id.address_citypicker_cancle);
        confirmButton = (TextView) view.findViewById(R.id.address_citypicker_confirm);
        cityPicker = (CityPicker) view.findViewById(R.id.address_citypicker);

        return view;
    }

    /**
     * Uses the views found in onCreateView(), so it must run after onCreateView(). Before that the
     * buttons are null.
     */
    @Override
    public void setUiBeforShow() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The values are read from the picker on each tap, so the listener gets
                    // whatever the wheels show when confirm is pressed.
                    listener.onAddressSelected(cityPicker.getProvince(), cityPicker.getCity(), cityPicker.getcouny());
                }
                dismiss();
            }
        });
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(String province, String city, String area);
    }
}
