/*
 * Shows a set of marketing entries, sizes them from the screen width, and opens the matching
 * screen when one is tapped. onCreate inflates the layout through the base class, then looks up
 * the views, attaches this class as their click listener and sets their heights. That order
 * matters because the later steps use the fields the lookup fills. Three entries open
 * ActiveNewActivity and differ only in the pid string they pass; the turntable and coupon entries
 * open their own screens.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.turntable.TurnTableMainActivity;
import wxsh.storeshare.util.AppSession;

@Deprecated
public class MarketingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backView;
	private LinearLayout packageLayout;
	private ImageView packageImage, truntableImage, couponImage, signupImage,
			articleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = inflateContentView(R.layout.activity_marketing,
				false, false);
		// context is set to this activity before any click can use it to build an intent.
		context = this;
		bindViews(contentView);
		bindListeners();
		sizeEntries();
		setBottomTabSelected(2);
	}

	private void bindViews(View contentView) {
		backView = (LinearLayout) contentView
				.findViewById(R.id.activity_homeage_backview);
		packageLayout = (LinearLayout) contentView
				.findViewById(R.id.linea_market_package);
		packageImage = (ImageView) contentView
				.findViewById(R.id.img_marketing_package);
		truntableImage = (ImageView) contentView
				.findViewById(R.id.img_marketing_truntable);
		couponImage = (ImageView) contentView
				.findViewById(R.id.img_marketing_coupon);
		signupImage = (ImageView) contentView
				.findViewById(R.id.img_marketing_signup);
		articleImage = (ImageView) contentView
				.findViewById(R.id.img_marketing_artcle);
	}

	/**
	 * Attaches click listeners only. The images and the back view are clickable, but
	 * packageLayout is not.
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		packageImage.setOnClickListener(this);
		truntableImage.setOnClickListener(this);
		couponImage.setOnClickListener(this);
		signupImage.setOnClickListener(this);
		articleImage.setOnClickListener(this);
	}

	/**
	 * Sizes the entries from the screen width, in pixels. The casts require each view's parent
	 * to be a LinearLayout. With a width of 1080, the /4 entries get 270 by integer division. The
	 * turntable gets 1080 / 4.2 = 257.14, truncated to 257.
	 */
	private void sizeEntries() {
		LinearLayout.LayoutParams packageParams = (LinearLayout.LayoutParams) packageLayout
				.getLayoutParams();
		packageParams.height = AppSession.getInstance().getScreenWidth() / 4;
		packageLayout.setLayoutParams(packageParams);

		LinearLayout.LayoutParams truntableParams = (LinearLayout.LayoutParams) truntableImage
				.getLayoutParams();
		truntableParams.height = (int) (AppSession.getInstance().getScreenWidth() / 4.2);
		truntableImage.setLayoutParams(truntableParams);

		LinearLayout.LayoutParams couponParams = (LinearLayout.LayoutParams) couponImage
				.getLayoutParams();
		couponParams.height = AppSession.getInstance().getScreenWidth() / 4;
		couponImage.setLayoutParams(couponParams);

		LinearLayout.LayoutParams signupParams = (LinearLayout.LayoutParams) signupImage
				.getLayoutParams();
		signupParams.height = AppSession.getInstance().getScreenWidth() / 4;
		signupImage.setLayoutParams(signupParams);

		LinearLayout.LayoutParams articleParams = (LinearLayout.LayoutParams) articleImage
				.getLayoutParams();
		articleParams.height = AppSession.getInstance().getScreenWidth() / 4;
		articleImage.setLayoutParams(articleParams);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_homeage_backview:
			// The back view goes through the base class's handleBackPress rather than calling
			// finish directly.
			handleBackPress();
			break;
		case R.id.img_marketing_package:
			Intent packageIntent = new Intent(context, ActiveNewActivity.class);
			Bundle packageBundle = new Bundle();
			// ActiveNewActivity receives pid as a string, "1" here; the sign-up and article
			// entries pass "3" and "4" the same way.
			packageBundle.putString("pid", String.valueOf(1));
			packageIntent.putExtras(packageBundle);
			startActivity(packageIntent);
			break;
		case R.id.img_marketing_truntable:
			Intent truntableIntent = new Intent(context,
					TurnTableMainActivity.class);
			startActivity(truntableIntent);
			break;
		// 优惠卡券
		case R.id.img_marketing_coupon:
			// Uses MarketingActivity.this where the other cases use context; both are this
			// activity once onCreate has run.
			Intent couponIntent = new Intent(MarketingActivity.this,
					CouponActivity.class);
			startActivity(couponIntent);
			break;
		// 签到有礼
		case R.id.img_marketing_signup:
			Intent signupIntent = new Intent(context, ActiveNewActivity.class);
			Bundle signupBundle = new Bundle();
			signupBundle.putString("pid", String.valueOf(3));
			signupIntent.putExtras(signupBundle);
			startActivity(signupIntent);
			break;
		case R.id.img_marketing_artcle:
			Intent articleIntent = new Intent(context, ActiveNewActivity.class);
			Bundle articleBundle = new Bundle();
			articleBundle.putString("pid", String.valueOf(4));
			articleIntent.putExtras(articleBundle);
			startActivity(articleIntent);
			break;
		default:
			break;
		}
	}

}
