/*
 * Lists CPTicket coupons as rows showing the store logo, store name, address, a coupon title, a
 * description line and a quantity, and opens the ticket's link through MemberWebLauncher when a
 * row is tapped. Rows are kept one per position in viewCache rather than recycled through
 * convertView. getView picks one of two text layouts from the ticket type and the store-area flag.
 * Type "001" tickets with the flag set show a money voucher title and a spend threshold; all other
 * tickets show the ticket name and its money worth.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import wxsh.storeshare.util.MemberWebLauncher;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.alliance.AvatarDrawables;
import wxsh.storeshare.view.alliance.CornerTransformation;

/**
 * 优惠券Adapter
 */
public class CouponAdapter2 extends BaseAdapter {

    /**
     * One view per displayed position, added on first bind and never removed here.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private Context context;
    private List<CPTicket> tickets;

    public CouponAdapter2(Context context, List<CPTicket> tickets) {
        this.context = context;
        this.tickets = tickets;
    }

    @Override
    public Object getItem(int position) {
        return getTicket(position);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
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
        CouponHolder holder;

        // On a cache miss the row is inflated against the parent without attaching, and its views
        // are cached in the tag.
        if (cacheView == null) {
            holder = new CouponHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_card_package_coupons, parent, false);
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
            holder = (CouponHolder) convertView.getTag();
        }

        CPTicket ticket = tickets.get(position);

        if (ticket != null) {
            // Both conditions must hold: a ticket of type "002" with the flag set to 1, or of type
            // "001" with the flag set to 0, takes the else branch.
            if (StringUtils.isEqual("001", ticket.getTicket_type()) && ticket.is_storearea() == 1) {
                // While the logo loads, or if it cannot load, the placeholder is an avatar
                // drawable built from the store name; DiskCacheStrategy.NONE keeps the logo out of
                // Glide's disk cache.
                Glide.with(context).load(ticket.getStore_logo())
                        .transform(new CornerTransformation(context))
                        .placeholder(AvatarDrawables.createAvatar(context, ticket.getStore_name()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.logoView);
                holder.storeNameView.setText(ticket.getStore_name());
                holder.addressView.setText(ticket.getStore_address());

                if (ticket.is_storearea() == 1) {
                    String money = String.format("代金券  ¥%s", StringUtils.formatMoney(ticket.getTicket_money()));
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(money);
                    // In "代金券  ¥…" the three characters take indices 0–2 and the two spaces take
                    // 3–4, so the range 5–6 shrinks just the ¥ sign to 60%. For example, "代金券
                    // ¥10" shows a small ¥ before a full-size 10, and the next span makes the
                    // whole string bold.
                    spannableString.setSpan(new RelativeSizeSpan(0.6f), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, money.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(spannableString);
                } else {
                    holder.nameView.setText(ticket.getTicket_name());
                }
                // The threshold uses whatever formatMoney returns; if it returns "50", the text is
                // "满50元使用".
                holder.descView.setText(String.format("满%1$s元使用", StringUtils.formatMoney(ticket.getCondition_money
                        ())));
                holder.numView.setText(String.format("%s张", ticket.getTicket_number()));
            } else {
                // This branch sets no avatar placeholder, only the rounded logo load.
                Glide.with(context).load(ticket.getStore_logo())
                        .transform(new CornerTransformation(context))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.logoView);

                holder.storeNameView.setText(ticket.getStore_name());
                holder.addressView.setText(ticket.getStore_address());

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ticket.getTicket_name());
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, ticket.getTicket_name().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannableStringBuilder);

                // The description comes from a string resource template with the formatted ticket
                // money filled in.
                holder.descView.setText(String.format(context.getString(R.string.text_unit_money_worth_yuan),
                        StringUtils.formatMoney(ticket.getTicket_money())));
                holder.numView.setText(String.format("%s张", ticket.getTicket_number()));
            }
            // A null ticket skips all binding, including this click listener.
            convertView.setOnClickListener(v -> MemberWebLauncher.openWebUrlWithToken(context, ticket.getLink_url()));
        }
        return convertView;
    }

    /**
     * Holds the six child views found at inflation for rebinding a cached row.
     */
    class CouponHolder {
        ImageView logoView;
        TextView storeNameView;
        TextView nameView;
        TextView descView;
        TextView numView;
        TextView addressView;
    }
}
