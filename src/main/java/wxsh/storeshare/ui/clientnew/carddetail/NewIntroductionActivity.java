/*
 * Shows a store's introduction built only from intent extras, with no network request: a trade
 * line made from class_name, a description, and a row of environment photos. showIntroduction
 * fills in the texts that are not blank, then showEnvironmentImages either hides the whole
 * environment section or builds one 80dp square ImageView per image. Tapping a photo opens
 * ImageActivity with all the images and the tapped index.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 商家介绍
 */
public class NewIntroductionActivity extends NewBaseActivity implements View.OnClickListener
	{
	private LinearLayout backView;
	private TextView storeNameText;
	private View environmentLine;
	private LinearLayout environmentTitleView;
	private LinearLayout environmentContainer;
	private TextView storeDescText;
	private DisplayImageOptions imageOptions;
	/**
	 * Like storeDesc and images, this stays null when the intent carries no extras.
	 */
	private String className;
	private String storeDesc;
	private ArrayList<Image> images;


	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduct);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			{
			className = bundle.getString("class_name");
            storeDesc = bundle.getString("store_desc");
			images = bundle.getParcelableArrayList("images_json");
			}
		// findViews binds the views first, because every later step uses them.
		findViews();
		bindListeners();
		initImageOptions();
        showIntroduction();
		}

	private void showIntroduction()
		{

		// A blank value leaves the layout's own text in place instead of writing an empty string.
		if (!StringUtils.isBlank(className))
			{
			storeNameText.setText(String.format(
					getResources().getString(R.string.text_trade), className));
			}
		if (!StringUtils.isBlank(storeDesc)) {
			storeDescText.setText(storeDesc);
		}
        showEnvironmentImages();
    }

	private void showEnvironmentImages() {
        // With no images, the title, container and separator line are hidden together, so no empty
        // section is left on screen.
        if (ListViewUtil.isEmpty(images)) {
            environmentTitleView.setVisibility(View.GONE);
            environmentContainer.setVisibility(View.GONE);
            environmentLine.setVisibility(View.GONE);
        } else {
            environmentLine.setVisibility(View.VISIBLE);
            environmentTitleView.setVisibility(View.VISIBLE);
            environmentContainer.setVisibility(View.VISIBLE);
            try {
                // Cleared first, so running this again does not duplicate the thumbnails.
                environmentContainer.removeAllViews();
                // Each thumbnail is 80dp square with a 10dp gap on its right, converted to pixels
                // for this screen; one params object is shared by every thumbnail.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtils2.dipToPx(this, 80.0F),
                        DensityUtils2.dipToPx(this, 80.0F));
                params.setMargins(0, 0,
                        DensityUtils2.dipToPx(this, 10.0F), 0);

                for (int i = 0; i < images.size(); i++) {
                    ImageView discussPicIv = new ImageView(this);
                    discussPicIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Captured on each pass of the loop so each click listener opens the viewer at
                    // its own image; for example, the third thumbnail passes 2.
                    final int positon = i;
                    discussPicIv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Copies every image into a new ArrayList for the bundle, so the
                            // viewer receives the whole set and not only the tapped image.
                            ArrayList<Image> list = new ArrayList<Image>();
                            for (int i = 0; i < images.size(); i++) {
                                list.add(images.get(i));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("image", list);
                            bundle.putString("title", "商家环境");

                            // The index travels under the key "positon", so the viewer has to read
                            // that exact key.
                            bundle.putInt("positon", positon);
                            Intent intent = new Intent();
                            intent.setClass(NewIntroductionActivity.this, ImageActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    environmentContainer.addView(discussPicIv, params);
                    // Each thumbnail loads with BaseApplication's shared display options.
                    ImageLoader.getInstance().displayImage(images.get(i).getImage_url(),discussPicIv, BaseApplication.getInstance().getDisplayOptions());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void findViews()
		{

		backView = (LinearLayout) findViewById(R.id.activity_carddetials_backview);
		storeNameText = (TextView) findViewById(R.id.activity_introduct_storename);
		environmentLine = (View) findViewById(R.id.activity_carddetials_environmentviewline);
		environmentTitleView = (LinearLayout) findViewById(R.id.activity_carddetials_environmentviewTitleh);
		environmentContainer = (LinearLayout) findViewById(R.id.activity_carddetials_environmentview);
		storeDescText = (TextView) findViewById(R.id.activity_carddetials_storedesch);
		}

	private void initImageOptions()
		{
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_loading_fail)
				.showImageForEmptyUri(R.drawable.icon_loading_fail)
				.showImageOnFail(R.drawable.icon_loading_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.delayBeforeLoading(200).displayer(new RoundedBitmapDisplayer(200))
				.build();

		}

	private void bindListeners()
		{
		backView.setOnClickListener(this);
		}

	@Override
	public void onClick(View v)
		{
		// Only the back view is registered with this listener.
		switch (v.getId())
			{
		case R.id.activity_carddetials_backview:
			finish();
			break;
			}
		}
	}
