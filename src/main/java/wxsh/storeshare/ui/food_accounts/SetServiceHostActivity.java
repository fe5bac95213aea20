/*
 * Lets the user enter the host and port of the food-accounts server and test them. The presenter
 * created in createPresenter does the test and reports back through onConnected, showError and
 * showAddedServer. Only a successful test saves the host and port to AppDataCache. On load the
 * screen also sets the process-wide StoreApi.baseUrl and shows it. The back action returns to
 * CheckoutDemoFoodAccountActivity when cameFromCheckout is true, and otherwise does the normal
 * back.
 */
package wxsh.storeshare.ui.food_accounts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.storeshare.R;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.helper.AppDataCache;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.connect.ServerConnectPresenter;
import wxsh.storeshare.mvp.connect.ServerConnectView;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

public class SetServiceHostActivity extends MvpActivity implements ServerConnectView{
    @BindView(R.id.sethost_input)
    EditText mEtHost;
    @BindView(R.id.sethost_input_port)
    EditText mEtPort;

    @BindView(R.id.sethost_show_server_url)
    TextView mTVServerUrl;

    String host;
    String port;
    String serverUrl;

    @BindView(R.id.commonbar_title)
    TextView mTitleView;
    /**
     * True when the activity was started with a "goin_type" extra or after a successful test; it
     * decides where back navigation goes.
     */
    private boolean cameFromCheckout = false;

   @Override
   protected BasePresenter createPresenter() {
       return createHostPresenter();
   }

    /**
     * The presenter is built by this separate method, so a subclass can supply its own
     * ServerConnectPresenter.
     */
    protected ServerConnectPresenter createHostPresenter() {
        return new ServerConnectPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setservicehost);
        String type = getIntent().getStringExtra("goin_type");
        // Only whether the extra is present matters; its value is never read.
        if( type == null){
            cameFromCheckout = false;
        }else{
            cameFromCheckout = true;
        }
        loadSettings();
    }

    /**
     * Cached host and port refill the inputs, and an empty cached value leaves the field as the
     * layout set it.
     */
    private void loadSettings() {
        String host = AppDataCache.getInstance().getFoodAccountHost();
        String port = AppDataCache.getInstance().getFoodAccountPort();

        if (!StringUtils.isEmpty(host)) {
            mEtHost.setText(host);
        }
        if (!StringUtils.isEmpty(port)) {
            mEtPort.setText(port);
        }
        // The choice depends on whether the configured base URL appears in StoreApi.baseUrls, and
        // it overwrites the static StoreApi.baseUrl for the whole process.
        if (StoreApi.baseUrls.contains(AppConfig.getInstance().getBaseUrl()))
            StoreApi.baseUrl ="http://test.api.example/";
        else
            StoreApi.baseUrl ="https://api.example/";

        serverUrl = StoreApi.baseUrl;
        if(!StringUtils.isEmpty(serverUrl))
            mTVServerUrl.setText(serverUrl);
    }
    @Override
    public void onBackPressed(){
        // Starts the checkout screen and finishes this one instead of popping back to the previous
        // activity.
        if(cameFromCheckout){
            Intent intent = new Intent(this, CheckoutDemoFoodAccountActivity.class);
            startActivity(intent);
            finish();
        }else
            super.onBackPressed();

    }

    @Override
    protected void initTitle() {
        mTitleView.setText("设置服务器路径");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view){
        onBackPressed();
    }

    @OnClick(R.id.sethost_back)
    void clickReturnBtn(View view){
        onBackPressed();
    }


    @OnClick(R.id.sethost_test_btn)
    void clickTestBtn(View view){
        // Stored in fields so that onConnected saves exactly the trimmed host and port that were
        // tested.
        this.host = mEtHost.getText().toString().trim();
        this.port = mEtPort.getText().toString().trim();
        if (StringUtils.isEmpty(host)) {
            showToast("请先输入服务器IP");
            return;
        }
        if (StringUtils.isEmpty(port)) {
            showToast("请输入端口号");
            return;
        }
        ((ServerConnectPresenter)presenter).addServer(this.host, this.port);

    }

    @Override
    public void onConnected() {
        // After a successful test, back goes to the checkout screen even if the screen was opened
        // without the extra.
        this.cameFromCheckout = true;
        AppDataCache.getInstance().saveFoodAccount(this.host, this.port);
        ToastUtil.showSuccessToast("测试成功");
    }

    @Override
    public void showError(String str) {
        Log.e("餐饮收银错误信息",str);
        // An empty message gets a generic failure toast, and any other message is shown as it is.
        if(str.isEmpty()){
            showToast("测试失败，请检查服务器后重试!");
        }else{
            showToast(str);
        }

    }

    @Override
    public void showAddedServer(String server) {
        // Stores the server string reported by the presenter through AppConfig.setFoodServiceUrl.
        AppConfig.setFoodServiceUrl(server);

    }

}
