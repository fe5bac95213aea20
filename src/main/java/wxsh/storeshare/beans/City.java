/*
 * Holds a city's area number and name and passes them through an Android Parcel. writeToParcel
 * writes the int and then the string, and CREATOR reads them back in that order into a new City.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/*
 *
 *   城市的实体类
 */
public class City implements Parcelable{

    private int areano;   //城市的areano

    private String areaname;   //城市的名称

    public City(){}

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

    /**
     * Gives two "name = value" lines, for example "areano = 10" followed by the name line, with a
     * null name shown as null.
     */
    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append("areano         = ").append(areano).append("\n");
        result.append("areaname         = ").append(areaname).append("\n");
        return result.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(areano);
        parcel.writeString(areaname);
    }

    /**
     * Reads must match writeToParcel: readInt for areano first, then readString for areaname.
     */
    public static Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel parcel) {

            City city = new City();
            city.setAreano(parcel.readInt());
            city.setAreaname(parcel.readString());
            return city;
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
