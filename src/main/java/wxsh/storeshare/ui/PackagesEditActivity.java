/*
 * Edits an existing store package or adds a new one of a chosen type, showing one type-specific
 * fragment under a matching title. If a Packages parcel arrives, the screen is in edit mode: every
 * onResume refetches that package by store id and then rebuilds through loadData, and the type
 * buttons are disabled. Without a parcel, loadData runs at once and maps the "type" string extra
 * to a code from 200 to 204. showPackage uses that code for both refreshTitle and showFragment.
 * showFragment keeps one cached instance per type and hides or shows them in a single transaction.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PackageEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.ui.fragment.updata.BuyGiftFragment;
import wxsh.storeshare.ui.fragment.updata.StoreCardDiscountFragment;
import wxsh.storeshare.ui.fragment.updata.StoreValueDiscountFragment;
import wxsh.storeshare.ui.fragment.updata.StoreValueFragment;
import wxsh.storeshare.ui.fragment.updata.TimingFragment;
import wxsh.storeshare.util.AppSession;

/********************************************************************
     文件描述:套餐编辑界面;
	********************************************************************/
public class PackagesEditActivity extends BaseActivity implements View.OnClickListener {
    //view;
    private LinearLayout backView;
    /**
     * Only these three types can be picked by button; loadData disables all three in edit mode.
     */
    private Button buyGiftButton, storeValueButton, timingButton;
    private TextView titleView;

    //fragment;
    private BaseFragment currentFragment;
    /**
     * Each type's fragment is created on first use and shown again later instead of being
     * recreated.
     */
    private BuyGiftFragment buyGiftFragment;//买赠套餐;
    private StoreValueFragment storeValueFragment;//充送套餐;
    private TimingFragment timingFragment;//计时套餐;
    private StoreValueDiscountFragment storeValueDiscountFragment;//折扣套餐;
    private StoreCardDiscountFragment storeCardDiscountFragment;//卡折扣套餐;

