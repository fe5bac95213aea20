/*
 * Lists categories as plain text rows on a white background and tells a listener which one was
 * tapped. setCategoryDatas copies the items and builds a fresh ArrayAdapter of their memos.
 * onItemClick maps the tapped row back to the copied item by the same index.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.BaseItem;

/**
 * A drop-down list of categories. Each row shows an item's memo; a tap reports the row and its
 * item.
 */
public class CategorySelectView extends ListView implements AdapterView.OnItemClickListener {

    public interface OnSearchItemClickListener {
        void onItemClick(int i, BaseItem item);
    }

    /**
     * Kept in the same order as the adapter's names, so a row position indexes its item directly.
     */
    private final List<BaseItem> items = new ArrayList<>();
    private OnSearchItemClickListener listener;

    public CategorySelectView(Context context) {
        this(context, null);
    }

    public CategorySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    public void setCategoryDatas(List<BaseItem> data) {
        items.clear();
        List<String> names = new ArrayList<>();
        // Null data clears the list and shows no rows.
        if (data != null) {
            items.addAll(data);
            for (BaseItem item : data) {
                names.add(item.getMemo());
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onItemClick(position, items.get(position));
        }
    }
}
