/*
 * Robolectric tests that drive the signed-in staff app through the goods, categories and packages
 * modules by tapping, typing and swiping on a Phone. Each step waits for the expected activity or
 * screen text before going on, and the screen dump is the failure message. Edits, additions and
 * deletions are checked by leaving a module and opening it again. The package tests share
 * chooseGoldCardRange, which leaves the package form at the Gold card range and returns to it.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * The goods module lists the store's goods; an edited product is saved and shown under its
 * new name and price; a new product and a new category are listed again on reopening, a deleted
 * category no more; a new stored-value package is listed under its kind and opens with its amounts.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobTest {

    @Test
    public void editsAProductAndListsIt() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "商品管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity
                && phone.screen().contains("Latte") && phone.screen().contains("Cheesecake"), 8000));
        phone.tap("Latte");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductEditActivity, 3000));
        // Typing over the name and price of the tapped product; the list shows prices with the 元
        // suffix, so 30 comes back as "30元".
        phone.type("activity_productedit_productname", "Flat white");
        phone.type("activity_productedit_price", "30");
        phone.tap("activity_productedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Flat white") && phone.screen().contains("30元"), 8000));
        // Case matters here: the renamed row no longer holds "Latte" anywhere on the list.
        assertFalse(phone.screen().contains("Latte"));
    }

    @Test
    public void addsAProduct() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "商品管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Latte"), 8000));
        phone.tap("activity_productmanage_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductEditActivity, 3000));
        phone.type("activity_productedit_productname", "Matcha latte");
        phone.type("activity_productedit_price", "31");
        // A unit name is filled in as well as name and price, unlike the edit test, where the
        // product already had one.
        phone.type("activity_productedit_unitname", "cup");
        phone.tap("activity_productedit_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity, 8000));
        phone.back(); // to the shop tab, and into the goods again
        ShopModules.open(phone, "商品管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Latte"), 8000));
        // A ListView makes rows only for the items in view, so a product added at the end is not
        // in the screen text until the list is scrolled.
        ListView list = phone.top().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1); // scrolled to the end, as a finger would
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Matcha latte") && phone.screen().contains("31元"), 3000));
    }

    @Test
    public void addsAProductAfterSwitchingFromTheCategoriesTab() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "商品分类");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Cake"), 8000));
        // The add button must follow the tab now showing: here, after switching from categories to
        // products, it has to open the product editor and not the category dialog that
        // addsACategory gets.
        phone.tap("activity_productmanage_product");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Latte"), 8000));
        phone.tap("activity_productmanage_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductEditActivity, 3000));
    }

    @Test
    public void addsACategory() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "商品分类");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Cake"), 8000));
        // On the categories tab, add opens a dialog with one input and a confirm button instead of
        // a new screen.
        phone.tap("activity_productmanage_add");
        phone.type("fragmen_dialog_type_layout_input", "Tea");
        phone.tap("fragmen_dialog_type_layout_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Tea"), 8000));
        // The swipe reveals the row's delete action.
        phone.swipe("Cake");
        phone.tap("删除");
        phone.tap(RuntimeEnvironment.getApplication().getString(R.string.dialog_text_heartless)); // the dialog's delete
        // The quotes match the exact label in the screen dump, so the product "Cheesecake" and
        // other text containing Cake do not count as the category.
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("\"Cake\""), 8000));
        phone.back(); // to the shop tab, and into the categories again
        ShopModules.open(phone, "商品分类");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Tea"), 8000));
        assertFalse(phone.screen(), phone.screen().contains("\"Cake\""));
    }

    @Test
    public void savesAStoredValuePackageAndListsIt() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "套餐管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Top up 100 get 20"), 8000));
        phone.tap("activity_productmanage_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity, 3000));
        // The form's stored-value tab, whose fields follow.
        phone.tap("activity_packagesedit_storeValue");
        phone.type("fragment_stroevalue_packagename", "Save 300 get 60");
        chooseGoldCardRange(phone);
        phone.type("fragment_stroevalue_inputMoney", "300");
        phone.type("fragment_stroevalue_sendMoney", "60");
        phone.tap("fragment_stroevalue_save");
        // Saving returns to the packages list, which opens on its first kind, so the new package
        // is looked for under the stored-value kind.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity, 8000));
        // the second kind in the left column holds the stored-value packages (its label is a blank literal)
        ListView kinds = phone.top().findViewById(R.id.view_checkoutproductselected_list_listview);
        // The row's layout is clicked directly because a blank label gives tap nothing to find by
        // text.
        kinds.getChildAt(1).findViewById(R.id.linearlayout_product_xml).performClick();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Save 300 get 60"), 8000));
        phone.tap("Save 300 get 60");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity
                && phone.screen().contains("fragment_stroevalue_inputMoney  EditText  \"300.0\""), 8000));
        assertEquals("60.0", phone.text("fragment_stroevalue_sendMoney"));
    }

    @Test
    public void savesACardDiscountPackageWithItsGiftPoints() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "套餐管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Top up 100 get 20"), 8000));
        // the fifth and last kind in the left column holds the card discount packages (its label is a blank literal)
        ListView kinds = phone.top().findViewById(R.id.view_checkoutproductselected_list_listview);
        kinds.setSelection(kinds.getCount() - 1); // scrolled to the end, as a finger would
        // The pause lets the list lay its rows out after the scroll. getChildAt counts only rows
        // in view, so the last child is then the last kind.
        phone.pass(500);
        kinds.getChildAt(kinds.getChildCount() - 1).findViewById(R.id.linearlayout_product_xml).performClick();
        // With the card-discount kind selected, add opens the form for that kind, as its title
        // shows.
        phone.tap("activity_productmanage_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity
                && phone.screen().contains("添加卡折扣套餐"), 3000));
        phone.type("fragment_stroevalue_packagename", "Gold 88");
        chooseGoldCardRange(phone);
        // Gift points are kept as a whole number, so "50" reads back with no decimal, unlike the
        // stored-value amounts.
        phone.type("fragment_stroevalue_giftIntegral", "50");
        phone.type("fragment_stroevalue_discount", "8.8");
        phone.tap("fragment_stroevalue_save");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity && phone.screen().contains("Gold 88"), 8000));
        phone.tap("Gold 88");
        // "卡折扣套餐" is also contained in the add form's title, so this checks only the kind of the
        // reopened package.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity
                && phone.screen().contains("卡折扣套餐"), 8000));
        assertEquals("50", phone.text("fragment_stroevalue_giftIntegral"));
    }

    @Test
    public void aLoneDotTypedAsAnAddOnGoodsDiscountBecomesOne() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "套餐管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ProductManageActivity, 8000));
        phone.tap("activity_productmanage_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity, 3000));
        phone.tap("activity_packagesedit_storeValue");
        phone.tap("fragment_stroevalue_addItem");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("\"Latte\""), 8000));
        phone.tap("Latte");
        phone.tap("bar_btn_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity
                && phone.screen().contains("listview_storevaluelist_item_discount"), 8000));
        // The discount field turns a lone dot into "1.", so the typed text is not kept as it was
        // entered.
        phone.type("listview_storevaluelist_item_discount", ".");
        assertEquals("1.", phone.text("listview_storevaluelist_item_discount"));
    }

    /** Sets the package's member range to the Gold card, back on the package form. */
    private static void chooseGoldCardRange(Phone phone) {
        // Opens the member range picker and waits until its Gold card row is loaded.
        phone.tap("fragment_stroevalue_memberView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardRangSelectedActivity && phone.screen().contains("Gold card"), 8000));
        phone.tap("Gold card");
        // Saving the range closes the picker; the wait makes sure the form is back before the
        // caller types into it.
        phone.tap("activity_rang_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof PackagesEditActivity, 3000));
    }
}
