/*
 * Shows a grid of menu entries, each a square cell with an icon and a name. Icons are drawable
 * resource ids loaded through Glide, and each holder works out its cell size from the screen
 * width. Tapping a cell hands its MenuCommon to the listener set with setOnMenuClickListener, if
 * there is one.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.MenuCommon;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.DensityUtils2;

public class MenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor swaps this empty list for the caller's list reference.
     */
    private List<MenuCommon> menus = new ArrayList<>();
    private OnMenuClickListener listener;


    public MenuAdapter(Context context, List<MenuCommon> list) {
        this.context = context;
        this.menus = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_common_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuCommon m = menus.get(position);
        Glide.with(context)
                .load(Integer.valueOf(m.getImgRes()))
                .into(((MenuViewHolder) holder).icon);
        ((MenuViewHolder) holder).text.setText(m.getName());
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;
        ImageView icon;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // A quarter of the screen after a 50 dp margin. With a 1080 px screen and dp2px
            // returning 150, that is 930 / 4 = 232.5, truncated to 232 px.
            int width = (DensityUtils.getScreenWidth(context) - DensityUtils2.dp2px(context, 50)) / 4;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, width));
            text = itemView.findViewById(R.id.menu_text);
            icon = itemView.findViewById(R.id.menu_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The entry is looked up when tapped, not when bound. With no listener set, the
                // tap does nothing.
                listener.onMenuClick(menus.get(getAdapterPosition()));
            }
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuCommon menu);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
