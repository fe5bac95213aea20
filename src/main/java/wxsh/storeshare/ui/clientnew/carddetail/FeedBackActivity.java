/*
 * Collects a feedback text and an optional photo and posts them to the store API as one multipart
 * request. The camera button opens a PhotoSelectPopup. Results under request codes 801 (camera)
 * and 802 (gallery) are sent on to ShearImageActivity under 803, and the path it returns is
 * loaded, shown in upImageView and kept in imageFile. submitFeedback reads imageFile at send time,
 * so only the last photo that decoded is attached, and a reply with error code 0 closes the
 * screen.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.util.ActivityHelper;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.view.popup.PhotoSelectPopup;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 返回
	 */
	private LinearLayout backView;
	
	/**
	 * 发送
	 */
	private LinearLayout sendView;
	
	/**
	 * 浮层
	 */
	private PhotoSelectPopup popupWindow;

    /**
     * 输入框
     */
    private EditText inputEditText;

    /**
     * 上传的照片
     */
    private ImageView upImageView;

    /**
     * 拍照按钮
     */
    private ImageView cameraView;

    /**
     * 照片文件
     */
    private File imageFile;


	/**
	 * findViews binds the views and bindListeners attaches listeners to them, so this order
	 * must stay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		findViews();
		
		bindListeners();
	}
	
	
	/*******************************************************************
	 * 初始化,引入布局文件
	 *******************************************************************/
	
	public void findViews(){
		backView = (LinearLayout) this
				.findViewById(R.id.activity_feedback_backview);
		sendView = (LinearLayout) this
				.findViewById(R.id.activity_feedback_sendview);
		inputEditText = (EditText) this.findViewById(R.id.activity_feedback_input);
		upImageView = (ImageView) findViewById(R.id.activity_feedback_upImage);
		cameraView = (ImageView) findViewById(R.id.activity_feedback_camera);
	}
	
	/**
	 * 设置点击监听
	 */
	private void bindListeners(){
		backView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
	}

	/** 弹出拍照窗口 */
	private void showPhotoPopup() {
		// The popup is created on first use and reused, so later taps show the same instance again
		// at the bottom of the window.
		if (popupWindow == null) {
			popupWindow = new PhotoSelectPopup(this);
		}
		
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 提交意见
	 */
	private void submitFeedback(){
		// Exceptions thrown while the request is being built are caught at the end of this method
		// without any message, and no request is sent.
		try {
			// The loading message stays up until one of the two callbacks below calls
			// hideLoadingDialog.
			showLoadingMessage(getResources().getString(R.string.progress_submit));
			
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			// member_id and type go out as fixed values, and device_info carries the phone model
			// from Build.MODEL.
			params.put("member_id", "0");
			params.put("content", inputEditText.getText().toString());
			params.put("device_info", Build.MODEL);
			params.put("type", "1");
			
			// Without a photo, the request goes out with the text fields only.
			if (imageFile!= null){
				params.putFile("profile_picture", imageFile);
			}
			
			HttpManager.getInstance(this).postMultipart(StoreApi.getInstance().addFeedback(), params, new HttpCallbacks.ResponseCallback() {
				
				@Override
				public void onFailure(Object result) {
					handleFailure((String) result);
				}
				
				@Override
				public void onSuccess(Object result) {
					handleSuccess((String) result);
				}
				
				public void handleSuccess(String results) {
					hideLoadingDialog();
					try {
						BaseEntity vip = null;
						Gson gson = new Gson();
						Type type = new TypeToken<BaseEntity>() {
						}.getType();
						vip = gson.fromJson(results, type);
						// Only error code 0 counts as success and finishes the activity. Any other
						// code, or a null parse result, leaves the screen open and shows the
						// send-error toast.
						if (null != vip && vip.getErrorCode() == 0) {
							finish();
						}else {
							Toast.makeText(FeedBackActivity.this, FeedBackActivity.this.getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// A reply that cannot be parsed as a BaseEntity ends up here, with the
						// exception message appended to the toast.
						Toast.makeText(FeedBackActivity.this, FeedBackActivity.this.getResources().getString(R.string.error_send)+e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				
				public void handleFailure(String results) {
					hideLoadingDialog();
					Toast.makeText(FeedBackActivity.this, results, Toast.LENGTH_SHORT).show();
				}
			});
			
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

    /**
     * 照片返回
     *
     * @param requestCode
     * @param data
     */
    private void handleImageResult(int requestCode, Intent data) {
        Uri imageUri = null;
        try {
            Intent intent = new Intent(FeedBackActivity.this,ShearImageActivity.class);
            Bundle bundle = new Bundle();
            // Gallery results carry the picked image's Uri in the returned intent. Camera results
            // are read from the fixed file AppConfig.cameraImagePath instead, so data is not used
            // for 801.
            if (requestCode == 802){
                //来源于相册
                imageUri = data.getData();
                bundle.putParcelable("uri", imageUri);
            }else if (requestCode == 801){
                //从拍照获取
                imageUri = Uri.fromFile(new File(AppConfig.cameraImagePath));
                bundle.putParcelable("uri", imageUri);
            }
            intent.putExtras(bundle);
            // Any exception, such as a null data intent on a gallery result, is only logged, and
            // no cropping screen opens.
            startActivityForResult(intent, 803);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 801:
            case 802:
                // Cancelled camera or gallery picks are ignored.
                if (resultCode == RESULT_OK) {
                    handleImageResult(requestCode, data);
                }
                break;
            case 803:
                // resultCode is not checked for 803. A missing intent or path throws into the
                // catch below, which leaves the earlier photo in place.
                try {
                    Bundle bundle = data.getExtras();
                    String imageFilePath = bundle.getString("path");
                    File tempFile = new File(imageFilePath);
                    Bitmap bitmap = BitmapUtil.loadBitmap(imageFilePath);
                    // imageFile is replaced only when the bitmap decodes, so the attached file and
                    // the preview always change together.
                    if (bitmap != null) {
                        imageFile = tempFile;
                        upImageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feedback_backview:
			finish();
			break;
        case R.id.activity_feedback_camera:
            ((ActivityHelper.LocationPicker) null).pick(this);
            showPhotoPopup();
            break;
		case R.id.activity_feedback_sendview:
			submitFeedback();
			break;
		default:
			break;
		}
	}
}
