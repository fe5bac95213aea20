/*
 * Builds the pager's pages from a list of BaseTab. The page count and titles come straight from
 * that list. getItem creates a new fragment chosen by the tab's type. Tabs in the recharge, trade
 * camera and checkout message groups pass their offset from the group's ALL type through statusOf,
 * which gives the filter set on the fragment. Any type not matched by a case falls through to a
 * checkout message fragment.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import wxsh.storeshare.beans.BaseTab;
import wxsh.storeshare.ui.fragment.updata.CheckOutMessageFragment;
import wxsh.storeshare.ui.fragment.updata.DepositCheckoutMessageFragment;
import wxsh.storeshare.ui.fragment.updata.DepositNewsFragment;
import wxsh.storeshare.ui.fragment.updata.DepositRechargeNewsFragment;
import wxsh.storeshare.ui.fragment.updata.DepositTradCameraNewsFragment;
import wxsh.storeshare.ui.fragment.updata.PackagesNewFragment;
import wxsh.storeshare.ui.fragment.updata.ProductFragment;
import wxsh.storeshare.ui.fragment.updata.RechargeMessageFragment;
import wxsh.storeshare.ui.fragment.updata.TradCameraMsgFragment;

/**
 * One page a tab: each BaseTab type opens the fragment of its list, with the status filter
 * (0 all, 1 waiting, 3 passed, 2 refused, 4 cancelled) that the message screens use; the tab
 * name is the page title.
 */
public class ViewPageTabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * When this is null the pager shows no pages.
     */
    private List<BaseTab> tabs;

    public ViewPageTabFragmentAdapter(FragmentManager fm, List<BaseTab> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built per call. The type alone decides which fragment and which status
        // filter it gets.
        int type = tabs.get(position).getType();
        switch (type) {
            case BaseTab.TYPE_PRODUCT:
                return new ProductFragment();
            case BaseTab.TYPE_PACKAGE:
                return new PackagesNewFragment();
            case BaseTab.TYPE_DEPOSIT_MSG_RECHARGE:
                return new DepositRechargeNewsFragment();
            case BaseTab.TYPE_DEPOSIT_MSG_CHECKOUT:
                return new DepositCheckoutMessageFragment();
            case BaseTab.TYPE_DEPOSIT_MSG_TRADCAMERA:
                return new DepositTradCameraNewsFragment();
            case BaseTab.TYPE_DEPOSIT_MSG_DEPOSIT:
                return new DepositNewsFragment();
            case BaseTab.TYPE_RECHARGE_MSG_ALL:
            case BaseTab.TYPE_RECHARGE_MSG_WIAIT:
            case BaseTab.TYPE_RECHARGE_MSG_GONE:
            case BaseTab.TYPE_RECHARGE_MSG_DOWN:
            case BaseTab.TYPE_RECHARGE_MSG_CANCEL:
                RechargeMessageFragment recharge = new RechargeMessageFragment();
                // The offset is this type minus the group's first type. For a type two above
                // TYPE_RECHARGE_MSG_ALL, statusOf(2) gives 3. This only maps correctly if the five
                // recharge types are consecutive constants in the listed order.
                recharge.setType(statusOf(type - BaseTab.TYPE_RECHARGE_MSG_ALL));
                return recharge;
            case BaseTab.TYPE_TRADCAMERA_MSG_ALL:
            case BaseTab.TYPE_TRADCAMERA_MSG_WIAIT:
            case BaseTab.TYPE_TRADCAMERA_MSG_GONE:
            case BaseTab.TYPE_TRADCAMERA_MSG_DOWN:
            case BaseTab.TYPE_TRADCAMERA_MSG_CANCEL:
                TradCameraMsgFragment tradCamera = new TradCameraMsgFragment();
                // The arithmetic is the same as for recharge, measured from
                // TYPE_TRADCAMERA_MSG_ALL.
                tradCamera.setType(statusOf(type - BaseTab.TYPE_TRADCAMERA_MSG_ALL));
                return tradCamera;
            default:
                // Every unmatched type lands here, not only the checkout ones. A type outside
                // TYPE_CHECKOUT_MSG_ALL to four above it gives an offset that statusOf maps to 0,
                // meaning all statuses.
                CheckOutMessageFragment checkout = new CheckOutMessageFragment();
                checkout.setStatus(statusOf(type - BaseTab.TYPE_CHECKOUT_MSG_ALL));
                return checkout;
        }
    }

    /**
     * Offset within a message group (all, waiting, passed, refused, cancelled) to the status the
     * server filters by.
     */
    private static int statusOf(int offset) {
        switch (offset) {
            case 1:
                return 1;
            // Offsets 2 and 3 swap, so the third tab asks for status 3 and the fourth for status
            // 2.
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 4;
            // Negative or too-large offsets fall back to 0.
            default:
                return 0;
        }
    }
}
