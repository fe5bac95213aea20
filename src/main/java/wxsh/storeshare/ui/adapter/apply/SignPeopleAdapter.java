/*
 * Lists the people who signed up, numbering rows from 1. Each row shows the person's name, or a
 * masked phone number when the name is empty. A flag passed to the constructor decides, for every
 * row, whether the phone icon is shown. onCreateViewHolder and onBindViewHolder pass their work to
 * createSignPeopleViewHolder and bindViewHolder.
 */
package wxsh.storeshare.ui.adapter.apply;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.apply.ApplySignPeopleEntity;
import wxsh.storeshare.util.StringUtils;

public class SignPeopleAdapter extends RecyclerView.Adapter{

    private Context context;

    private ArrayList<ApplySignPeopleEntity> entities;

    /**
     * Set once at construction and never changed, so showing the phone icon the other way needs a
     * new adapter.
     */
    private boolean showPhone;

    public SignPeopleAdapter(Context context, ArrayList<ApplySignPeopleEntity> entities, boolean showPhone) {
        this.context = context;
        this.entities = entities;
        this.showPhone = showPhone;
    }

    public SignPeopleViewHolder createSignPeopleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_apply_sign_people, parent, false);
        return new SignPeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SignPeopleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createSignPeopleViewHolder(parent, viewType);
    }

    public void bindViewHolder(SignPeopleViewHolder holder, int position) {
        ApplySignPeopleEntity entity = entities.get(position);
        // Visibility is set in both branches because a recycled holder keeps the state from its
        // last bind.
        if (showPhone) {
            holder.phoneIconView.setVisibility(View.VISIBLE);
        }else {
            holder.phoneIconView.setVisibility(View.GONE);
        }
        // Shows the position plus one, so the first row reads "1.".
        holder.positionView.setText(String.format(Locale.CHINA, "%d.", position+1));
        //只有当name为空的时候显示phone，否则都显示name
        if (StringUtils.isEmpty(entity.getName())) {
            String phone = entity.getPhone();
            // Any phone value that is not exactly 11 characters long is shown as this fixed mask.
            String showPhoneNumber = "***********";
            if (phone.length() == 11) {
                // Keeps the first three and last four characters, so 13812345678 becomes
                // 138****5678.
                showPhoneNumber = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            }
            holder.nameView.setText(showPhoneNumber);
        } else {
            holder.nameView.setText(entity.getName());
        }

    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    class SignPeopleViewHolder extends RecyclerView.ViewHolder {

        private TextView positionView;
        private TextView nameView;
        private ImageView phoneIconView;

        SignPeopleViewHolder(View itemView) {
            super(itemView);
            positionView = itemView.findViewById(R.id.positionTV);
            nameView = itemView.findViewById(R.id.signNameTV);
            phoneIconView = itemView.findViewById(R.id.phoneIconIV);
        }
    }

}
