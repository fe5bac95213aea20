package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container the partner list screen keeps for search results; the screen fills and shows it.
 */
public class AllySearchResultView extends LinearLayout {

    public AllySearchResultView(Context context) {
        super(context);
    }

    public AllySearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
