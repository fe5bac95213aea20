/*
 * Lets the user pick one express company from a list, using a bottom sheet with a single scroll
 * wheel. setCompanies() stores the list and builds a parallel list of names that feeds the wheel.
 * setUiBeforShow() loads the names and starts on the first company. It then updates
 * selectedCompany whenever the wheel stops on a valid index. Confirm passes selectedCompany to the
 * listener and closes the sheet, while cancel only closes it.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BottomBaseDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseSRExpressCompany;
import wxsh.storeshare.view.city.ScrollerNumberPicker;

/**
 * 快递公司选择对话框
 *
 */

public class ExpressCompanyDialog extends BottomBaseDialog<ExpressCompanyDialog> {
    private TextView cancelButton;
    private TextView confirmButton;
    private ScrollerNumberPicker companyPicker;

    private OnExpressCompanySelectListener listener;

    private List<ResponseSRExpressCompany> companies;
    private ResponseSRExpressCompany selectedCompany;
    /**
     * Runs parallel to companies: index i holds the name of companies.get(i), so a wheel index
     * maps straight back to a company.
     */
    private ArrayList<String> companyNames = new ArrayList<>();

    public ExpressCompanyDialog(Context context) {
        super(context);
    }

    /**
     * Set listener
     *
     * @param listener
     */
    public void setListener(OnExpressCompanySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Set companies
     *
     * @param companies
     */
    public void setCompanies(ArrayList<ResponseSRExpressCompany> companies) {
        // Keeps the list reference and rebuilds the names from it. It must be called before the
        // dialog builds, because setUiBeforShow() reads both lists. A null list throws
        // NullPointerException.
        this.companies = companies;
        // Cleared first so that a second call replaces the names instead of adding to them.
        companyNames.clear();
        for (int i = 0; i < companies.size(); i++) {
            companyNames.add(companies.get(i).getCh_name());
        }
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new com.flyco.animation.SlideEnter.SlideBottomEnter());
        dismissAnim(new com.flyco.animation.SlideExit.SlideBottomExit());
        View view = View.inflate(mContext, R.layout.dialog_express_company_select, null);

        cancelButton = (TextView) view.findViewById(R.id.address_citypicker_cancle);
        confirmButton = (TextView) view.findViewById(R.id.address_citypicker_confirm);
        companyPicker = (ScrollerNumberPicker) view.findViewById(R.id.view_city_picker_province);

        return view;
    }

    @Override
    public void setUiBeforShow() {

        companyPicker.setData(companyNames);
        // The wheel and the selection both start at index 0. companies must hold at least one
        // entry, or get(0) throws IndexOutOfBoundsException.
        companyPicker.setDefault(0);
        selectedCompany = companies.get(0);

        companyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text.equals("") || text == null)
                    return;
                // An index outside the list is ignored and the previous choice is kept.
                if (id >= 0 && id < companies.size()) {
                    selectedCompany = companies.get(id);
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, the tap only closes the sheet.
                if (listener != null && selectedCompany != null) {
                    listener.onSelected(selectedCompany);
                }
                dismiss();
            }
        });
    }

    public interface OnExpressCompanySelectListener {
        void onSelected(ResponseSRExpressCompany company);
    }
}
