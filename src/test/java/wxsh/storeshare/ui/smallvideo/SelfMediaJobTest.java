package wxsh.storeshare.ui.smallvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import console.Phone;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.staticbean.RecommendGood;
import wxsh.storeshare.beans.staticbean.SelfMediaImg;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.ui.msg.StoreMsgMainActivity;

/**
 * Self-media: the store's media page opens from the bottom bar with what the server holds;
 * a new description and pictures picked for its two galleries are saved and show again when the
 * page is reopened. A new product row is refused until it has its picture; with pictures, names
 * and prices the products are kept too. A store left with no product still saves its description.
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
        File picture = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        addPicture(phone, "addPictureIB", picture); // the page's picture, uploaded at once
        addPicture(phone, "addPicture2IB", picture); // a store photo, uploaded with the save
        phone.tap("self_media_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        reopen(phone, () -> "Pour-over bar open until nine".equals(phone.text("smStoreInfoET")));
        assertEquals(1, pictures(phone, R.id.picsRecyclerView));
        assertEquals(2, pictures(phone, R.id.pics2RecyclerView)); // the store's photo, then the new one

        phone.tap("smallVideoAddRedIcon");
        phone.pass(500);
        phone.tap("新建商品"); // a row under the store's product
        phone.tap("self_media_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("请填充产品图片"), 10000));
        phone.back();
        addPicture(phone, "productImg#2", picture);
        phone.type("small_video_product_name_et#2", "Cold brew");
        phone.type("small_video_product_price_et#2", "18.5");
        int toasts = ShadowToast.shownToastCount();
        phone.tap("self_media_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.shownToastCount() > toasts
                && "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        reopen(phone, () -> "Cold brew".equals(phone.text("small_video_product_name_et#2")));
        assertEquals("18.5", phone.text("small_video_product_price_et#2"));
        RecommendGood added = (RecommendGood) ((List<?>) ReflectionHelpers.getField(phone.top(), "productList")).get(1);
        assertTrue(added.getThumb(), added.getThumb().startsWith("http"));
    }

    @Test
    public void aStoreWithoutProductsSavesItsDescription() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("storeMediaLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity
                && "Latte".equals(phone.text("small_video_product_name_et")), 10000));
        // the row slid open to its delete button, as a finger leaves it (this host slides it only where views are drawn)
        ((RecommendGood) ((List<?>) ReflectionHelpers.getField(phone.top(), "productList")).get(0)).setPinned(true);
        phone.tap("smallVideoDeleteProduct");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("是否删除该商品"), 5000));
        phone.tap("button2"); // 是: the store's only product goes, an empty row stays
        assertTrue(phone.screen(), phone.waitFor(() -> "".equals(phone.text("small_video_product_name_et")), 5000));
        phone.type("smStoreInfoET", "Closed on Mondays");
        phone.tap("self_media_save_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        reopen(phone, () -> "Closed on Mondays".equals(phone.text("smStoreInfoET")));
        List<?> products = (List<?>) ReflectionHelpers.getField(phone.top(), "productList");
        assertEquals(1, products.size());
        assertTrue(((RecommendGood) products.get(0)).isEmpty());
    }

    /** Leaves the page for the messages tab and opens it again from the bottom bar, until it shows what is asked. */
    private static void reopen(Phone phone, BooleanSupplier shows) {
        phone.pass(1000);
        phone.tap("msgLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof StoreMsgMainActivity, 10000));
        phone.pass(1000);
        phone.tap("storeMediaLL");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity && shows.getAsBoolean(), 10000));
    }

    private static void addPicture(Phone phone, String button, File picture) throws Exception {
        phone.tap(button);
        phone.pick(picture.getPath());
        phone.tap("view_popupwindow_photograpg_local");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ShearImageActivity, 8000));
        phone.tap("act_shearimage_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SelfMediaActivity, 8000));
        phone.pass(1000);
    }

    /** The pictures a gallery row of the page holds, each with the address the stand-in serves it at. */
    private static int pictures(Phone phone, int gallery) {
        List<?> images = (List<?>) ReflectionHelpers.getField(((RecyclerView) phone.top().findViewById(gallery)).getAdapter(), "images");
        for (Object image : images) {
            assertTrue(((SelfMediaImg) image).getUrl(), ((SelfMediaImg) image).getUrl().startsWith("http"));
        }
        return images.size();
    }
}
