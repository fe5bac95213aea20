/*
 * Shows a QR code built from the "link" extra, labelled with the "store_name" extra, with buttons
 * to close, share through ShareHelper, or save a screenshot. Saving hides the button panel and the
 * close button, draws the window into a bitmap, writes it as a PNG under DCIM/Camera, and asks the
 * media scanner to index the file. Then it shows the hidden controls again.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import wxsh.storeshare.R;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;

/**
 * Lint's WrongCall check flags the direct view.draw() call in saveScreenshot().
 */
@SuppressLint("WrongCall")
public class ActiveShareCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView closeButton;//关闭
    private TextView wxShareButton;//分享

    private TextView saveButton;//保存


    private TextView storeNameView;

    private ImageView qrImage;


    private RelativeLayout popupRoot;
    private LinearLayout popupLayout;
    private RelativeLayout shareArea;

    private String storeName;
    private String link;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activesharecode);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            link = bundle.getString("link");
            storeName = bundle.getString("store_name");
        }

        initViews();
        bindListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initViews() {

        qrImage = (ImageView) findViewById(R.id.activity_share_qrcode);
        // The QR bitmap comes from the link extra read in onCreate, so initViews must run after
        // the extras are read.
        qrImage.setImageBitmap(BitmapUtil.createQrCode(link));


        closeButton = (TextView) findViewById(R.id.activity_activenewdetials_sharexit);
        storeNameView = (TextView) findViewById(R.id.text_store_name);

        saveButton = (TextView) findViewById(R.id.view_popupwindow_share_save);

        shareArea = (RelativeLayout) findViewById(R.id.relative_active);

        popupLayout = (LinearLayout)findViewById(R.id.linear_activieshare);
        popupRoot = (RelativeLayout)findViewById(R.id.rela_popuwind);

        wxShareButton = (TextView) findViewById(R.id.view_popupwindow_share_wxse);

        // The store-name label is formatted only when the extra is non-empty. Otherwise it keeps
        // the layout's default text.
        if(!StringUtils.isEmpty(storeName)){
            storeNameView.setText(String.format(getResources().getString(R.string.share_store_name),storeName));
        }

    }




    private void bindListeners() {
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        wxShareButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_activenewdetials_sharexit://关闭
                this.finish();
                break;
            case R.id.view_popupwindow_share_save://截屏
                // The panel and close button are hidden before the capture, so they are skipped
                // when the decor view draws them into the bitmap.
                popupLayout.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                saveScreenshot();
                break;
            case R.id.view_popupwindow_share_wxse://分享
                ShareHelper.with(this).share();
                break;
        }
    }

    private void saveScreenshot() {
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // finalBitmap is not used after this.
        Bitmap finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        View view = getWindow().getDecorView();

        // Width is the display width, and height is the share area's height. The decor view is
        // drawn from its top, so only that many rows are kept. For example, on a 1080-wide display
        // with a 1500-high area, the image is 1080x1500 in RGB_565.
        Bitmap b1 = Bitmap.createBitmap(w, shareArea.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b1);
        view.draw(canvas);
        try {
            // DCIM/Camera on external storage. Any missing folders are created below before the
            // file is created.
            String tools = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator
                    + "Camera";
            File d = new File(tools);
            // The current time in milliseconds makes each saved file name unique per save.
            String fileName = "/mmexport"
                    + System.currentTimeMillis() + ".png";

            String filePath = tools + fileName;
            File file = new File(filePath);
            if (!d.exists())
                d.mkdirs();
            if (!file.exists())
                file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the 90 quality argument has no effect on the output.
                b1.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                Toast.makeText(
                        context,
                        "截屏文件已保存至相册下",
                        Toast.LENGTH_LONG).show();
            }
            // Asks the media scanner to index the new file so it appears in the gallery.
            Intent i = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            i.setData(uri);
            sendBroadcast(i);
            // The hidden controls come back only when every step above succeeds. After an
            // exception, the stack trace is printed and the controls stay hidden.
            popupLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
