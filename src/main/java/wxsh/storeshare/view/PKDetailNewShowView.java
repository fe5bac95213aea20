/*
 * Shows one side of an alliance PK comparison: a store header with logo, name and whose
 * contribution it is, and a coupon table below it. initViews inflates the layout once and keeps
 * references to its views. bindData fills the header from either the session's own store or the
 * given alliance store. It then writes the first coupon and the summed totals into fixed views,
 * and appends one built row per coupon to activityItemLayout through addCouponRow. This class only
 * adds rows; it never removes them.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.AlliNewsBean;
import wxsh.storeshare.beans.alliance.AlliPKCouponDetail;
import wxsh.storeshare.beans.alliance.AlliShop;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class PKDetailNewShowView extends LinearLayout {


    private RoundImageView logoView;
    private TextView nameView;
    private TextView typeView;
    private TextView receivedView, usedView, activityNameView;
    private TextView receivedTotalView, usedTotalView;
    /**
     * Container to which addCouponRow appends a divider and a row for each coupon.
     */
    private LinearLayout activityItemLayout;


    private List<AlliNewsBean> newsList = new ArrayList<>();

    public PKDetailNewShowView(Context context) {
        this(context, null);
    }

    public PKDetailNewShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKDetailNewShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflated with no parent and then added as the single child, so every lookup goes through
        // this inflated view.
        View view = inflate(getContext(), R.layout.layout_pk_detail_new, null);
        logoView = (RoundImageView) view.findViewById(R.id.pk_layout_logo);
        nameView = (TextView) view.findViewById(R.id.pk_layout_name);
        typeView = (TextView) view.findViewById(R.id.pk_layout_type);
        activityNameView = (TextView) view.findViewById(R.id.pk_layout_activity_name);
        receivedView = (TextView) view.findViewById(R.id.pk_layout_received);
        usedView = (TextView) view.findViewById(R.id.pk_layout_used);
        receivedTotalView = (TextView) view.findViewById(R.id.pk_layout_received_total);
        usedTotalView = (TextView) view.findViewById(R.id.pk_layout_used_total);
        activityItemLayout = (LinearLayout) view.findViewById(R.id.pk_layout_activity_name_item);
        addView(view);

    }

    /**
     * 动态添加优惠券详情
     *
     * @param ticket_name 优惠券名称
     * @param uselsess    领取张数
     * @param pkStatus    消耗张数
     */
    private void addCouponRow(String ticket_name, int uselsess, int pkStatus) {
        // Builds one table row of three cells weighted 1.6 : 1 : 1, split by 2 px vertical
        // dividers. The name cell gets 1.6 / 3.6 (about 44%) of the width left after the dividers,
        // and each count cell about 28%.
        LinearLayout itemLayout = new LinearLayout(getContext());
        LayoutParams itemParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        itemLayout.setLayoutParams(itemParam);
        // 优惠券名称
        TextView activityNameView = new TextView(getContext());
        LayoutParams activityNameViewParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.6f);
        activityNameView.setGravity(Gravity.CENTER);
        activityNameView.setLayoutParams(activityNameViewParam);
        // setTextSize(float) takes sp, so the pixel dimension is converted back to sp to keep the
        // resource's size.
        activityNameView.setTextSize(DensityUtils2.px2sp(getContext(), getResources().getDimension(R.dimen.text_fourteen_sp)));
        activityNameView.setTextColor(getResources().getColor(R.color.text_main_black));
        activityNameView.setEllipsize(TextUtils.TruncateAt.END);
        activityNameView.setPadding(DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8));
        activityNameView.setText(ticket_name);
        itemLayout.addView(activityNameView);

        // 添加分割线
        View divider_one = new View(getContext());
        // One params object serves both vertical dividers: 2 px wide and the full row height.
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
        divider_one.setLayoutParams(dividerParam);
        divider_one.setBackgroundColor(getResources().getColor(R.color.line));
        itemLayout.addView(divider_one);


        // 领取张数
        TextView receivedView = new TextView(getContext());
        LayoutParams receivedViewParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        receivedView.setGravity(Gravity.CENTER);
        receivedView.setLayoutParams(receivedViewParam);
        receivedView.setTextSize(DensityUtils2.px2sp(getContext(), getResources().getDimension(R.dimen.text_fourteen_sp)));
        receivedView.setTextColor(getResources().getColor(R.color.text_main_black));
        receivedView.setEllipsize(TextUtils.TruncateAt.END);
        receivedView.setPadding(DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8));
        receivedView.setText(uselsess + "");
        itemLayout.addView(receivedView);

        // 添加分割线
        View divider_two = new View(getContext());
        divider_two.setLayoutParams(dividerParam);
        divider_two.setBackgroundColor(getResources().getColor(R.color.line));
        itemLayout.addView(divider_two);

        // 消耗张数
        TextView usedView = new TextView(getContext());
        LayoutParams usedViewParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        usedView.setGravity(Gravity.CENTER);
        usedView.setLayoutParams(usedViewParam);
        usedView.setTextSize(DensityUtils2.px2sp(getContext(), getResources().getDimension(R.dimen.text_fourteen_sp)));
        usedView.setTextColor(getResources().getColor(R.color.text_main_black));
        usedView.setEllipsize(TextUtils.TruncateAt.END);
        usedView.setPadding(DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8), DensityUtils2.dip2px(getContext(), 8));
        usedView.setText(pkStatus + "");
        itemLayout.addView(usedView);


        // 添加分割线
        View divider_three = new View(getContext());
        // The 2 px horizontal divider is added to activityItemLayout before the row, so each row
        // sits under its own line.
        divider_three.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        divider_three.setBackgroundColor(getResources().getColor(R.color.line));
        activityItemLayout.addView(divider_three);


        activityItemLayout.addView(itemLayout);

    }


    /**
     * 绑定数据
     */
    public void bindData(List<AlliPKCouponDetail> alliPKCouponDetailList, boolean isLaunchByMe, AlliShop alliShop) {
        // 壹 先判断 是 我的贡献  还是 盟友的贡献
        if (isLaunchByMe) {
            // For the own store, the logo and name come from the session's store info, with the
            // default avatar as placeholder. skipMemoryCache(true) keeps Glide from serving the
            // logo out of its memory cache.
            Glide.with(getContext()).load(AppSession.getInstance().getStoreInfo().getLogo_img()).skipMemoryCache(true).dontAnimate().placeholder(AvatarDrawables.createDefaultAvatar(getContext())).into(logoView);
            nameView.setText(AppSession.getInstance().getStoreInfo().getStore_name());
            typeView.setText("我的贡献");
        } else {
            // For an ally store, alliShop supplies the logo and name, and the placeholder avatar
            // is built from that store name.
            Glide.with(getContext()).load(alliShop.getStore_img()).skipMemoryCache(true).dontAnimate().placeholder(AvatarDrawables.createAvatar(getContext(), alliShop.getStore_name())).into(logoView);
            nameView.setText(alliShop.getStore_name());
            typeView.setText("盟友贡献");
        }
        // 绑定优惠券详情数据
        if (alliPKCouponDetailList.size() != 0) {

            // 贰 绑定优惠券合计 数据
            int sumReceived = 0, sumUsed = 0;
            // Example: coupons (received 5, used 2) and (3, 1) give totals 8 and 3, while the
            // fixed row shows 5 and 2 from the first coupon.
            for (int i = 0; i < alliPKCouponDetailList.size(); i++) {
                sumReceived += alliPKCouponDetailList.get(i).getReceived();
                sumUsed += alliPKCouponDetailList.get(i).getUsed();
            }
            activityNameView.setText(alliPKCouponDetailList.get(0).getTicket_name());
            receivedView.setText(alliPKCouponDetailList.get(0).getReceived() + "");
            usedView.setText(alliPKCouponDetailList.get(0).getUsed() + "");
            receivedTotalView.setText(sumReceived + "");
            usedTotalView.setText(sumUsed + "");

            // Every coupon, the first included, gets its own built row. Calling bindData again
            // appends another full set after the existing rows.
            for (int i = 0; i < alliPKCouponDetailList.size(); i++) {
                addCouponRow(alliPKCouponDetailList.get(i).getTicket_name(), alliPKCouponDetailList.get(i).getReceived(), alliPKCouponDetailList.get(i).getUsed());
            }
        }

    }
}
