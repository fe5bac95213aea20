/*
 * Hosts one editor fragment for a form field, chosen by an integer "type" extra. Type 1 shows a
 * text-field editor built from the "base_item" parcelable, and types 2 and 3 show the selection
 * editor with the type passed to its constructor. Any other type, including a missing extra,
 * finishes the activity before a fragment is added. The complete view hands saving to the hosted
 * fragment through saveActive, while the back view just finishes.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseItem;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.ui.fragment.updata.active.ActiveAddSelectedFragment;
import wxsh.storeshare.ui.fragment.updata.active.ActiveTextFragment;
import wxsh.storeshare.ui.fragment.updata.active.BaseActiveFragment;

public class ActiveContainerEditActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private LinearLayout completeView;

    private TextView titleView;

    private int type;

    private BaseActiveFragment fragment;

    private ArrayList<BaseListItem> itemList;// 单选多选内部数据

    private BaseItem baseItem;// 文本框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, and a null bundle leaves type at 0, so both
            // cases reach the default branch of setupContent and finish.
            type = bundle.getInt("type");

            // Only type 1 uses baseItem; it stays null when the key is absent and is passed to
            // ActiveTextFragment as is.
            if (bundle.containsKey("base_item"))
                baseItem = bundle.getParcelable("base_item");

            if (bundle.containsKey("array_list"))
                itemList = bundle.getParcelableArrayList("array_list");
        }

        setContentView(R.layout.activity_activecontaineredit);

        initViews();
        bindListeners();
        setupContent();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_activecontaineredit_backview);
        completeView = (LinearLayout) findViewById(R.id.activity_activecontaineredit_completeview);
        titleView = (TextView) findViewById(R.id.activity_activecontaineredit_title);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    private void setupContent() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 1:
                titleView.setText(getResources().getString(R.string.text_text));
                fragment = new ActiveTextFragment(baseItem);
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.text_radio));
                // Radio (2) and multi-select (3) share one fragment class and differ only by the
                // number given to its constructor.
                fragment = new ActiveAddSelectedFragment(2);
                break;
            case 3:
                titleView.setText(getResources().getString(R.string.text_multiselect));
                fragment = new ActiveAddSelectedFragment(3);
                break;
            default:
                // Returning right after finish keeps replace from being called with a null
                // fragment.
                finish();
                return;
        }

        transaction.replace(R.id.activity_activecontaineredit_contentview, fragment);
        // No commit once the manager is destroyed, and state loss is allowed so the commit still
        // works after state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activecontaineredit_backview:
                finish();
                break;
            case R.id.activity_activecontaineredit_completeview:
                // fragment is assigned for types 1 to 3, the only types that get past setupContent
                // without finishing, so saving is delegated to it.
                fragment.saveActive();
                break;
        }
    }
}
