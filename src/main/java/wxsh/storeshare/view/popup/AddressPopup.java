/*
 * Shows a three-column wheel picker for province, city and district, built from an XML asset, and
 * passes the chosen names and area numbers to a listener. refreshWheels loads the asset once into
 * three flat lists split by level and fills the province wheel. Moving a wheel rebuilds the levels
 * below it: a new province rebuilds the city wheel, and that rebuilds the district wheel, each by
 * keeping the flat-list entries whose parent number matches. The current names and numbers are
 * held in fields, which confirm joins into text and a code list.
 */
package wxsh.storeshare.view.popup;

import wxsh.storeshare.view.dim.DismissAlphaListener;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.UpLoadAddressBean;
import wxsh.storeshare.http.AddressXmlHandler;
import wxsh.storeshare.view.wheel.OnWheelChangedListener;
import wxsh.storeshare.view.wheel.WheelView;
import wxsh.storeshare.view.wheel.adapters.ArrayWheelAdapter;

public class AddressPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private Activity activity;

    private WheelView provinceWheel;

    private WheelView cityWheel;

    private WheelView districtWheel;

    private RelativeLayout rootLayout;

    private TextView cancelView;

    private TextView confirmView;

    /**
     * Names of the level-1 areas, in asset order. This stays null until loadAddressData succeeds,
     * and refreshWheels checks that null to decide whether to load.
     */
    protected String provinces[];

    /**
     * Names shown in the city wheel, rebuilt on each province change. Index i matches cityItems at
     * i.
     */
    private String cities[];

    /**
     * Names shown in the district wheel. Index i matches districtItems at i, except when the city
     * has no districts, where it holds one blank entry.
     */
    private String districts[];

    private AddressSelectedListener listener;

    private String addressText;

    private String fullAddress;

    /**
     * Area number of the selected city. updateDistricts sets it and confirm reads it.
     */
    private String cityNo;

    private String districtNo;

    private String provinceNo;

    protected String provinceName;

    protected String cityName;

    private String districtName;

    /**
     * Every level-1 entry from the asset. The province wheel index is used directly as an index
     * into this list.
     */
    private List<UpLoadAddressBean> provinceList = new ArrayList<UpLoadAddressBean>();

    /**
     * All level-2 entries for every province. updateCities filters them into cityItems for the
     * current province.
     */
    private List<UpLoadAddressBean> cityList = new ArrayList<UpLoadAddressBean>();

    /**
     * All entries whose level is neither "1" nor "2".
     */
    private List<UpLoadAddressBean> districtList = new ArrayList<UpLoadAddressBean>();

    /**
     * Cities of the current province, kept in cityList order and cleared on each rebuild.
     */
    private List<UpLoadAddressBean> cityItems = new ArrayList<UpLoadAddressBean>();

    private List<UpLoadAddressBean> districtItems = new ArrayList<UpLoadAddressBean>();

    /**
     * Reused on each confirm: it is cleared and refilled with the province, city and district
     * numbers in that order, so the listener gets the same list object every time.
     */
    private List<String> addressCodes = new ArrayList<String>();

    /**
     * The wheels stay empty until refreshWheels runs. A background drawable is set together with
     * outside touch so that a touch outside the window can dismiss it. On dismiss,
     * DismissAlphaListener is given the activity.
     */
    public AddressPopup(Activity activity, AddressSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_address, null);
        bindViews(view);
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new DismissAlphaListener(activity));
    }

    /**
     * Sends clicks on the root layout, cancel and confirm to onClick, and wheel changes on all
     * three wheels to onChanged.
     */
    private void bindViews(View parent) {
        provinceWheel = (WheelView) parent.findViewById(R.id.id_aprovince);
        cityWheel = (WheelView) parent.findViewById(R.id.id_city);
        districtWheel = (WheelView) parent.findViewById(R.id.id_district);
        rootLayout = (RelativeLayout) parent.findViewById(R.id.rela_address_popuwin);
        cancelView = (TextView) parent.findViewById(R.id.text_address_cancel);
        confirmView = (TextView) parent.findViewById(R.id.text_address_confirm);
        rootLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    /**
     * The asset is loaded only while provinces is still null. The city and district wheels are
     * built only while their arrays are null, so a later call keeps the earlier selection instead
     * of resetting it.
     */
    public void refreshWheels() {
        if (provinces == null) {
            loadAddressData();
        }
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        if (cities == null) {
            // updateCities ends by calling updateDistricts, so this call also fills districts.
            updateCities();
        }
        if (districts == null) {
            updateDistricts();
        }
    }

    /**
     * Reads the province wheel position as an index into provinceList and records that province's
     * number and name. It then keeps the cityList entries whose parentno equals that number. For
     * example, with the wheel at 2, provinceList at 2 supplies provinceNo, and only cities with
     * that parentno go into the wheel, which is then set back to row 0. provinceList must already
     * be loaded, or the get call fails.
     */
    private void updateCities() {
        if (cityItems.size() != 0) {
            cityItems.clear();
        }
        int cityPos = provinceWheel.getCurrentItem();
        provinceNo = provinceList.get(cityPos).getAreano();
        provinceName = provinceList.get(cityPos).getAreaname();
        for (UpLoadAddressBean sajBean : cityList) {
            if (provinceNo.equals(sajBean.getParentno())) {
                cityItems.add(sajBean);
            }
        }
        List<String> cityString = new ArrayList<String>();
        for (UpLoadAddressBean area : cityItems) {
            cityString.add(area.getAreaname());
        }
        cities = cityString.toArray(new String[] {});
        if (cities == null) {
            cities = new String[] { "" };
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
        // Row 0 is the one entry certain to exist in a freshly built list, and updateDistricts
        // reads the city position next.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    /**
     * Collects the districts of the chosen city and selects the first. A city with no districts
     * shows one blank row and reports a blank district.
     */
    private void updateDistricts() {
        if (districtItems.size() != 0) {
            districtItems.clear();
        }
        // The current province must have at least one city, because the wheel position is read
        // straight from cityItems.
        int i = cityWheel.getCurrentItem();
        cityNo = cityItems.get(i).getAreano();
        cityName = cityItems.get(i).getAreaname();
        for (UpLoadAddressBean area : districtList) {
            if (cityNo.equals(area.getParentno())) {
                districtItems.add(area);
            }
        }
        List<String> districtString = new ArrayList<String>();
        for (UpLoadAddressBean area : districtItems) {
            districtString.add(area.getAreaname());
        }
        districts = districtString.toArray(new String[] {});
        if (districts.length == 0) {
            districts = new String[] { "" };
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, districts));
        districtWheel.setCurrentItem(0);
        districtName = districts[0];
        // The number comes from districtItems and not from the array, because the blank row has no
        // entry. A city without districts therefore gives an empty number.
        districtNo = districtItems.isEmpty() ? "" : districtItems.get(0).getAreano();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_address_popuwin:
                dismiss();
                break;
            case R.id.text_address_cancel:
                dismiss();
                break;
            case R.id.text_address_confirm:
                addressText = provinceName + cityName + districtName;
                fullAddress = provinceName + "-" + cityName + "-" + districtName;
                // The code list is rebuilt only when a listener exists to receive it.
                if (listener != null) {
                    addressCodes.clear();
                    addressCodes.add(provinceNo);
                    addressCodes.add(cityNo);
                    addressCodes.add(districtNo);
                    listener.onAddressSelected(addressText, fullAddress, addressCodes);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        if (wheelView == provinceWheel) {
            updateCities();
        } else if (wheelView == cityWheel) {
            updateDistricts();
        } else if (wheelView == districtWheel) {
            districtName = districtItems.get(newValue).getAreaname();
            districtNo = districtItems.get(newValue).getAreano();
        }
    }

    /**
     * Parses the asset with SAX through AddressXmlHandler and copies each parsed entry into a new
     * bean. Each bean is sorted by arealevel: "1" goes to provinceList, "2" to cityList, and
     * anything else, null included, to districtList. Province names are then gathered into
     * provinces. Any Throwable from opening the asset through sorting is printed and swallowed,
     * and provinces is then left unset.
     */
    protected void loadAddressData() {
        AssetManager asset = activity.getAssets();
        try {
            InputStream input = asset.open("perfect_info_address_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            AddressXmlHandler handler = new AddressXmlHandler();
            parser.parse(input, handler);
            input.close();
            for (UpLoadAddressBean bean : handler.getAddressList()) {
                UpLoadAddressBean item = new UpLoadAddressBean();
                item.setAreano(bean.getAreano());
                item.setAreaname(bean.getAreaname());
                item.setParentno(bean.getParentno());
                item.setAreacode(bean.getAreacode());
                item.setArealevel(bean.getArealevel());
                item.setTypename(bean.getTypename());
                if ("1".equals(bean.getArealevel())) {
                    provinceList.add(item);
                } else if ("2".equals(bean.getArealevel())) {
                    cityList.add(item);
                } else {
                    districtList.add(item);
                }
            }
            List<String> provinceString = new ArrayList<String>();
            for (UpLoadAddressBean area : provinceList) {
                provinceString.add(area.getAreaname());
            }
            provinces = provinceString.toArray(new String[] {});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * addressText joins the three names with no separator and fullAddress joins them with hyphens.
     * addressCodes holds the province, city and district numbers in that order; the district
     * number is empty when the city has none.
     */
    public interface AddressSelectedListener {
        void onAddressSelected(String addressText, String fullAddress, List<String> addressCodes);
    }
}
