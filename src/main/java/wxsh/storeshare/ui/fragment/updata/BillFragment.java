package wxsh.storeshare.ui.fragment.updata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;

/**
 * Shows a bill summary panel whose captions depend on the type field. onCreateView inflates the
 * layout into rootView, initViews looks up the text views and the lately container, and
 * refreshTexts sets the headline and detail captions. Type 100 selects the recharge strings and
 * 101 selects the consume strings. Any other value keeps the captions the layout already holds.
 */
public class BillFragment extends BaseFragment {
    /**
     * Kept as a field because initViews reads every view from it after onCreateView assigns it.
     */
    private View rootView;
    private TextView lumpName;
    private TextView lumpMoney;
    private TextView details;
    private TextView detailsWeek;
    private TextView detailsWeekNum;
    private TextView detailsMonth;
    private TextView detailsMonthNum;
    private LinearLayout lately;

    /**
     * Chooses the caption set in refreshTexts. As an int field it starts at 0, which takes the
     * default branch and leaves the layout texts unchanged.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill, container, false);
        initViews();
        // Must run after initViews, because it writes to the views looked up there.
        refreshTexts();
        return rootView;
    }

    private void initViews() {
        lumpName = (TextView) rootView.findViewById(R.id.fragment_bill_lumpName);
        lumpMoney = (TextView) rootView.findViewById(R.id.fragment_bill_lumpMoney);
        details = (TextView) rootView.findViewById(R.id.fragment_bill_details);
        detailsWeek = (TextView) rootView.findViewById(R.id.fragment_bill_details_week);
        detailsWeekNum = (TextView) rootView.findViewById(R.id.fragment_bill_details_week_num);
        detailsMonth = (TextView) rootView.findViewById(R.id.fragment_bill_details_month);
        detailsMonthNum = (TextView) rootView.findViewById(R.id.fragment_bill_details_month_num);
        lately = (LinearLayout) rootView.findViewById(R.id.fragment_bill_lately);
    }

    private void refreshTexts() {
        // Each case sets the same four captions (headline, details, week and month) from its own
        // group of strings. The money and count views are not touched here.
        switch (type) {
            case 100:
                lumpName.setText(activity.getResources().getString(R.string.bill_today_recharge));
                details.setText(activity.getResources().getString(R.string.bill_recharge_details));
                detailsWeek.setText(activity.getResources().getString(R.string.bill_recharge_details_week));
                detailsMonth.setText(activity.getResources().getString(R.string.bill_recharge_details_month));
                break;
            case 101:
                lumpName.setText(activity.getResources().getString(R.string.bill_today_consume));
                details.setText(activity.getResources().getString(R.string.bill_consume_details));
                detailsWeek.setText(activity.getResources().getString(R.string.bill_consume_details_week));
                detailsMonth.setText(activity.getResources().getString(R.string.bill_consume_details_month));
                break;
            default:
                break;
        }
    }
}
