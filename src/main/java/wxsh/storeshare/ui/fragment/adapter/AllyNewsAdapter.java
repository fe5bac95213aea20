/*
 * Lists alliance news messages, one row per AllianceNewMessageBean, and turns each message's
 * showType and type into either a status label or a clickable look button. getView inflates and
 * binds a row only the first time it sees a position and keeps it in viewCache. setItems clears
 * that cache, so new data reaches the screen only through it. A click on the look button first
 * reports the message id to OnAllyActionListener, then opens an activity or a two-button dialog
 * chosen by the type code; the dialog's confirm button reports the row position back.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllianceNewMessageBean;
import wxsh.storeshare.ui.alliance.AllyDetailActivity;
import wxsh.storeshare.ui.alliance.invitationcards.NewReceiveCardTwoActivity;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.alliance.AvatarDrawables;

public class AllyNewsAdapter extends BaseAdapter {

    private Context context;
    // Rows are built once per position and reused from here instead of convertView
    private SparseArray<View> viewCache;
    private List<AllianceNewMessageBean> items = new ArrayList<AllianceNewMessageBean>();
    /**
     * Receives the read and confirm events; it is called only from click handlers, never while
     * binding.
     */
    private OnAllyActionListener listener;
    
    public AllyNewsAdapter(Context cxt, List<AllianceNewMessageBean> items, OnAllyActionListener listener) {
        this.viewCache = new SparseArray<View>();
        this.context = cxt;
        this.items = items;
        this.listener = listener;
    }

    /**
     * A null list becomes an empty one so getCount keeps working. The cache must be cleared before
     * notifyDataSetChanged because getView sets texts only when it builds a row; a cached row for
     * position 0 would otherwise keep the previous message's name and state.
     */
    public void setItems(List<AllianceNewMessageBean> items) {
        this.items = items == null ? new ArrayList<AllianceNewMessageBean>() : items;
        viewCache.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    
    public AllianceNewMessageBean getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final AllianceNewMessageBean item = items.get(position);
        
        AllyNewsViewHolder holder;
        View view  = viewCache.get(position);
        if(view == null) {
            holder = new AllyNewsViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.ally_news_item, null);
            holder.logoView = (ImageView) view.findViewById(R.id.ally_item_logo);
            holder.nameView = (TextView) view.findViewById(R.id.ally_item_name);
            holder.phoneView = (TextView) view.findViewById(R.id.ally_item_phone);
            holder.addressView = (TextView) view.findViewById(R.id.ally_item_address);
            holder.stateView = (TextView) view.findViewById(R.id.ally_item_state);
            holder.lookButton = (TextView) view.findViewById(R.id.ally_item_look);
            
            // All binding happens inside this build branch; a row found in the cache is returned
            // as it was built, and convertView plays no part.
            holder.nameView.setText(item.getStore_name());
            holder.addressView.setText("地　址：" + item.getAddress());
            holder.phoneView.setText("手机号：" + item.getPhone());

            // While the logo loads, a drawable generated from the store name is shown, so rows
            // without an image still get an avatar.
            Glide.with(context)
            .load(item.getLogo_img())
            .placeholder(AvatarDrawables.createAvatar(context, item.getStore_name()))
            .into(holder.logoView);
            
            // showType 1 shows the look button; 2 to 5 hide it and show a fixed state label
            // (pending, allied, dissolved, refused). Any other value sets neither view, leaving
            // the layout's defaults.
            if(1 == item.getShowType()){
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
            
                holder.lookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The read event fires for every type, including types that no branch
                        // below handles, and before any navigation starts.
                        listener.onMessageRead(item.getId());
                        if ("006".equals(item.getType())) {
                            Intent intent = new Intent(context, AllyDetailActivity.class);
                            // Opens the ally detail screen in invitation mode for the sending
                            // store's id.
                            intent.putExtra("enter_type", "enter_type_invitation");
                            intent.putExtra("key_store_guid", item.getFstore_id());
                            context.startActivity(intent);
                        } else if ("001".equals(item.getType())) {
                            Intent intent = new Intent(context, NewReceiveCardTwoActivity.class);
                            Bundle bundle = new Bundle();
                            // The receive-card screen gets the enter type "003" and the message id
                            // inside a Bundle, not as direct extras.
                            bundle.putString("key_bundle_ally_enter_type", "003");
                            bundle.putString("key_bundle_ally_shop_messgae_id", item.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if ("009".equals(item.getType())) {
                            // Shows the message content with a "next time" button, which only
                            // dismisses, and a "recharge" button.
                            final NormalDialog dialog = DialogUtils.buildTwoButtonDialog(context, "提示",
                                    item.getContent(), "下次", "充值");
                            dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                                    new com.flyco.dialog.listener.OnBtnClickL() {

                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();

                                        }
                                    },
                                    new com.flyco.dialog.listener.OnBtnClickL() {

                                        @Override
                                        public void onBtnClick() {
                                            // Reports the row position, not the message id, so the
                                            // listener must look the item up in the same list this
                                            // adapter holds.
                                            listener.onDialogConfirm(position);
                                            dialog.dismiss();
                                        }
                                    }
                            });
                            dialog.show();
                        }
                    }
                });
            } else if(2 ==  item.getShowType()) {
                holder.lookButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("待处理");
            } else if(3 ==  item.getShowType()) {
                holder.lookButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("已联盟");
            } else if(4 ==  item.getShowType()){
                holder.lookButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("已解除");
            } else if(5 == item.getShowType()) {
                holder.lookButton.setVisibility(View.GONE);
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("已拒绝");
            }
            
            view.setTag(holder);
            // Storing the row under its position is what lets the next getView call for it skip
            // inflation and binding.
            viewCache.put(position, view);
        } else {
            holder = (AllyNewsViewHolder) view.getTag();
        }
        return view;
    }
    
    class AllyNewsViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        TextView stateView;
        TextView lookButton;
    }
    
    public interface OnAllyActionListener {
        void onMessageRead(String messageId);
        
        void onDialogConfirm(int position);
    }
}
