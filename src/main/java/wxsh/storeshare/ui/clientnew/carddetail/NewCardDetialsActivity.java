/*
 * Shows one member card: its colors, balance and points, the store's details, a banner pager of
 * ads, a horizontal row of claimable coupons and a grid of menu shortcuts. It also routes taps to
 * other screens. Data arrives in a chain of HTTP requests: onResume fetches the card store into
 * cardStore, showCardInfo then fetches coupons, and that callback fetches a ticket count and
 * builds the menu, so each stage relies on cardStore set by the first. The ad banner is loaded
 * once from onCreate and auto-scrolled by a single-thread executor that posts to scrollHandler,
 * which moves the pager on the UI thread. Most branches of onClick return early while cardStore is
 * still null.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.Advs;
import wxsh.storeshare.beans.AdvsEntity;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.CardItem;
import wxsh.storeshare.beans.CardItemEntity;
import wxsh.storeshare.beans.CardStore;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.task.TextLoadTask;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.ui.adapter.CardItemAdapter;
import wxsh.storeshare.ui.adapter.TicketAdapter;
import wxsh.storeshare.ui.clientnew.MemberWebViewActivity;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.ui.clientnew.NewMapActivity;
import wxsh.storeshare.ui.clientnew.activiev3.ActiveAwardActivity;
import wxsh.storeshare.ui.clientnew.activiev3.MemberActivitiesV3Activity;
import wxsh.storeshare.ui.fragment.updata.dialog.NewDialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.MyGridView;
import wxsh.storeshare.view.MyImageView;
import wxsh.storeshare.view.photoview.PhonePopupWindow;

/**
 * Registers itself as the click, grid-item, pull-to-refresh and dialog-confirm listener. The
 * single onClick switches on view id. onItemClick serves only the menu grid, because the coupon
 * grid gets its own anonymous listener. onConfirm runs after the hide-card dialog is confirmed.
 */
public class NewCardDetialsActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener<ScrollView>, NewDialogCustomFragment.ConfirmListener {

	private LinearLayout backView, deleteCardView;
	private PullToRefreshScrollView scrollView;
	private RelativeLayout titleLayout;
	private LinearLayout cardBgView;
	private ImageView cardLogoView;
	private TextView storeNameView, cardDescView, cardSnView, balanceView;
	private LinearLayout balanceLayout, integralLayout;
	private TextView integralView;
	private TextView storeNameTopView, tradeView, addressView, hoursView, averagePriceView;
	private ImageView phoneButton, addressButton;

	private MyGridView itemGridView;

	private DisplayImageOptions displayOptions;


	/**
	 * Comes from the launching intent under "card". Its id keys the card-store request, and its
	 * cardtype_id is overwritten from each card-store response.
	 */
	private Card card;
	/**
	 * Package-private and read by ImagePreviewListener. It is null until the first card-store
	 * response with ErrorCode 0, which is why most click branches check it first.
	 */
	CardStore cardStore;

	private NewDialogCustomFragment dialogFragment;

	/**
	 * Items parsed by parseCardItems; buildMenuItems copies them ahead of the store's custom
	 * menus.
	 */
	private List<CardItem> cardItems = new ArrayList<CardItem>();
	/**
	 * What the menu grid actually shows: cardItems, then custom menus, padded to a multiple of 4.
	 * onItemClick indexes into this list by grid position.
	 */
	private List<CardItem> menuItems = new ArrayList<CardItem>();
	private TextLoadTask carditemLoader;
	private CardItemAdapter menuAdapter;
	private ViewPager advsPager;
	/**
	 * Ad list from the server. showAdvs grows it in place when it has exactly two entries, and the
	 * ad click listeners index into the grown list.
	 */
	private ArrayList<Advs> advs = new ArrayList<Advs>();
	/**
	 * One inflated page view per entry of advs. CardBannerAdapter reuses these views for more
	 * pager positions than there are views.
	 */
	private List<RelativeLayout> advViews = new ArrayList<RelativeLayout>();
	private int advIndex = 0, pendingIndex = 0;
	/**
	 * Null until startAutoScroll runs. After stopAutoScroll it is shut down and cannot run tasks
	 * again, so startAutoScroll builds a new one.
	 */
	private ScheduledExecutorService scrollExecutor = null;
	private CardBannerAdapter bannerAdapter;
	/**
	 * Total record count from loadMenuItems, given to the menu adapter as its badge count.
	 */
	private int totalRecord;

