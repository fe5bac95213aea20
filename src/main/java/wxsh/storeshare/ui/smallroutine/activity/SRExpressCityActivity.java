/*
 * Lets the user pick provinces and cities for an express template, each province with one head
 * price, and passes the result to the naming screen. Loading starts with loadProvinces.
 * showProvinces caches the list in AppDataCache. When an sr_express_model_id extra is present, it
 * loads that template so showExpressModel can rebuild the selection before the adapter is built.
 * Without the id the adapter starts with no selection. The next button turns the adapter's
 * selected cities and prices into ExpressModelAreas rows and opens SRExpressEditNameActivity with
 * the template.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.expressmodel.ExpressModelAreas;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelTpl;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.ExpressModelPresenter;
import wxsh.storeshare.mvp.goods.ExpressModelView;
import wxsh.storeshare.ui.adapter.ProvinceCityAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.city.CityBean;
import wxsh.storeshare.view.city.Province;

public class SRExpressCityActivity extends MvpActivity implements View.OnClickListener, ExpressModelView {

    //顶部
    private LinearLayout backView;
    private Button nextButton;
    private ListView cityListView;

    private List<Province> provinces = new ArrayList<>();
    /**
     * Provinces to pre-select in the adapter: empty for a new template, rebuilt from the saved
     * areas when editing.
     */
    private List<Province> selctedProvinces = new ArrayList<>();
    private ProvinceCityAdapter adapter;

    /**
     * Rebuilt from scratch on each next press.
     */
    private List<ExpressModelAreas> areas;

    /**
     * Null for a new template until next is pressed; set from the server when editing.
     */
    private ExpressModelBean modelBean;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressmodel_add_two);
        initViews();
        loadData();
        setListeners();
    }

    protected ExpressModelPresenter newPresenter() {
        return new ExpressModelPresenter(this);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void loadData() {
        // When editing, the dialog stays up across both requests and is dismissed by
        // showExpressModel; otherwise showProvinces or an error callback dismisses it.
        showProgressDialog();
        ((ExpressModelPresenter) presenter).loadProvinces();
    }

    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        nextButton = (Button) findViewById(R.id.sr_expressmodel_city_next);
        cityListView = (ListView) findViewById(R.id.sr_expressmodel_city_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                onBackPressed();
                break;
            case R.id.sr_expressmodel_city_next:
                // Ignored until the adapter exists, which is after the provinces (and, when
                // editing, the template) have loaded.
                if (adapter == null) return;
                if (modelBean == null) {
                    // A new template gets type 2, which the naming screen titles 指定地区发货; an edited
                    // one keeps its loaded template.
                    modelBean = new ExpressModelBean();
                    modelBean.setLogictics_tpl(new ExpressModelTpl(2));
                }
                // A false result shows the price toast and stays on this screen.
                if (!buildAreaList()) {
                    showToast("请填写相关价格信息");
                    return;
                }
                modelBean.setLogictics_areaList(areas);
                Intent intent = new Intent(this, SRExpressEditNameActivity.class);
                intent.putExtra("sr_express_model_info", modelBean);
                startActivity(intent);
                break;
        }
    }

    private boolean buildAreaList() {
        areas = new ArrayList<>();
        HashMap<String, List<CityBean>> selctedCities = adapter.getSelectedCities();
        HashMap<String, Float> prices = adapter.getPrices();
        for (Map.Entry<String, List<CityBean>> entry : selctedCities.entrySet()) {
            // Looks up the head price by the same province key as the city list; a province with
            // no entered price is sent at 0.
            float head_price = prices.get(entry.getKey()) == null ? 0 : prices.get(entry.getKey());//默认价格为0
            if (ListViewUtil.isEmpty(entry.getValue())) continue;//未选中城市,跳过该省
            // Each selected city becomes its own row, with its parent number as province, its area
            // number as city and the province's price. For example, three cities under a province
            // priced 8 give three rows at 8.
            for (int i = 0; i < entry.getValue().size(); i++) {
                CityBean city = entry.getValue().get(i);
                ExpressModelAreas temp = new ExpressModelAreas();
                temp.setProvince(city.getParentno() + "");
                temp.setCity(city.getAreano() + "");
                temp.setHead_price(head_price);
                areas.add(temp);
            }
        }
        return true;
    }

    @Override
    public void showExpressModel(ExpressModelBean model) {
        this.modelBean = model;
        //回显快递信息
        selctedProvinces = ((ExpressModelPresenter) presenter).buildProvinceTree(model.getLogictics_areaList());
        // Built only now, after both the provinces and the template have arrived.
        adapter = new ProvinceCityAdapter(this, provinces, selctedProvinces);
        cityListView.setAdapter(adapter);
        dismissProgressDialog();
    }

    @Override
    public void showErrorMessage(String info) {
        showToast(info);
        dismissProgressDialog();
    }

    @Override
    public void showProvinces(List<Province> provinces) {
        this.provinces = provinces;
        AppDataCache.getInstance().setProvinces(provinces);
        //是否区分是否来自编辑
        String id = getIntent().getStringExtra("sr_express_model_id");
        // An id means an existing template is being edited: the adapter is deferred to
        // showExpressModel and the dialog stays up.
        if (!StringUtils.isEmpty(id)) {
            ((ExpressModelPresenter) presenter).loadExpressModel(id);
            return;
        }
        adapter = new ProvinceCityAdapter(this, this.provinces, selctedProvinces);
        cityListView.setAdapter(adapter);
        dismissProgressDialog();

    }

    @Override
    public void showLoadError(String info) {
        dismissProgressDialog();
        showToast(info);
    }
}
