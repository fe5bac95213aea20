package wxsh.storeshare.view.city;

import java.util.List;

/**
 * A province of the delivery areas, with its cities and the delivery price set for it.
 */
public class Province {

    private int areano;
    private String areaname;
    private float money;
    private List<CityBean> citys;

    public int getAreano() {
        return areano;
    }

    public void setAreano(int areano) {
        this.areano = areano;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }
}
