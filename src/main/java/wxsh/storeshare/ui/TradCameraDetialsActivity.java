/*
 * Shows one trade-photo record passed in as the "tradphoto" parcelable and lets the staff member
 * confirm, cancel or re-send it. Every onResume reloads the record from the server with
 * loadTradePhoto, replacing tradePhoto when the reply carries one, and refreshUi then writes its
 * status, people, time, text and images into the views. The confirm and cancel buttons call
 * updateTradeStatus, which sets the new status locally on success, or confirmTrade, which reloads
 * the whole record instead. Which one runs, and which type value is sent, depends on whether the
 * record's trustee id equals the logged-in staff id. Tapping a grid image opens ImageActivity at
 * that position.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.TradePhoto;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TradPhotoAloneEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.ImageGridAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.MyGridView;

public class TradCameraDetialsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    //返回
    private LinearLayout backView,bottomView;
    //会员号码
    private TextView memberView;
    //按钮
    private Button confirmButton,cancelButton;
    //交易状态
    private TextView depositView,statusView,timeView,peopleView,billView,contentView;
    private MyGridView imageGridView;
    //Adapter
    private ImageGridAdapter2 imageAdapter;
    //单据
    private TradePhoto tradePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradcameradetials);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // loadTradePhoto, run from onResume, reads this record's id, so the extra must be
            // present.
            tradePhoto=bundle.getParcelable("tradphoto");
        }
        initViews();
        // The record is not loaded here; onResume fetches it, so it is refreshed every time the
        // screen comes back to the foreground.
        bindListeners();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        backView=(LinearLayout) findViewById(R.id.activity_tradcameradetials_backview);
        memberView=(TextView) findViewById(R.id.activity_tradcameradetials_member);
        confirmButton=(Button) findViewById(R.id.activity_tradcameradetials_confirm);
        cancelButton=(Button) findViewById(R.id.activity_tradcameradetials_cancel);
        depositView=(TextView) findViewById(R.id.activity_tradcameradetials_desposit);
        statusView=(TextView) findViewById(R.id.activity_tradcameradetials_status);
        timeView=(TextView) findViewById(R.id.activity_tradcameradetials_time);
        peopleView=(TextView) findViewById(R.id.activity_tradcameradetials_people);
        billView=(TextView) findViewById(R.id.activity_tradcameradetials_bill);
        contentView=(TextView) findViewById(R.id.activity_tradcameradetials_content);
        imageGridView=(MyGridView) findViewById(R.id.activity_tradcameradetials_gridview);
        bottomView=(LinearLayout) findViewById(R.id.activity_tradcameradetials_bottomview);
    }

    /**
     * 通用视图事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        imageGridView.setOnItemClickListener(this);
        memberView.setOnClickListener(this);
    }

    /**
     * 加载单据详情
     */
    private void loadTradePhoto() {
        showLoadingMessage(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getTradePhoto(tradePhoto.getTradephoto_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object object) {
                        handleFailure((String) object);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleSuccess((String) object);
                    }

                    public void handleSuccess(String response) {
                        hideLoadingDialog();
                        try {
                            com.google.gson.Gson gson = new Gson();
                            // The TypeToken carries the nested generic type so Gson builds
                            // DataEntity<TradPhotoAloneEntity<TradePhoto>>; the raw types below
                            // then need casts.
                            java.lang.reflect.Type type = new TypeToken<DataEntity<TradPhotoAloneEntity<TradePhoto>>>() {
                            }.getType();
                            DataEntity entity = gson.fromJson(response, type);
                            // The record is replaced only when the error code is 0 and both the
                            // data and the inner record are present; otherwise the previous record
                            // is kept and shown again.
                            if (entity != null && entity.getErrorCode() == 0) {
                                if(entity.getData()!=null){
                                    if(((TradPhotoAloneEntity) entity.getData()).getTradePhoto()!=null){
                                        tradePhoto=(TradePhoto)((TradPhotoAloneEntity) entity.getData()).getTradePhoto();
                                    }
                                }
                            }
                            refreshUi();
                        } catch (Exception e) {
                            // Even when parsing fails, the record already held is still drawn.
                            refreshUi();
                            e.printStackTrace();
                            Toast.makeText(TradCameraDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        // On a network failure the unchanged record is shown again before the
                        // error toast.
                        refreshUi();
                        hideLoadingDialog();
                        Toast.makeText(TradCameraDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 刷新界面
     */
    private void refreshUi(){
        // Nothing is drawn until some record is available.
        if(tradePhoto==null)
            return;
        // The confirm text is reset on every refresh because the status-3 branch may switch it to
        // the "again" text.
        confirmButton.setText(getResources().getString(R.string.text_confirm));
        if(StringUtils.isEmpty(tradePhoto.getMember_name())){
            memberView.setVisibility(View.GONE);
        }else {
            memberView.setVisibility(View.VISIBLE);
            String msg=tradePhoto.getMember_name();
            // The phone is appended in brackets, so name "A" with phone "100" shows as "A( 100 )".
            if(!StringUtils.isEmpty(tradePhoto.getMember_phone())){
                msg+="( "+tradePhoto.getMember_phone()+" )";
            }
            memberView.setText(msg);
        }
        // Status 1 shows the waiting label in orange, keeps the bottom bar, and shows the confirm
        // button only to the trustee.
        if(tradePhoto.getStatus()==1){
            statusView.setText("等待确认");
            statusView.setTextColor(getResources().getColor(R.color.color_orange));
            bottomView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            if(tradePhoto.getTrustee_id()==AppSession.getInstance().getStaff().getId()){
                confirmButton.setVisibility(View.VISIBLE);
            }else {
                confirmButton.setVisibility(View.GONE);
            }
        }else if(tradePhoto.getStatus()==3){
            statusView.setText("已超时");
            statusView.setTextColor(getResources().getColor(R.color.text_grey));
            bottomView.setVisibility(View.VISIBLE);
            if(tradePhoto.getTrustee_id()==AppSession.getInstance().getStaff().getId()){
                confirmButton.setText(getResources().getString(R.string.text_confirm));
            }else {
                confirmButton.setText(getResources().getString(R.string.text_again));
            }
        }else if(tradePhoto.getStatus()==2){
            statusView.setText("已确认");
            statusView.setTextColor(getResources().getColor(R.color.text_grey));
            bottomView.setVisibility(View.GONE);
        }else if(tradePhoto.getStatus()==4){
            statusView.setText("已取消");
            statusView.setTextColor(getResources().getColor(R.color.text_grey));
            bottomView.setVisibility(View.GONE);
        }
        if(StringUtils.isEmpty(tradePhoto.getTrustee())){
            depositView.setVisibility(View.GONE);
        }else {
            depositView.setVisibility(View.VISIBLE);
            // The trustee name is inserted into the deposit_operator format string.
            String deposit=String.format(getResources().getString(R.string.deposit_operator), tradePhoto.getTrustee());
            SpannableString spannableString = new SpannableString(deposit);
            // Colours from index 8 for the length of the trustee name, so it expects the name to
            // start at position 8; a 3-character name colours indices 8 to 10.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0ec2f6")),8,8+tradePhoto.getTrustee().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            depositView.setText(spannableString);
        }
        // The staff account, when present, is added after the name in brackets.
        if(StringUtils.isEmpty(tradePhoto.getStaff_account())){
            peopleView.setText(tradePhoto.getStaff_name());
        }else {
            peopleView.setText(tradePhoto.getStaff_name()+"(工号  "+tradePhoto.getStaff_account()+")");
        }
        if(StringUtils.isEmpty(tradePhoto.getTradephoto_id())){
            billView.setVisibility(View.GONE);
        }else {
            billView.setVisibility(View.VISIBLE);
            billView.setText(tradePhoto.getTradephoto_id());
        }
        // add_time is rendered with the pattern yyyy-MM-dd HH:mm.
        String time= DateUtil.formatTimestampWithPattern(tradePhoto.getAdd_time(),"yyyy-MM-dd HH:mm");
        timeView.setText(time);
        contentView.setText(tradePhoto.getContent());
        showImages();
    }
    /**
     * 显示图片
     */
    private void showImages(){
        // An empty image list returns without touching the adapter, so previously shown images
        // stay.
        if(ListViewUtil.isEmpty(tradePhoto.getImages())){
            return;
        }
        // The adapter is made once with the app-wide display options; later refreshes only swap
        // its image list.
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter2(this, tradePhoto.getImages(),BaseApplication.getInstance().getDisplayOptions());
            imageGridView.setAdapter(imageAdapter);
        } else {
            imageAdapter.setImages(tradePhoto.getImages());
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including after returning from ImageActivity or the phone
        // dialer.
        loadTradePhoto();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_tradcameradetials_backview://返回
                finish();
                break;
            case R.id.activity_tradcameradetials_cancel://取消
                // Cancel always sends status 4; the type argument is 1 when the current staff
                // member is the trustee and 2 otherwise.
                if(tradePhoto.getTrustee_id()==AppSession.getInstance().getStaff().getId()){
                    updateTradeStatus(tradePhoto.getTradephoto_id(),4,1);
                }else {
                    updateTradeStatus(tradePhoto.getTradephoto_id(),4,2);
                }
                break;
            case R.id.activity_tradcameradetials_confirm://确认
                // The trustee confirms directly with status 2 and type 1; anyone else goes through
                // confirmTrade.
                if(tradePhoto.getTrustee_id()==AppSession.getInstance().getStaff().getId()){
                    updateTradeStatus(tradePhoto.getTradephoto_id(),2,1);
                }else {
                    confirmTrade();
                }
                break;
            case R.id.activity_tradcameradetials_member://跳转电话界面
                // ACTION_CALL places the call straight away and needs the CALL_PHONE permission;
                // nothing happens when the record has no phone.
                if(!StringUtils.isEmpty(tradePhoto.getMember_phone())){
                    Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tradePhoto.getMember_phone()));
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新单据状态
     * @param trad_id
     * @param status
     * @param type
     */
    private void updateTradeStatus(String trad_id,final int status,int type){
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        // status is final so the callback can apply the same value locally once the server accepts
        // it.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmTradePhoto(type,trad_id,status),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object object) {
                        handleFailure((String) object);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleSuccess((String) object);
                    }

                    public void handleSuccess(String response) {
                        hideLoadingDialog();
                        try {
                            com.google.gson.Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<BaseEntity>() {
                            }.getType();
                            BaseEntity entity = gson.fromJson(response, type);
                            if (entity == null) {
                                return;
                            }
                            // On code 0 only the local status changes and the screen is redrawn
                            // without a reload; other codes change nothing and show no message.
                            if (entity.getErrorCode() == 0) {
                                tradePhoto.setStatus(status);
                                refreshUi();
                            }

                        } catch (Exception e) {
                            // Parsing errors still redraw the unchanged record before the toast.
                            refreshUi();
                            e.printStackTrace();
                            Toast.makeText(TradCameraDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        // A network failure leaves the status as it was and redraws it.
                        refreshUi();
                        hideLoadingDialog();
                        Toast.makeText(TradCameraDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 确认
     */
    private void confirmTrade(){
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        // The result is not applied locally. A successful response reloads the whole record
        // through loadTradePhoto().
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().rePushMessage(
                tradePhoto.getTradephoto_id(),"004",tradePhoto.getVip_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object object) {
                        handleFailure((String) object);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        handleSuccess((String) object);
                    }

                    public void handleSuccess(String response) {
                        hideLoadingDialog();
                        try {
                            com.google.gson.Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<BaseEntity>() {
                            }.getType();
                            BaseEntity entity = gson.fromJson(response, type);
                            if (entity == null) {
                                return;
                            }
                            if (entity.getErrorCode() == 0) {
                                // Success starts a full reload, which opens its own loading
                                // dialog.
                                loadTradePhoto();
                            }
                        } catch (Exception e) {
                            refreshUi();
                            e.printStackTrace();
                            Toast.makeText(TradCameraDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        refreshUi();
                        hideLoadingDialog();
                        Toast.makeText(TradCameraDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        // Passes the whole image list, a fixed title and the tapped index under the "positon" key.
        bundle.putParcelableArrayList("image", tradePhoto.getImages());
        bundle.putString("title", "拍照详情");
        bundle.putInt("positon", position);
        Intent intent = new Intent();
        intent.setClass(this, ImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
