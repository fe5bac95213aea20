/*
 * Shows BaseItem entries as one-line rows holding each item's memo text, with the memo "-1"
 * replaced by a fixed no-category label. Rows are recycled through CategoryViewHolder. The item
 * list is kept by reference and has no update method, so the caller's changes to it appear only
 * once the adapter is notified.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;

/**
 * 分类选择适配器
 */
public class CategorySelectAdapter2 extends BaseAdapter {

    private Context context;
    private List<BaseItem> items;

    public CategorySelectAdapter2(Context context, List<BaseItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Throws if the list is null, since there is no empty check.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getBaseItem(i);
    }

    public BaseItem getBaseItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Every item needs a non-null memo, because the bind below calls equals on it. Rows are
        // recycled through the holder stored in the view tag.
        CategoryViewHolder holder;
        if(view == null){
            holder = new CategoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_category_select_item, null);
            holder.nameView = (TextView)view.findViewById(R.id.categry_item_name);
            view.setTag(holder);
        }else{
            holder = (CategoryViewHolder)view.getTag();
        }
        //memo为-1时表示无此分类
        if(items.get(position).getMemo().equals("-1"))
            holder.nameView.setText("无此分类");
        else
            holder.nameView.setText(items.get(position).getMemo());
        return view;
    }


    class CategoryViewHolder{
        TextView nameView;
    }

}
