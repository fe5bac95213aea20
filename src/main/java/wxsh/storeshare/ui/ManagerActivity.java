/*
 * Shows a ManagerFragment or a ManagerGroupFragment in one content view and switches between them.
 * onCreate reads the "pid" extra into pageType, finds the views, attaches the listeners and shows
 * the starting fragment. pageType 1 starts on the group fragment; any other value starts on the
 * manager fragment. After that, the radio group switches fragments, while the add button acts
 * according to pageType.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.fragment.updata.ManagerFragment;
import wxsh.storeshare.ui.fragment.updata.ManagerGroupFragment;

/**
 * Description   :帐号权限管理页面
 */
public class ManagerActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout backView;
    private Button addButton;
    private RadioGroup tabGroup;
    private ManagerFragment managerFragment;
    private ManagerGroupFragment groupFragment;
    /**
     * Taken from the pid extra; it stays 0 when the extra is missing, which selects the manager
     * fragment.
     */
    private int pageType;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("pid"))
            pageType = Integer.decode(bundle.getString("pid"));
        findViews();
        bindListeners();
        setupFragment();
    }

    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_manager_backview);
        addButton = (Button) findViewById(R.id.activity_manager_add);
        tabGroup = (RadioGroup) findViewById(R.id.activity_manager_tab);
        titleView = (TextView) findViewById(R.id.activity_productmanger_title);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void setupFragment() {
        // The fragment manager may already hold these fragments, for example after the activity is
        // recreated. Picking them up here means they are shown again instead of new copies being
        // added.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof ManagerGroupFragment) groupFragment = (ManagerGroupFragment) f;
                else if (f instanceof ManagerFragment) managerFragment = (ManagerFragment) f;
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (pageType == 1) {
            if (groupFragment != null) {
                ft.show(groupFragment);
            } else {
                groupFragment = new ManagerGroupFragment();
                ft.add(R.id.activity_manager_contentview, groupFragment);
            }
            titleView.setText(getResources().getString(R.string.text_manager_group));
        } else {
            if (managerFragment != null) {
                ft.show(managerFragment);
            } else {
                managerFragment = new ManagerFragment();
                ft.add(R.id.activity_manager_contentview, managerFragment);
            }
            titleView.setText(getResources().getString(R.string.text_manager));
        }
        // The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
        // lets it go through even after the state has been saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * When pageType is 1, the add button opens the group fragment's add-role dialog, or does
     * nothing if that fragment is absent. Otherwise it opens ManagerInfoEditActivity.
     */
    private void onAddClick() {
        if (pageType == 1) {
            if (groupFragment != null) {
                groupFragment.showAddRoleDialog();
            }
        } else {
            startActivity(new Intent(this, ManagerInfoEditActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_manager_backview:
                finish();
                break;
            case R.id.activity_manager_add:
                onAddClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both fragments are hidden first, and then the chosen one is shown or created, so it is
        // the only one visible. An unmatched id leaves both hidden.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Enter and exit animations for this change, followed by the pair used when popping back.
        ft.setCustomAnimations(
                R.anim.right_to_left_in, R.anim.right_to_left_out,
                R.anim.left_to_right_in, R.anim.left_to_right_out);
        if (managerFragment != null)
            ft.hide(managerFragment);
        if (groupFragment != null)
            ft.hide(groupFragment);

        switch (checkedId) {
            case R.id.activity_manager_group:
                if (groupFragment != null) {
                    ft.show(groupFragment);
                } else {
                    groupFragment = new ManagerGroupFragment();
                    ft.add(R.id.activity_manager_contentview, groupFragment);
                }
                break;
            case R.id.activity_manager_manager:
                if (managerFragment != null) {
                    ft.show(managerFragment);
                } else {
                    managerFragment = new ManagerFragment();
                    ft.add(R.id.activity_manager_contentview, managerFragment);
                }
                break;
        }

        if (!getSupportFragmentManager().isDestroyed()) {
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
