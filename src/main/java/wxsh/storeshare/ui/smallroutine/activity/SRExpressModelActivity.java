/*
 * Lists the current store's shipping templates and lets the user add, edit, delete or make one the
 * default, or pick one when opened in selection mode. onCreate reads the selection flag, wires the
 * views and calls loadModels, which fetches the list as JSON and builds the adapter in
 * parseModelList. The adapter calls back into onEdit, onDelete, onSetDefault and onItemClick with
 * a row position, and each uses that position as an index into models. The default template lives
 * in AppDataCache: setDefaultModel writes it and parseModelList reads it back to mark the matching
 * row.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.base.BaseNewActivity;
import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.beans.expressmodel.ExpressModelResponseList;
import wxsh.storeshare.beans.expressmodel.ExpressModelTpl;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ExpressModelAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class SRExpressModelActivity extends BaseNewActivity implements View.OnClickListener, ExpressModelAdapter.OnModelActionListener {

    //控件
    private LinearLayout backView; //返回
    private LinearLayout emptyView; //空布局
    private ListView listView; //模板列表
    private Button addButton; //添加模板按钮

    //数据
    private boolean isForData = false; //是否以选择模式进入
    private ExpressModelAdapter adapter; //模板适配器
    /**
     * Null until the first successful load and replaced on every later one. All adapter callbacks
     * index this list by position, so it must stay in step with what the adapter shows.
     */
    private List<ExpressModelList> models; //模板列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressmodel_activity);

        // A caller that sets no extra gets management mode.
        isForData = getIntent().getBooleanExtra("key_express_model_is_for_data", false);

        findViews(); //寻找组件
        setListeners(); //设置监听器
        // The dialog is closed in parseModelList or showModelListError, whichever callback runs.
        showProgressDialog(); //显示loading
        loadModels(); //加载模板列表
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent below would still return the intent that first launched the
        // activity, not the one just delivered.
        setIntent(intent);

        // The list is reloaded only when the incoming intent carries a template bean. The empty
        // view is hidden first, and parseModelList shows it again if the list is still empty.
        ExpressModelBean bean = (ExpressModelBean) getIntent().getSerializableExtra("sr_express_model_info");
        if (bean != null) {
            emptyView.setVisibility(View.GONE);
            loadModels();
        }
    }

    private void setListeners() {
        backView.setOnClickListener(this); //返回
        addButton.setOnClickListener(this); //添加模板
    }

    private void loadModels() {
        // The current store's id is sent as a string.
        requestModelList(String.valueOf(AppSession.getInstance().getCurrentStore().getId()));
    }

    private void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_checkoutproductselected_backview);
        emptyView = (LinearLayout) findViewById(R.id.sr_expressmodel_empty);
        listView = (ListView) findViewById(R.id.sr_expressmodel_list);
        addButton = (Button) findViewById(R.id.btn_add_new_model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_checkoutproductselected_backview: //返回
                onBackPressed();
                break;
            case R.id.btn_add_new_model: //添加模板
                // A new template always starts at the type-selection step.
                startActivity(new Intent(this, SRExpressTypeSelectActivity.class));
                break;
        }
    }

    /**
     * 获取模板列表
     * @param storeId 店铺ID
     */
    private void requestModelList(String storeId) {
        // Both callbacks cast their argument to String. Every path ends in parseModelList or
        // showModelListError.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getLogisticsTplList(storeId), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showModelListError((String) error);
            }

            @Override
            public void onSuccess(Object response) {
                parseModelList((String) response);
            }

            public void parseModelList(String response) {
                dismissProgressDialog();
                try {
                    // The TypeToken makes Gson build the data field as ExpressModelResponseList.
                    // The raw DataEntity declaration is why the casts below are needed.
                    DataEntity entity = new Gson().fromJson(response, new TypeToken<DataEntity<ExpressModelResponseList>>() {
                    }.getType());
                    // The list is shown only when the entity parsed, the error code is 0 and the
                    // template list is non-empty. Every other outcome shows the empty view.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null && !ListViewUtil.isEmpty(((ExpressModelResponseList) entity.getData()).getLogicticsTplList())) {
                        models = ((ExpressModelResponseList) entity.getData()).getLogicticsTplList();
                        // A new adapter is built on every successful load rather than refreshing
                        // the old one.
                        adapter = new ExpressModelAdapter(SRExpressModelActivity.this, models);
                        adapter.setListener(SRExpressModelActivity.this);
                        listView.setAdapter(adapter);

                        // The cached default is matched by id, not by position, because positions
                        // can differ between loads.
                        ExpressModelList defaultModel = AppDataCache.getInstance().getExpressModel();
                        int pos = findModelIndex(defaultModel, models);
                        if (pos >= 0) {
                            adapter.setSelectedPosition(pos);
                        }
                        // Scrolls back to the first row after each reload.
                        listView.setSelection(0);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any parse or cast exception is shown to the user as its toString text.
                    showToast(e.toString());
                }
            }

            public void showModelListError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scans models in order and returns the index of the first entry whose id equals the default's
     * id, or -1 when no default is cached or nothing matches. Example: with ids [5, 8, 9] and a
     * default of id 8, it returns 1.
     */
    private int findModelIndex(ExpressModelList defaultModel, List<ExpressModelList> models) {
        if (defaultModel == null) {
            return -1;
        } else {
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getId().equals(defaultModel.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Picks the edit screen from model_type. Type 1 opens the name screen with a bean built here,
     * type 2 opens the city screen with the template id, and type 3 opens the range screen with
     * the template id.
     */
    @Override
    public void onEdit(int position) {
        ExpressModelList model = models.get(position);
        Intent intent = new Intent();
        if (model.getModel_type() == 1) {
            ExpressModelBean expressModel = new ExpressModelBean();
            // Type 1 has no detail to fetch, so the bean is built from the list entry. Its id is
            // parsed to Long so the name screen works on the existing template.
            expressModel.setLogictics_tpl(new ExpressModelTpl(1));
            expressModel.getLogictics_tpl().setId(Long.valueOf(model.getId()));
            expressModel.getLogictics_tpl().setTpl_title(model.getTpl_title());
            intent.setClass(activity, SRExpressEditNameActivity.class);
            intent.putExtra("sr_express_model_info", expressModel);
        } else if (model.getModel_type() == 2) {
            intent.putExtra("sr_express_model_id", model.getId());
            intent.setClass(activity, SRExpressCityActivity.class);
        } else if (model.getModel_type() == 3) {
            intent.putExtra("sr_express_model_id", model.getId());
            intent.setClass(activity, SRExpressRangeActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onDelete(final int position) {
        // Asks for confirmation before deleting. The title and content are set to empty text.
        com.flyco.dialog.widget.NormalDialog menuDialog = new com.flyco.dialog.widget.NormalDialog(activity);
        menuDialog.title("")
                .content("")
                .showAnim(new com.flyco.animation.FadeEnter.FadeEnter())
                .dismissAnim(new com.flyco.animation.FadeExit.FadeExit())
                .show();
        // The listeners follow the dialog's button order: the first only closes it, the second
        // closes it and then deletes the row.
        menuDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                menuDialog::dismiss, () -> {
                    menuDialog.dismiss();
                    deleteModel(position);
                }
        });

    }

    @Override
    public void onItemClick(int position) {
        // In management mode a row tap is ignored, and edit, delete and default are handled by
        // their own callbacks.
        if (isForData) { //选择模式下，返回所选模板
            Intent intent = new Intent();
            intent.putExtra("sr_express_model_info", models.get(position));
            // The chosen template is returned both as a result extra and as the pending model in
            // AppDataCache.
            AppDataCache.getInstance().setPendingExpressModel(models.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSetDefault(final int position) {
        // The dialog is closed in handleSetDefaultResult or showSetDefaultError.
        showProgressDialog();
        setDefaultModel(position);
    }

    private void deleteModel(final int position) {
        // Deletes on the server by the id of the row at position. The local list changes only once
        // the response reports error code 0.
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().deleteLogisticsTpl(models.get(position).getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showDeleteError((String) error);
            }

            @Override
            public void onSuccess(Object response) {
                handleDeleteResult((String) response);
            }

            public void handleDeleteResult(String response) {
                dismissProgressDialog();
                try {
                    DataEntity entity = new Gson()
                            .fromJson(response, new TypeToken<DataEntity>() {
                            }.getType());
                    if (entity.getErrorCode() == 0) {
                        // The row is removed from models before notifying, so the adapter redraws
                        // without it.
                        models.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(""); //删除失败
                    }
                } catch (Exception e) {
                    showToast(e.toString());
                }
            }

            public void showDeleteError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDefaultModel(final int position) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().defaultLogisticsTpl(models.get(position).getId()), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                showSetDefaultError((String) error);
            }

            @Override
            public void onSuccess(Object response) {
                handleSetDefaultResult((String) response);
            }

            public void handleSetDefaultResult(String response) {
                dismissProgressDialog();
                try {
                    DataEntity entity = new Gson()
                            .fromJson(response, new TypeToken<DataEntity>() {
                            }.getType());
                    if (entity.getErrorCode() == 0) {
                        // The cache is updated only after the server confirms. This is the value
                        // findModelIndex reads to mark the default on the next load.
                        AppDataCache.getInstance().saveExpressModel(models.get(position));
                        adapter.setSelectedPosition(position);
                    } else {
                        showToast(""); //设置默认模板失败
                    }
                } catch (Exception e) {
                    showToast(e.toString());
                }
            }

            public void showSetDefaultError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
