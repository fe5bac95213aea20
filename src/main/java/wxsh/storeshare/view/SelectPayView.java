/*
 * Wraps a RecyclerView of payment types driven by PayTypeAdapter. setPayTypeList supplies the list
 * and creates a new adapter with single or multiple selection; the adapter's selection callback
 * updates selectedIndex and is forwarded to the outside listener. getCurrentType answers from that
 * index, while getSelectedTypes reads the isSelect flag kept on each bean.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SelectTypeBean;
import wxsh.storeshare.ui.adapter.goods.PayTypeAdapter;
import wxsh.storeshare.ui.adapter.goods.SelectTypeAdapter;
import wxsh.storeshare.view.layoutmanager.FullyLinearLayoutManager;

public class SelectPayView extends LinearLayout implements SelectTypeAdapter.OnSelectTypeListener{

    private RecyclerView recyclerView;
    private List<SelectTypeBean> payTypes = new ArrayList<>();
    PayTypeAdapter payTypeAdapter;
    /**
     * Index into payTypes of the last reported selection; it is reset to 0 when the list is
     * replaced, even when isFirstDefaultSelected is false.
     */
    private int selectedIndex = 0;
    private SelectTypeAdapter.OnSelectTypeListener selectListener;

    public SelectPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SelectPayView(Context context) {
        this(context, null);
    }

    public SelectPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View v = View.inflate(getContext(), R.layout.select_pay_type_view, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.select_type_recycler);
        addView(v);
        initLayout();
    }

    public void setPayTypeList(List<SelectTypeBean> payTypeList, boolean isFirstDefaultSelected,
                                      boolean isMultiSelectable) {
        // The caller's list is kept by reference, so getSelectedTypes sees later changes to the
        // beans' select flags.
        payTypes = payTypeList;
        selectedIndex = 0;
        payTypeAdapter = new PayTypeAdapter(getContext(), payTypes, isFirstDefaultSelected);
        payTypeAdapter.setMultiSelect(isMultiSelectable);

        payTypeAdapter.setSelectListener(this);
        recyclerView.setAdapter(payTypeAdapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
    }

    public void setPayTypeList(List<SelectTypeBean> payTypeList, boolean isFirstDefaultSelected) {
        // Defaults to single selection.
        setPayTypeList(payTypeList, isFirstDefaultSelected, false);
    }

    private void initLayout() {
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onSelectType(int position, SelectTypeBean type) {
        selectedIndex = position;
        // The bean is looked up in payTypes by position, not taken from the callback argument.
        if (selectListener != null)
            selectListener.onSelectType(selectedIndex, payTypes.get(selectedIndex));
    }

    public List<SelectTypeBean> getSelectedTypes(){
        List<SelectTypeBean> selectTypes = new ArrayList<>();
        // Returns an empty list when no bean is flagged; the order follows payTypes.
        for (SelectTypeBean type : payTypes) {
            if (type.isSelect()) {
                selectTypes.add(type);
            }
        }

        return selectTypes;
    }

    public SelectTypeAdapter.OnSelectTypeListener getOnAdapterListener() {
        return selectListener;
    }

    public void setOnAdapterListener(SelectTypeAdapter.OnSelectTypeListener listener) {
        selectListener = listener;
    }

    public SelectTypeBean getCurrentType(){
        // Throws IndexOutOfBoundsException while payTypes is empty, including before
        // setPayTypeList is called.
        return payTypes.get(selectedIndex);
    }
}
