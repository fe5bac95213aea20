/*
 * Binds a ranked list of turntable win or redemption records, showing each record's rank counted
 * from 1, a masked phone number, the prize name and a fixed label chosen by the type passed at
 * construction.
 */
package wxsh.storeshare.ui.adapter.turntable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.turntable.TurnTableWinUseEntity;

public class TurnTableWinUseAdapter extends RecyclerView.Adapter<TurnTableWinUseAdapter.WinUseViewHolder> {

    private Context context;
    private ArrayList<TurnTableWinUseEntity> winners;
    private int type;

    public TurnTableWinUseAdapter(Context context, ArrayList<TurnTableWinUseEntity> winners, int type) {
        this.context = context;
        this.winners = winners;
        this.type = type;
    }

    @Override
    public WinUseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_turn_table_win_use_info, parent, false);
        return new WinUseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WinUseViewHolder holder, int position) {
        TurnTableWinUseEntity entity = winners.get(position);
        // Type 0 gives the won label and any other value gives the redeemed label, the same for
        // every row.
        if (type == 0) {
            holder.typeView.setText("获得");
        } else {
            holder.typeView.setText("成功核销");
        }

        String phone = entity.getPhone();
        // Only numbers of exactly 11 characters are masked to the first three and last four
        // characters, so 12345678901 becomes 123****8901; null or any other length becomes eleven
        // asterisks, showing no digits at all.
        if (phone == null || phone.length() != 11) {
            phone = "***********";
        } else {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        }
        holder.phoneView.setText(phone);

        // A null or empty name falls back to a fixed anonymous label.
        if (entity.getName() == null || entity.getName().isEmpty()) {
            holder.awardNameView.setText("匿名");
        } else {
            holder.awardNameView.setText(entity.getName());
        }

        // Rank counts from 1, so the record at position 0 shows 1.
        holder.positionView.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    class WinUseViewHolder extends RecyclerView.ViewHolder {

        private TextView positionView;
        private TextView phoneView;
        private TextView typeView;
        private TextView awardNameView;
        private TextView awardAmountView;

        WinUseViewHolder(View view) {
            super(view);
            positionView = (TextView) view.findViewById(R.id.positionTV);
            phoneView = (TextView) view.findViewById(R.id.phoneTV);
            typeView = (TextView) view.findViewById(R.id.typeInfoTV);
            awardNameView = (TextView) view.findViewById(R.id.awardNameTV);
            awardAmountView = (TextView) view.findViewById(R.id.awardAmountTV);
        }
    }

}
