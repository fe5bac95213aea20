/*
 * Builds a bundle package for a store: a name, member card types, points, a description, valid
 * days, a list of bought goods and a list of gift goods, then posts it to the server. If
 * setPackages supplies an existing package before the view is created, fillData loads it and
 * splits its items into the two lists by their gift flag. setEditMode then makes the form
 * read-only and hides the add and save controls. Otherwise the form stays editable. Card types,
 * goods and gifts are chosen in other activities, and their results come back through
 * onActivityResult, which replaces the lists and rebinds the adapters. submitPackage checks the
 * form, turns both lists into package items, and closes the activity once the server reports error
 * code 0.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ProductSelectedActivity;
import wxsh.storeshare.ui.fragment.adapter.BuyGiftAddAdapter;
import wxsh.storeshare.ui.fragment.adapter.BuyGiftSendAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

public class BuyGiftFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which of the three picker activities returned.
	 */
	private final static int REQUEST_CARD = 610;
	private final static int REQUEST_ADD_GOODS = 611;
	private final static int REQUEST_ADD_GIFT = 612;

	private View rootView;
	private EditText nameEdit;
	private LinearLayout memberView;
	private TextView memberText;
	private EditText integralEdit;
	private EditText descEdit;
	private EditText aliveDayEdit;

	private TextView addItemNameText;
	private View addItemLine;
	private ScrollSwipeMenuListView addListView;
	private TextView addItemText;

	private TextView giftItemNameText;
	private View giftItemLine;
	private ScrollSwipeMenuListView giftListView;
	private TextView giftItemText;

	private Button saveButton;

	// 侧滑删除菜单
	private SwipeMenuCreator2 menuCreator;
	// 商品列表
	private BuyGiftAddAdapter goodsAdapter;
	// 礼品列表
	private BuyGiftSendAdapter giftAdapter;
	// 数据源
	private Packages packages;
	private ArrayList<Goods> goodsList;
	private ArrayList<Goods> giftList;
	/**
	 * Starts true and is set by setEditMode from whether a package was supplied. Both adapters
	 * read it when they are created, and card-type results are applied only while it is true.
	 */
	private   boolean editable=true;


	/**
	 * Both lists are created here so that fillData, the adapters and the pickers get an empty list
	 * rather than null when no package is supplied.
	 */
	public BuyGiftFragment() {
		goodsList = new ArrayList<>();
		giftList = new ArrayList<>();
	}

	/**
	 * Must be called before onCreateView, because the package is read only once, in fillData,
	 * while the view is built.
	 */
	public void setPackages(Packages packages) {
		this.packages = packages;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: the views must exist before the listeners and data are bound, and
		// initMenuCreator must run before initSwipeListeners hands the menu creator to both lists.
		rootView = inflater.inflate(R.layout.fragment_buygift, container, false);
		initViews(rootView);
		bindListeners();
		fillData();
		initMenuCreator();
		initSwipeListeners();
		return rootView;
	}

	private void initViews(View view) {
		nameEdit = (EditText) view.findViewById(R.id.fragment_buygift_name);
		memberView = (LinearLayout) view.findViewById(R.id.fragment_buygift_memberView);
		memberText = (TextView) view.findViewById(R.id.fragment_buygift_member);
		integralEdit = (EditText) view.findViewById(R.id.fragment_buygift_giftIntegral);
		descEdit = (EditText) view.findViewById(R.id.fragment_buygift_desc);

		addItemNameText = (TextView) view.findViewById(R.id.fragment_buygift_addItemname);
		addItemLine = view.findViewById(R.id.fragment_buygift_addItemline);
		addListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_buygift_addListview);
		addItemText = (TextView) view.findViewById(R.id.fragment_buygift_addItem);

		giftItemNameText = (TextView) view.findViewById(R.id.fragment_buygift_giftItemname);
		giftItemLine = view.findViewById(R.id.fragment_buygift_giftItemline);
		giftListView = (ScrollSwipeMenuListView) view.findViewById(R.id.fragment_buygift_giftlistview);
		giftItemText = (TextView) view.findViewById(R.id.fragment_buygift_giftItem);
		saveButton = (Button) view.findViewById(R.id.fragment_buygift_save);
		aliveDayEdit = (EditText) view.findViewById(R.id.fragment_buygift_alive);
	}

	private void bindListeners() {
		memberView.setOnClickListener(this);
		addItemText.setOnClickListener(this);
		giftItemText.setOnClickListener(this);
		saveButton.setOnClickListener(this);

	}

	private void fillData() {
		if (packages != null) {
			nameEdit.setText(packages.getPackage_name());
			// Card type ids are stored as one comma-separated string. For example "3,7,9" becomes
			// three ids, and the member label shows a count of 3.
			String[] cardIds = packages.getCardtype_ids().split(",");
			ArrayList<String> cardIdsList = new ArrayList<>();
			for (int i = 0; i < cardIds.length; i++) {

				String cardId = cardIds[i];
				cardIdsList.add(cardId);
			}
			packages.setCardIds(cardIdsList);
			memberText.setText(String.format(getResources().getString(R.string.text_group), cardIdsList.size()));
			integralEdit.setText(StringUtils.formatNumber(packages.getPoints()));
			descEdit.setText(packages.getPackage_desc());
			// A valid-day value of 0 is shown as an empty field. submitPackage sends an empty
			// field as "0", so the value survives a round trip.
			if (packages.getAlive_day()==0)
			{
				aliveDayEdit.setText("");
			}else
			{
				aliveDayEdit.setText(packages.getAlive_day()+"");
			}

			goodsList.clear();
			giftList.clear();

			// Items are split by is_gift: 0 goes to the goods list and any other value goes to the
			// gift list. Each item is copied into a Goods object, with the item price stored as
			// the discount price and origin_price as the goods price.
			if (!ListViewUtil.isEmpty(packages.getItems())) {
				for (int i = 0; i < packages.getItems().size(); i++) {
					Goods goods = new Goods();
					goods.setId(packages.getItems().get(i).getGoods_id());
					goods.setGoods_name(packages.getItems().get(i).getGoods_name());
					goods.setDiscountPrice(packages.getItems().get(i).getPrice());
					goods.setGoods_price(packages.getItems().get(i).getOrigin_price());
					goods.setCount(packages.getItems().get(i).getQty());
					goods.setUnit(packages.getItems().get(i).getUnit());
					goods.setUnit_name(packages.getItems().get(i).getUnit_name());
					goods.setIs_Gift(packages.getItems().get(i).getIs_gift());

					if (packages.getItems().get(i).getIs_gift() == 0) {
						goodsList.add(goods);
					} else {
						giftList.add(goods);
					}

				}
			}
		}
		// setEditMode runs before the adapters are set up, because each adapter takes the editable
		// flag when it is constructed.
		setEditMode();
		setupGoodsAdapter();

		setupGiftAdapter();
	}

	/**
	 * 已有套餐时设为不可编辑模式，否则设为可编辑模式
	 */
	private void setEditMode() {
		// An existing package makes the whole form read-only.
		if(packages!=null) {
			editable = false;
			nameEdit.setFocusable(editable);
			memberView.setFocusable(editable);
			memberText.setFocusable(editable);
			integralEdit.setFocusable(editable);
			descEdit.setFocusable(editable);

			addListView.setFocusable(editable);
			addItemText.setFocusable(editable);

			giftListView.setFocusable(editable);

			giftItemText.setFocusable(editable);
			saveButton.setFocusable(editable);

			nameEdit.setEnabled(editable);
			integralEdit.setEnabled(editable);
			descEdit.setEnabled(editable);

			addListView.setEnabled(editable);
			addItemText.setEnabled(editable);

			giftListView.setEnabled(editable);
			giftItemText.setEnabled(editable);
			saveButton.setEnabled(editable);


			// Hiding these controls removes the only ways to open the goods and gift pickers and
			// to call submitPackage.
			addItemText .setVisibility(View.GONE);
			giftItemText .setVisibility(View.GONE);
			saveButton .setVisibility(View.GONE);

			addListView.setEnabled(editable);
			addListView.setFocusable(editable);
			addListView.setClickable(editable);
			addListView.setItemsCanFocus(editable);


			giftListView.setClickable(editable);
			giftListView.setEnabled(editable);
			giftListView.setFocusable(editable);
			giftListView.setItemsCanFocus(editable);

		}else{

			// Without a package every control is enabled and visible, so a new package can be
			// entered.
			editable = true;


			nameEdit.setFocusable(editable);
			memberView.setFocusable(editable);
			memberText.setFocusable(editable);
			integralEdit.setFocusable(editable);
			descEdit.setFocusable(editable);

			addListView.setFocusable(editable);
			addItemText.setFocusable(editable);

			giftListView.setFocusable(editable);

			giftItemText.setFocusable(editable);
			saveButton.setFocusable(editable);

			nameEdit.setEnabled(editable);
			memberView.setEnabled(editable);
			memberText.setEnabled(editable);
			integralEdit.setEnabled(editable);
			descEdit.setEnabled(editable);

			addListView.setEnabled(editable);
			addItemText.setEnabled(editable);

			giftListView.setEnabled(editable);
			giftItemText.setEnabled(editable);
			saveButton.setEnabled(editable);


			addItemText .setVisibility(View.VISIBLE);
			giftItemText .setVisibility(View.VISIBLE);
			saveButton .setVisibility(View.VISIBLE);

			addListView.setEnabled(editable);
			addListView.setFocusable(editable);
			addListView.setClickable(editable);
			addListView.setItemsCanFocus(true);


			giftListView.setClickable(editable);
			giftListView.setEnabled(editable);
			giftListView.setFocusable(editable);
			giftListView.setItemsCanFocus(true);
		}

	}

	private void initMenuCreator(){
		// Created once and shared by both lists. Each swiped row gets a single red "删除" (delete)
		// item, 90 dp wide.
		if(menuCreator==null) {
			menuCreator = new SwipeMenuCreator2() {

				@Override
				public void create(SwipeMenu2 menu) {
					SwipeMenuItem2 deleteItem = new SwipeMenuItem2(AppSession.getInstance().getContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
					deleteItem.setWidth(DensityUtils2.dipToPx(activity, 90));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);

				}
			};
	}
	}
	private void initSwipeListeners() {
		addListView.setMenuCreator(menuCreator);
		addListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
				// After the row is removed, the field is pointed at the adapter's list, so
				// refreshGoodsVisibility, the picker and submission all see the removal.
				goodsAdapter.removeAt(position);
				goodsList = goodsAdapter.getGoods();
				refreshGoodsVisibility();
				return false;
			}
		});

		giftListView.setMenuCreator(menuCreator);
		giftListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
				// Same as the goods list: the gift field follows the adapter's list after a
				// removal.
				giftAdapter.removeAt(position);
				giftList = giftAdapter.getGoods();
				refreshGiftVisibility();
				return false;

			}
		});
	}


	/**
	 * The goods heading and its divider line are shown only while the goods list has entries.
	 */
	private void refreshGoodsVisibility() {
		if (ListViewUtil.isEmpty(goodsList)) {
			addItemNameText.setVisibility(View.GONE);
			addItemLine.setVisibility(View.GONE);
		} else {
			addItemNameText.setVisibility(View.VISIBLE);
			addItemLine.setVisibility(View.VISIBLE);
		}
	}

	private void setupGoodsAdapter() {
		refreshGoodsVisibility();

		// The first call creates the adapter with the current editable flag. Later calls only hand
		// it the new list, and editable is not applied again.
		if (goodsAdapter == null) {
			goodsAdapter = new BuyGiftAddAdapter(this, goodsList);
			goodsAdapter.setEditable(editable);
			addListView.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
			if (addListView.getAdapter() == null) {
				addListView.setAdapter(goodsAdapter);
			}
		}
	}

	/**
	 * The gift heading and its divider line are shown only while the gift list has entries.
	 */
	private void refreshGiftVisibility() {
		if (ListViewUtil.isEmpty(giftList)) {
			giftItemNameText.setVisibility(View.GONE);
			giftItemLine.setVisibility(View.GONE);
		} else {
			giftItemNameText.setVisibility(View.VISIBLE);
			giftItemLine.setVisibility(View.VISIBLE);
		}
	}

	private void setupGiftAdapter() {
		refreshGiftVisibility();
		if (giftAdapter == null) {
			// The gift adapter gets the activity, not this fragment, so only the goods adapter has
			// access to the count and price methods at the end of this class.
			giftAdapter = new BuyGiftSendAdapter(activity, giftList);
			giftAdapter.setEditable(editable);
			giftListView.setAdapter(giftAdapter);
		} else {
			giftAdapter.setGoods(giftList);
			if (giftListView.getAdapter() == null) {
				giftListView.setAdapter(giftAdapter);
			}
		}
	}

	private void submitPackage() {

		// Checks run in this order: a name, at least one card type, at least one bought goods
		// item. The description, points, valid days and gifts are optional. The first failed check
		// shows a toast and stops before any request is made.
		String memo = nameEdit.getText().toString().trim();
		if (StringUtils.isEmptyString(memo)) {
			Toast.makeText(activity, getResources().getString(R.string.empty_packages_name), Toast.LENGTH_SHORT).show();
			return;
		}
		String packacge_desc=  descEdit.getText().toString().trim();
		// packages is only non-null here if it was supplied through setPackages or created when a
		// card-type result came back.
		if (packages == null || ListViewUtil.isEmpty(packages.getCardIds())) {
			Toast.makeText(activity, getResources().getString(R.string.empty_packages_cardtype_ids), Toast.LENGTH_SHORT).show();
			return;
		}
		String persent = integralEdit.getText().toString().trim();
		if (ListViewUtil.isEmpty(goodsList)) {
			Toast.makeText(activity, getResources().getString(R.string.empty_packages), Toast.LENGTH_SHORT).show();
			return;
		}
		String aliveDay=aliveDayEdit.getText().toString().trim();

		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		RequestParams params = new RequestParams();
		params.put("token", AppSession.getInstance().getLoginToken());
		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		params.put("package_name", memo);
		params.put("package_desc",packacge_desc);
		if (StringUtils.isEmptyString(aliveDay))
		{
			params.put("alive_day", "0");
		}else
		{
			params.put("alive_day",aliveDay);
		}

		// Joins the ids with a trailing comma and then drops the last character. For example
		// ["3","7"] gives "3,7," and then "3,7". The check above guarantees at least one id, so
		// the substring cannot be negative.
		StringBuffer cardTypeName = new StringBuffer();
		for (int i = 0; i < packages.getCardIds().size(); i++) {
			cardTypeName.append(packages.getCardIds().get(i));
			cardTypeName.append(",");
		}
		params.put("cardtype_ids", cardTypeName.substring(0, cardTypeName.length() - 1));
		// Empty points are sent as "0".
		params.put("points", StringUtils.isEmptyString(persent) ? "0" : persent);
		params.put("type", "001");
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

		ArrayList<Packages.Item> items = new ArrayList<>();

		// Each goods entry becomes a package item. The discount is calcRatio(discount price,
		// original price), and total_price is count × discount price, for example 2 × 15.0 = 30.0.
		for (int i = 0; i < goodsList.size(); i++) {
			Packages.Item myitem = new Packages.Item();
			myitem.setGoods_id(goodsList.get(i).getId());
			myitem.setGoods_name(goodsList.get(i).getGoods_name());
			myitem.setOrigin_price(goodsList.get(i).getGoods_price());
			myitem.setPrice(goodsList.get(i).getDiscountPrice());
			myitem.setDiscount(CommonUtil.calcRatio(goodsList.get(i).getDiscountPrice(), goodsList.get(i).getGoods_price()));
			myitem.setQty(goodsList.get(i).getCount());
			myitem.setUnit(goodsList.get(i).getUnit());
			myitem.setUnit_name(goodsList.get(i).getUnit_name());
			myitem.setTotal_price(goodsList.get(i).getCount() * goodsList.get(i).getDiscountPrice());
			myitem.setIs_gift(goodsList.get(i).getIs_Gift());
			items.add(myitem);

		}
		// Re-reads the gift list from the adapter so that the submitted items match the rows
		// currently shown.
		if (giftAdapter != null) {

			giftList = giftAdapter.getGoods();

			for (int j = 0; j < giftList.size(); j++) {

				Packages.Item myitem = new Packages.Item();
				myitem.setGoods_id(giftList.get(j).getId());
				myitem.setGoods_name(giftList.get(j).getGoods_name());
				myitem.setOrigin_price(giftList.get(j).getGoods_price());
				myitem.setPrice(giftList.get(j).getDiscountPrice());
				myitem.setDiscount(CommonUtil.calcRatio(giftList.get(j).getDiscountPrice(), giftList.get(j).getGoods_price()));
				myitem.setQty(giftList.get(j).getCount());
				myitem.setUnit(giftList.get(j).getUnit());
				myitem.setUnit_name(giftList.get(j).getUnit_name());
				myitem.setTotal_price(giftList.get(j).getCount() * giftList.get(j).getDiscountPrice());
				myitem.setIs_gift(giftList.get(j).getIs_Gift());
				items.add(myitem);
			}
		}

		// The item list is sent as its toString() output, so the format of items_json depends on
		// how Packages.Item renders itself.
		params.put("items_json", items.toString());
		HttpManager.getInstance(activity).postForm(StoreApi.getInstance().savePackage(), params, new HttpCallbacks.ResponseCallback<String>() {
			@Override
			public void onFailure(String jsonInfo) {
				activity.hideLoadingDialog();
				Toast.makeText(activity, jsonInfo, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String jsonInfo) {
				activity.hideLoadingDialog();
				try {
					Gson gson = new Gson();
					BaseEntity baseEntity = gson.fromJson(jsonInfo, new TypeToken<BaseEntity>() {
					}.getType());
					if (baseEntity != null && baseEntity.getErrorCode() == 0) {
						Toast.makeText(activity, getResources().getString(R.string.sucess_add), Toast.LENGTH_SHORT)
								.show();
						activity.finish();

					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, getResources().getString(R.string.error_save) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
    	switch (view.getId()){
    		case R.id.fragment_buygift_memberView:
    			// For an existing package, its card ids and the editable flag are passed to the
    			// card picker. For a new package the bundle is empty.
    			Bundle bundle = new Bundle();
    			 if(packages!=null){
    				 bundle.putStringArrayList("array_list",  packages.getCardIds());
					 bundle.putBoolean("is_edit",editable);
    			 }
    			Intent intent = new Intent();
    			intent.setClass(activity,CardRangSelectedActivity.class);
    			intent.putExtras(bundle);
    			startActivityForResult(intent,REQUEST_CARD);

    			break;
    		case  R.id.fragment_buygift_addItem:
					Bundle bundle_goods = new Bundle();
					// The current goods list is passed to the picker under the key "pruduct", and
					// its result comes back as REQUEST_ADD_GOODS.
					bundle_goods.putParcelableArrayList("pruduct",goodsList);
					Intent intent_goods = new Intent(activity,ProductSelectedActivity.class);
					intent_goods.putExtras(bundle_goods);
					startActivityForResult(intent_goods,REQUEST_ADD_GOODS);
    			break;
				case  R.id.fragment_buygift_giftItem:
					Bundle bundle_gift = new Bundle();
					bundle_gift.putParcelableArrayList("pruduct",giftList);
					Intent intent_gift = new Intent(activity,ProductSelectedActivity.class);
					intent_gift.putExtras(bundle_gift);
					startActivityForResult(intent_gift,REQUEST_ADD_GIFT);
					break;
				case R.id.fragment_buygift_save:
						submitPackage();
					break;
    	}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no Intent are ignored for every request code.
		if(data==null){
			return;
		}
		switch (requestCode){
			case REQUEST_CARD:
				try {
					// Card results are applied only while editable. A Packages object is created
					// on demand to hold the ids, which is what submitPackage's card-type check
					// relies on.
					if(editable) {

						ArrayList<String> ids = data.getExtras().getStringArrayList("array_list");
						if (packages == null) {
							packages = new Packages();
						}
						packages.setCardIds(ids);

						memberText.setText(String.format(getResources().
								getString(R.string.text_group), ids.size()));

					}
				}catch (Exception e){

				}
				break;
			case REQUEST_ADD_GOODS:
				try {
					Bundle bundle =data.getExtras();
					if(bundle!=null) {
						// The returned list replaces the goods list entirely. Each picked item is
						// reset to not-a-gift, count 1, and a discount price equal to its goods
						// price, so a fresh pick starts at full price.
						ArrayList<Goods> list = bundle.getParcelableArrayList("array_list");
						goodsList.clear();
						if (!ListViewUtil.isEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								list.get(i).setIs_Gift(0);
								list.get(i).setCount(1);
								double discountPrice = list.get(i).getGoods_price();
								list.get(i).setDiscountPrice(discountPrice);
							}
							goodsList.addAll(list);
						}


						setupGoodsAdapter();
					}
				}catch(Exception e){

				}
				break;
			case REQUEST_ADD_GIFT:
				try {
					Bundle bundle =data.getExtras();
					// The returned list replaces the gift list, and each pick is flagged as a gift
					// with count 1. Its discount price is kept as returned by the picker.
					if(bundle!=null) {	ArrayList<Goods> list_gift= data.getExtras().getParcelableArrayList("array_list");
						giftList.clear();

						if (!ListViewUtil.isEmpty(list_gift)){
							for (int j= 0; j<list_gift.size();j++) {
								list_gift.get(j).setIs_Gift(1);
								list_gift.get(j).setCount(1);

							}
							giftList.addAll(list_gift);
						}

						setupGiftAdapter();
					}
				}catch(Exception e){

				}
				break;
		}
	}

	/** 选择商品 的回调方法****************************** start **/

	public void decreaseCount(int position) {
		// The count never drops below 1. At a count of 1 the method shows a toast ("亲，已经最少了！！",
		// meaning the minimum has been reached) and leaves the count unchanged.
		int count = goodsList.get(position).getCount() - 1;
		if (count <= 0) {
			Toast.makeText(AppSession.getInstance().getContext(), "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
			return;
		}
		goodsList.get(position).setCount(count);
		if (goodsAdapter != null) {
			// Hands the same list back to the adapter so the new count is redrawn. The selection
			// keeps the edited row in view.
			goodsAdapter.setGoods(goodsList);
		}
		addListView.setSelection(position);
		addListView.requestFocus();
	}

	public void increaseCount(int position) {
		// There is no upper bound: each call adds one, and submitPackage multiplies the result
		// into total_price.
		int count = goodsList.get(position).getCount() + 1;
		goodsList.get(position).setCount(count);
		if (goodsAdapter != null) {
			goodsAdapter.setGoods(goodsList);
		}
		addListView.setSelection(position);
		addListView.requestFocus();
	}

	/**
	 * Only the model is updated and the adapter is not refreshed. The new price reaches the server
	 * through submitPackage's price, discount and total fields.
	 */
	public void setDiscountPrice2(int position, double discountPrice) {
		goodsList.get(position).setDiscountPrice(discountPrice);
	}

	/** 选择商品 的回调方法****************************** end **/


}
