/*
 * Shows the details of one Goods item passed in the intent extras under "goods": thumbnail, name,
 * price with unit, class name, start and end times, barcode, goods_sn, goods_integral and
 * description. onCreate finds the views, wires the back area to finish the screen, fills the
 * fields and builds the image options. Apart from the thumbnail image, nothing is loaded from the
 * network.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.StringUtils;

public class MemberProductActivity extends NewBaseActivity implements View.OnClickListener {
    private ImageView thumbView;
    private DisplayImageOptions imageOptions;
    private LinearLayout backView;
    /**
     * Stays null when the intent has no extras; showGoods then leaves every view at its layout
     * default.
     */
    private Goods goods;
    /**
     * Set to this activity in onCreate and used for resource lookups.
     */
    private Context context4;
    private TextView productNameView,priceView,sortNameView,startTimeView,endTimeView,barcodeView,snView,integralView,remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        context4=this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goods = bundle.getParcelable("goods");
        }
        findViews();
        bindListeners();
        showGoods();
        initImageOptions();
    }
    private void findViews() {
        thumbView = (ImageView) findViewById(R.id.activity_productedit_img);
        backView = (LinearLayout) findViewById(R.id.activity_good_backview);
        productNameView = (TextView) findViewById(R.id.activity_productedit_productname);
        priceView = (TextView) findViewById(R.id.activity_productedit_price);
        sortNameView = (TextView) findViewById(R.id.activity_productedit_sortname);
        startTimeView = (TextView) findViewById(R.id.activity_productedit_starttime);
        endTimeView = (TextView) findViewById(R.id.activity_productedit_endtime);
        barcodeView = (TextView) findViewById(R.id.activity_productedit_barcode);
        snView = (TextView) findViewById(R.id.activity_productedit_sn);
        integralView = (TextView) findViewById(R.id.activity_productedit_integral);
        remarkView = (TextView) findViewById(R.id.activity_productedit_remark);
    }
    private void bindListeners() {
        backView.setOnClickListener(this);
    }
    private void showGoods() {
        if(goods!=null){
            // The thumbnail URL goes to the universal image loader, which loads the image into
            // thumbView asynchronously.
            ImageLoader.getInstance().displayImage(goods.getThumb(), thumbView, imageOptions);
            // Sizes the image view from the screen width stored in AppSession via
            // LayoutUtil.setViewWidthHalfHeight.
            LayoutUtil.setViewWidthHalfHeight(thumbView,AppSession.getInstance().getDisplayWidth());
            productNameView.setText(goods.getGoods_name());
            // The text_unit_money_yuan format receives the price after StringUtils.formatMoney,
            // then the unit name, in that order.
            priceView.setText(String.format(context4.getResources().getString(R.string.text_unit_money_yuan),
                    StringUtils.formatMoney(goods.getGoods_price()), goods.getUnit_name()));
            sortNameView.setText(goods.getClass_name());
            // Start and end times are shown as their raw values through String.valueOf, with no
            // date formatting.
            startTimeView.setText(String.valueOf(goods.getStart_time()));
            endTimeView.setText(String.valueOf(goods.getEnd_time()));
            barcodeView.setText(goods.getBarcode());
            snView.setText(goods.getGoods_sn());
            integralView.setText(String.valueOf(goods.getGoods_integral()));
            // Prefixes the description with a fixed product-description label; a null description
            // appears as the text null.
            remarkView.setText("产品描述："+goods.getGoods_desc());
        }


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_good_backview: {
                this.finish();
                break;
            }
        }
    }
    /**
     * The thumb drawable is shown while loading, for an empty URI and on failure; loaded images
     * are cached in memory and on disk, decoded as RGB_565 after a 200 ms delay, with EXIF
     * orientation honored.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb)
                .showImageForEmptyUri(R.drawable.thumb)
                .showImageOnFail(R.drawable.thumb)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .build();
    }
}
