/*
 * Displays a photo screen made of a ViewPager and a back button that closes the activity. onCreate
 * sets the layout, binds the two views, attaches the back listener, and builds the image-loading
 * options.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;

/********************************************************************
     文件描述:图片浏览界面;
	********************************************************************/
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
    //VIEW;
    private LinearLayout backView;
    private ViewPager viewPager;

    /********************
     * other
     ********************/
    private List<RelativeLayout> pageViews = new ArrayList<RelativeLayout>();
    private DisplayImageOptions displayOptions;
    private int currentIndex = 0;//当前图片下标;
    private int photoCount = 0; //图片数目;
    private ArrayList<String> photoUrls = new ArrayList<String>();//图片url集合;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        initView();
        initListener();
        initImageOptions();
    }

    private void initImageOptions() {
        // Universal Image Loader options: a loading placeholder while fetching, and a failure
        // image for an empty or failed URI. Images are cached in memory and on disk, and EXIF
        // orientation is honoured.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading_fail)
                .showImageOnFail(R.drawable.icon_loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .delayBeforeLoading(200)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    /*********************
     * 初始化VIEW;
     **************************/
    public void initView() {
        backView = (LinearLayout) findViewById(R.id.activity_photoview_backview);
        viewPager = (ViewPager) findViewById(R.id.activity_photoview_viewpager);
    }

    /**************************
     * 设置监听
     *************************/
    private void initListener() {
        backView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_photoview_backview:
                finish();
                break;
        }
    }
}
