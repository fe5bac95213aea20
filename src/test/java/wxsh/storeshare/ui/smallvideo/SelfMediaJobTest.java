package wxsh.storeshare.ui.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.msg.StoreMsgMainActivity;

/**
 * Job 18, self-media: the store's media page opens from the bottom bar with what the server holds;
 * a new description is saved and shows again when the page is reopened. A new product row needs
 * its picture, which comes only from the album or the camera (devices here): the test stops at
 * the app's refusal to save such a row without one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfMediaJobTest {

    @Test
    public void savedDescriptionShowsAgainOnReopening() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("storeMediaLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity
                && "Fresh beans roasted every morning".equals(phone.text("smStoreInfoET")), 10000));
        assertEquals("Green Leaf Cafe", phone.text("smStoreName"));

        phone.type("smStoreInfoET", "Pour-over bar open until nine");
        phone.tap("self_media_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        phone.pass(1000);
        phone.tap("msgLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreMsgMainActivity, 10000));
        phone.pass(1000);
        phone.tap("storeMediaLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity
                && "Pour-over bar open until nine".equals(phone.text("smStoreInfoET")), 10000));

        phone.tap("smallVideoAddRedIcon");
        phone.pass(500);
        phone.tap("新建商品");
        phone.tap("self_media_publish_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("请填充产品图片"), 10000));
    }
}
