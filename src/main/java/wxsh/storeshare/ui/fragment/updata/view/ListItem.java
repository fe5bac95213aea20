/*
 * Pairs a list entry with its row position and a Handler, which row views use to send change
 * messages tagged with that position.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.os.Handler;

/**
 * 列表item数据，带位置和Handler
 */
public class ListItem<T> {

    private int position;   //位置

    private T item;

    private Handler handler;

    public int getPosition() {
        return position;
    }

    public T getItem() {
        return item;
    }

    public Handler getHandler() {
        return handler;
    }
}
