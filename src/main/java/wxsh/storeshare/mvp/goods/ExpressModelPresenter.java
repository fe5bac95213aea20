/*
 * Supports editing a regional freight template in three ways: it supplies the province and city
 * list, loads an existing template, and turns the template's flat list of chosen areas into
 * provinces that hold their cities. Provinces come from AppDataCache when it holds them, and
 * otherwise from a GET request. Tree building reads names from that same cache, so it expects the
 * cache to hold the province list, and codes not found there get empty names. Network results
 * reach an ExpressModelView, and callbacks return early once the view is detached.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.expressmodel.ExpressModelAreas;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.view.city.CityBean;
import wxsh.storeshare.view.city.Province;

/**
 * 编辑地区运费模版
 */

public class ExpressModelPresenter extends BasePresenter<ExpressModelView> {

    public ExpressModelPresenter(ExpressModelView view){
        attachView(view);
    }

    public void loadProvinces(){
        // A cached list is shown at once, synchronously, and no request is made.
        List<Province> provinces = AppDataCache.getInstance().getProvinces();
        if (provinces != null){
            view.showProvinces(provinces);
            return;
        }
        String url = StoreApi.getInstance().getAllPca();
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null)
                    return;
                try{
                    // The fetched list is passed only to the view; this method does not write it
                    // into AppDataCache.
                    DataEntity<List<Province>> result = new Gson().fromJson(value, new TypeToken<DataEntity<List<Province>>>(){}.getType());
                    if (result == null || result.getErrorCode() != 0 || result.getData() == null){
                        view.showLoadError("获取省市信息失败");
                        return;
                    }
                    view.showProvinces(result.getData());
                }catch(Exception e){
                    e.printStackTrace();
                    view.showLoadError(e.getMessage());
                }
            }

            public void handleFailure(String message) {
                if (view == null)
                    return;
                // The transport message is not forwarded; showLoadError receives a fixed string
                // instead.
                view.showLoadError("response");
            }
        });
    }

    /**
     * 加载运费模版详情
     */
    public void loadExpressModel(String id){
        String url = StoreApi.getInstance().getLogisticsTpl(id);
        requestManager.getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object value) {
                handleFailure((String) value);
            }

            @Override
            public void onSuccess(Object value) {
                handleSuccess((String) value);
            }

            public void handleSuccess(String value) {
                if (view == null)
                    return;
                // Parsing and checking run inside try, so any exception becomes a showErrorMessage
                // call carrying the exception's message.
                try{
                    DataEntity<ExpressModelBean> responseExpressModel = new Gson().fromJson(value,
                            new TypeToken<DataEntity<ExpressModelBean>>(){}.getType());
                    if (responseExpressModel == null|| responseExpressModel.getErrorCode() != 0 || responseExpressModel.getData() == null){
                        view.showErrorMessage(responseExpressModel.getErrorMessage());
                        return;
                    }
                    view.showExpressModel(responseExpressModel.getData());
                } catch (Exception e){
                    e.printStackTrace();
                    view.showErrorMessage(e.getMessage());
                }
            }

            public void handleFailure(String message) {
                if (view == null)
                    return;
                view.showErrorMessage(message);
            }
        });

    }

    /**
     * 将两层的地址数据结构改成显示树状结构
     */
    public List<Province> buildProvinceTree(List<ExpressModelAreas> allChosenCity){
        // Entries are grouped by province code in order of first appearance. For example, entries
        // ("11", "1101"), ("11", "1102") and ("12", "1201") give two provinces: 11 with cities
        // 1101 and 1102, then 12 with city 1201.
        List<Province> provinceList = new ArrayList<Province>();
        for (int i = 0; i < allChosenCity.size(); i++){
            int tempIndex = findProvinceIndex(allChosenCity.get(i).getProvince(), provinceList);
            //提取出需要显示的地址数据
            List<CityBean> citys;
            // A province already in the list only gains another city; the head prices of its later
            // entries are not read.
            if (tempIndex >= 0){
                Province tempProvince = provinceList.get(tempIndex);
                citys = tempProvince.getCitys();
                CityBean cityBean = new CityBean();
                // Codes are parsed with Integer.valueOf, so a non-numeric province or city code
                // throws NumberFormatException and stops the whole build.
                cityBean.setAreano(Integer.valueOf(allChosenCity.get(i).getCity()));
                cityBean.setParentno(Integer.valueOf(allChosenCity.get(i).getProvince()));
                String cityName = findCityName(allChosenCity.get(i).getProvince(), allChosenCity.get(i).getCity());
                cityBean.setAreaname(cityName);
                citys.add(cityBean);
                tempProvince.setCitys(citys);
            }else{
                Province tempProvince = new Province();
                tempProvince.setAreano(Integer.valueOf(allChosenCity.get(i).getProvince()));
                String provinceName = findProvinceName(allChosenCity.get(i).getProvince());
                tempProvince.setAreaname(provinceName);
                // The province's money comes from the head price of the first entry seen for that
                // province.
                tempProvince.setMoney(allChosenCity.get(i).getHead_price());
                citys  = new ArrayList<CityBean>();
                CityBean cityBean = new CityBean();
                cityBean.setAreano(Integer.valueOf(allChosenCity.get(i).getCity()));
                cityBean.setParentno(Integer.valueOf(allChosenCity.get(i).getProvince()));
                String cityName = findCityName(allChosenCity.get(i).getProvince(), allChosenCity.get(i).getCity());
                cityBean.setAreaname(cityName);
                citys.add(cityBean);
                // The city list is attached before the province is appended, so later entries with
                // the same code find this province through findProvinceIndex and extend its list.
                tempProvince.setCitys(citys);
                provinceList.add(tempProvince);
            }

        }
        return provinceList;
    }

    /**
     * 获取省份名称
     */
    private String findProvinceName(String areaNo){
        // Returns the name of the first cached province whose code equals areaNo, or an empty
        // string when no province matches.
        String areaName = "";
        List<Province> provinces = AppDataCache.getInstance().getProvinces();
        for (int i = 0; i < provinces.size(); i++){
            if (Integer.valueOf(areaNo) == provinces.get(i).getAreano()){
                return provinces.get(i).getAreaname();
            }
        }
        return areaName;
    }

    /**
     * 获取城市名称
     */
    private String findCityName(String provinceNo, String cityNo){
        // Finds the province first and then searches only that province's cities, so a city code
        // matches only under its own province. Returns an empty string when either the province or
        // the city is not found.
        String areaName = "";
        List<Province> provinces = AppDataCache.getInstance().getProvinces();
        for (int i = 0; i < provinces.size(); i++){
            if (Integer.valueOf(provinceNo) == provinces.get(i).getAreano()){
                for (int j = 0; j < provinces.get(i).getCitys().size(); j++){
                    if (Integer.valueOf(cityNo) == provinces.get(i).getCitys().get(j).getAreano()){
                        return provinces.get(i).getCitys().get(j).getAreaname();
                    }
                }
            }
        }
        return areaName;
    }

    /**
     * 根据省编号寻找位置下标
     */
    private int findProvinceIndex(String provinceNo, List<Province> provinceList){
        // Compares the string code with the province code converted to a string, so "011" would
        // not match code 11. Returns -1 when nothing matches, which buildProvinceTree treats as a
        // new province.
        for (int i = 0; i < provinceList.size(); i++){
            if (provinceNo.equals(String.valueOf(provinceList.get(i).getAreano()))){
                return i;
            }
        }
        return -1;
    }
}
