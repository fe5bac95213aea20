/*
 * Shows prize entries with a layout chosen by prize type, a banner chosen by status, an optional
 * use-condition line and a validity text. Type 2 shows the cash coupon block with price and
 * condition amount. Types 1 and 3 hide that block and load the prize thumbnail through Glide.
 * Tapping a row opens WebViewNewActivity on the prize link, with the text set through setDescText
 * appended as a URL-encoded d_text parameter.
 */
package wxsh.storeshare.ui.adapter.goods.active;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.memberactivev3.ActiveAwardEntity;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.util.StringUtils;

public class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Text sent with every row click. It starts empty and is read when the row is tapped, so
     * setDescText also affects rows already on screen.
     */
    private String descText = "";

    private Context context;
    private ArrayList<ActiveAwardEntity> awards;

    public AwardAdapter(Context context, ArrayList<ActiveAwardEntity> awards) {
        this.context = context;
        this.awards = awards;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_active_v3_award, parent, false);
        return new AwardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AwardViewHolder awardVH = (AwardViewHolder) holder;
        final ActiveAwardEntity award = awards.get(position);
        // A null entry leaves the holder unchanged and sets no new click handler.
        if (award == null) return;

        // Type 2 swaps the image for the cash coupon block, and types 1 and 3 do the reverse and
        // fill the same fields. Any other type leaves visibility and texts as they were.
        switch (award.getType()) {
            case 2:
                awardVH.cashCouponLayout.setVisibility(View.VISIBLE);
                awardVH.awardImage.setVisibility(View.GONE);

                awardVH.nameView.setText(award.getName());
                awardVH.cashMoneyView.setText(String.valueOf(award.getPrice()));
                awardVH.useConditionShowView.setText(String.valueOf(award.getCondition_money()));
                awardVH.typeNameView.setText(String.format("", award.getPrice()));
                awardVH.amountView.setText(String.format(Locale.CHINA, "", award.getTotal()));
                break;
            case 3:
                awardVH.awardImage.setVisibility(View.VISIBLE);
                awardVH.cashCouponLayout.setVisibility(View.GONE);
                Glide.with(context).load(award.getThumb()).into(awardVH.awardImage);

                awardVH.nameView.setText(award.getName());
                awardVH.typeNameView.setText("");
                awardVH.amountView.setText(String.format(Locale.CHINA, "", award.getTotal()));
                break;
            case 1:
                awardVH.awardImage.setVisibility(View.VISIBLE);
                awardVH.cashCouponLayout.setVisibility(View.GONE);
                Glide.with(context).load(award.getThumb()).into(awardVH.awardImage);

                awardVH.nameView.setText(award.getName());
                awardVH.typeNameView.setText("");
                awardVH.amountView.setText(String.format(Locale.CHINA, "", award.getTotal()));
                break;
        }
        //设置横幅
        switch (award.getStatus()) {
            case 1:
                awardVH.bannerView.setImageResource(R.drawable.award_used_banner);
                break;
            case 2:
                awardVH.bannerView.setImageResource(R.drawable.award_unused_banner);
                break;
            case 3:
                awardVH.bannerView.setImageResource(R.drawable.award_invalid_banner);
                break;
        }
        //设置使用条件
        if (award.getCondition_money() == 0.0) {
            awardVH.useConditionView.setVisibility(View.GONE);                //无条件
        } else {
            awardVH.useConditionView.setVisibility(View.VISIBLE);
            String conditionMoney = StringUtils.formatMoney(award.getCondition_money());
            awardVH.useConditionView.setText(String.format(Locale.CHINA, "", conditionMoney));
        }
        //设置有效期
        awardVH.limitTimeView.setText(award.getValid());
        //设置item点击事件
        awardVH.itemView.setOnClickListener(view -> {
            Intent intent1 = new Intent(context, WebViewNewActivity.class);
            // Stays empty if encoding throws, so the link then ends with an empty d_text value.
            String encodeText = "";
            try {
                // URLEncoder turns spaces into + and escapes reserved characters, so "a b&c"
                // becomes "a+b%26c" and the text cannot split the query.
                encodeText = URLEncoder.encode(descText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The parameter is joined with &, so link_url is expected to carry a query already.
            // For a link ending in ?id=7 and encoded text x, the page gets ?id=7&d_text=x.
            intent1.putExtra("web_url", award.getLink_url() + "&d_text=" + encodeText);
            context.startActivity(intent1);
        });

    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    /**
     * Caches the award row's views once per holder; cashCouponLayout and awardImage are shown
     * alternately depending on the prize type.
     */
    class AwardViewHolder extends RecyclerView.ViewHolder {
        ImageView awardImage;               //奖品图片（实物、优惠券）
        ImageView bannerView;             //横幅
        ConstraintLayout cashCouponLayout;      //展示现金券布局
        TextView cashMoneyView;           //现金券的金额
        TextView useConditionShowView;    //现金券的使用条件
        TextView nameView;                //名称
        TextView typeNameView;            //标签
        TextView useConditionView;        //使用条件
        TextView amountView;              //奖品总数
        TextView limitTimeView;           //有效期

        AwardViewHolder(View itemView) {
            super(itemView);
            awardImage = itemView.findViewById(R.id.awardImgIV);
            bannerView = itemView.findViewById(R.id.awardBannerIV);
            cashCouponLayout = itemView.findViewById(R.id.awardCashCouponConstL);
            cashMoneyView = itemView.findViewById(R.id.awardCashMoneyShowTV);
            useConditionShowView = itemView.findViewById(R.id.awardUseConditionShowTV);
            nameView = itemView.findViewById(R.id.awardNameTV);
            typeNameView = itemView.findViewById(R.id.awardTypeNameTV);
            useConditionView = itemView.findViewById(R.id.awardUseConditionTV);
            amountView = itemView.findViewById(R.id.awardAmountTV);
            limitTimeView = itemView.findViewById(R.id.awardLimitTimeTV);
        }
    }
}
