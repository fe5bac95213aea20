/*
 * Final step of creating an express template. It reads the template from the sr_express_model_info
 * extra, stamps it with the current store id, shows a title for its type and lets the user name
 * it. It then posts the template to the saveLogisticsTpl endpoint as three JSON form fields. The
 * template object is the only state, shared by showTitle, onClick and buildRequest. On success the
 * same template is passed to SRExpressModelActivity; on failure a toast shows and the user can
 * submit again.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppState;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class SRExpressEditNameActivity extends BaseNewActivity implements View.OnClickListener {

    //header
    private LinearLayout backView;
    private EditText nameEdit;
    private Button confirmButton;

    private ExpressModelBean modelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressmodel_add_finish);
        findViews();
        loadModel();
        setListeners();
    }

    /**
     *     控件初始化
     */
    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        nameEdit = (EditText) findViewById(R.id.sr_expressmodel_name_et);
        confirmButton = (Button) findViewById(R.id.sr_expressmodel_name_confirm);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void loadModel() {
        modelBean = (ExpressModelBean) getIntent().getSerializableExtra("sr_express_model_info");
        if (modelBean == null) return;
        // Replaces the template's store id with the store currently selected in AppState.
        modelBean.getLogictics_tpl().setStore_id(AppState.getInstance().getCurrentStore().getId());
        showTitle();
    }

    private void showTitle() {
        String title;
        // Types 1 and 2 have their own titles; every other type falls to the kilometre-range
        // title.
        if (modelBean.getLogictics_tpl().getModel_type() == 1) {
            title = "全国地区包邮";
        } else if (modelBean.getLogictics_tpl().getModel_type() == 2) {
            title = "指定地区发货";
        } else {
            title = "公里范围内发货";
        }
        ((TextView) findViewById(R.id.sr_title)).setText(title);
        // Pre-fills the name when the template already has one, as when editing.
        if (!StringUtils.isEmpty(modelBean.getLogictics_tpl().getTpl_title())) {
            nameEdit.setText(modelBean.getLogictics_tpl().getTpl_title());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview:
                onBackPressed();
                break;
            case R.id.sr_expressmodel_name_confirm:
                String name = nameEdit.getText().toString();
                // A name StringUtils reports empty stops here: no dialog, no request and no change
                // to the template.
                if (StringUtils.isEmpty(name)) {
                    showToast("请填写快递模板名称");
                    return;
                }
                // The name goes into the template before the request, so buildRequest sends it.
                modelBean.getLogictics_tpl().setTpl_title(name);
                //提交模板创建
                showMessageDialog("创建快递模板...");
                submitTemplate();
                break;
        }
    }

    /**
     * 提交运费模板
     */
    private void submitTemplate() {
        RequestParams request = buildRequest(modelBean);
        HttpManager.getInstance(activity).postForm(StoreApi.getInstance().saveLogisticsTpl(), request, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object obj) {
                // The callback delivers plain Objects; both paths cast to String and hand off to
                // the String overloads below.
                onError((String) obj);
            }

            @Override
            public void onSuccess(Object obj) {
                // Overload resolution picks onSuccess(String) for the String argument, so this is
                // not a recursive call.
                onSuccess((String) obj);
            }

            public void onSuccess(String msg) {
                dismissMessageDialog();
                Intent intent = new Intent(SRExpressEditNameActivity.this, SRExpressModelActivity.class);
                intent.putExtra("sr_express_model_info", modelBean);
                // This screen is not finished here, so back from the next screen returns to it.
                startActivity(intent);
            }

            public void onError(String err) {
                dismissMessageDialog();
                showToast(err);
            }

        });

    }

    private RequestParams buildRequest(ExpressModelBean modebBean) {
        RequestParams request = new RequestParams();
        Gson gson = new Gson();
        // Gson writes the template object as JSON into the logictics_tpl_json field.
        request.put("logictics_tpl_json", gson.toJson(modebBean.getLogictics_tpl()).toString());

        if (!ListViewUtil.isEmpty(modebBean.getLogictics_areaList())) {
            request.put("logictics_areas_json", gson.toJson(modebBean.getLogictics_areaList()));
        } else {
            // When ListViewUtil reports the list empty, the field gets the text an empty ArrayList
            // prints, [], so all three fields are always sent.
            request.put("logictics_areas_json", new ArrayList<>().toString());
        }
        if (!ListViewUtil.isEmpty(modebBean.getLogicticsKilometreViews())) {
            request.put("logictics_killometre_json", gson.toJson(modebBean.getLogicticsKilometreViews()));
        } else {
            request.put("logictics_killometre_json", new ArrayList<>().toString());
        }
        return request;
    }

}
