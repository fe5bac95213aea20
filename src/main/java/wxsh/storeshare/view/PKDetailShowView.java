/*
 * Sets up a fixed-layout PK detail card. initViews inflates layout_pk_detail, adds it as the only
 * child, and looks up the store header plus a grid of three coupon names, three received counts,
 * three used counts and the two totals. The class holds these references but sets no content in
 * them itself.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AlliNewsBean;

public class PKDetailShowView extends LinearLayout {

    /**
     * Header views: the store logo, the store name and the contribution type label.
     */
    private RoundImageView logoView;
    private TextView nameView;// 商家名称
    private TextView typeView;// 类型
    private TextView couponTypeOneView, couponTypeTwoView, couponTypeThreeView;// 优惠券名称
    private TextView receivedOneView, receivedTwoView, receivedThreeView, receivedCountView;// 领取张数
    private TextView usedOneView, usedTwoView, usedThreeView, usedCountView;// 消耗张数

    private List<AlliNewsBean> newsList = new ArrayList<>();

    public PKDetailShowView(Context context) {
        this(context, null);
    }

    public PKDetailShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the layout is inflated whether the view is built in code
     * or from XML.
     */
    public PKDetailShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added, so the card becomes this LinearLayout's single
        // child.
        View view = inflate(getContext(), R.layout.layout_pk_detail, null);
        logoView = (RoundImageView) view.findViewById(R.id.pk_layout_logo);
        nameView = (TextView) view.findViewById(R.id.pk_layout_name);
        typeView = (TextView) view.findViewById(R.id.pk_layout_type);

        // Lookups are by id, so the order of these assignments does not matter; the one/two/three
        // suffixes follow the layout's ids.
        couponTypeOneView = (TextView) view.findViewById(R.id.pk_layout_coupon_type_one);
        couponTypeThreeView = (TextView) view.findViewById(R.id.pk_layout_coupon_type_three);
        couponTypeTwoView = (TextView) view.findViewById(R.id.pk_layout_coupon_type_two);

        receivedOneView = (TextView) view.findViewById(R.id.pk_layout_received_one);
        receivedTwoView = (TextView) view.findViewById(R.id.pk_layout_received_two);
        receivedThreeView = (TextView) view.findViewById(R.id.pk_layout_received_three);
        receivedCountView = (TextView) view.findViewById(R.id.pk_layout_received_count);

        usedOneView = (TextView) view.findViewById(R.id.pk_layout_used_one);
        usedThreeView = (TextView) view.findViewById(R.id.pk_layout_used_three);
        usedTwoView = (TextView) view.findViewById(R.id.pk_layout_used_two);
        usedCountView = (TextView) view.findViewById(R.id.pk_layout_used_count);

        addView(view);

    }

}
