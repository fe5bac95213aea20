/*
 * Shows the title and description of the BindInfo held in AppState on a plain screen with a back
 * button. onCreate inflates the layout, binds the views, then fills them; the back button finishes
 * the screen.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppState;

public class PushMessageDetialsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private TextView titleView;

    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessagedetials);
        initViews();
        showMessageDetails();
    }

    /**
     * Binds the three views and the back listener. It must run before showMessageDetails, which
     * writes to them.
     */
    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_pushmessagedetials_backview);
        titleView = (TextView) findViewById(R.id.activity_pushmessagedetials_title);
        descView = (TextView) findViewById(R.id.activity_pushmessagedetials_desc);
        backView.setOnClickListener(this);
    }

    /**
     * Reads the push saved in AppState rather than the intent, so getBindInfo() must be non-null
     * when this screen opens.
     */
    private void showMessageDetails() {
        titleView.setText(AppState.getInstance().getBindInfo().getTitle());
        descView.setText(AppState.getInstance().getBindInfo().getDescription());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_pushmessagedetials_backview:
                // With an ActivityStack size of 0, MainActivity is started before this screen
                // finishes; with 1 or more it only finishes.
                if (ActivityStack.getInstance().size() < 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
