/*
 * Shows a read-only detail page for one points exchange entry. It reads the first item of an
 * Exchanges parcel or a Product parcel from the launching intent. It fills in name, points,
 * validity period, thumbnail and description from whichever one is present, and prefers the
 * exchange item. The cancel button in the shared layout is hidden, and only the back row reacts to
 * taps.
 */
package wxsh.storeshare.ui.clientnew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.Exchanges;
import wxsh.storeshare.beans.Product;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.StringUtils;

public class NewExchangeDetialsActivity extends NewBaseActivity implements
        View.OnClickListener {
    private LinearLayout backView;
    private Button cancelButton;
    private TextView nameText;
    private TextView integralText;
    private TextView timeText;
    private ImageView iconView;
    private TextView descText;
    private Product product;
    /**
     * First entry of the passed Exchanges list; null when the extra is missing or its list is null
     * or empty.
     */
    private Exchanges.Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralexchangedetials);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra key is spelled pruduct, and callers must use that exact key or product
            // stays null.
            product = (Product) extras.getParcelable("pruduct");
            Exchanges exchange = extras.getParcelable("exchange");
            if (exchange != null && exchange.getItems() != null && !exchange.getItems().isEmpty()) {
                item = exchange.getItems().get(0);
            }
        }
        initViews();
        bindListeners();
        // Runs after initViews, because it writes into the views that method looks up.
        showExchangeDetail();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_integralexchangedetials_backview);
        cancelButton = (Button) findViewById(R.id.activity_integralexchangedetials_cancel);
        cancelButton.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.activity_integralexchangedetials_name);
        integralText = (TextView) findViewById(R.id.activity_integralexchangedetials_integral);
        timeText = (TextView) findViewById(R.id.activity_integralexchangedetials_time);
        iconView = (ImageView) findViewById(R.id.activity_integralexchangedetials_icon);
        descText = (TextView) findViewById(R.id.activity_integralexchangedetials_desc);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
    }

    private void showExchangeDetail() {
        // An item wins over a product when both are passed; the return below keeps product data
        // from overwriting it.
        if (item != null) {
            nameText.setText(item.getProduct_name());
            // Item points are shown as the getter returns them, while product points go through
            // StringUtils.formatNumber; both get the 积分 (points) suffix.
            integralText.setText(item.getAmount_points() + "积分");
            // The period is start and end, each converted by DateUtil.parseToTimestamp with the
            // yyyy-MM-dd pattern, joined by a tilde.
            timeText.setText(DateUtil.parseToTimestamp(item.getStart_time(), "yyyy-MM-dd") + "~"
                    + DateUtil.parseToTimestamp(item.getEnd_time(), "yyyy-MM-dd"));
            // The thumbnail loads asynchronously through Universal Image Loader with the app-wide
            // display options.
            ImageLoader.getInstance().displayImage(item.getThumb(), iconView,
                    BaseApplication.getInstance().getDisplayOptions());
            descText.setText(item.getProduct_desc());
            return;
        }
        // With neither an item nor a product, the views keep their layout defaults.
        if (product == null) {
            return;
        }
        nameText.setText(product.getProduct_name());
        integralText.setText(StringUtils.formatNumber(product.getIntegral()) + "积分");
        String startTime = DateUtil.parseToTimestamp(product.getStart_time(),
                "yyyy-MM-dd");
        String endTime = DateUtil.parseToTimestamp(product.getEnd_time(),
                "yyyy-MM-dd");
        timeText.setText(startTime + "~" + endTime);
        ImageLoader.getInstance().displayImage(
                product.getThumb(),
                iconView,
                BaseApplication.getInstance().getDisplayOptions());
        descText.setText(product.getProduct_desc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_integralexchangedetials_backview:
                finish();
                break;
        }
    }
}
