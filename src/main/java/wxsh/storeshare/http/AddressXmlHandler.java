/*
 * Collects one UpLoadAddressBean per area element while a SAX parser walks the area asset; the
 * parser calls startElement for each element, and getAddressList returns the beans once parsing is
 * over.
 */
package wxsh.storeshare.http;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.UpLoadAddressBean;

/**
 * Reads the area asset, one element per area in document order:
 * {@code <root><area areano=".." areaname=".." parentno=".." areacode=".." arealevel="1|2|3" typename=".."/></root>}
 */
public class AddressXmlHandler extends DefaultHandler {

    /**
     * Filled as the parse runs and handed out as the live list, so it is complete only after the
     * parse has ended.
     */
    private final List<UpLoadAddressBean> addressList = new ArrayList<UpLoadAddressBean>();

    public List<UpLoadAddressBean> getAddressList() {
        return addressList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Matched on the qualified name, so other elements, root included, are skipped; an
        // attribute that is absent leaves null in its field.
        if ("area".equals(qName)) {
            UpLoadAddressBean bean = new UpLoadAddressBean();
            bean.setAreano(attributes.getValue("areano"));
            bean.setAreaname(attributes.getValue("areaname"));
            bean.setParentno(attributes.getValue("parentno"));
            bean.setAreacode(attributes.getValue("areacode"));
            bean.setArealevel(attributes.getValue("arealevel"));
            bean.setTypename(attributes.getValue("typename"));
            addressList.add(bean);
        }
    }
}
