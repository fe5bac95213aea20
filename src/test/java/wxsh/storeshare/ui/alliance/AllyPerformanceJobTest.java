package wxsh.storeshare.ui.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;

/** Job 12, alliance performance: the store's coupon figures and the partners' PK ranking from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AllyPerformanceJobTest {

    @Test
    public void achievementsShowFiguresAndRanking() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("achievementIV");
        RecyclerView ranking = phone.top().findViewById(R.id.ally_pk_recycle_new);
        assertTrue(phone.screen(), phone.waitFor(() -> ranking.getAdapter() != null, 5000));
        assertEquals(2, ranking.getAdapter().getItemCount());
        assertEquals("120", phone.text("total"));
        assertEquals("42", phone.text("recived"));
        assertEquals("17", phone.text("used"));
    }
}
