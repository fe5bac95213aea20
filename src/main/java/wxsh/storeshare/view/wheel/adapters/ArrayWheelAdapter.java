package wxsh.storeshare.view.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array; each is shown as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    public Context getContext() {
        return context;
    }
}
