/*
 * Runs the home screen: it hosts the card-park fragment in the content container and offers two
 * entry views. The pay-code view opens NewQrCodeActivity with code 101, and the scan view clears
 * the session's scan id before opening CaptureActivity. onCreate inflates the layout, binds views,
 * shows the fragment, highlights the first tab and attaches a listener to the connection monitor.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.fragment.updata.CardParkFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.monitor.ConnectionMonitor;
import wxsh.storeshare.util.monitor.MonitorListener;
import wxsh.storeshare.util.monitor.MonitorState;

public class HomeageActivity extends NewBaseActivity implements View.OnClickListener {
    private LinearLayout payCodeView;
    private LinearLayout scanView;
    /**
     * Obtained from ConnectionMonitor.getInstance() and held through its MonitorState type.
     */
    MonitorState monitor;
   private CardParkFragment cardParkFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_homeage,
                false,  false);
        // Sets the context field, which this class does not declare itself.
        context=this;
        // initViews() binds the two views that bindListeners() uses next, so it must run first.
        initViews();
        bindListeners();
        highlightTab(0);
        initConnectionMonitor();

    }
    private void initViews() {
        payCodeView = (LinearLayout) findViewById(R.id.activity_homeage_paycode);
        scanView = (LinearLayout) findViewById(R.id.activity_homeage_scanview);

        showCardParkFragment();
    }

    private void bindListeners() {
        payCodeView.setOnClickListener(this);
        scanView.setOnClickListener(this);
    }
    /**
     * Attaches a state-change listener that posts a 3-second delayed check, and posts a 1-second
     * check when the monitor already holds a value. Each check returns early when the
     * ActivityStack is empty.
     */
    private void initConnectionMonitor() {

        monitor = ConnectionMonitor.getInstance(this);
        monitor.setListener(new MonitorListener() {
            @Override
            public void onStateChanged() {
                new Handler().postDelayed(new Runnable() {  // 延迟操作
                    @Override
                    public void run() {
                        if (ActivityStack.getInstance().isEmpty()) {
                            return;
                        }

                    }
                }, 3000);
            }
        });


        if (monitor != null && !TextUtils.isEmpty(monitor.getValue())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityStack.getInstance().isEmpty()) {
                        return;
                    }

                }
            }, 1000);
        }


    }
    /**
     * Takes one of three paths. If the field is null but the container already holds a
     * CardParkFragment, as after recreation, that fragment is reused and nothing is added. If the
     * field is set, the fragment is re-initialised. Otherwise a new fragment is created and added.
     */
    private void showCardParkFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(cardParkFragment==null && getSupportFragmentManager().findFragmentById(R.id.activity_homeage_contentView) instanceof CardParkFragment){
                cardParkFragment=(CardParkFragment) getSupportFragmentManager().findFragmentById(R.id.activity_homeage_contentView);
            }else if(cardParkFragment!=null){
                cardParkFragment.init();
            }else {
                cardParkFragment=new CardParkFragment(this);
                transaction.add(R.id.activity_homeage_contentView,cardParkFragment);
            }


        // Using commitAllowingStateLoss() lets the commit go ahead after the state has been saved
        // without throwing; it is skipped once the fragment manager is destroyed.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_homeage_paycode:
                Bundle bundle = new Bundle();
                // NewQrCodeActivity receives the value 101 under the "code" key.
                bundle.putInt("code", 101);
                Intent intent = new Intent(this, NewQrCodeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.activity_homeage_scanview:
                // The session's scan id is reset to 0L before the capture screen starts.
                AppSession.getInstance().getScanInfo().setId(0L);
                startActivity(new Intent(HomeageActivity.this, CaptureActivity.class));
                break;
        }
    }



}
