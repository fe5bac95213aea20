/*
 * Mutable holder pairing a province and a city name with one first-piece fee. The fee is a float
 * stored as given, and nothing checks that the city lies in the province.
 */
package wxsh.storeshare.beans.expressmodel;

import java.io.Serializable;

/**
 * The first-piece fee for one city of a delivery template.
 */
public class ExpressModelAreas implements Serializable {
    private String province;
    private String city;
    private float head_price;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getHead_price() {
        return head_price;
    }

    public void setHead_price(float head_price) {
        this.head_price = head_price;
    }
}
