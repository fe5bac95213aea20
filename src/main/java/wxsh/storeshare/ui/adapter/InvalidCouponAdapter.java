/*
 * Lists coupons as non-clickable rows showing the store logo, store name, address, a title, a
 * description and a count, with the row background chosen from the ticket's state. Rows are cached
 * one per position in viewCache instead of recycled through convertView. As in the coupon list,
 * type "001" tickets with the store-area flag set get a money voucher title and spend threshold,
 * while other tickets get their name and money worth. Both branches then apply the same
 * state-to-background mapping.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.CPTicket;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.alliance.AvatarDrawables;
import wxsh.storeshare.view.alliance.CornerTransformation;

public class InvalidCouponAdapter extends BaseAdapter {

    /**
     * Keyed by position; each displayed position keeps its inflated row for the adapter's
     * lifetime.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private Context context;
    private List<CPTicket> tickets;

    public InvalidCouponAdapter(Context context, List<CPTicket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    @Override
    public int getCount() {
        // A null or empty list, as judged by ListViewUtil.isEmpty, gives zero rows.
        return ListViewUtil.isEmpty(tickets) ? 0 : tickets.size();
    }

    public CPTicket getTicket(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View cacheView = viewCache.get(position);
        InvalidCouponHolder holder;

        if (cacheView == null) {
            holder = new InvalidCouponHolder();
            // Inflated against the parent without attaching, so the XML layout params are kept for
            // the list to use.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_card_package_invalid_coupons, parent,
                    false);
            // The ConstraintLayout whose background drawable is swapped by ticket state below.
            holder.backgroundLayout = convertView.findViewById(R.id.cpInvalidCouponBg);
            holder.logoView = convertView.findViewById(R.id.cpCouponImg);
            holder.storeNameView = convertView.findViewById(R.id.cpCouponStoreName);
            holder.nameView = convertView.findViewById(R.id.cpCouponName);
            holder.descView = convertView.findViewById(R.id.cpCouponDesc);
            holder.numView = convertView.findViewById(R.id.cpCouponNum);
            holder.addressView = convertView.findViewById(R.id.cpCouponAddress);

            convertView.setTag(holder);
            viewCache.put(position, convertView);
        } else {
            convertView = cacheView;
            holder = (InvalidCouponHolder) convertView.getTag();
        }

        CPTicket ticket = tickets.get(position);

        if (ticket != null) {
            // Takes this branch only when the type is "001" and is_storearea is 1; every other
            // combination falls to the else branch.
            if (StringUtils.isEqual("001", ticket.getTicket_type()) && ticket.is_storearea() == 1) {
                // The avatar built from the store name stands in while the logo loads, and the
                // logo is kept out of Glide's disk cache.
                Glide.with(context).load(ticket.getStore_logo())
                        .transform(new CornerTransformation(context))
                        .placeholder(AvatarDrawables.createAvatar(context, ticket.getStore_name()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.logoView);
                holder.storeNameView.setText(ticket.getStore_name());
                holder.addressView.setText(ticket.getStore_address());

                String money = String.format("代金券  ¥%s", StringUtils.formatMoney(ticket.getTicket_money()));
                SpannableStringBuilder spannableString = new SpannableStringBuilder(money);
                // Indices 5–6 cover only the ¥ sign, because 代金券 takes 0–2 and the two spaces take
                // 3–4, so "代金券  ¥10" shows ¥ at 60% size and the rest at full size, all in bold.
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, money.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannableString);
                // If formatMoney returns "50", the line reads "满50元使用".
                holder.descView.setText(String.format("满%1$s元使用", StringUtils.formatMoney(ticket.getCondition_money
                        ())));
                holder.numView.setText(String.format("%s张", ticket.getTicket_number()));
                // State "1", "2" and "3" select the alliance-other, used and out-of-date
                // backgrounds. Any other value matches no case and keeps the background left by
                // the layout or by an earlier bind of this cached row. getState must be non-null,
                // because switching on a null String throws NullPointerException.
                switch (ticket.getState()) {
                    case "1":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_alliance_coupon_other));
                        break;
                    case "2":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_coupon_used_bg));
                        break;
                    case "3":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_coupon_outdate_bg));
                        break;
                }
            } else {
                // The non-voucher branch loads the rounded logo without an avatar placeholder.
                Glide.with(context).load(ticket.getStore_logo())
                        .transform(new CornerTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.logoView);
                holder.storeNameView.setText(ticket.getStore_name());
                holder.addressView.setText(ticket.getStore_address());

                // The bold span covers the whole ticket name, from index 0 to its length.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ticket.getTicket_name());
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ticket.getTicket_name().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannableStringBuilder);

                // Shows the ticket's worth through a string resource template filled with the
                // formatted money.
                holder.descView.setText(String.format(context.getString(R.string.text_unit_money_worth_yuan),
                        StringUtils.formatMoney(ticket.getTicket_money())));
                holder.numView.setText(String.format("%s张", ticket.getTicket_number()));

                // Uses the same state-to-background mapping and the same rule for unmatched or
                // null states as the voucher branch.
                switch (ticket.getState()) {
                    case "1":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_alliance_coupon_other));
                        break;
                    case "2":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_coupon_used_bg));
                        break;
                    case "3":
                        holder.backgroundLayout.setBackground(ContextCompat.getDrawable(context, R.drawable
                                .card_package_coupon_outdate_bg));
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the background layout and the six content views found at inflation.
     */
    class InvalidCouponHolder {
        ConstraintLayout backgroundLayout;
        ImageView logoView;
        TextView storeNameView;
        TextView nameView;
        TextView descView;
        TextView numView;
        TextView addressView;
    }
}
