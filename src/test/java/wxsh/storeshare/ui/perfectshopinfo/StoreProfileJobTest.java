/*
 * Walks a newly signed-in store through its first-entry profile forms by view id and visible text,
 * then reads the saved store back over HTTP to check what was written. The first test fills the
 * name, industry and area wheels and picks the address on the map. It then moves to the second
 * form, where a generated image taken through the camera and crop screens becomes the logo and a
 * phone number is saved. The second test opens the address form on its own and checks that a typed
 * street survives leaving the map with back. Both tests set the storeshare.location property
 * before signing in.
 */
package wxsh.storeshare.ui.perfectshopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import console.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.Pickers;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.MapActivity;

/**
 * A new store completes its profile on first entry: name, industry, area and address on the
 * map (where the phone stands, as 我的位置 names it), then a logo taken with the camera and a phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreProfileJobTest {

    @Test
    public void newStoreSavesItsProfile() throws Exception {
        // Latitude, longitude, city and street for the phone's position; tapping 我的位置 later turns
        // the city and street into the map address "2 Lake Road(苏州市)".
        System.setProperty("storeshare.location", "31.385,120.981,苏州市,2 Lake Road");
        Phone phone = SignedIn.staff();
        phone.tap("完善信息"); // the forced new-store dialog
        assertTrue(phone.waitFor(() -> phone.top() instanceof SSPerfectInfoActivity, 5000));
        phone.pass(1000);
        phone.type("storeNameET", "Corner Cafe");
        phone.tap("industryLL");
        phone.tap("零售");
        phone.tap("btnConfirm");
        assertEquals("零售", phone.text("industryTV"));

        phone.tap("locationLL");
        // Checked without waiting, so the address screen must already be on top once the tap
        // returns.
        assertTrue(phone.top() instanceof SSPerfectAddressActivity);
        phone.tap("changeAreaLayout");
        // Moves the province, city and district wheels in that order, each from the value it shows
        // to the one wanted; the saved record at the end expects 江苏省, 苏州市 and 昆山市.
        phone.set("北京市", "江苏省");
        phone.set("南京市", "苏州市");
        phone.set("姑苏区", "昆山市");
        phone.tap("text_address_confirm");
        phone.type("detailAddressET", "8 Lake Road");
        phone.tap("commonbar_right_text");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MapActivity, 5000));
        phone.pass(1000);
        // The map first shows the typed street; 我的位置 then replaces it with the position from the
        // location property, and that address is the one saved.
        assertEquals("8 Lake Road", phone.text("activity_map_address"));
        phone.tap("activity_map_localAddress"); // 我的位置
        phone.pass(1000);
        assertEquals("2 Lake Road(苏州市)", phone.text("activity_map_address"));
        phone.tap("activity_map_saveview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SSPerfectInfoActivity, 5000));

        phone.tap("saveBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SSPerfectOtherShopInfoActivity, 5000));
        // Store 1001 is the store the form wrote to, as the name check below confirms; the
        // server's base URL comes from the storeshare.server property.
        String store = read(System.getProperty("storeshare.server") + "/api/storeadmin/GetStoreInfo?store_id=1001");
        // is_newstore 0 shows the store is no longer treated as new, and the address kept is the
        // map's, not the typed 8 Lake Road.
        assertTrue(store, store.contains("\"store_name\":\"Corner Cafe\"") && store.contains("\"class_name\":\"零售\"")
                && store.contains("\"is_newstore\":0") && store.contains("2 Lake Road(苏州市)"));
        // the area picked on the wheels is kept by name, as the shop details show it
        assertTrue(store, store.contains("\"province_name\":\"江苏省\",\"city_name\":\"苏州市\",\"district_name\":\"昆山市\""));

        // The app's static camera path outlives an earlier test in this JVM: a fresh process has it under this phone's storage.
        File camera = new File(Environment.getExternalStorageDirectory(), "storeshare/images/camera.jpg");
        // The folder must exist before the camera's file can be written into it.
        camera.getParentFile().mkdirs();
        AppConfig.cameraImagePath = camera.getPath();
        File shot = File.createTempFile("logo", ".png");
        // A blank 600 by 900 PNG in a temp file serves as the photo the camera returns.
        ImageIO.write(new BufferedImage(600, 900, BufferedImage.TYPE_INT_RGB), "png", shot);
        phone.tap("rl_default_logo");
        // The file is handed to phone.pick before the camera option is tapped, so it is already in
        // place when the camera's result is asked for.
        phone.pick(shot.getPath());
        phone.tap("view_popupwindow_photograpg_camera"); // the camera writes to the media store's new row, which the crop reads
        Pickers.crop(phone);
        // After the crop, the second form must be back on top before the number is typed.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SSPerfectOtherShopInfoActivity, 5000));
        phone.pass(2000); // the logo's upload
        phone.type("inputPhoneET", "0512-5550100");
        phone.tap("perfect_shop_info_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
        String saved = read(System.getProperty("storeshare.server") + "/api/storeadmin/GetStoreInfo?store_id=1001");
        // The pattern only needs logo_img to hold at least one character, whatever name the upload
        // got; (?s) lets .* run across line breaks.
        assertTrue(saved, saved.matches("(?s).*\"logo_img\":\"[^\"]+\".*") && saved.contains("0512-5550100"));
    }

    @Test
    public void typedAddressOutlivesAMapLeftWithBack() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.981,苏州市,2 Lake Road");
        Phone phone = SignedIn.staff();
        // The address form is started directly from the activity on top, skipping the first-entry
        // dialog.
        phone.top().startActivity(new Intent(phone.top(), ShopAddressPerfectActivity.class));
        assertTrue(phone.waitFor(() -> phone.top() instanceof ShopAddressPerfectActivity, 5000));
        phone.type("perfect_shop_info", "Corner Cafe");
        phone.tap("perfect_shop_info_next");
        // The name step leads on to the area and address step, found by its select-address id.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("perfect_shop_select_address"), 5000));
        phone.tap("perfect_shop_select_address");
        phone.set("北京市", "江苏省");
        phone.tap("text_address_confirm");
        phone.type("perfect_shop_info_detail_address", "8 Lake Road");
        phone.pass(1000); // a second tap on next within a second is dropped
        phone.tap("perfect_shop_info_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MapActivity, 5000));
        phone.pass(1000);
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof ShopAddressPerfectActivity, 5000));
        // Back from the map must return the form with the typed street intact, not an address the
        // map produced.
        assertEquals("8 Lake Road", phone.text("perfect_shop_info_detail_address"));
    }

    /**
     * Reads a whole response body as UTF-8: the \A delimiter matches only at the start of input,
     * so next() returns everything; an empty body makes next() throw NoSuchElementException.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
