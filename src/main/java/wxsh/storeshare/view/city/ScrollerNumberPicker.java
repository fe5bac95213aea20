/*
 * Adapts WheelView into a string picker with a two-callback listener. setData keeps its own copy
 * of the strings and installs a new array adapter built from them, and that copy is what
 * getSelectedText indexes. The picker registers itself as its own changing listener, forwarding
 * each change as selecting. It also forwards the end of scrolling as endSelect.
 */
package wxsh.storeshare.view.city;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.view.wheel.OnWheelChangedListener;
import wxsh.storeshare.view.wheel.WheelView;
import wxsh.storeshare.view.wheel.adapters.ArrayWheelAdapter;

/**
 * A wheel of strings that reports the item it passes while turning (selecting) and the item it
 * stops on (endSelect).
 */
public class ScrollerNumberPicker extends WheelView implements OnWheelChangedListener {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private final List<String> data = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this object with the wheel so that onChanged below is called whenever the
        // current item changes.
        addChangingListener(this);
    }

    public void setData(List<String> list) {
        // A null list simply clears the wheel, and each call installs a new adapter over a
        // snapshot of the copied strings.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        setViewAdapter(new ArrayWheelAdapter<>(getContext(), data.toArray(new String[0])));
    }

    public void setDefault(int index) {
        setCurrentItem(index);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public String getSelectedText() {
        int index = getCurrentItem();
        // Falls back to the empty string when the current index lies outside the data, for example
        // after setData with an empty list.
        return index >= 0 && index < data.size() ? data.get(index) : "";
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (onSelectListener != null) {
            onSelectListener.selecting(newValue, getSelectedText());
        }
    }

    @Override
    protected void onScrollingFinished() {
        if (onSelectListener != null) {
            onSelectListener.endSelect(getCurrentItem(), getSelectedText());
        }
    }
}
