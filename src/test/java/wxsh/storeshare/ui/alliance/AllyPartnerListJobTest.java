package wxsh.storeshare.ui.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.SignedIn;

/** Job 10, alliance partner list: the stand-in's partners are listed and one opens on its detail page. */
@RunWith(RobolectricTestRunner.class)
public class AllyPartnerListJobTest {

    @Test
    public void partnerListOpensThePartnersStore() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000));
        phone.tap("Sunny Bakery");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof AllyDetailActivity, 5000));
        phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000);
        assertEquals("Sunny Bakery", phone.text("ally_detail_store_name"));
    }

    @Test
    public void searchBoxKeepsOnlyMatchingPartners() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("allyFriendsLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Sunny Bakery"), 5000));
        phone.type("alli_search_edit", "Nail");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("\"Blue Nail Studio\""));
        assertFalse(screen, screen.contains("\"Sunny Bakery\"")); // a partner row; the news line above names it too
    }
}
