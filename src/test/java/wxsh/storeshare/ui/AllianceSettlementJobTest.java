package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;

/**
 * Alliance settlement: shop module 103 opens ShopBillActivity on the store's first
 * statement group, with what the partners owe less what the store owes as the open balance; a
 * part of a partner's balance is verified, and the partner's balance and records show it, as do the
 * verification messages of all partners, one opening on its detail, where the receiving store confirms it;
 * the search finds the group's partners by name, and none where no name matches.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceSettlementJobTest {

    @Test
    public void partOfAPartnersBalanceIsVerified() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "财务结算");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillActivity
                && phone.screen().contains("view_verification_headview_balancepayments"), 10000));
        assertEquals("Lake Road alliance", phone.text("activity_shopbill_tradarea"));
        assertEquals("130.25元", phone.text("view_verification_headview_balancepayments"));
        assertEquals("150.50元", phone.text("view_verification_headview_accept"));
        assertEquals("20.25元", phone.text("view_verification_headview_pay"));
        assertEquals("130.25", phone.text("listview_store_item_money"));

        phone.tap("Green Leaf Cafe (East)");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationAmmountActivity
                && phone.screen().contains("130.25"), 5000));
        phone.tap("activity_shopverificationammount_verification");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationActivity, 5000));
        phone.pass(1000);
        phone.tap("fragment_shopbill_verification_paymethods");
        phone.tap("银行转账");
        phone.type("fragment_shopbill_verification_verificationmoney", "30");
        phone.type("fragment_shopbill_verification_remark", "December cards");
        phone.tap("fragment_shopbill_verification_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationAmmountActivity
                && phone.screen().contains("100.25"), 5000));
        phone.tap("activity_shopverificationammount_verification"); // a second one starts from what is left
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationActivity, 5000));
        assertEquals("100.25", phone.text("fragment_shopbill_verification_waitsum"));
        assertEquals("100.25", phone.text("fragment_shopbill_verification_verificationmoney"));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationAmmountActivity, 5000));
        phone.tap("activity_shopverificationammount_record");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("30.00"), 5000));
        for (int i = 0; i < 3 && !(phone.top() instanceof ShopBillActivity); i++) {
            phone.back();
        }
        phone.tap("activity_shopbill_messages"); // 核销消息: the verifications with every partner
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillMessageActivity
                && phone.screen().contains("Green Leaf Cafe (East) 核销 30元"), 5000));
        phone.tap("Green Leaf Cafe (East) 核销 30元"); // its detail, asked by the item's svc_id
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationDetialsActivity
                && "30.00".equals(phone.text("fragment_shopbill_verificationdetials_verificationmoney")), 5000));
        assertEquals("December cards", phone.text("fragment_shopbill_verificationdetials_remark"));
        assertEquals(phone.screen(), "Green Leaf Cafe (East)", phone.text("fragment_shopbill_verificationdetials_paystore")); // the payer the form showed
        assertEquals("待处理", phone.text("fragment_shopbill_verificationdetials_verificationstatus"));
        phone.tap("fragment_shopbill_verificationdetials_confirm"); // the store receives: 确定 closes it
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillMessageActivity && phone.screen().contains("已完成"), 5000));
        phone.tap("Green Leaf Cafe (East) 核销 30元");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationDetialsActivity
                && "已完成".equals(phone.text("fragment_shopbill_verificationdetials_verificationstatus")), 5000));
        assertTrue(phone.screen(), !phone.screen().contains("fragment_shopbill_verificationdetials_confirm"));
    }

    /** A partner's screen turned with the phone on its records tab is rebuilt as every screen is: the staff is sent to sign in again. */
    @Test
    public void partnerRecordsTurnedGoBackToSignIn() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "财务结算");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillActivity
                && phone.screen().contains("listview_store_item_name"), 10000));
        phone.tap("Green Leaf Cafe (East)");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopVerificationAmmountActivity
                && phone.screen().contains("130.25"), 5000));
        phone.tap("activity_shopverificationammount_record");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragment_shopbill_verification_record_contentView"), 5000));
        phone.rotate();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 5000));
    }

    @Test
    public void searchListsTheGroupsStoresByName() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "财务结算");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShopBillActivity
                && phone.screen().contains("listview_store_item_name"), 10000));
        phone.tap("view_verification_headview_searchinfo");
        phone.type("view_popupwindow_storesearch_searchinfo", "Green");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().split("-- pop-up")[1]
                .contains("listview_store_item_name  TextView  \"Green Leaf Cafe (East)\""), 5000));
        phone.type("view_popupwindow_storesearch_searchinfo", "Green Tea"); // no partner matches
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().split("-- pop-up")[1]
                .contains("listview_store_item_name"), 5000));
    }
}
