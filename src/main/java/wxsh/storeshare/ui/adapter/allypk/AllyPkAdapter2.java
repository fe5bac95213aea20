/*
 * Binds alliance PK entries to RecyclerView rows that set the current store against one ally
 * store. Each row shows both logos, both names and two counts. The current store's logo and name
 * are read from AppSession on every bind, while the ally side comes from the AllyPkBean at that
 * position. The view holder routes taps: the call icon opens a confirm dialog for the ally's
 * phone, and any other tap on the row goes to the optional OnItemClickListener set through
 * setOnItemClickListener.
 */
package wxsh.storeshare.ui.adapter.allypk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyPkBean;
import wxsh.storeshare.helper.CallHelper;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.view.RoundImageView;
import wxsh.storeshare.view.alliance.AvatarDrawables;

//联盟商家pk列表
public class AllyPkAdapter2 extends RecyclerView.Adapter {

    /**
     * Receives the tapped row view and the adapter position it had when the click happened.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private Context context;
    /**
     * The constructor replaces this with its own list and keeps that list as is, so later changes
     * to it show after a notify call.
     */
    private List<AllyPkBean> items = new ArrayList<AllyPkBean>();
    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored while it is
     * null.
     */
    private OnItemClickListener itemClickListener;

    public AllyPkAdapter2(Context context, List<AllyPkBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllyPkViewHolder(LayoutInflater.from(context).inflate(R.layout.ally_pk_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AllyPkBean bean = items.get(position);
        // Read on every bind, so a change of default store shows on rows bound after it.
        String myLogo = AppSession.getInstance().getDefaultStore().getLogo_img();
        String myName = AppSession.getInstance().getDefaultStore().getStore_name();

        final AllyPkViewHolder viewHolder = (AllyPkViewHolder) holder;
        //glide加载图片

        Glide.with(context).load(bean.getStore_img()).asBitmap()
                .placeholder(AvatarDrawables.namePlaceholder(context, bean.getStore_name()))
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.allyLogoView) {
                    // setResource is overridden to put the decoded bitmap straight onto the round
                    // image view. Until the bitmap arrives, a placeholder built from the ally's
                    // store name is shown.
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        viewHolder.allyLogoView.setImageBitmap(bitmap);
                    }
                });

        // The current store's logo uses the generic default placeholder rather than one built from
        // a name.
        Glide.with(context).load(myLogo).asBitmap().placeholder(AvatarDrawables.defaultPlaceholder(context)).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.myLogoView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                viewHolder.myLogoView.setImageBitmap(bitmap);
            }
        });

        viewHolder.myNameView.setText(myName);
        viewHolder.allyNameView.setText(bean.getStore_name());
        // The current store's side shows thisqty and the ally side shows qty, both as plain
        // integers.
        viewHolder.myNumView.setText(String.valueOf(bean.getThisqty()));
        viewHolder.allyNumView.setText(String.valueOf(bean.getQty()));

        bean.getQty();
        bean.getThisqty();


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Listens on both the call icon and the whole row, and onClick tells them apart by view id.
     */
    class AllyPkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myNameView, allyNameView, myNumView, allyNumView;
        RoundImageView myLogoView, allyLogoView;
        ImageView allyCallView;

        public AllyPkViewHolder(View itemView) {
            super(itemView);
            myNameView = (TextView) itemView.findViewById(R.id.ally_pk_my_name);
            allyNameView = (TextView) itemView.findViewById(R.id.ally_pk_ally_name);
            myNumView = (TextView) itemView.findViewById(R.id.ally_pk_my_num);
            allyNumView = (TextView) itemView.findViewById(R.id.ally_pk_ally_num);

            myLogoView = (RoundImageView) itemView.findViewById(R.id.ally_pk_my_logo);
            allyLogoView = (RoundImageView) itemView.findViewById(R.id.ally_pk_ally_logo);
            allyCallView = (ImageView) itemView.findViewById(R.id.ally_pk_ally_call);
            allyCallView.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ally_pk_ally_call) {
                // getAdapterPosition is used so the phone number comes from the item now at this
                // row, not from the position it had when it was bound.
                CallHelper.showConfirmDialog("拨打电话给联盟商家?", "商盟提示", items.get(getAdapterPosition()).getStore_phone(), context);
            } else {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
