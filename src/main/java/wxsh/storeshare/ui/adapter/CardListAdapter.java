/*
 * Binds a list of Card objects to rows that alternate sides: even positions put the card image on
 * the left and the package graphic on the right, and odd positions mirror that. Pixel sizes and
 * placeholder images are built once in the constructor, and the same LayoutParams and
 * DisplayImageOptions objects are handed to every row. getView reuses inflated rows through
 * CardViewHolder, loads images through the ImageLoader singleton, and rebinds the click listeners
 * on every call. Tapping the image or the package opens the card details screen, and the phone
 * icon opens the branch screen.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.ui.clientnew.NewBranchActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity;
import wxsh.storeshare.util.AppSession;

public class CardListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, kept by reference. updateCards changes its contents in place rather than
     * replacing it, so the list the caller passed to the constructor is cleared and refilled as
     * well.
     */
    private ArrayList<Card> cards;
    private ArrayList<String> menuItems = new ArrayList<>();
    /**
     * Built once in initImageOptions and shared by every row.
     */
    private DisplayImageOptions oddPackageOptions, evenPackageOptions, cardImageOptions;
    /**
     * Built once in initLayoutParams and shared by every row. Changing a field of one of these
     * objects changes the layout of every row of that parity.
     */
    private RelativeLayout.LayoutParams leftImageParams, rightImageParams, leftPackageParams, rightPackageParams, oddContentParams, evenContentParams;

    public CardListAdapter(Context context, ArrayList<Card> cards) {
        this.context = context;
        this.cards = cards;
        // Both init calls run here, before any getView call can use the layout params and image
        // options they create.
        initLayoutParams();
        initImageOptions();
        menuItems.add("置顶");
        menuItems.add("隐藏");
        menuItems.add("删除");
    }

    public void updateCards(ArrayList<Card> cards){
        // Clears and refills the existing list, so the adapter keeps the same list object.
        // notifyDataSetChanged then makes the ListView query getCount and getView again.
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Each option set shows the same drawable while loading, for an empty URI and on failure. Each
     * also caches in memory and on disk, honours EXIF orientation and waits 200 ms before starting
     * the load.
     */
    private void initImageOptions() {
        // Used for odd rows, whose package sits on the left.
        oddPackageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cardpackage_right)
                .showImageForEmptyUri(R.drawable.icon_cardpackage_right).showImageOnFail(R.drawable.icon_cardpackage_right).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).build();

        // Used for even rows, whose package sits on the right.
        evenPackageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cardpackage_left)
                .showImageForEmptyUri(R.drawable.icon_cardpackage_left).showImageOnFail(R.drawable.icon_cardpackage_left).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).build();

        // Used for the card image in every row, whatever its parity.
        cardImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cardhomeage)
                .showImageForEmptyUri(R.drawable.icon_cardhomeage).showImageOnFail(R.drawable.icon_cardhomeage).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).build();
    }

    /**
     * Sizes come from the AppSession display width and are in pixels. Multiplying before dividing
     * keeps the integer division from truncating to zero. For example, with a display width of 1080
     * the card image is 720 x 432, the package is 690 x 447 (432 + 15), and the even-row content
     * margin is 80. The value is read only once, at construction.
     */
    private void initLayoutParams() {
        leftImageParams = new RelativeLayout.LayoutParams(AppSession.getInstance().getDisplayWidth() * 12 / 18, AppSession.getInstance()
                .getDisplayWidth() * 8 / 20);
        leftImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftImageParams.setMargins(25, 0, 25, 0);

        // The right variant differs from the left one only in its ALIGN_PARENT rule. Both centre
        // vertically and have 25 px side margins.
        rightImageParams = new RelativeLayout.LayoutParams(AppSession.getInstance().getDisplayWidth() * 12 / 18, AppSession.getInstance()
                .getDisplayWidth() * 8 / 20);
        rightImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightImageParams.setMargins(25, 0, 25, 0);

        // The package width is 23/36 of the display width, slightly less than the card image's
        // 12/18 (24/36). Its height is the image height plus 15 px, with 5 px margins above and
        // below.
        leftPackageParams = new RelativeLayout.LayoutParams(
                AppSession.getInstance().getDisplayWidth() * 23 / 36, AppSession.getInstance().getDisplayWidth() * 8 / 20 + 15);
        leftPackageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftPackageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftPackageParams.setMargins(25, 5, 25, 5);

        rightPackageParams = new RelativeLayout.LayoutParams(
                AppSession.getInstance().getDisplayWidth() * 23 / 36, AppSession.getInstance().getDisplayWidth() * 8 / 20 + 15);
        rightPackageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightPackageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightPackageParams.setMargins(25, 5, 25, 5);

        oddContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oddContentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Odd rows use a fixed 10 px left margin, which does not scale with the display width.
        oddContentParams.leftMargin = 10;

        evenContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        evenContentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Even rows shift the content right by 8/108 of the display width.
        evenContentParams.leftMargin = (AppSession.getInstance().getDisplayWidth() * 8 / 108);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    public Card getCard(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so a card's id changes whenever updateCards shifts the
        // list contents.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CardViewHolder holder;
        if (view == null) {
            holder = new CardViewHolder();
            // Inflated with a null parent, so the XML layout_ attributes of the row root are not
            // applied. The child sizes that matter are set in code below.
            view = LayoutInflater.from(context).inflate(R.layout.listview_cardpark_item, null);
            holder.cardImage = (ImageView) view.findViewById(R.id.listview_cardpark_item_card);
            holder.cardPackageView = (RelativeLayout) view.findViewById(R.id.listview_cardpark_item_cardpackageview);
            holder.packageBg = (ImageView) view.findViewById(R.id.listview_cardpark_item_cardpackagebg);
            holder.contentView = (RelativeLayout) view.findViewById(R.id.listview_cardpark_item_contentview);
            holder.phoneIcon = (ImageView) view.findViewById(R.id.listview_cardpark_item_phone);
            holder.shopNameView = (TextView) view.findViewById(R.id.listview_cardpark_item_shopName);
            holder.cardNumberView = (TextView) view.findViewById(R.id.listview_cardpark_item_cardNumber);
            holder.cardNameView = (TextView) view.findViewById(R.id.listview_cardpark_item_cardName);
            holder.cardMoneyView = (TextView) view.findViewById(R.id.listview_cardpark_item_cardMoney);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }
        final Card card = getCard(position);
        // A null entry leaves the row's views and listeners as they were last bound.
        if (card != null) {
            ImageLoader.getInstance().displayImage(card.getTl_imgurl(), holder.cardImage, cardImageOptions);
            // Layout params must be set on every bind, because a recycled row may have served the
            // other parity. For example, position 3 gives 3 % 2 == 1, so it takes the right image
            // params, the left package params, the odd content params and tl_bagurl. Position 0
            // takes the left image, the right package and tl_bagurl1.
            if (position % 2 == 0) {
                holder.cardImage.setLayoutParams(leftImageParams);
                holder.cardPackageView.setLayoutParams(rightPackageParams);
                holder.contentView.setLayoutParams(evenContentParams);
                ImageLoader.getInstance().displayImage(card.getTl_bagurl1(), holder.packageBg, evenPackageOptions);
            } else {
                holder.cardImage.setLayoutParams(rightImageParams);
                holder.cardPackageView.setLayoutParams(leftPackageParams);
                holder.contentView.setLayoutParams(oddContentParams);
                ImageLoader.getInstance().displayImage(card.getTl_bagurl(), holder.packageBg, oddPackageOptions);
            }
            holder.shopNameView.setText(card.getStore_name());
            holder.cardNumberView.setText(card.getCard_no());
            holder.cardNameView.setText(card.getCardtype_name());
            holder.cardMoneyView.setText(card.getBalanceArray());

            // Listeners are replaced on every bind, so a recycled row opens the card it now shows.
            // card is the final local captured for this position.
            holder.cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The card travels as a Parcelable under the key "card", so Card must
                    // implement Parcelable.
                    bundle.putParcelable("card", card);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, NewCardDetialsActivity.class);
                    context.startActivity(intent);
                }
            });
            // Same navigation as the card image, so tapping either part of the card opens the
            // details screen.
            holder.cardPackageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("card", card);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, NewCardDetialsActivity.class);
                    context.startActivity(intent);
                }
            });
            // Returning false reports the long press as not handled by these views.
            holder.cardPackageView.setOnLongClickListener(view1 -> false);
            holder.cardImage.setOnLongClickListener(view1 -> false);
            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, NewBranchActivity.class);
                    Bundle bundle = new Bundle();
                    // Passed under the key "card_content", a different key from the one the
                    // details screen gets. The card is read from the list at click time.
                    bundle.putParcelable("card_content", cards.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class CardViewHolder {
        ImageView cardImage, packageBg, phoneIcon;
        RelativeLayout cardPackageView, contentView;
        TextView shopNameView, cardNumberView, cardNameView, cardMoneyView;
    }

}
