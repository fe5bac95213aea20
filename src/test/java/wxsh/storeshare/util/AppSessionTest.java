/*
 * Checks that AppSession keeps the login token, staff and default store across a restart and loses
 * them after reset. Each test writes through the shared instance, then reads through a session
 * built fresh by restart on the same application context, so only what the session stored can come
 * back.
 */
package wxsh.storeshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Store;

/** The signed-in session (token, staff, store) outlives the process; signing out forgets it. */
@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    /** The session a new process starts with, over the same preferences. */
    private static AppSession restart() {
        // A new object rather than getInstance, so nothing carries over in memory from the writes.
        AppSession session = new AppSession();
        session.setContext(RuntimeEnvironment.getApplication());
        return session;
    }

    @Test
    public void signedInSessionSurvivesARestart() {
        AppSession session = AppSession.getInstance();
        Staff staff = new Staff();
        staff.setId(7);
        Store store = new Store();
        store.setId(1001);
        store.setStore_name("Green Leaf Cafe");
        session.setLoginToken("token-1");
        session.setStaff(staff);
        session.setDefaultStore(store);

        AppSession next = restart();
        assertEquals("token-1", next.getToken());
        // The staff id 7 and the store name must come back from storage, not only the token.
        assertEquals(7, next.getStaff().getId());
        assertEquals("Green Leaf Cafe", next.getDefaultStore().getStore_name());
    }

    @Test
    public void signingOutIsNotUndoneByARestart() {
        AppSession session = AppSession.getInstance();
        session.setLoginToken("token-2");
        session.setDefaultStore(new Store());
        // reset comes after the writes; the restarted session must then find no token and no
        // store, so reset must clear the stored copy as well.
        session.reset();

        AppSession next = restart();
        assertNull(next.getToken());
        assertNull(next.getDefaultStore());
    }
}
