package wxsh.storeshare.ui.adapter;

import android.content.Context;

import java.util.List;

import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;

/**
 * The order list of the pick-up records screen: the same rows as SROrderAdapter, under the name
 * that screen uses.
 */
public class SROrderListAdapter extends SROrderAdapter {

    public SROrderListAdapter(Context context, List<ResponseSROrderItemBean> items, String status) {
        super(context, items, status);
    }
}
