/*
 * Shows the mini-program management menu as a grid and opens a screen for the tapped cell. The
 * grid adapter is filled from SRMenu.getDefaultMenus. onItemClick maps positions 0 to 3 to
 * SRGoShopActivity, SRExpressActivity, SRSettingActivity and SRExpressModelActivity, so that
 * mapping depends on the order of the menu list.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SRMenu;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.adapter.MenuAdapter2;
import wxsh.storeshare.view.MyGridView;

/**
 * 微小程序管理
 *
 */

public class SRMainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private MyGridView menuGrid;
    private LinearLayout backView;
    private List<SRMenu> menus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_mainactivity);
        // findViews must run first, because initMenus and bindListeners use the grid and back view
        // it looks up.
        findViews();
        initMenus();
        bindListeners();
    }

    private void initMenus(){
        menus = SRMenu.getDefaultMenus();
        menuGrid.setAdapter(new MenuAdapter2(this, menus));
    }

    private void bindListeners(){
        backView.setOnClickListener(this);
        menuGrid.setOnItemClickListener(this);
    }

    private void findViews(){
        menuGrid = (MyGridView)this.findViewById(R.id.sr_menu_list);
        backView = (LinearLayout) findViewById(R.id.activity_coupon_backview);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.activity_coupon_backview){
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position){
            case 0:
                startActivity(new Intent(this,SRGoShopActivity.class));
                break;
            case 1:
                startActivity(new Intent(this,SRExpressActivity.class));
                break;
            case 2:
                startActivity(new Intent(this,SRSettingActivity.class));
                break;
            case 3:
                startActivity(new Intent(this,SRExpressModelActivity.class));
                break;
            // Positions past 3 do nothing, so a fifth menu entry needs its own case here.
            default:
                break;
        }
    }
}
