/*
 * Feeds small inline XML documents through the JDK SAX parser into the app's two address handlers
 * and checks the lists they build. ProvinceXmlHandler must nest cities under their province and
 * districts under their city, keeping document order. AddressXmlHandler must turn each area
 * element into one UpLoadAddressBean, with its attributes kept as strings.
 */
package wxsh.storeshare.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.helpers.DefaultHandler;

import wxsh.storeshare.beans.ProvinceModel;
import wxsh.storeshare.beans.UpLoadAddressBean;

/**
 * The address assets as the address pickers read them.
 */
public class XmlHandlersTest {

    private static void parse(String xml, DefaultHandler handler) throws Exception {
        // The bytes are encoded as UTF-8 explicitly, and an XML document with no declaration is
        // read as UTF-8, so the Chinese names do not depend on the platform's default charset.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
    }

    @Test
    public void provincesHoldTheirOwnCitiesAndDistricts() throws Exception {
        ProvinceXmlHandler handler = new ProvinceXmlHandler();
        parse("<root><province name=\"江苏省\"><city name=\"苏州市\"><district name=\"姑苏区\" zipcode=\"215000\"/>"
                + "<district name=\"吴中区\" zipcode=\"215100\"/></city><city name=\"南京市\"/></province>"
                + "<province name=\"浙江省\"><city name=\"杭州市\"><district name=\"西湖区\" zipcode=\"310000\"/></city></province></root>",
                handler);
        List<ProvinceModel> provinces = handler.getDataList();
        assertEquals(2, provinces.size());
        // The first province has two cities, and the second city has no district elements, yet it
        // must still be listed.
        assertEquals(2, provinces.get(0).getCityList().size());
        // This is the second district of the first city, so order within a city is kept.
        assertEquals("215100", provinces.get(0).getCityList().get(0).getDistrictList().get(1).getZipcode());
        // A city with no districts must have an empty list, not null.
        assertEquals(0, provinces.get(0).getCityList().get(1).getDistrictList().size());
        // The only district of the second province shows that a new province starts its own lists
        // instead of adding to the first one's.
        assertEquals("西湖区", provinces.get(1).getCityList().get(0).getDistrictList().get(0).getName());
    }

    @Test
    public void areasKeepTheirLevelAndParent() throws Exception {
        AddressXmlHandler handler = new AddressXmlHandler();
        parse("<root><area areano=\"32\" areaname=\"江苏省\" parentno=\"0\" areacode=\"320000\" arealevel=\"1\" typename=\"省\"/>"
                + "<area areano=\"3205\" areaname=\"苏州市\" parentno=\"32\" areacode=\"320500\" arealevel=\"2\" typename=\"市\"/></root>",
                handler);
        List<UpLoadAddressBean> areas = handler.getAddressList();
        assertEquals(2, areas.size());
        // Attributes come back as strings, so the level is compared as "2" and not as the number
        // 2.
        assertEquals("2", areas.get(1).getArealevel());
        assertEquals("32", areas.get(1).getParentno());
        assertEquals("320500", areas.get(1).getAreacode());
    }
}
