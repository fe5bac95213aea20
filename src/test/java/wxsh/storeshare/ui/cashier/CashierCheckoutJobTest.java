package wxsh.storeshare.ui.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.beans.checkout.CheckOutV3ClassEntity;

/**
 * Job 31, cashier checkout: shop module 214 opens the cashier, which lists the stand-in's goods
 * classes and, with the first class picked, that class's goods; a picked product goes on to the
 * confirm screen with its total.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierCheckoutJobTest {

    @Test
    public void cashierListsTheFirstClassesGoods() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CashierMainActivity
                && goods(phone).getCount() > 0, 10000));
        Adapter classes = ((ListView) phone.top().findViewById(R.id.classListView)).getAdapter();
        assertEquals(2, classes.getCount());
        assertEquals("Coffee", ((CheckOutV3ClassEntity) classes.getItem(0)).getPro_Struct_Name());
        Adapter goods = goods(phone);
        assertEquals(1, goods.getCount());
        assertEquals("Latte", ((COv3GoodsEntity) goods.getItem(0)).getPro_ChName());
        phone.tap("listview_productselectedlist_item_add");
        phone.tap("confirmNextBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CheckoutConfirmV3Activity, 5000));
        assertEquals("28.00", phone.text("activity_checkoutproduct_totalmoney_confrim"));
    }

    @Test
    public void searchByNameShowsOnlyMatchingGoods() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "收银台");
        phone.type("searchET", "cheese");
        assertTrue(phone.screen(), phone.waitFor(() -> list(phone, R.id.searchResultListView).getCount() > 0, 10000));
        Adapter found = list(phone, R.id.searchResultListView);
        assertEquals(1, found.getCount());
        assertEquals("Cheesecake", ((COv3GoodsEntity) found.getItem(0)).getPro_ChName());
    }

    private static Adapter goods(Phone phone) {
        return list(phone, R.id.productsListView);
    }

    private static Adapter list(Phone phone, int id) {
        com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView list = phone.top().findViewById(id);
        Adapter a = list == null ? null : list.getRefreshableView().getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter(); // the goods, without the pull-down header
        }
        return a == null ? new android.widget.ArrayAdapter<Object>(phone.top(), 0) : a;
    }
}
