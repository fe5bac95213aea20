package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 19: the store-centre module shows the master store and its photo from the stand-in; an edited description is saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoJobTest {

    @Test
    public void savesTheStoreInfo() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("Coffee and cake"), 8000));
        ViewGroup photos = phone.top().findViewById(R.id.activity_shopdetial_contentview);
        assertEquals(2, photos.getChildCount()); // the store's photo, then the camera button
        phone.type("activity_shopdetial_desc", "Coffee, cake and tea");
        phone.tap("activity_shopdetial_save");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.sucess_change)), 8000));
        phone.back(); // and open the store centre again, as module 201 does
        assertTrue(phone.screen(), phone.top() instanceof ShopActivity);
        phone.tap("店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("Coffee, cake and tea"), 8000));
    }
}
