/*
 * Shows editable distance and price tiers, each row with a start km, an end km and a fee field.
 * Valid edits are written straight back into the ExpressModelRanges objects of the list the
 * adapter was given. Each input carries its current row position as a tag, refreshed on every
 * bind. One RangeTextWatcher per input reads that tag when the text changes, to find which range
 * to update. Empty, negative or unparsable text leaves the range's stored value as it was.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.expressmodel.ExpressModelRanges;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.HintEditView;

public class ExpressRangeAdapter extends BaseAdapter {

    private Integer selectedIndex = -1;

    private Context context;

    private List<ExpressModelRanges> ranges;

    @Override
    public Object getItem(int position) {
        return getRange(position);
    }

    public ExpressRangeAdapter(Context context, List<ExpressModelRanges> ranges) {

        this.context = context;
        this.ranges = ranges;

    }


    @Override
    public int getCount() {
        return ranges.size();
    }

    public ExpressModelRanges getRange(int position) {

        return ranges.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RangeViewHolder holder;

        if (convertView == null) {

            holder = new RangeViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.listview_sr_express_range_item, null);

            holder.startInput = (HintEditView) convertView.findViewById(R.id.sr_range_start_tv);
            holder.endInput = (HintEditView) convertView.findViewById(R.id.sr_range_end_et);
            holder.priceInput = (HintEditView) convertView.findViewById(R.id.sr_range_price);
            // Tags are set before the watchers are attached because each watcher finds its row
            // through them rather than storing a position of its own.
            holder.startInput.setTag(position);
            holder.endInput.setTag(position);
            holder.priceInput.setTag(position);
            // The second argument picks the field: 0 for start, 1 for end, 2 for fee. Watchers are
            // added only when a row is first inflated, so each recycled input keeps exactly one.
            holder.startInput.addTextChangedListener(new RangeTextWatcher(holder, 0));
            holder.endInput.addTextChangedListener(new RangeTextWatcher(holder, 1));
            holder.priceInput.addTextChangedListener(new RangeTextWatcher(holder, 2));

            convertView.setTag(holder);

        } else {

            holder = (RangeViewHolder) convertView.getTag();
            // The recycled row now shows another range, so its tags are moved before the setText
            // calls below fire the watchers.
            holder.startInput.setTag(position);
            holder.endInput.setTag(position);
            holder.priceInput.setTag(position);
        }


        ExpressModelRanges range = getRange(position);
        // Each setText fires afterTextChanged, which parses the text and writes the value back to
        // this same range; for example a start of 3 is shown as "3" and stored again as 3.
        holder.startInput.setText(range.getStart_km() + "");
        holder.endInput.setText(range.getEnd_km() + "");
        holder.priceInput.setText(range.getDelivery_fee() + "");
        return convertView;
    }


    class RangeTextWatcher implements TextWatcher {

        private RangeViewHolder holder;

        private int fieldIndex;

        public RangeTextWatcher(RangeViewHolder holder, int fieldIndex) {

            this.holder = holder;
            this.fieldIndex = fieldIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

            //不对空值进行修改
            if (StringUtils.isEmpty(editable.toString())) {

                return;

            }

            // Integer text for any of the three fields takes this branch; a value below zero such
            // as -5 is dropped and the range keeps its previous value.
            if (StringUtils.isInteger(editable)) {

                //防止起始距离修改意外变为负数
                if (Integer.valueOf(editable.toString()) >= 0) {

                    if (fieldIndex == 0) {

                        int position = (int) holder.startInput.getTag();
                        ranges.get(position).setStart_km(Integer.valueOf(editable.toString()));

                    } else if (fieldIndex == 1) {

                        int position = (int) holder.endInput.getTag();
                        ranges.get(position).setEnd_km(Integer.valueOf(editable.toString()));

                    } else if (fieldIndex == 2) {

                        int position = (int) holder.priceInput.getTag();
                        // An integer fee is stored as a float, so "12" becomes 12.0.
                        ranges.get(position).setDelivery_fee(Float.valueOf(editable.toString()));

                    }

                }

            } else {

                // 处理非整数的快递费用
                if (fieldIndex == 2) {

                    int position = (int) holder.priceInput.getTag();
                    try {
                        // Text that is not a number, such as a lone "." typed midway, is caught
                        // and dropped, so the last stored fee remains.
                        ranges.get(position).setDelivery_fee(Float.valueOf(editable.toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }

                }
            }

        }

    }

    class RangeViewHolder {

        HintEditView startInput;

        HintEditView endInput;

        HintEditView priceInput;
    }

}
