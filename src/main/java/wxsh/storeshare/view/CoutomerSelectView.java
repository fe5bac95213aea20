/*
 * Lists choices as plain text rows on a white background and tells a listener which one was
 * picked. setCategoryDatas copies the beans and builds a fresh ArrayAdapter of their names.
 * onItemClick maps the tapped row back to the copied bean by the same index.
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

import wxsh.storeshare.beans.AlliTypeSelectBean;

/**
 * A drop-down list of choices (stores or coupon types). Each row shows a choice's name; a tap
 * reports the row and its choice.
 */
public class CoutomerSelectView extends ListView implements AdapterView.OnItemClickListener {

    public interface OnCustomerSelectedListener {
        void onItemSelected(int position, AlliTypeSelectBean bean);
    }

    /**
     * Kept in the same order as the adapter's names, so a row position indexes its bean directly.
     */
    private final List<AlliTypeSelectBean> items = new ArrayList<>();
    private OnCustomerSelectedListener listener;

    public CoutomerSelectView(Context context) {
        this(context, null);
    }

    public CoutomerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
    }

    public void setOnItemSelectedListener(OnCustomerSelectedListener listener) {
        this.listener = listener;
    }

    public void setCategoryDatas(List<AlliTypeSelectBean> data) {
        items.clear();
        List<String> names = new ArrayList<>();
        // Null data clears the list and shows no rows.
        if (data != null) {
            items.addAll(data);
            for (AlliTypeSelectBean bean : data) {
                names.add(bean.getName());
            }
        }
        // Each call installs a new adapter rather than updating the old one.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemSelected(position, items.get(position));
        }
    }
}
