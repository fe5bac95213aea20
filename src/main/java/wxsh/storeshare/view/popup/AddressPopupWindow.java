/*
 * Province, city and district picker shown as a popup with three linked wheels. loadAddressData
 * parses province_data.xml from assets into a province array and three maps: province to cities,
 * city to districts, and district to zip code. setupWheels must run before the popup is shown; it
 * loads the data once and fills the wheels. Turning a wheel refills the wheels below it through
 * onChanged. Confirm joins the current names and hands them to the listener before dismissing, and
 * a DismissAlphaListener built on the activity runs on every dismiss.
 */
package wxsh.storeshare.view.popup;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CityModel;
import wxsh.storeshare.beans.DistrictModel;
import wxsh.storeshare.beans.ProvinceModel;
import wxsh.storeshare.http.ProvinceXmlHandler;
import wxsh.storeshare.view.dim.DismissAlphaListener;
import wxsh.storeshare.view.wheel.OnWheelChangedListener;
import wxsh.storeshare.view.wheel.WheelView;
import wxsh.storeshare.view.wheel.adapters.ArrayWheelAdapter;

public class AddressPopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
	/**
	 * Null until loadAddressData fills it; setupWheels uses that null to load the file only once.
	 */
	protected String[] provinces;//存储的省
	protected String selectedProvince;//选中的省
	/**
	 * Refilled by updateCities; holds a single empty string when the selected province has no
	 * cities.
	 */
	private String[] cities;//存储的市
	protected String selectedCity;//选中的市
	private String[] districts;//存储区县
	protected String selectedDistrict = "";//选中的区县
	protected String selectedZipCode = "";//选中的区县邮编
	
	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();//键为省，值为市
	/**
	 * All three maps are keyed by name, so a repeated city or district name keeps only the entry
	 * loaded last.
	 */
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();//键为市，值为区县
	protected Map<String, String> zipCodeMap = new HashMap<String, String>();//键为区县，值为邮编
	private OnAddressSelectedListener listener;
    private RelativeLayout popupLayout;
	private TextView cancelButton;
	private TextView confirmButton;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Activity activity;
	public AddressPopupWindow(Activity activity, OnAddressSelectedListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		View layout = LayoutInflater.from(activity).inflate(R.layout.view_popupwindow_address, null);
		bindViews(layout);
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background is set so that outside touches can dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOnDismissListener(new DismissAlphaListener(activity));
	}
	
	private void bindViews(View layout) {
		provinceWheel = (WheelView) layout.findViewById(R.id.id_aprovince);
		cityWheel = (WheelView) layout.findViewById(R.id.id_city);
        districtWheel = (WheelView) layout.findViewById(R.id.id_district);
        popupLayout = (RelativeLayout) layout.findViewById(R.id.rela_address_popuwin);
		cancelButton = (TextView) layout.findViewById(R.id.text_address_cancel);
		confirmButton = (TextView) layout.findViewById(R.id.text_address_confirm);
		// Taps on the root layout, cancel and confirm all go to onClick, and changes on all three
		// wheels go to onChanged.
		popupLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
	}
	
	/**
	 * Must be called before showing. On a second call the province wheel gets a fresh adapter, but
	 * the city and district wheels keep their earlier contents because of the null checks below.
	 */
	public void setupWheels() {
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
        	updateCities();
        }
        if (districts == null) {
        	updateDistricts();
        }
	}
	
	private void updateCities() {
		// Order matters: updateDistricts reads selectedProvince and the city wheel position, so
		// both are set here before it runs.
		int pCurrent = provinceWheel.getCurrentItem();
		selectedProvince = provinces[pCurrent];
		cities = cityMap.get(selectedProvince);
		if (cities == null) {
			cities = new String[]{""};
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, cities));
		// Resets to the first city so the district lookup that follows uses index 0.
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}
	
	private void updateDistricts() {
		int pCurrent = cityWheel.getCurrentItem();
		// Reads the array stored in cityMap for the province, not the cities field, so the
		// empty-string placeholder set above is not used here.
		selectedCity = cityMap.get(selectedProvince)[pCurrent];
		districts = districtMap.get(selectedCity);
		if (districts == null || districts.length == 0) {
			districts = new String[]{""};
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, districts));
		districtWheel.setCurrentItem(0);
		// Defaults to the first district so confirm has a value even if the district wheel is
		// never turned.
		districtText = districts[0];
	}

	@Override
	public void setContentView(View layout) {
		super.setContentView(layout);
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
				// For province A, city B and district C this gives "ABC" and "A-B-C".
				resultAddress = selectedProvince + selectedCity + districtText;//省市区
				resultFullAddress = selectedProvince + "-" + selectedCity + "-" + districtText;//省-市-区
				if (listener != null) {
					listener.onAddressSelected(resultAddress, resultFullAddress);
				}
				dismiss();
				break;
		}
	}
	
	private String resultAddress;
	private String resultFullAddress;
	private String districtText;
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		} else if (wheel == districtWheel) {
			// newValue indexes the current city's district array, and the zip code is then looked
			// up by the district's name.
			selectedDistrict = districtMap.get(selectedCity)[newValue];
        	selectedZipCode = zipCodeMap.get(selectedDistrict);
        	districtText = selectedDistrict;
		}
	}
	
	/**
	 * Any exception while opening or parsing is printed and swallowed, which leaves the arrays and
	 * maps partly filled or empty.
	 */
	protected void loadAddressData() {
		AssetManager asset = this.activity.getAssets();
		try {
            InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler xmlHandler = new ProvinceXmlHandler();
            parser.parse(input, xmlHandler);
            input.close();

            List<ProvinceModel> list = xmlHandler.getDataList();
            if (list != null && !list.isEmpty()) {
        		// Preselects the first province, the first city in it, and that city's first
        		// district and zip code as defaults.
        		selectedProvince = list.get(0).getName();
        		List<CityModel> cityList = list.get(0).getCityList();
        		if (cityList != null && !cityList.isEmpty()) {
        			selectedCity = cityList.get(0).getName();
        			List<DistrictModel> districtList = cityList.get(0).getDistrictList();
        			selectedDistrict = districtList.get(0).getName();
        			selectedZipCode = districtList.get(0).getZipcode();
        		}
        	}

            // Builds provinces in file order, and for each one stores its city names under the
            // province name.
            provinces = new String[list.size()];
        	for (int i = 0; i < list.size(); i++) {
        		//遍历所有省的数据
        		provinces[i] = list.get(i).getName();
        		List<CityModel> cities = list.get(i).getCityList();
        		String[] cityNames = new String[cities.size()];
        		for (int j = 0; j < cities.size(); j++) {
        			//遍历省下面的所有市的数据
        			cityNames[j] = cities.get(j).getName();
        			List<DistrictModel> districts = cities.get(j).getDistrictList();
        			String[] distrinctNameArray = new String[districts.size()];
        			DistrictModel[] distrinctArray = new DistrictModel[districts.size()];
        			for (int k = 0; k < districts.size(); k++) {
        				//遍历市下面所有区/县的数据
        				DistrictModel districtModel = new DistrictModel(districts.get(k).getName(), districts.get(k).getZipcode());
        				//区/县对应的邮编，保存到zipCodeMap
        				zipCodeMap.put(districts.get(k).getName(), districts.get(k).getZipcode());
        				distrinctArray[k] = districtModel;
        				distrinctNameArray[k] = districtModel.getName();
        			}
        			// District names of each city are stored under that city's name.
        			districtMap.put(cityNames[j], distrinctNameArray);
        		}
        		cityMap.put(list.get(i).getName(), cityNames);
        	}
        } catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the joined address without separators and the dash-separated form.
	 */
	public interface OnAddressSelectedListener {
		void onAddressSelected(String address, String fullAddress);
	}
}
