/*
 * Displays one feedback item passed as the "feedback" extra: its content and submit time, the
 * reply content and reply time, and the replier's image when a thumbnail URL is present. Views are
 * bound first and then filled once by showFeedBack. The back view closes the screen.
 */
package wxsh.storeshare.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.FeedBacks;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

/***
 * 用户反馈
 *
 */
public class UserFeedBackDetialsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;

    private TextView contentView;
    private TextView timeView;
    private ImageView replyUserImage;
    private TextView replyContentView;
    private TextView replyTimeView;

    /**
     * Parcelled in by the caller; null when the extra is absent.
     */
    private FeedBacks feedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userfeedbackdetials);

        // Without the "feedback" extra, showFeedBack returns early and the views keep their layout
        // defaults.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            feedBack = bundle.getParcelable("feedback");

        }

        initViews();
        bindListeners();
        showFeedBack();
    }

    public void initViews() {

        backView = (LinearLayout) findViewById(R.id.activity_userfeedbackdetials_backview);

        contentView = (TextView) findViewById(R.id.activity_userfeedbackdetials_feedcontent);
        timeView = (TextView) findViewById(R.id.activity_userfeedbackdetials_feedtime);
        replyUserImage = (ImageView) findViewById(R.id.activity_userfeedbackdetials_reply_userimg);
        replyContentView = (TextView) findViewById(R.id.activity_userfeedbackdetials_backcontent);
        replyTimeView = (TextView) findViewById(R.id.activity_userfeedbackdetials_backtime);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
    }

    private void showFeedBack() {

        if (feedBack == null)
            return;

        contentView.setText(feedBack.getContent());
        // Both timestamps use DateUtil with the pattern "yyyy-MM-dd HH:mm". HH is the 24-hour
        // field, so 9:05 in the evening shows as 21:05.
        timeView.setText(DateUtil.formatTimestampWithPattern(feedBack.getAdd_time(), "yyyy-MM-dd HH:mm"));
        replyContentView.setText(feedBack.getReply_content());
        replyTimeView.setText(DateUtil.formatTimestampWithPattern(feedBack.getReply_time(), "yyyy-MM-dd HH:mm"));

        // An empty thumbnail hides the image with GONE, so it takes no layout space. Otherwise the
        // image is made visible before the load starts.
        if (StringUtils.isEmpty(feedBack.getThumb())) {
            replyUserImage.setVisibility(View.GONE);
        } else {

            replyUserImage.setVisibility(View.VISIBLE);
            // The bitmap is fetched through the image loader without being bound to a view, so
            // only onLoadingComplete sets it. On failure or cancel the image stays visible with
            // whatever it held before.
            ImageLoader.getInstance().loadImage(feedBack.getThumb(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The view's width is read when the load finishes, not when it starts, and is
                    // passed with the bitmap to BitmapUtil.scaleByRatio.
                    Bitmap srcBitmap = BitmapUtil.scaleByRatio(bitmap, replyUserImage.getWidth());
                    replyUserImage.setImageBitmap(srcBitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_userfeedbackdetials_backview:

                finish();
                break;

            default:
                break;
        }
    }

}
