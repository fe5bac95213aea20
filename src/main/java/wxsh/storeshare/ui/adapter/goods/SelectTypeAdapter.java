/*
 * Shows a list of SelectTypeBean entries as check boxes and keeps at most one bean marked
 * selected. Binding copies each bean's select flag onto its check box and records the bound
 * selected row in selectedPosition. A click marks the clicked bean, clears the one at
 * selectedPosition if it differs, moves selectedPosition and reports the choice to the optional
 * listener. Rows are redrawn from the beans only when they are bound again.
 */
package wxsh.storeshare.ui.adapter.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SelectTypeBean;

public class SelectTypeAdapter extends  RecyclerView.Adapter{
    private List<SelectTypeBean> types = new ArrayList<>();
    private Context context;

    /**
     * Index of the bean last marked selected. It starts at 0 and is overwritten by both binding
     * and clicking, so the bean cleared on the next click is whichever row last set it.
     */
    private int selectedPosition = 0;       //上次选中的位置
    private int clickedPosition = 0;        //本次点击选中的位置

    private OnSelectTypeListener listener;

    public interface OnSelectTypeListener{
        void onSelectType(int position,SelectTypeBean data);

    }
    public SelectTypeAdapter(Context context, List<SelectTypeBean> types) {
        this.context = context;
        this.types = types;
    }

    public void setOnSelectTypeListener(OnSelectTypeListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.select_type_item,null,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectTypeBean bean = types.get(position);
        ((SelectTypeViewHolder)holder).checkBox.setText(bean.getName());
        //是不是上次选择的Item
        if(bean.isSelect()){
            ((SelectTypeViewHolder)holder).checkBox.setChecked(true);
            // Example: if bean 2 is flagged, binding row 2 sets this to 2, so a later click on row
            // 4 marks bean 4 and clears bean 2.
            selectedPosition = position;
        }else{
            ((SelectTypeViewHolder)holder).checkBox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class SelectTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CheckBox checkBox;

        public SelectTypeViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.discount_list_type_name);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickedPosition = getAdapterPosition();
            //选中当前的
            types.get(clickedPosition).setSelect(true);
            //取消之前的
            if(clickedPosition != selectedPosition) {
                types.get(selectedPosition).setSelect(false);
            }
            selectedPosition = clickedPosition;
            if(listener != null)
                listener.onSelectType(clickedPosition,types.get(clickedPosition));
        }
    }
}
