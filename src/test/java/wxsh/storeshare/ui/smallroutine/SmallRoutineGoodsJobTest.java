package wxsh.storeshare.ui.smallroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.smallroutine.activity.SRSettingActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRSettingEditActivity;

/**
 * Small-routine shop goods: module 211, then "产品设置", lists the first category's goods of
 * the store. A goods on sale, opened, is taken off sale, and opened again it offers to go back on
 * sale with its pictures, description and pickup way, and is put on sale again.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallRoutineGoodsJobTest {

    @Test
    public void aGoodsIsTakenOffSaleAndPutBack() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "小程序");
        phone.tap("产品设置");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRSettingActivity && goods(phone).getCount() > 0, 10000));
        Adapter goods = goods(phone);
        assertEquals(1, goods.getCount());
        assertEquals("Latte", ((Goods) goods.getItem(0)).getGoods_name());

        saleAction(phone, "下架");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRSettingActivity
                && ((Goods) goods(phone).getItem(0)).getIs_sale() == 0, 10000));
        saleAction(phone, "上架");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRSettingActivity
                && ((Goods) goods(phone).getItem(0)).getIs_sale() == 1, 10000));
        saleAction(phone, "下架");
    }

    /** Opens the goods, checks the action its loaded sale state offers, and takes it. */
    private static void saleAction(Phone phone, String action) {
        phone.tap("Latte");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRSettingEditActivity
                && "Latte".equals(phone.text("sr_pro_setting_pro_name")) && action.equals(phone.text("activity_confirm_code")), 10000));
        phone.tap("activity_confirm_code");
    }

    private static Adapter goods(Phone phone) {
        PullToRefreshListView list = phone.top().findViewById(R.id.fragment_pulltorefresh_listview);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter(); // the goods, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
