/*
 * Shows CPCampaign entries as cards with a thumbnail, a bold name, a popularity count and the
 * store name, and opens each campaign's link through MemberWebLauncher when its button is tapped.
 * getView does not use the convertView the list passes in. Instead it keeps one inflated view per
 * position in viewCache, so a position is inflated the first time it is shown and that same view
 * is rebound for it afterwards. The cache keeps one view for every position that has been
 * displayed.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.CPCampaign;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.MemberWebLauncher;

/**
 * 活动适配器
 */
public class CampaignAdapter extends BaseAdapter {

    /**
     * Keyed by adapter position; the first bind of a position adds its entry, and nothing in this
     * class removes entries.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private Context context;
    private List<CPCampaign> campaigns;

    public CampaignAdapter(Context context, List<CPCampaign> campaigns) {
        this.context = context;
        this.campaigns = campaigns;
    }

    @Override
    public Object getItem(int position) {
        return getCampaign(position);
    }

    @Override
    public int getCount() {
        // A list that ListViewUtil.isEmpty reports as empty, including null, counts as zero rows,
        // so getView is never reached for it.
        return ListViewUtil.isEmpty(campaigns) ? 0 : campaigns.size();
    }

    public CPCampaign getCampaign(int position) {
        return campaigns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cacheView = viewCache.get(position);
        CampaignHolder holder;

        // On a cache miss the row is inflated against the parent with attachToRoot false, so the
        // XML layout params are kept but the list still adds the view itself.
        if (cacheView == null) {
            holder = new CampaignHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_card_package_campaigns, parent, false);
            holder.imageView = convertView.findViewById(R.id.cpCampaignImg);
            holder.nameView = convertView.findViewById(R.id.cpCampaignName);
            holder.hotView = convertView.findViewById(R.id.cpCampaignHot);
            holder.descView = convertView.findViewById(R.id.cpCampaignDesc);
            holder.checkButton = convertView.findViewById(R.id.cpCampaignClickCheck);
            convertView.setTag(holder);
            viewCache.put(position, convertView);
        } else {
            convertView = cacheView;
            holder = (CampaignHolder) convertView.getTag();
        }

        CPCampaign campaign = campaigns.get(position);

        // The image load is started on every bind, and the placeholder drawable shows until the
        // thumbnail arrives.
        Glide.with(context).load(campaign.getActivity_thumb()).placeholder(R.drawable.main_page_turn_table_bg).into(holder.imageView);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(campaign.getActivity_name());
        // The span runs over the whole name, so a name of 6 characters is bold from index 0 to 6.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, campaign.getActivity_name().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.nameView.setText(spannableStringBuilder);

        // With a use count of 120 this shows "人气：120".
        holder.hotView.setText(String.format("人气：%s", campaign.getUse_count()));
        holder.descView.setText(campaign.getStore_name());

        // The listener is replaced on each bind and captures the campaign read for this position,
        // so a tap opens that campaign's link.
        holder.checkButton.setOnClickListener(v -> MemberWebLauncher.openWebUrlWithToken(context, campaign
                .getLink_url()));

        return convertView;
    }

    class CampaignHolder {
        ImageView imageView;
        TextView nameView;
        TextView hotView;
        TextView descView;
        Button checkButton;
    }
}
