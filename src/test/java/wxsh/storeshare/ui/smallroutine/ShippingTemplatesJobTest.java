package wxsh.storeshare.ui.smallroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;

import console.Phone;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.R;
import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.beans.expressmodel.ExpressModelAreas;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressCityActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressEditNameActivity;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.storeshare.ui.smallroutine.activity.SRExpressRangeActivity;

/**
 * Shipping templates: shop module 212 lists the store's delivery fee templates from the
 * stand-in; a template renamed through its edit action is listed under the new name when the list
 * opens again, and one can be made the default; one by distance is added through its range screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingTemplatesJobTest {

    @Test
    public void aTemplateIsRenamedAndMadeTheDefault() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "运费模板");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressModelActivity && templates(phone) != null, 10000));
        Adapter templates = templates(phone);
        assertEquals(2, templates.getCount());
        assertEquals("Free shipping in town", ((ExpressModelList) templates.getItem(0)).getTpl_title());
        assertEquals("Jiangsu cities", ((ExpressModelList) templates.getItem(1)).getTpl_title());

        phone.tap("sr_model_item_edit_action");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressEditNameActivity, 5000));
        phone.type("sr_expressmodel_name_et", "Free shipping on Lake Road");
        phone.tap("sr_expressmodel_name_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressModelActivity && templates(phone) != null, 10000));
        assertEquals(2, templates(phone).getCount());
        assertEquals("Free shipping on Lake Road", ((ExpressModelList) templates(phone).getItem(0)).getTpl_title());

        phone.tap("sr_model_item_set_default_action");
        phone.pass(1000);
        assertEquals("1", AppDataCache.getInstance().getExpressModel().getId());

        // a template by distance (type 3): its range screen opens, a range of 5 km for 8.00 is kept
        phone.tap("btn_add_new_model");
        phone.tap("sr_expressmodel_type3_icon");
        phone.tap("sr_expressmodel_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressRangeActivity, 5000));
        phone.type("sr_range_end_et", "5");
        phone.type("sr_range_price", "8");
        phone.tap("sr_range_next");
        phone.type("sr_expressmodel_name_et", "Within 5 km");
        phone.tap("sr_expressmodel_name_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressModelActivity && templates(phone) != null
                && templates(phone).getCount() == 3, 10000));
        assertEquals("Within 5 km", ((ExpressModelList) templates(phone).getItem(2)).getTpl_title());
        assertEquals(3, ((ExpressModelList) templates(phone).getItem(2)).getModel_type());
    }

    /**
     * The seed's city template opens for editing with its saved cities and price, and 下一步 takes
     * them on to the name screen.
     */
    @Test
    public void theSeedCityTemplateOpensWithItsCities() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "运费模板");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressModelActivity && templates(phone) != null
                && ((ListView) phone.top().findViewById(R.id.sr_expressmodel_list)).getChildCount() > 1, 10000));
        ListView list = phone.top().findViewById(R.id.sr_expressmodel_list);
        list.getChildAt(1).findViewById(R.id.sr_model_item_edit_action).performClick(); // the console reaches only the first row's
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressCityActivity
                && phone.screen().contains("sr_city_item_price  EditText  \"8.0\""), 10000));
        assertEquals("江苏省", phone.text("sr_city_item_province"));
        phone.tap("sr_expressmodel_city_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressEditNameActivity, 5000));
        assertEquals("Jiangsu cities", phone.text("sr_expressmodel_name_et"));
    }

    /**
     * A new city template: one city of 江苏省 ticked in its grid, then the province itself, takes
     * both of its cities on to the name screen; its price typed as a person types .5, dot first.
     */
    @Test
    public void aProvinceTickedAfterOneOfItsCitiesTakesAllItsCities() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "运费模板");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressModelActivity && templates(phone) != null, 10000));
        phone.tap("btn_add_new_model");
        phone.tap("sr_expressmodel_type2_icon");
        phone.tap("sr_expressmodel_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressCityActivity
                && phone.screen().contains("\"南京市\""), 10000));
        phone.tap("南京市");
        phone.tap("江苏省");
        phone.type("sr_city_item_price", ".");
        phone.type("sr_city_item_price", ".5");
        phone.tap("sr_expressmodel_city_next");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof SRExpressEditNameActivity, 5000));
        List<ExpressModelAreas> areas = ((ExpressModelBean) phone.top().getIntent()
                .getSerializableExtra("sr_express_model_info")).getLogictics_areaList();
        assertEquals(2, areas.size());
        assertEquals(0.5f, areas.get(0).getHead_price(), 0f);
    }

    private static Adapter templates(Phone phone) {
        ListView list = phone.top().findViewById(R.id.sr_expressmodel_list);
        return list == null ? null : list.getAdapter();
    }
}