	private View couponLineView;
	private HorizontalScrollView couponScrollView;
	private GridView couponGridView;
	/**
	 * Coupons the card can pick up. receiveTicket indexes this list by coupon grid position, so
	 * its order must match the adapter's.
	 */
	private List<Ticket> tickets = new ArrayList<Ticket>();
	private TicketAdapter ticketAdapter;
	private TextView memberFeedbackView;
	private PhonePopupWindow callPopup;
	/**
	 * Code returned by the token request in openMemberPackage, appended to the package page link.
	 */
	private String packageCode;
	private LinearLayout memberAllView;
	private LinearLayout memberRechargeView;
	private LinearLayout introLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carddetials);

		Bundle args = getIntent().getExtras();
		if (args != null) {
			// The card extra is required: loadCardStore, called from onResume right after this,
			// reads card.getId().
			card = args.getParcelable("card");
		}


		// Views must be found before listeners are bound and before any request callback writes to
		// them.
		initViews();
		bindListeners();
		initDisplayOptions();
		loadMenusAndAdvs();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_carddetials_backview);
		deleteCardView = (LinearLayout) findViewById(R.id.activity_carddetials_deletecardview);
		titleLayout = (RelativeLayout) findViewById(R.id.activity_carddetials_titleview);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.activity_carddetials_scrollview);
		cardBgView = (LinearLayout) findViewById(R.id.activity_carddetials_cardbg);
		cardLogoView = (ImageView) findViewById(R.id.activity_carddetials_cardlogo);
		storeNameView = (TextView) findViewById(R.id.activity_carddetials_cardstorename);
		cardDescView = (TextView) findViewById(R.id.activity_carddetials_carddesc);
		cardSnView = (TextView) findViewById(R.id.activity_carddetials_cardsn);
		couponLineView = findViewById(R.id.activity_carddetials_couponscrolline);
		couponScrollView = (HorizontalScrollView) findViewById(R.id.activity_carddetials_couponscrollview);
		couponGridView = (GridView) findViewById(R.id.activity_carddetials_coupongridview);
		balanceLayout = (LinearLayout) findViewById(R.id.activity_carddetials_balanceview);
		balanceView = (TextView) findViewById(R.id.activity_carddetials_balance);
		integralLayout = (LinearLayout) findViewById(R.id.activity_carddetials_integralview);
		integralView = (TextView) findViewById(R.id.activity_carddetials_integral);
		storeNameTopView = (TextView) findViewById(R.id.activity_carddetials_storenameh);
		phoneButton = (ImageView) findViewById(R.id.activity_carddetials_storephoneh);
		tradeView = (TextView) findViewById(R.id.activity_carddetials_shoptrade);
		addressButton = (ImageView) findViewById(R.id.activity_carddetials_addressviewh);
		addressView = (TextView) findViewById(R.id.activity_carddetials_addressh);
		averagePriceView = (TextView) findViewById(R.id.activity_carddetials_average);
		hoursView = (TextView) findViewById(R.id.activity_carddetials_hoursh);
		itemGridView = (MyGridView) findViewById(R.id.activity_carddetials_itemgridview);
		advsPager = (ViewPager) findViewById(R.id.activity_carddetials_advs);
		memberFeedbackView = (TextView) findViewById(R.id.activity_carddetials_memberfeedback);
		memberAllView = (LinearLayout) findViewById(R.id.linear_memger_all);
		memberRechargeView = (LinearLayout) findViewById(R.id.linear_memger_recharges);
		introLayout = (LinearLayout) findViewById(R.id.activity_newcard_integralview);
		titleView = (TextView) findViewById(R.id.carddetials_title_tv);
	}

	private void bindListeners() {
		introLayout.setOnClickListener(this);
		backView.setOnClickListener(this);
		deleteCardView.setOnClickListener(this);
		scrollView.setOnRefreshListener(this);
		balanceLayout.setOnClickListener(this);
		integralLayout.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
		addressButton.setOnClickListener(this);
		memberFeedbackView.setOnClickListener(this);
		itemGridView.setOnItemClickListener(this);
		memberAllView.setOnClickListener(this);
		memberRechargeView.setOnClickListener(this);
	}

	private void initDisplayOptions() {

		// These options are used only for the store logo in showCardInfo.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading_fail) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_loading_fail) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_loading_fail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.delayBeforeLoading(200) // 下载前的延迟时间
				.displayer(new RoundedBitmapDisplayer(200)) // 是否设置为圆角
																	// 弧度为多少
				.build();
	}

	private void loadMenusAndAdvs() {
		loadCardItemJson();
		loadAdvs();
	}

	/**
	 * 加载电子会员卡菜单
	 */
	private void loadCardItemJson() {
		// Cancels a still-running loader so only the newest task stays live. An AsyncTask instance
		// can execute only once, so a fresh one is built on every call.
		if (carditemLoader != null && (carditemLoader.getStatus() != AsyncTask.Status.FINISHED)) {
			carditemLoader.cancel(true);
		}
		carditemLoader = new TextLoadTask(this);
		carditemLoader.execute("josn_carditem.json");
	}

	/**
	 * Rebuilds menuItems from scratch on each call, so repeated card-store refreshes do not
	 * duplicate entries. Placeholders get module_type "unknow", which onItemClick ignores.
	 */
	private void buildMenuItems(ArrayList<CardItem> customMenus) {
		menuItems.clear();
		menuItems.addAll(cardItems);
		if (!ListViewUtil.isEmpty(customMenus)) {
			menuItems.addAll(customMenus);
		}
		// 补齐为4的倍数
		if (!ListViewUtil.isEmpty(menuItems) && menuItems.size() % 4 != 0) {
			// Example: 5 built-in items plus 2 custom items give 7. Then 7 % 4 = 3, so 4 - 3 = 1
			// placeholder is added, making 8 cells. An empty list gets no padding.
			int SupInt = 4 - menuItems.size() % 4;
			for (int i = 0; i < SupInt; i++) {
				CardItem item = new CardItem();
				item.setModule_name("待开发");
				item.setModule_type("unknow");
				menuItems.add(item);
			}
		}
		refreshMenu();
	}

	/**
	 * Replaces cardItems only when ErrorCode is 0 and data is present. Otherwise, and on any parse
	 * exception, the previous items stay. cardItems then refers to the parsed list itself rather
	 * than being refilled.
	 */
	public void parseCardItems(int responseStatus, String responseJson) {
		try {
			Gson gson = new Gson();
			Type JsonType = new TypeToken<DataEntity<CardItemEntity<List<CardItem>>>>() {
			}.getType();
			DataEntity<CardItemEntity<List<CardItem>>> container = gson.fromJson(responseJson, JsonType);

			if (container != null && container.getErrorCode() == 0 && container.getData() != null) {
				cardItems.clear();
				cardItems = container.getData().getCarditem();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void refreshMenu() {
		// setBadgeCount is applied only when the adapter is first created. Later calls only hand
		// it the rebuilt list.
		if (menuAdapter == null) {
			menuAdapter = new CardItemAdapter(this, menuItems);
			menuAdapter.setBadgeCount(totalRecord);
			itemGridView.setAdapter(menuAdapter);
		} else {
			menuAdapter.setCards(menuItems);
		}
	}

	/** 显示电子会员卡信息 */
	private void showCardInfo() {
		// Requires cardStore to be set. The vip fields fill the card face and the store fields
		// fill the info block. At the end it starts the coupon request.
		if (cardStore.getVip() != null) {
			String back_color;
			if (!StringUtils.isEmpty(cardStore.getVip().getBack_color())) {
				back_color = cardStore.getVip().getBack_color();
			} else {
				back_color = "#00CCFF";
			}
			// Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
			// the top two corners are rounded, by 30 px, and the bottom edge stays square.
			float[] outR = new float[] { 30, 30, 30, 30, 0, 0, 0, 0 };
			RectF rect = new RectF(0, 0, 0, 0);
			RoundRectShape rr = new RoundRectShape(outR, rect, null);
			ShapeDrawable drawable = new ShapeDrawable(rr);
			// An unparseable back_color throws here in the same way front_color does below.
			drawable.getPaint().setColor(Color.parseColor(back_color));
			drawable.getPaint().setStyle(Paint.Style.FILL);
			cardBgView.setBackgroundDrawable(drawable);

			// front_color has no default; when it is empty the layout's text colors are kept.
			// Color.parseColor throws on a value it cannot parse, and the catch in loadCardStore
			// turns that into an error toast.
			String front_color = cardStore.getVip().getFront_color();
			if (!StringUtils.isEmpty(front_color)) {
				storeNameView.setTextColor(Color.parseColor(front_color));
				cardDescView.setTextColor(Color.parseColor(front_color));
				cardSnView.setTextColor(Color.parseColor(front_color));
			}
			cardDescView.setText(cardStore.getVip().getCardtype_name());
			cardSnView.setText(cardStore.getVip().getVip_sn());
			balanceView.setText("￥" + StringUtils.formatMoney(cardStore.getVip().getEnd_money()));
			integralView.setText(StringUtils.formatIntegral(cardStore.getVip().getEnd_integral()));
			// The title bar takes the store name from the intent's card, not from the response.
			titleView.setText(card.getStore_name());
		}

		if (cardStore.getStore() != null) {
			ImageLoader.getInstance().displayImage(cardStore.getStore().getLogo_img(), cardLogoView, displayOptions);
			storeNameView.setText(cardStore.getStore().getStore_name());
			storeNameTopView.setText(cardStore.getStore().getStore_name());
			tradeView.setText(String.format(getResources().getString(R.string.text_trade), cardStore.getStore().getClass_name()));
			addressView.setText(cardStore.getStore().getAddress());
			averagePriceView.setText(String.format(getResources().getString(R.string.text_average), cardStore.getStore().getAvgpay()));
			String day_isnext = "";
			// A close_day of 2 selects the next-day label, and any other value selects the
			// same-day label. The chosen label is the middle of the three format arguments,
			// between open and close time.
			if (cardStore.getStore().getClose_day() == 2) {
				day_isnext = getResources().getString(R.string.text_nextday);
			} else {
				day_isnext = getResources().getString(R.string.text_today);
			}
			String hour = String.format(getResources().getString(R.string.text_hour), cardStore.getStore().getOpen_time(), day_isnext, cardStore.getStore().getClose_time());
			hoursView.setText(hour);
		}
		// Coupon loading starts only after the card info is shown, and its success in turn loads
		// the menu.
		loadTickets();
	}

	/** 显示电子会员卡优惠券 */
	private void showCoupons() {
		// loadTickets replaces tickets only when the response has some. This branch therefore
		// hides the row only while no coupon has ever been loaded.
		if (ListViewUtil.isEmpty(tickets)) {
			couponLineView.setVisibility(View.GONE);
			couponScrollView.setVisibility(View.GONE);
			return;
		} else {
			couponLineView.setVisibility(View.VISIBLE);
			couponScrollView.setVisibility(View.VISIBLE);
		}
		int length = tickets.size();
		float density = AppSession.getInstance().getScale();
		// Each coupon is 100 dp wide, with 10 dp gaps between them. Example: 3 coupons at density
		// 2 give 3*100*2 + 2*10*2 = 640 px.
		int allWidth = (int) (length * 100 * density + (length - 1) * 10 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		couponGridView.setLayoutParams(params);
		couponGridView.setColumnWidth((int) (100 * density));
		couponGridView.setHorizontalSpacing((int) (10 * density));
		couponGridView.setStretchMode(GridView.NO_STRETCH);
		couponGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// One column per coupon keeps all of them on one row. The grid is sized to its full width,
		// and the HorizontalScrollView scrolls it.
		couponGridView.setNumColumns(length);
		if (ticketAdapter == null) {
			ticketAdapter = new TicketAdapter(this, tickets);
			couponGridView.setAdapter(ticketAdapter);
		} else {
			ticketAdapter.setTickets(tickets);
		}
		// The listener is set again on each call. The click position is the index into tickets
		// that receiveTicket uses.
		couponGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Log.e("ItemClick事件", position + "");
				receiveTicket(position);
			}
		});
	}

	private void showAdvs() {
		for (int i = 0; i < advs.size(); i++) {
			ImageView view = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.weight = 1.0f;
			if (i == 0) {
				view.setBackgroundResource(R.color.red);
			} else {
				view.setBackgroundResource(R.color.grey);
			}
		}
		// 两张广告时前后各补一张以便循环滚动
		if (advs.size() == 2) {
			advs.add(2, advs.get(0));
			advs.add(0, advs.get(1));
		}
		advViews.clear();
		// The pager's tag holds the expanded list, so it reflects the duplicates added above.
		advsPager.setTag(advs);
		for (int i = 0; i < advs.size(); i++) {
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_viewpager_item, null);
			MyImageView imgView = (MyImageView) view.findViewById(R.id.view_viewpager_item_img);
			if (advs.get(i) != null) {
				imgView.setImage(advs.get(i).getAdv_img());
				// A touch-down stops the timer so the pager does not advance under the finger. A
				// touch-up or cancel restarts it.
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
								startAutoScroll();
							} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Also drops a tick already posted but not yet handled, so the
								// page does not jump right after the touch begins.
								if (scrollHandler.hasMessages(0)) {
									scrollHandler.removeMessages(0);
								}
								stopAutoScroll();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Returning false leaves the event unconsumed, so the click listener below
						// still fires on a tap.
						return false;
					}

				});
				// index points into the expanded advs list, in the same order as advViews.
				final int index = i;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle args = new Bundle();
						// Sends 0 as the id when the card store has no vip.
						args.putLong("id", cardStore.getVip() == null ? 0 : cardStore.getVip().getId());
						args.putString("web_url", advs.get(index).getAdv_link());
						Intent intent = new Intent();
						intent.setClass(context, WebViewActivity.class);
						intent.putExtras(args);
						startActivity(intent);
					}
				});
			}
			advViews.add(view);
		}
		// The adapter is created once. Later calls notify it so getCount picks up the new number
		// of views.
		if (bannerAdapter != null) {
			bannerAdapter.notifyDataSetChanged();
		} else {
			bannerAdapter = new CardBannerAdapter();
			advsPager.setAdapter(bannerAdapter);
		}
		startAutoScroll();
	}

	/**
	 * Created during construction on the UI thread, so the pager is only moved on that thread. The
	 * executor thread only posts message 0. On each tick advIndex becomes the page after the
	 * current one, wrapping to 0 after the last.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: with 4 views the pager has 6 pages, and from page 5 the next index is (5 +
			// 1) % 6 = 0, back to the first.
			advIndex = (advsPager.getCurrentItem() + 1) % bannerAdapter.getCount();
			advsPager.setCurrentItem(advIndex);
		}
	};
	Runnable scrollRunnable = new Runnable() {
		public void run() {
			// Reads the field once so the null check and the send use the same reference.
			// onDestroy nulls the field while a tick may still run on the executor thread.
			Handler handler = scrollHandler;
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	private void startAutoScroll() {
		// Only one executor runs at a time, so a call while one is active does nothing and
		// repeated touch-ups add no extra timers. The first tick comes 5 s after starting, then
		// one every 5 s.
		if (scrollExecutor == null || scrollExecutor.isShutdown()) {
			scrollExecutor = Executors.newScheduledThreadPool(1);
			scrollExecutor.scheduleAtFixedRate(scrollRunnable, 5000, 5000, TimeUnit.MILLISECONDS);
		}
	}

	private void stopAutoScroll() {
		if (scrollExecutor != null && !scrollExecutor.isShutdown()) {
			// shutdownNow also interrupts a tick in progress. After this, isShutdown is true,
			// which makes the next startAutoScroll create a fresh executor.
			scrollExecutor.shutdownNow();
		}
	}

	private void showDeleteDialog() {
		// The dialog is created once and reused. Confirming it calls onConfirm on this activity.
		if (dialogFragment == null) {
			dialogFragment = new NewDialogCustomFragment("您确定要隐藏会员卡吗？", this);
		}
		dialogFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}

	/**
	 * Maps pager positions onto the smaller set of views in advViews by position modulo the view
	 * count.
	 */
	private class CardBannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A single view gives one page. Any other count reports two extra positions: 4 views
			// give 6 pages, and pages 4 and 5 show views 0 and 1.
			if (advViews != null) {
				if (advViews.size() == 1) {
					return advViews.size();
				} else {
					return advViews.size() + 2;
				}
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Position 0 becomes advViews.size(), which the modulo maps to view 0 as well: with 4
			// views, 4 % 4 = 0.
			if (position == 0) {
				position = advViews.size();
			}
			// After removal the view normally has no parent, so it is reloaded and added back.
			// This keeps views that back more than one position attached to the pager.
			container.removeView(advViews.get(position % advViews.size()));
			if (advViews.get(position % advViews.size()).getParent() == null) {
				MyImageView imgView = (MyImageView) advViews.get(position % advViews.size()).findViewById(R.id.view_viewpager_item_img);
				imgView.reload();
				container.addView(advViews.get(position % advViews.size()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (position == 0) {
				position = advViews.size();
			}
			if (container.getChildCount() <= advViews.size()) {
				if (container.getChildCount() != 0) {
					container.removeView(advViews.get(position % advViews.size()));
				}
				MyImageView imgView = (MyImageView) advViews.get(position % advViews.size()).findViewById(R.id.view_viewpager_item_img);
				imgView.reload();
				container.addView(advViews.get(position % advViews.size()));
			}
			return advViews.get(position % advViews.size());
		}
	}

	private void loadAdvs() {
		// The indicator shown here is dismissed by the card-store callbacks, not by this request's
		// own callbacks.
		showProgress(getResources().getString(R.string.progress_loading));
		String URL = StoreApi.getInstance().getAdvs(3);
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				try {
					Gson gson = new Gson();
					Type JsonType = new TypeToken<DataEntity<AdvsEntity<ArrayList<Advs>>>>() {
					}.getType();
					DataEntity<AdvsEntity<ArrayList<Advs>>> responseResult = gson.fromJson(responseJson, JsonType);
					// The pager is shown only for ErrorCode 0 with a non-empty ad list. Every
					// other outcome, including a parse exception, hides it.
					if (responseResult != null && responseResult.getErrorCode() == 0 && responseResult.getData() != null && !ListViewUtil.isEmpty(responseResult.getData().getAdvs())) {
						advs.clear();
						advs.addAll(responseResult.getData().getAdvs());
						advsPager.setVisibility(View.VISIBLE);
						showAdvs();
					} else {
						advsPager.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					advsPager.setVisibility(View.GONE);
				}
			}

			private void showError(String errorInfo) {
				Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
				advsPager.setVisibility(View.GONE);
			}
		};
		HttpManager.getInstance(this).getJson(URL, callback);
	}

	private void loadCardStore() {
		// Requires card from the intent. The response replaces cardStore, which everything else on
		// the screen reads.
		String URL = StoreApi.getInstance().getVipInfo(card.getId());
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				// Dismisses the loading indicator before parsing, so it closes on success and on
				// parse errors alike. showError closes it on network failure.
				dismissProgress();
				try {
					Gson gson = new Gson();
					Type JsonType = new TypeToken<DataEntity<CardStore>>() {
					}.getType();
					DataEntity<CardStore> responseResult = gson.fromJson(responseJson, JsonType);
					// Only ErrorCode 0 updates cardStore. Any other code keeps the previous data
					// without a message.
					if (responseResult != null && responseResult.getErrorCode() == 0) {
						cardStore = responseResult.getData();
						showCardInfo();
						// Stores the vip's card type on card, which the recharge click later sends
						// as cardtype_id.
						card.setCardtype_id(cardStore.getVip().getCardtype_id());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Also catches exceptions thrown inside showCardInfo, such as an unparseable
					// color, and shows error_prompt followed by the exception message.
					Toast.makeText(NewCardDetialsActivity.this, getResources().getString(R.string.error_prompt) + ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void showError(String errorInfo) {
				dismissProgress();
				Toast.makeText(NewCardDetialsActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(this).getJson(URL, callback);
	}

	private void loadTickets() {
		// Runs after every successful card-store load and again after each claimed coupon.
		String URL = StoreApi.getInstance().getPickUpTickets(cardStore.getVip().getStore_id(), cardStore.getVip().getId());
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				try {
					Gson gson = new Gson();
					Type JsonType = new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
					}.getType();
					DataEntity<TicketEntity<List<Ticket>>> responseResult = gson.fromJson(responseJson, JsonType);
					if (responseResult != null && responseResult.getErrorCode() == 0 && responseResult.getData() != null) {
						// An empty list leaves the previous tickets in place. The coupon row and
						// the menu are still refreshed.
						if (!ListViewUtil.isEmpty(responseResult.getData().getTickets())) {
							tickets.clear();
							tickets.addAll(responseResult.getData().getTickets());
						}
						showCoupons();
						// The menu is built only after this request succeeds, so a failed coupon
						// call leaves the menu grid without an adapter on the first load.
						loadMenuItems();
					}
				} catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void showError(String errorInfo) {
				Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
			}

		};
		HttpManager.getInstance(this).getJson(URL, callback);
	}

	private void loadMenuItems() {
		// Only the total record count of this ticket query is used, and it becomes the menu badge.
		String URL = StoreApi.getInstance().getVipTicketsByToken(cardStore.getVip().getStore_id(), cardStore.getVip().getId(), 1, 1);
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				try {
					Gson gson = new Gson();
					Type JsonType = new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
					}.getType();
					DataEntity<TicketEntity<List<Ticket>>> responseResult = gson.fromJson(responseJson, JsonType);
					if (responseResult != null && responseResult.getErrorCode() == 0 && responseResult.getData() != null) {
						ListViewUtil.isEmpty(responseResult.getData().getTickets());
						totalRecord = responseResult.getData().getTotalRecord();
						// Custom menus come from the latest cardStore, so each refresh rebuilds
						// the grid with them.
						buildMenuItems(cardStore.getCustomMenus());
					}
				} catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			private void showError(String errorInfo) {
				Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(this).getJson(URL, callback);
	}

	/**
	 * num is the coupon grid position, used as an index into tickets. The progress indicator is
	 * dismissed on every path: parse, network failure, or an exception while building the request,
	 * such as an index out of range.
	 */
	private void receiveTicket(final int num) {
		try {
			Log.e("优惠券position", num+"");
			showProgress(getResources().getString(R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(cardStore.getVip().getStore_id()));
			params.put("vip_id", String.valueOf(cardStore.getVip().getId()));
			params.put("staff_id", String.valueOf(AppSession.getInstance().getMember().getId()));
			params.put("ticket_id", String.valueOf(tickets.get(num).getId()));
			String serverUrl = StoreApi.getInstance().pickupTicket();
			HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
				@Override
				public void onSuccess(Object o) {
					String responseJson = (String) o;
					parseResponse(responseJson);
				}

				@Override
				public void onFailure(Object o) {
					String errorInfo = (String) o;
					showError(errorInfo);
				}

				private void parseResponse(String responseJson) {
					dismissProgress();
					try {
						Gson gson = new Gson();
						Type JsonType = new TypeToken<BaseEntity>() {
						}.getType();
						BaseEntity responseResult = gson.fromJson(responseJson, JsonType);
						// A non-zero ErrorCode only dismisses the progress indicator, with no
						// message shown.
						if (responseResult != null && responseResult.getErrorCode() == 0) {
							// Reloading the tickets also rebuilds the menu and its badge through
							// loadMenuItems.
							loadTickets();
							Toast.makeText(context, getResources().getString(R.string.sucess_receive), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						Toast.makeText(context, context.getResources().getString(R.string.error_receive), Toast.LENGTH_SHORT).show();
					}
				}

				private void showError(String errorInfo) {
					dismissProgress();
					Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
				}

			};
			HttpManager.getInstance(context).postForm(serverUrl, params, callback);
		} catch (Exception e) {
			dismissProgress();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the card store on every resume, including the first start after onCreate.
		// Balance, points and coupons changed in screens opened from here therefore show on
		// return.
		loadCardStore();
	}

	@Override
	protected void onDestroy() {
		// Stops the executor before dropping the handler. scrollRunnable checks for a null
		// handler, so a late tick does nothing.
		stopAutoScroll();
		if (scrollHandler != null) {
			scrollHandler.removeCallbacksAndMessages(null);
			scrollHandler = null;
		}
		super.onDestroy();

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull indicator closes after a fixed 1000 ms, whether or not the reload has finished.
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.onRefreshComplete();

			}
		}, 1000);
		loadCardStore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_carddetials_backview:
			finish();
			break;
		case R.id.activity_carddetials_deletecardview:
			showDeleteDialog();
			break;
		case R.id.activity_carddetials_balanceview:
			// cardStore stays null until the first successful card-store response, so taps before
			// then are ignored.
			if (cardStore == null) {
				return;
			}
			Bundle args = new Bundle();
			args.putParcelable("vip", cardStore.getVip());
			Intent intent = new Intent();
			intent.putExtras(args);
			intent.setClass(this, NewBlanceDetialsActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_carddetials_integralview:
			if (cardStore == null) {
				return;
			}
			Bundle args2 = new Bundle();
			args2.putParcelable("vip", cardStore.getVip());
			// Only the store's name is passed, under "store", not the store object.
			args2.putString("store", cardStore.getStore().getStore_name());
			Intent intent2 = new Intent();
			intent2.putExtras(args2);
			intent2.setClass(this, NewIntegralManagerActivity.class);
			startActivity(intent2);
			break;
		case R.id.activity_carddetials_storephoneh:
			if (cardStore == null) {
				return;
			}
			// An empty phone field shows empty_call instead of the popup.
			if (StringUtils.isEmpty(cardStore.getStore().getTel())) {
				Toast.makeText(context, context.getResources().getString(R.string.empty_call), Toast.LENGTH_SHORT).show();
				return;
			}
			// The popup is built on first use and reused, and its numbers are set again on each
			// tap.
			if (callPopup == null) {
				callPopup = new PhonePopupWindow(this);
			}
			callPopup.setPhones(cardStore.getStore().getTel());
			callPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.activity_carddetials_addressviewh:
			if (cardStore == null) {
				return;
			}
			Bundle args3 = new Bundle();
			args3.putParcelable("store", cardStore.getStore());
			Intent intent3 = new Intent();
			intent3.putExtras(args3);
			intent3.setClass(this, NewMapActivity.class);
			startActivity(intent3);
			break;
		case R.id.activity_carddetials_memberfeedback:
			if (cardStore == null) {
				return;
			}
			Bundle args4 = new Bundle();
			args4.putParcelable("vip", cardStore.getVip());
			Intent intent4 = new Intent();
			intent4.putExtras(args4);
			intent4.setClass(this, FeedBackActivity.class);
			startActivity(intent4);
			break;

		case R.id.activity_newcard_integralview:
			if (cardStore == null) {
				return;
			}
			Bundle bundles = new Bundle();

			bundles.putString("class_name", String.valueOf(cardStore.getStore().getClass_name()));
			bundles.putString("store_desc", String.valueOf(cardStore.getStore().getStore_desc()));
			// The store images go along under "images_json" together with the store's class name
			// and description as strings.
			bundles.putParcelableArrayList("images_json", cardStore.getImages());
			Intent introDetailIntent = new Intent();
			introDetailIntent.putExtras(bundles);
			introDetailIntent.setClass(context, NewIntroductionActivity.class);
			startActivity(introDetailIntent);
			break;
		case R.id.linear_memger_all:
			if (cardStore == null) {
				return;
			}
			Bundle bundell = new Bundle();
			bundell.putString("store_id", String.valueOf(cardStore.getStore().getId()));
			Intent detailsIntell = new Intent(context, MemberALLGoodActivity.class);
			detailsIntell.putExtras(bundell);
			startActivity(detailsIntell);
			break;
		case R.id.linear_memger_recharges:
			if (cardStore == null) {
				return;
			}
			Bundle bundleL = new Bundle();
			bundleL.putString("store_id", String.valueOf(cardStore.getStore().getId()));
			// cardtype_id comes from card, which loadCardStore updates from the vip.
			bundleL.putString("cardtype_id", String.valueOf(card.getCardtype_id()));
			bundleL.putString("vip_id", String.valueOf(cardStore.getVip().getId()));
			Intent detailsIntentL = new Intent(context, MemberRecharegsActivity.class);
			detailsIntentL.putExtras(bundleL);
			startActivity(detailsIntentL);
			break;
		}
	}

	@Override
	public void onConfirm() {
		String url = null;
		url = StoreApi.getInstance().hideOrShowVip(cardStore.getStore().getId(), cardStore.getVip().getId(), 0);
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				try {
					Gson gson = new Gson();
					Type JsonType = new TypeToken<BaseEntity>() {
					}.getType();
					BaseEntity responseResult = gson.fromJson(responseJson, JsonType);
					if (responseResult != null && responseResult.getErrorCode() == 0) {
						finish();
						Toast.makeText(context, "成功隐藏卡！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void showError(String errorInfo) {
				Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(this).getJson(url, callback);
	}

	private void openMemberPackage(final String link) {
		// Fetches a code for the vip's store, then opens link in MemberWebViewActivity with code
		// and vip_id query parameters and the is_package flag.
		String serverUrl = StoreApi.getInstance().setToken(cardStore.getVip().getStore_id());
		HttpCallbacks.ResponseCallback callback = new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String responseJson = (String) o;
				parseResponse(responseJson);
			}

			@Override
			public void onFailure(Object o) {
				String errorInfo = (String) o;
				showError(errorInfo);
			}

			private void parseResponse(String responseJson) {
				try {
					JSONObject jsonObject = new JSONObject(responseJson);
					// Parsed with JSONObject, so ErrorCode is compared as the string "0". A
					// missing key throws and is only logged, so nothing opens.
					String errorcode = jsonObject.getString("ErrorCode");
					if ("0".equals(errorcode)) {
						packageCode = jsonObject.getString("Data");
						Bundle bundle = new Bundle();
						// Example: link L, Data C and vip id 7 give L?code=C&vip_id=7.
						String url = link + "?code=" + packageCode + "&vip_id=" + cardStore.getVip().getId();
						bundle.putString("web_url", url);
						bundle.putBoolean("is_package", true);
						Intent openURLIntent = new Intent();
						openURLIntent.setClass(NewCardDetialsActivity.this, MemberWebViewActivity.class);
						openURLIntent.putExtras(bundle);
						startActivity(openURLIntent);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			private void showError(String errorInfo) {
				Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
			}
		};
		HttpManager.getInstance(this).getJson(serverUrl, callback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putParcelable("vip", cardStore.getVip());
		if ("300".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, TrusteeActivity.class);
		} else if ("301".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, NewTradCameraActivity.class);
		} else if ("100".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, MemberActivitiesV3Activity.class);
			args.putLong("store_id", cardStore.getStore().getId());
			args.putLong("vip_id", cardStore.getVip().getId());
			args.putLong("member_id", AppSession.getInstance().getMember().getId());
			args.putString("store_name", cardStore.getStore().getStore_name());
			args.putString("store_address", cardStore.getStore().getAddress());
			args.putString("phone", cardStore.getStore().getPhone());
		} else if ("200".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, RechargeRecordActivity.class);
		} else if ("201".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, ConsumRecordActivity.class);
		} else if ("202".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, NewBillActivity.class);
		} else if ("101".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, NewCouponActivity.class);
		} else if ("203".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, NewSignWriteOffActivity.class);
		} else if ("102".equals(menuItems.get(position).getModule_type())) {
			// Builds a bare ActiveCommon with both type fields set to "001" and passes it as
			// "active".
			ActiveCommon commom = new ActiveCommon();
			commom.setActivity_type("001");
			commom.setType("001");
			args.putParcelable("active", commom);
			intent.setClass(this, NewActiveNewDetialsActivity.class);
		} else if ("103".equals(menuItems.get(position).getModule_type())) {
			intent.setClass(this, ActiveAwardActivity.class);
			args.putLong("store_id", cardStore.getStore().getId());
			args.putLong("vip_id", cardStore.getVip().getId());
			args.putString("logo", cardStore.getStore().getLogo_img());
		} else if ("002".equals(menuItems.get(position).getModule_type())) {
			// A "002" item named 计次套餐 goes to openMemberPackage with its link instead of a plain
			// web view.
			if (!StringUtils.isEmpty(menuItems.get(position).getModule_name()) && "计次套餐".equals(menuItems.get(position).getModule_name())) {
				openMemberPackage(menuItems.get(position).getModule_link());
				return;
			}
			// Other "002" items need a link. Without one, error_link is shown and nothing opens.
			if (StringUtils.isEmpty(menuItems.get(position).getModule_link())) {
				Toast.makeText(this, getResources().getString(R.string.error_link), Toast.LENGTH_SHORT).show();
				return;
			}
			// The result of appendQuerySeparator is followed directly by "openid=" and the vip's
			// openid. The item's bdcode is passed along with the URL.
			String url = UrlUtil.appendQuerySeparator((menuItems.get(position).getModule_link())) + "openid=" + cardStore.getVip().getOpenid();
			args.putString("web_url", url);
			args.putString("bdcode", menuItems.get(position).getBdcode());
			intent.setClass(this, WebViewActivity.class);
		} else {
			return;
		}
		intent.putExtras(args);
		startActivity(intent);
	}
}
