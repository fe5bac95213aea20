package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.Pickers;
import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.util.AppSession;

/**
 * The store-centre module shows the master store, its counts and its photo from the
 * stand-in; a photo taken with the camera is cropped and added; a new logo and an edited description
 * are saved and shown again; a new branch shop is saved and a branch deleted, as listed again on reopening;
 * the map keeps the store's position when the place found has no position.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoJobTest {

    @Test
    public void savesTheStoreInfo() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("Coffee and cake"), 8000));
        assertEquals("1", phone.text("activity_shopdetial_usercard")); // members, and staff below
        assertEquals("1", phone.text("activity_shopdetial_manager"));
        ViewGroup photos = phone.top().findViewById(R.id.activity_shopdetial_contentview);
        assertEquals(2, photos.getChildCount()); // the store's photo, then the camera button
        // The app's static camera path outlives an earlier test in this JVM: a fresh process has it under this phone's storage.
        File camera = new File(Environment.getExternalStorageDirectory(), "storeshare/images/camera.jpg");
        camera.getParentFile().mkdirs();
        AppConfig.cameraImagePath = camera.getPath();
        File shot = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(1200, 2400, BufferedImage.TYPE_INT_RGB), "png", shot);
        phone.tap("activity_shopdetial_camera");
        phone.pick(shot.getPath());
        phone.tap("view_popupwindow_photograpg_camera"); // the camera's picture, a FileProvider uri: a tall one is cropped
        Pickers.crop(phone);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && photos.getChildCount() == 3, 8000));
        phone.pass(1000); // the store's reload on showing again
        phone.tap("activity_shopdetial_img"); // a new logo from the album: cropped, then sent with the save
        phone.pick(shot.getPath());
        phone.tap("view_popupwindow_photograpg_local");
        Pickers.crop(phone);
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity, 8000));
        phone.type("activity_shopdetial_desc", "Coffee, cake and tea");
        phone.tap("activity_shopdetial_save");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.sucess_change)), 8000));
        phone.back(); // and open the store centre again, as module 201 does
        assertTrue(phone.screen(), phone.top() instanceof ShopActivity);
        phone.tap("店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("Coffee, cake and tea"), 8000));
        assertTrue(AppSession.getInstance().getStore().getLogo_img(), AppSession.getInstance().getStore().getLogo_img().contains("/Upload/files/"));
    }

    @Test
    public void addsABranchShop() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity, 3000));
        phone.tap("activity_manager_brachstore");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Lake Road counter"), 8000));
        phone.tap("shop_branch_add_btn");
        assertTrue(phone.screen(), phone.top() instanceof ManagerInfobranchActivity);
        phone.type("activity_card_addedit_branchname", "Station Kiosk");
        phone.type("activity_card_addedit_branchtelephone", "0512-5550177");
        phone.type("activity_card_addedit_branchaddress", "3 Station Square");
        phone.tap("activity_branch_addedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("3 Station Square"), 8000));
        phone.swipe("Lake Road counter");
        phone.tap("删除");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("Lake Road counter"), 8000));
        phone.back(); // to the shop tab, and into the store centre again
        ShopModules.open(phone, "店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity, 3000));
        phone.tap("activity_manager_brachstore");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Station Kiosk") && phone.screen().contains("0512-5550177"), 8000));
        assertFalse(phone.screen(), phone.screen().contains("Lake Road counter"));
        phone.tap("activity_manager_masterstore"); // the other tab: the branch tab is checked no more
        assertFalse(phone.screen(), ((CompoundButton) phone.top().findViewById(R.id.activity_manager_brachstore)).isChecked());
    }

    @Test
    public void mapSavesNoPlaceWithoutAPosition() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.981"); // a fix whose place has no address
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "店铺中心");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopDetailActivity && phone.screen().contains("Coffee and cake"), 8000));
        double lat = AppSession.getInstance().getDefaultStore().getLocation_lat();
        phone.tap("activity_shopdetial_address");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MapActivity, 5000));
        phone.pass(1000);
        phone.tap("activity_map_localAddress"); // the position found names no place: "no position"
        phone.pass(1000);
        phone.tap("activity_map_saveview");
        assertTrue(phone.screen(), ShadowToast.showedToast("地址不存在") && phone.top() instanceof MapActivity);
        assertEquals(lat, AppSession.getInstance().getDefaultStore().getLocation_lat(), 0.0);
    }
}
