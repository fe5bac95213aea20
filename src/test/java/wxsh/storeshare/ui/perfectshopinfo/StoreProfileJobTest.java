package wxsh.storeshare.ui.perfectshopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.MapActivity;

/** Job 5, a new store completes its profile (name, industry, address on the map) on first entry. */
@RunWith(RobolectricTestRunner.class)
public class StoreProfileJobTest {

    @Test
    public void newStoreSavesItsProfile() throws Exception {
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
        assertTrue(phone.top() instanceof SSPerfectAddressActivity);
        phone.tap("changeAreaLayout");
        phone.tap("text_address_confirm");
        phone.type("detailAddressET", "8 Lake Road");
        phone.tap("commonbar_right_text");
        assertTrue(phone.waitFor(() -> phone.top() instanceof MapActivity, 5000));
        phone.pass(1000);
        assertEquals("8 Lake Road", phone.text("activity_map_address"));
        phone.tap("activity_map_saveview");
        assertTrue(phone.waitFor(() -> phone.top() instanceof SSPerfectInfoActivity, 5000));

        phone.tap("saveBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SSPerfectOtherShopInfoActivity, 5000));
        String store = read(System.getProperty("storeshare.server") + "/api/storeadmin/GetStoreInfo?store_id=1001");
        assertTrue(store, store.contains("\"store_name\":\"Corner Cafe\"") && store.contains("\"class_name\":\"零售\"")
                && store.contains("\"is_newstore\":0") && store.contains("8 Lake Road"));
        // the area picked on the wheels (their first rows) is kept by name, as the shop details show it
        assertTrue(store, store.contains("\"province_name\":\"北京市\",\"city_name\":\"北京市\",\"district_name\":\"东城区\""));
        phone.tap("commonbar_right_text"); // skip the optional step
        assertTrue(phone.waitFor(() -> phone.top() instanceof MainActivity, 5000));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
