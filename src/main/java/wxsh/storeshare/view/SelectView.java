/*
 * Shows a four-column grid of filter options backed by SelectTypeAdapter and hides itself once an
 * option is picked. The options start as five built-in entries pairing names with typeIds by
 * position, and setData can replace them with labels whose type ids are their indexes; either way
 * only the first starts selected. A custom GridLayoutManager sizes the grid to the height of its
 * rows, capped at the RecyclerView's own measured height. getCurrentType returns the option at the
 * last selected index.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.ui.adapter.goods.SelectTypeAdapter;

public class SelectView extends LinearLayout implements SelectTypeAdapter.OnSelectTypeListener {


    private RecyclerView recyclerView;
    private String[] names = {"全部活动", "进行中", "未开始", "已结束", "未发布"};
    /**
     * Must have the same length as names; entry i is the typeId of names[i], so the second option
     * gets "6".
     */
    private String[] typeIds = {"0", "6", "5", "4", "1"};
    private List<SelectTypeBean> types = new ArrayList<>();
    private int selectedIndex = 0;

    SelectTypeAdapter adapter;
    private SelectTypeAdapter.OnSelectTypeListener listener;

    public SelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.select_type_view, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.select_type_recycler);
        addView(v);
        initDefaultTypes();
        initAdapter();
    }

    private void initDefaultTypes() {
        // Clears first so the list holds exactly the five defaults, with the first one selected.
        types.clear();
        for (int i = 0; i < names.length; i++) {
            SelectTypeBean type = new SelectTypeBean();
            type.setName(names[i]);
            type.setTypeId(typeIds[i]);
            if (i == 0) {
                type.setSelect(true);
            } else {
                type.setSelect(false);
            }
            types.add(type);
        }
    }

    public void setData(SparseArray<String> data) {
        types.clear();
        selectedIndex = 0;
        // Reads keys 0 to size-1 with get, so the array is expected to use consecutive keys from
        // 0; a missing key yields a null name. The typeId is the index as a string.
        for (int i = 0; i < data.size(); i++) {
            SelectTypeBean type = new SelectTypeBean();
            type.setName(data.get(i));
            type.setTypeId(String.valueOf(i));
            if (i == 0) {
                type.setSelect(true);
            } else {
                type.setSelect(false);
            }
            types.add(type);
        }
        // Relies on initAdapter having run, which every constructor ensures.
        adapter.notifyDataSetChanged();
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // Replaces the height-limited grid manager set in initAdapter.
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRecycleViewLayoutParam(int width, int height){
        // Edits the RecyclerView's existing layout params, which come from the inflated layout.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = width;
        params.height = height;
        recyclerView.setLayoutParams(params);
    }

    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4){
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);

                // The sizes from the default measure serve as the width and as the height limit.
                final int width = recyclerView.getMeasuredWidth();
                final int height = recyclerView.getMeasuredHeight();

                int allHeight = 0;

                int count = state.getItemCount();
                for (int i = 0; i < count; i++) {
                    View child = recycler.getViewForPosition(i);

                    if (child != null) {

                        // 每行只测量第一个子项，累计高度直到超出可用高度
                        if (allHeight < height && i % 4 == 0) {
                            RecyclerView.LayoutParams params =
                                    (RecyclerView.LayoutParams) child.getLayoutParams();
                            final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                                    widthSpec,
                                    getPaddingLeft() + getPaddingRight(),
                                    params.width);
                            final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                                    heightSpec,
                                    getPaddingTop() + getPaddingBottom(),
                                    params.height);
                            child.measure(childWidthSpec, childHeightSpec);

                            // Example: limit 100 px and rows 60 px high with no margins. The row
                            // at i=0 adds 60, the row at i=4 adds 60 because 60 < 100, then i=8 is
                            // skipped; the result is min(100, 120) = 100.
                            allHeight += child.getMeasuredHeight() + params.bottomMargin + params.topMargin;
                        }
                        // The view for every position is fetched and handed back to the recycler,
                        // including the views that are not measured.
                        recycler.recycleView(child);

                    }

                }

                setMeasuredDimension(width, Math.min(height, allHeight));

            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new SelectTypeAdapter(getContext(), types);

        adapter.setOnSelectTypeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSelectType(int position, SelectTypeBean type) {
        selectedIndex = position;
        // Forwards the bean at the reported position, then hides the grid.
        if (listener != null)
            listener.onSelectType(selectedIndex, types.get(selectedIndex));
        setVisibility(GONE);
    }

    public SelectTypeAdapter.OnSelectTypeListener getOnAdapterListener() {
        return listener;
    }

    public void setOnAdapterListener(SelectTypeAdapter.OnSelectTypeListener listener) {
        this.listener = listener;
    }

    public SelectTypeBean getCurrentType(){
        // Throws if types is empty, for example after setData with an empty array.
        return types.get(selectedIndex);
    }

    public void refresh(){
        // Redraws the grid from the current types list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
