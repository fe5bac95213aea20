/*
 * Builds a cascading province, city and county chooser from three equal-width ScrollerNumberPicker
 * wheels laid out left to right. The constructor parses the asset once into the provinces list,
 * fills the province wheel with the names, and then fills the other two wheels for the province
 * wheel's current item. After that, each endSelect refills the wheels to its right. currentCities
 * and fillCounties read the wheels' current items at call time, so the shared state is just
 * provinces plus the position of each wheel.
 */
package wxsh.storeshare.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import wxsh.storeshare.beans.CityModel;
import wxsh.storeshare.beans.DistrictModel;
import wxsh.storeshare.beans.ProvinceModel;
import wxsh.storeshare.http.ProvinceXmlHandler;

/**
 * Three wheels side by side: province, city and county, read from the province_data.xml asset.
 * Stopping on a province fills the cities, stopping on a city fills the counties.
 */
public class CityPicker extends LinearLayout {

    private final ScrollerNumberPicker provincePicker;
    private final ScrollerNumberPicker cityPicker;
    private final ScrollerNumberPicker countyPicker;
    /**
     * Starts empty so that, if loading fails, every wheel is filled from an empty list instead of
     * hitting null.
     */
    private List<ProvinceModel> provinces = new ArrayList<>();

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The order of these three calls is the left-to-right order of the wheels.
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        countyPicker = addPicker(context);
        // Must run before the province names are collected below, because they are read from the
        // provinces this call fills.
        loadProvinces(context);

        // Only endSelect is acted on, so the cities are refilled once the wheel stops, not for
        // every item it passes while turning.
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                fillCities();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                fillCounties();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        List<String> names = new ArrayList<>();
        for (ProvinceModel province : provinces) {
            names.add(province.getName());
        }
        provincePicker.setData(names);
        // Fills the city and county wheels once for the province wheel's starting item, without
        // waiting for a first scroll to end.
        fillCities();
    }

    private ScrollerNumberPicker addPicker(Context context) {
        ScrollerNumberPicker picker = new ScrollerNumberPicker(context);
        // Zero width with weight 1 gives each of the three wheels an equal third of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void loadProvinces(Context context) {
        try {
            InputStream input = context.getAssets().open("province_data.xml");
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
            input.close();
            provinces = handler.getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<CityModel> currentCities() {
        int index = provincePicker.getCurrentItem();
        // An index outside the list, or a province without a city list, yields an empty list, so
        // the city and county wheels go blank rather than throw.
        if (index < 0 || index >= provinces.size() || provinces.get(index).getCityList() == null) {
            return new ArrayList<>();
        }
        return provinces.get(index).getCityList();
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (CityModel city : currentCities()) {
            names.add(city.getName());
        }
        cityPicker.setData(names);
        // The counties depend on the city wheel's current item, so they are rebuilt every time the
        // city data changes.
        fillCounties();
    }

    private void fillCounties() {
        List<String> names = new ArrayList<>();
        List<CityModel> cities = currentCities();
        int index = cityPicker.getCurrentItem();
        // Applies the same range and null guard as currentCities, which leaves the county wheel
        // empty when no city matches.
        if (index >= 0 && index < cities.size() && cities.get(index).getDistrictList() != null) {
            for (DistrictModel district : cities.get(index).getDistrictList()) {
                names.add(district.getName());
            }
        }
        countyPicker.setData(names);
    }

    /**
     * Each getter returns the empty string when its wheel has no item at its current position.
     */
    public String getProvince() {
        return provincePicker.getSelectedText();
    }

    public String getCity() {
        return cityPicker.getSelectedText();
    }

    public String getcouny() {
        return countyPicker.getSelectedText();
    }
}