    /********************
     * other;
     ************************/
    private String type;//"001"代表买赠;"002"代表充送;"003"代表计时;"004"代表折扣;"005"代表卡折扣;
    private Packages packages; //传递过来的套餐数据;
    /**
     * A code from 200 to 204 set in loadData. If the type string matches none of the codes, it
     * keeps its previous value, which is 0 on the first call.
     */
    private int packageType;//数据类型;
    /**
     * Read once in onCreate and passed to loadPackage on every resume.
     */
    private long storeId;//商家id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment fields are null, so showFragment would add new instances.
        // The restored fragments in the content container are removed first so they do not stay
        // under the new ones.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_packagesedit_contentview) restored.remove(f);
            }
            // commitNow applies the removal synchronously, before the layout is set and before any
            // new fragment is added.
            restored.commitNow();
        }
        setContentView(R.layout.activity_packagesedit);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            packages = bundle.getParcelable("packages");
        }
        // Read in both modes, but loadData uses it only when packages is null.
        type = getIntent().getStringExtra("type");
        storeId = AppSession.getInstance().getStaff().getStore_id();
        initView();
        initListener();
        // In add mode the UI is built right away; in edit mode it waits for the fetch started in
        // onResume.
        if (packages == null) {//新添加套餐时;
            loadData();
        }
    }

    private void initView() {
        backView = (LinearLayout) findViewById(R.id.activity_packagesedit_backview);
        buyGiftButton = (Button) findViewById(R.id.activity_packagesedit_buyGift);
        storeValueButton = (Button) findViewById(R.id.activity_packagesedit_storeValue);
        timingButton = (Button) findViewById(R.id.activity_packagesedit_timing);
        titleView = (TextView) findViewById(R.id.activity_packagesedit_title);
    }

    /**
     * 设置监听事件
     */
    private void initListener() {
        backView.setOnClickListener(this);
        buyGiftButton.setOnClickListener(this);
        storeValueButton.setOnClickListener(this);
        timingButton.setOnClickListener(this);
    }

    /******************
     * 加载最新数据;
     ********************/
    private void loadPackage(long id) {
        showLoadingMessage(getResources().getString(R.string.progress_loading));
        // The URL combines the store id with the existing package's id, so packages must be
        // non-null; onResume calls this only in that case.
        HttpManager.getInstance(PackagesEditActivity.this).getJson(StoreApi.getInstance().getPackage(id, packages.getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                hideLoadingDialog();
                try {
                    DataEntity<PackageEntity<Packages>> entity = new Gson().fromJson((String) object, new TypeToken<DataEntity<PackageEntity<Packages>>>() {
                    }.getType());
                    if (entity != null) {
                        // The package is replaced only by a complete, successful response;
                        // otherwise the parceled package stays.
                        if (entity.getErrorCode() == 0 && entity.getData() != null && entity.getData().getPackage() != null) {
                            packages = entity.getData().getPackage();
                        }
                    }
                    // loadData runs after success, parse failure and network error alike, so the
                    // screen is always built from whichever package is held.
                    loadData();//刷新最新数据;
                } catch (Exception e) {
                    loadData();//刷新最新数据;
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object object) {
                // On error the screen is rebuilt from the held package before the loading dialog
                // is hidden.
                loadData();//刷新最新数据;
                hideLoadingDialog();
                Toast.makeText(context, (String) object, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /********************
     * 加载数据;
     ********************/
    private void loadData() {
        if (packages == null) {
            // A missing type defaults to the buy-gift code. For example, "003" maps to 202, and
            // "005" maps to 204.
            if (type == null) packageType = 200;
            else {
                if (type.equals("001")) packageType = 200;
                else if (type.equals("002")) packageType = 201;
                else if (type.equals("003")) packageType = 202;
                else if (type.equals("004")) packageType = 203;
                else if (type.equals("005")) packageType = 204;
            }
            // If the type string was unmatched on the first call, 0 is passed here. No case in
            // refreshTitle or showFragment matches 0, so no title is set and no fragment is added.
            showPackage(packageType);//加载套餐;
        } else {
            // Checks whether "001" ends with the package's type. So "001" matches, and so does
            // "1"; the five literals are tried in order.
            if ("001".endsWith(packages.getType())) {
                showPackage(200);//加载套餐;
                //点击事件置灰;
                buyGiftButton.setFocusable(false);
                storeValueButton.setFocusable(false);
                timingButton.setFocusable(false);
                buyGiftButton.setEnabled(false);
                storeValueButton.setEnabled(false);
                timingButton.setEnabled(false);
            } else if ("002".endsWith(packages.getType())) {
                showPackage(201);
                //点击事件置灰;
                buyGiftButton.setFocusable(false);
                storeValueButton.setFocusable(false);
                timingButton.setFocusable(false);
                buyGiftButton.setEnabled(false);
                storeValueButton.setEnabled(false);
                timingButton.setEnabled(false);
            } else if ("003".endsWith(packages.getType())) {
                showPackage(202);
                //点击事件置灰;
                buyGiftButton.setFocusable(false);
                storeValueButton.setFocusable(false);
                timingButton.setFocusable(false);
                buyGiftButton.setEnabled(false);
                storeValueButton.setEnabled(false);
                timingButton.setEnabled(false);
            } else if ("004".endsWith(packages.getType())) {
                showPackage(203);
                //点击事件置灰;
                buyGiftButton.setFocusable(false);
                storeValueButton.setFocusable(false);
                timingButton.setFocusable(false);
                buyGiftButton.setEnabled(false);
                storeValueButton.setEnabled(false);
                timingButton.setEnabled(false);
            } else if ("005".endsWith(packages.getType())) {
                showPackage(204);
                //点击事件置灰;
                buyGiftButton.setFocusable(false);
                storeValueButton.setFocusable(false);
                timingButton.setFocusable(false);
                buyGiftButton.setEnabled(false);
                storeValueButton.setEnabled(false);
                timingButton.setEnabled(false);
            }
        }
    }

    /**
     * 加载套餐;
     *
     * @param type (200,201,202,203,204);
     */
    private void showPackage(int type) {
        // The title and the fragment are both chosen by the same code.
        refreshTitle(type);
        showFragment(type);
    }

    /**
     * 设置标题;
     *
     * @param type 套餐类型;200,201,202,203,204;
     */
    private void refreshTitle(int type) {
        // Uses edit titles whenever a package is held, including after a failed refetch, and "add"
        // titles otherwise.
        if (packages == null) {
            setTitleText(false, type);
        } else {
            setTitleText(true, type);
        }
    }

    /**
     * 设置标题;
     *
     * @param hasData 是否有传入数据,如果有则为编辑套餐,如果为空则为添加套餐;
     * @param type    套餐类型;200,201,202,203,204;
     */
    private void setTitleText(boolean hasData, int type) {
        // A code outside 200–204 leaves the current title unchanged in either branch.
        if (hasData) {
            switch (type) {
                case 200:
                    titleView.setText("买赠套餐");
                    break;
                case 201:
                    titleView.setText("充送套餐");
                    break;
                case 202:
                    titleView.setText("计时套餐");
                    break;
                case 203:
                    titleView.setText("折扣套餐");
                    break;
                case 204:
                    titleView.setText("卡折扣套餐");
                    break;
            }
        } else {
            switch (type) {
                case 200:
                    titleView.setText("添加买赠套餐");
                    break;
                case 201:
                    titleView.setText("添加充送套餐");
                    break;
                case 202:
                    titleView.setText("添加计时套餐");
                    break;
                case 203:
                    titleView.setText("添加折扣套餐");
                    break;
                case 204:
                    titleView.setText("添加卡折扣套餐");
                    break;
            }
        }
    }

    /**
     * 加载Fragment
     */
    private void showFragment(int type) {
        // One transaction hides the previous fragment and shows or adds the next one. Fragments
        // are hidden, not removed, so their state is kept while another is shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        switch (type) {
            case 200:
                if (buyGiftFragment != null) {
                    transaction.show(buyGiftFragment);
                } else {
                    buyGiftFragment = new BuyGiftFragment();
                    // A fragment receives packages only when it is created; showing a cached
                    // instance does not pass the field again.
                    buyGiftFragment.setPackages(packages);
                    transaction.add(R.id.activity_packagesedit_contentview, buyGiftFragment);
                }
                // currentFragment is updated whether the fragment was just added or only shown
                // again.
                currentFragment = buyGiftFragment;
                break;
            case 201:
                if (storeValueFragment != null) {
                    transaction.show(storeValueFragment);
                } else {
                    storeValueFragment = new StoreValueFragment();
                    storeValueFragment.setPackages(packages);
                    transaction.add(R.id.activity_packagesedit_contentview, storeValueFragment);
                }
                currentFragment = storeValueFragment;
                break;
            case 202:
                if (timingFragment != null) {
                    transaction.show(timingFragment);
                } else {
                    timingFragment = new TimingFragment();
                    timingFragment.setPackages(packages);
                    transaction.add(R.id.activity_packagesedit_contentview, timingFragment);
                }
                currentFragment = timingFragment;
                break;
            case 203:
                if (storeValueDiscountFragment != null) {
                    transaction.show(storeValueDiscountFragment);
                } else {
                    storeValueDiscountFragment = new StoreValueDiscountFragment();
                    storeValueDiscountFragment.setPackages(packages);
                    transaction.add(R.id.activity_packagesedit_contentview, storeValueDiscountFragment);
                }
                currentFragment = storeValueDiscountFragment;
                break;
            case 204:
                if (storeCardDiscountFragment != null) {
                    transaction.show(storeCardDiscountFragment);
                } else {
                    storeCardDiscountFragment = new StoreCardDiscountFragment();
                    storeCardDiscountFragment.setPackages(packages);
                    transaction.add(R.id.activity_packagesedit_contentview, storeCardDiscountFragment);
                }
                currentFragment = storeCardDiscountFragment;
                break;
        }
        // The commit is skipped once the manager is destroyed, for example when a network callback
        // arrives after the screen closed. commitAllowingStateLoss avoids an exception after state
        // is saved, but such a change may be lost on restore.
        if (!getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In edit mode every resume refetches and rebuilds the screen; in add mode resuming does
        // nothing.
        if (packages != null) {
            loadPackage(storeId);//如果为编辑数据，则网络请求最新数据;
        }
    }

    /**************
     * 监听点击事件;
     ************/
    @Override
    public void onClick(View v) {
        // Only codes 200–202 can be reached by a button; 203 and 204 come only from the type extra
        // or the package's own type.
        switch (v.getId()) {
            case R.id.activity_packagesedit_backview://返回;
                finish();
                break;
            case R.id.activity_packagesedit_buyGift://买赠套餐;
                showPackage(200);
                break;
            case R.id.activity_packagesedit_storeValue://充送套餐;
                showPackage(201);
                break;
            case R.id.activity_packagesedit_timing://计时套餐;
                showPackage(202);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分发触摸屏幕事件
     *
     * @param ev 事件MotionEvent
     * @return 是否处理事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
