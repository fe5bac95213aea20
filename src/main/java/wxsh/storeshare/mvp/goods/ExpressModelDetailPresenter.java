/*
 * Loads one freight template by id with a GET request and hands either the parsed ExpressModelBean
 * or an error message to an ExpressModelDetailView.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.beans.expressmodel.ExpressModelBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;

/**
 * 运费模版详情
 */

public class ExpressModelDetailPresenter extends BasePresenter<ExpressModelDetailView> {

    public ExpressModelDetailPresenter(ExpressModelDetailView view){
        attachView(view);
    }

    public void loadExpressModel(String tplId){
        String url = StoreApi.getInstance().getLogisticsTpl(tplId);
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
                if (view == null) return;
                // Any exception thrown while parsing or checking the response is caught and
                // reported through showDetailError with the exception's message, so malformed JSON
                // reaches the view as an error and does not escape the callback.
                try{
                    DataEntity<ExpressModelBean> expressModelBeanResult = new Gson().fromJson(value,
                            new TypeToken<DataEntity<ExpressModelBean>>(){}.getType());
                    // The template is shown only when the error code is 0 and data is present;
                    // otherwise the server's error message is forwarded.
                    if (expressModelBeanResult == null || expressModelBeanResult.getErrorCode() != 0 || expressModelBeanResult.getData() == null){
                        view.showDetailError(expressModelBeanResult.getErrorMessage());
                        return;
                    }
                    view.showDetail(expressModelBeanResult.getData());
                }catch (Exception e){
                    e.printStackTrace();
                    view.showDetailError(e.getMessage());
                }
            }

            public void handleFailure(String message) {
                if (view == null) return;
                view.showDetailError(message);
            }
        });
    }
}
