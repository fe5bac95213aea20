/*
 * Parses a fixed member login answer with Gson into DataEntity<NewLoginInfo> and checks the token,
 * the staff flag, the member and both stores. A store with no StoreExtra object must come out with
 * a null StoreExtra. The second test takes the first parsed store, sets selectedInAlly on it, and
 * sends it through a Bundle that is written to a Parcel and read back. For that to pass, the
 * Store's Parcelable code must write and read every checked field in matching order.
 */
package wxsh.storeshare.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.beans.staticbean.DataEntity;

/**
 * The member login answer as the login screen parses it, and a store from it handed to another
 * screen through a Bundle, as the map screen receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAnswerTest {

    /**
     * The first store fills most fields, with province_id and end_time given as strings. The
     * second store has only id, name and address, and it has no StoreExtra key.
     */
    private static final String LOGIN_ANSWER = "{\"ErrorCode\":0,\"ErrorMessage\":\"\",\"IsError\":false,\"Data\":{"
            + "\"Token\":\"t-42\",\"is_staff\":true,"
            + "\"Member\":{\"id\":7,\"member_name\":\"Li\",\"phone\":\"13800000001\",\"is_inputpwd\":1},"
            + "\"StoreList\":["
            + "{\"id\":1001,\"store_id\":\"1001\",\"store_name\":\"Green Leaf Cafe\",\"logo_img\":\"http://h/l.png\","
            + "\"class_id\":1,\"class_name\":\"餐饮\",\"tel\":\"0512-5550100\",\"address\":\"1 Lake Road\","
            + "\"location_lat\":31.385,\"location_lng\":120.98,\"province_id\":\"320000\",\"close_day\":2,"
            + "\"end_time\":\"4102358400\",\"is_newstore\":1,"
            + "\"StoreExtra\":{\"is_printer\":1,\"member_cert\":0,\"voucher_voice\":1}},"
            + "{\"id\":1002,\"store_name\":\"Branch\",\"address\":\"2 Hill Road\"}]}}";

    private DataEntity<NewLoginInfo> parse() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // NewLoginInfo inside Data instead of a plain map.
        return new Gson().fromJson(LOGIN_ANSWER, new TypeToken<DataEntity<NewLoginInfo>>() {
        }.getType());
    }

    @Test
    public void loginAnswerGivesTokenMemberAndStores() {
        DataEntity<NewLoginInfo> answer = parse();

        assertEquals(0, answer.getErrorCode());
        NewLoginInfo info = answer.getData();
        assertEquals("t-42", info.getToken());
        assertTrue(info.isIs_staff());
        assertEquals("13800000001", info.getMember().getPhone());

        List<Store> stores = info.getStoreList();
        assertEquals(2, stores.size());
        Store first = stores.get(0);
        assertEquals(1001, first.getId());
        assertEquals("Green Leaf Cafe", first.getStore_name());
        assertEquals("餐饮", first.getClass_name());
        // The JSON holds the string "320000", yet the getter must yield the number 320000.
        assertEquals(320000, first.getProvince_id());
        assertEquals(31.385, first.getLocation_lat(), 1e-9);
        assertEquals(1, first.getIs_newstore());
        assertEquals(1, first.getStoreExtra().getIs_printer());
        assertEquals(1, first.getStoreExtra().getVoucher_voice());
        assertEquals(1002, stores.get(1).getId());
        // Because the StoreExtra key is absent, the nested object stays null and is not an empty
        // StoreExtra.
        assertNull(stores.get(1).getStoreExtra());
    }

    @Test
    public void storeCrossesScreensThroughAParcel() {
        Store store = parse().getData().getStoreList().get(0);
        // selectedInAlly is not in the JSON at all; setting it checks that the Parcel also carries
        // this flag.
        store.setSelectedInAlly(true);
        Bundle out = new Bundle();
        out.putParcelable("store", store);

        Parcel parcel = Parcel.obtain();
        // putParcelable alone only keeps the object reference. Writing the whole Bundle to a
        // Parcel forces the Store to be flattened, as happens when extras cross between screens.
        out.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be reset to 0 before
        // reading.
        parcel.setDataPosition(0);
        // The Store's class loader lets the Bundle find the Store's CREATOR when it unpacks the
        // entry.
        Bundle in = parcel.readBundle(Store.class.getClassLoader());
        parcel.recycle();
        Store copy = in.getParcelable("store");

        // A different instance shows that the store was rebuilt from the Parcel and is not the
        // same reference handed back by the Bundle.
        assertNotSame(store, copy);
        assertEquals(store.getId(), copy.getId());
        assertEquals(store.getStore_id(), copy.getStore_id());
        assertEquals(store.getStore_name(), copy.getStore_name());
        assertEquals(store.getAddress(), copy.getAddress());
        // A delta of 0 requires the coordinates to come back exactly.
        assertEquals(store.getLocation_lat(), copy.getLocation_lat(), 0);
        assertEquals(store.getLocation_lng(), copy.getLocation_lng(), 0);
        assertEquals(store.getClose_day(), copy.getClose_day());
        assertEquals(store.getEnd_time(), copy.getEnd_time());
        assertEquals(store.getProvince_id(), copy.getProvince_id());
        assertTrue(copy.isSelectedInAlly());
        assertEquals(1, copy.getStoreExtra().getIs_printer());
        assertEquals(1, copy.getStoreExtra().getVoucher_voice());
    }
}
