package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/** Job 27: the points-goods module lists the exchange products; a product's new points are saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallJobTest {

    @Test
    public void editsAnExchangeProduct() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "积分商品");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Coffee mug"), 8000));
        phone.tap("Coffee mug");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralEditActivity, 3000));
        phone.type("activity_integraledit_productname", "Travel mug");
        phone.type("activity_integraledit_integral", "800");
        phone.tap("activity_integraledit_submit");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Travel mug"), 8000));
    }

    @Test
    public void addsPointsToAMember() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员积分");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralManagerActivity && phone.screen().contains("Li"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsActivity, 3000));
        String has = RuntimeEnvironment.getApplication().getString(R.string.text_integral_has);
        assertEquals(String.format(has, "350"), phone.text("activity_integralmemberdetials_integralinfo"));
        phone.type("activity_integralmemberdetials_integralnum", "100");
        phone.tap("activity_integralmemberdetials_confimrecharge");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragmen_dialog_custom_layout_confirm"), 3000));
        phone.tap("fragmen_dialog_custom_layout_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> String.format(has, "450").equals(phone.text("activity_integralmemberdetials_integralinfo")), 8000));
    }
}
