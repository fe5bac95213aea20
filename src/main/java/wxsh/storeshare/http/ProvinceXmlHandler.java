/*
 * Builds a tree of provinces, cities and districts from SAX events. startElement creates each
 * model and hangs it under the parent that is currently open. endElement clears that parent when
 * its element closes. The province and city fields carry the open parents between events, and
 * getDataList gives the finished list once the parse is done.
 */
package wxsh.storeshare.http;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.CityModel;
import wxsh.storeshare.beans.DistrictModel;
import wxsh.storeshare.beans.ProvinceModel;

/**
 * Reads the province asset:
 * {@code <root><province name=".."><city name=".."><district name=".." zipcode=".."/></city></province></root>}
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    /**
     * The province now open; null outside a province element, so a city found there is dropped.
     */
    private ProvinceModel province;
    /**
     * The city now open; null outside a city element, so a district found there is dropped.
     */
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("province".equals(qName)) {
            province = new ProvinceModel();
            province.setName(attributes.getValue("name"));
            province.setCityList(new ArrayList<CityModel>());
            provinceList.add(province);
        } else if ("city".equals(qName) && province != null) {
            city = new CityModel();
            city.setName(attributes.getValue("name"));
            city.setDistrictList(new ArrayList<DistrictModel>());
            province.getCityList().add(city);
        } else if ("district".equals(qName) && city != null) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing on close keeps a later stray city or district from joining the parent that has
        // already closed.
        if ("city".equals(qName)) {
            city = null;
        } else if ("province".equals(qName)) {
            province = null;
        }
    }
}
