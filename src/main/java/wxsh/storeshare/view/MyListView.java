package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list that shows all its rows inside a ScrollView, under the name most screens use; the
 * work is InnerListView's.
 */
public class MyListView extends InnerListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }
}
