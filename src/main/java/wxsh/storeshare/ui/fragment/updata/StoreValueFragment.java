/*
 * Builds the screen for creating or viewing a stored-value package. If setPackages supplied a
 * package before the view was created, its fields are loaded and mostly locked, and a bottom bar
 * offers delete and take-off. Otherwise an empty form with a save button is shown. Discount goods
 * and gift goods are picked in ProductSelectNewActivity and the member-card range in
 * CardRangSelectedActivity; their results return through onActivityResult into the addGoods and
 * giftGoods lists and the card-id list. Saving validates the form, flattens both lists into item
 * and category JSON and posts it, while delete and take-off call their own endpoints, and each
 * success closes the activity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.GoodsCategory;
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.SelectGoodsAndCategory;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CardRangSelectedActivity;
import wxsh.storeshare.ui.ProductSelectNewActivity;
import wxsh.storeshare.ui.fragment.adapter.BuyGiftSendAdapter;
import wxsh.storeshare.ui.fragment.adapter.StoreValueGoodsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.InputWatchers;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.listview.swipemenu.ScrollSwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import wxsh.storeshare.view.switchbutton.SwitchButton;

public class StoreValueFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Package being viewed, or null for a new one. onActivityResult may create an empty Packages
	 * to hold the chosen card ids, and saveStoreValue then reads it.
	 */
	private Packages packages;
	/**
	 * Kept in a field so setDiscountText can detach and reattach the very same watcher instance.
	 */
	private DiscountTextWatcher discountWatcher;
	/**
	 * Must be called before onCreateView, since bindPackageData and updateEditState read this
	 * field only while the view is being built.
	 */
	public void setPackages(Packages packages) {
		this.packages = packages;
	}

	private View rootView;

	private EditText packageNameInput;
	private LinearLayout memberLayout;
	private TextView memberText;
	private EditText giftIntegralInput;
	private EditText descInput;
	private EditText inputMoneyInput;
	private EditText sendMoneyInput;
	private SwitchButton bindSwitch;
	private EditText discountInput;
	private EditText aliveDayInput;

	private LinearLayout addItemDescLayout;
	private View addItemLine;
	private ScrollSwipeMenuListView addStoreList;
	private ImageView addItemButton;

	private ImageView giftImage;
	private TextView giftNameView;
	private View giftLine;
	private ScrollSwipeMenuListView giftListView;

	private SwitchButton bindChangeSwitch;
	private LinearLayout sendMoneyLayout;
	private LinearLayout discountMoneyLayout;
	private LinearLayout storeLayout;// 储值列表
	private LinearLayout bottomActionLayout;// 底部
	private Button deleteButton;// 底部--删除
	private Button downButton;// 底部--下架
	private Button saveButton;

	private LinearLayout specTwoLayout;// 指定消费按钮打开时显示
	private SwitchButton specTwoSwitch;

	private TextView addItemTitle;// 加项商品,含折扣商品
	private TextView giftItemTitle;// 赠送商品

	private RelativeLayout addItemLayout;// 加项商品,含折扣商品
	private RelativeLayout giftItemLayout;// 赠送商品

	public StoreValueFragment() {
	}

	/**
	 * Order matters here. Views are bound first because every later step uses them. The discount
	 * watcher and the bind-switch listener are attached before bindPackageData, so loading a
	 * package runs through both. The swipe creator is built before setMenuListeners hands it to
	 * the two lists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_storevalue, container, false);
		bindViews(rootView);
		addInputWatchers();
		setListeners();
		bindPackageData();
		initSwipeMenuCreator();
		setMenuListeners();
		updateEditState();
		return rootView;
	}

	/**
	 * Each amount field gets its own watcher from InputWatchers, created for that EditText.
	 */
	private void addInputWatchers() {
		inputMoneyInput.addTextChangedListener(InputWatchers.create(inputMoneyInput));
		sendMoneyInput.addTextChangedListener(InputWatchers.create(sendMoneyInput));
	}

	/**
	 * Looks up and casts each view from the inflated layout; a cast fails at runtime if the
	 * layout's view type for that id changes.
	 */
	private void bindViews(View rootView) {
		packageNameInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_packagename);
		memberLayout = (LinearLayout) rootView.findViewById(R.id.fragment_stroevalue_memberView);
		memberText = (TextView) rootView.findViewById(R.id.fragment_stroevalue_member);
		giftIntegralInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_giftIntegral);
		descInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_desc);
		inputMoneyInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_inputMoney);
		sendMoneyInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_sendMoney);
		bindSwitch = (SwitchButton) rootView.findViewById(R.id.fragment_stroevalue_isbind);
		discountInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_discount);
		aliveDayInput = (EditText) rootView.findViewById(R.id.fragment_stroevalue_aliveday);

		addItemDescLayout = (LinearLayout) rootView.findViewById(R.id.fragment_stroevalue_addItemdesc);
		addItemLine = (View) rootView.findViewById(R.id.fragment_stroevalue_addItemline);
		addStoreList = (ScrollSwipeMenuListView) rootView.findViewById(R.id.fragment_stroevalue_addStoreList);
		addItemButton = (ImageView) rootView.findViewById(R.id.fragment_stroevalue_addItem);
		saveButton = (Button) rootView.findViewById(R.id.fragment_stroevalue_save);

		giftImage = (ImageView) rootView.findViewById(R.id.fragment_stored_giftItem);
		giftNameView = (TextView) rootView.findViewById(R.id.fragment_stored_giftItemname);
		giftLine = (View) rootView.findViewById(R.id.fragment_stored_giftItemline);
		giftListView = (ScrollSwipeMenuListView) rootView.findViewById(R.id.fragment_stored_giftlistview);

		bindChangeSwitch = (SwitchButton) rootView.findViewById(R.id.fragment_stroevalue_isbindchanges);
		sendMoneyLayout = (LinearLayout) rootView.findViewById(R.id.linear_view_sendMoney);
		discountMoneyLayout = (LinearLayout) rootView.findViewById(R.id.linear_view_discountMoney);
		storeLayout = (LinearLayout) rootView.findViewById(R.id.linear_store_fragmentsf);
		bottomActionLayout = (LinearLayout) rootView.findViewById(R.id.package_buttom_action);
		deleteButton = (Button) rootView.findViewById(R.id.package_look_action_delete);
		downButton = (Button) rootView.findViewById(R.id.package_look_action_down);

		specTwoLayout = (LinearLayout) rootView.findViewById(R.id.package_edit_lin_spec_btn_two);
		specTwoSwitch = (SwitchButton) rootView.findViewById(R.id.package_edit_spec_btn_two);

		addItemTitle = (TextView) rootView.findViewById(R.id.fragment_stroevalue_addItem_title);
		giftItemTitle = (TextView) rootView.findViewById(R.id.fragment_stored_giftItem_title);

		addItemLayout = (RelativeLayout) rootView.findViewById(R.id.package_edit_lin_add_item);
		giftItemLayout = (RelativeLayout) rootView.findViewById(R.id.package_edit_lin_gift_item);
	}

	/**
	 * Clicks on these views all go to this fragment's onClick, which dispatches on the view id.
	 */
	private void setListeners() {
		giftImage.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		addItemButton.setOnClickListener(this);
		bindChangeSwitch.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		deleteButton.setOnClickListener(this);
		downButton.setOnClickListener(this);

		// Created once and reused, so the instance that setDiscountText removes is the one that
		// was added.
		if (discountWatcher == null) {
			discountWatcher = new DiscountTextWatcher();
		}
		discountInput.addTextChangedListener(discountWatcher);

		// Any change of the bind switch unchecks the second switch, which is visible only while
		// binding is on. bindPackageData applies the saved second-switch value after this listener
		// has run, so a loaded value is kept.
		bindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					specTwoLayout.setVisibility(View.VISIBLE);
					specTwoSwitch.setChecked(false);
				} else {
					specTwoLayout.setVisibility(View.GONE);
					specTwoSwitch.setChecked(false);
				}
			}
		});
	}

	/**
	 * With a loaded package, the amounts and both switches are locked, save is hidden and the
	 * delete/take-off bar is shown; other fields keep the state the layout gave them. With no
	 * package, every input is made enabled and focusable and the save button is shown.
	 */
	private void updateEditState() {
		if (packages != null) {
			inputMoneyInput.setFocusable(false);
			sendMoneyInput.setFocusable(false);

			inputMoneyInput.setEnabled(false);
			sendMoneyInput.setEnabled(false);
			bindSwitch.setEnabled(false);
			specTwoSwitch.setEnabled(false);

			saveButton.setVisibility(View.GONE);
			bottomActionLayout.setVisibility(View.VISIBLE);
		} else {

			packageNameInput.setFocusable(true);
			memberLayout.setFocusable(true);
			memberText.setFocusable(true);
			giftIntegralInput.setFocusable(true);
			descInput.setFocusable(true);
			inputMoneyInput.setFocusable(true);
			sendMoneyInput.setFocusable(true);
			bindSwitch.setFocusable(true);
			addStoreList.setFocusable(true);
			addStoreList.setFocusable(true);
			addItemButton.setFocusable(true);
			saveButton.setFocusable(true);

			packageNameInput.setEnabled(true);
			memberLayout.setEnabled(true);
			memberText.setEnabled(true);
			giftIntegralInput.setEnabled(true);
			descInput.setEnabled(true);
			inputMoneyInput.setEnabled(true);
			sendMoneyInput.setEnabled(true);
			bindSwitch.setEnabled(true);
			addStoreList.setEnabled(true);
			addStoreList.setEnabled(true);
			addItemButton.setEnabled(true);
			saveButton.setEnabled(true);

			addItemButton.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
			bottomActionLayout.setVisibility(View.GONE);
			addStoreList.setFocusable(true);
			addStoreList.setEnabled(true);
			addStoreList.setItemsCanFocus(true);
		}
	}

	/**
	 * Copies a loaded package into the form and into the two goods lists. For a new package it
	 * only sets the starting switch and visibility states. Both lists are refreshed at the end
	 * either way.
	 */
	private void bindPackageData() {
		if (packages != null) {
			storeLayout.setVisibility(View.GONE);

			packageNameInput.setText(packages.getPackage_name());
			// Card type ids arrive comma-separated: "3,5,7" gives three ids and the label shows a
			// count of 3. The list is stored back on the package so the member picker and save can
			// use it.
			String[] cardTypes = packages.getCardtype_ids().split(",");
			ArrayList<String> cardMens = new ArrayList<>();
			for (int i = 0; i < cardTypes.length; i++) {
				cardMens.add(cardTypes[i]);
			}
			packages.setCardIds(cardMens);
			memberText.setText(String.format(getResources().getString(R.string.text_group), cardMens.size()));

			giftIntegralInput.setText(StringUtils.formatNumber(packages.getPoints()));
			descInput.setText(packages.getPackage_desc());

			inputMoneyInput.setText(String.valueOf(packages.getCondition_var()));
			// A give amount above zero shows the send-money row; otherwise the discount row is
			// shown instead. The rows swap with INVISIBLE, so the layout keeps their space.
			if (StringUtils.isEmpty(String.valueOf(packages.getGive_var())) || !(Double.valueOf(packages.getGive_var()) > 0)) {
				// 为0,则设置折扣
				sendMoneyLayout.setVisibility(View.INVISIBLE);
				discountMoneyLayout.setVisibility(View.VISIBLE);
			} else {
				sendMoneyInput.setText(String.valueOf(packages.getGive_var()));
				// 不为0,设置为送金额
				sendMoneyLayout.setVisibility(View.VISIBLE);
				discountMoneyLayout.setVisibility(View.INVISIBLE);
			}
			// Zero is shown as an empty field. A value such as 30 gets the day suffix, and
			// saveStoreValue strips that suffix off again.
			if (packages.getAlive_day() == 0) {
				aliveDayInput.setText("");
			} else {
				aliveDayInput.setText(packages.getAlive_day() + "天");
			}
			aliveDayInput.setEnabled(false);

			// Stored discounts are fractions shown on a ten scale, so 0.95 appears as 9.5. The
			// discount watcher is already attached, so this also sets the discount field.
			discountInput.setText(StringUtils.formatDecimal(packages.getDiscount() * 10));

			// 经手人
			accountMen.clear();
			String[] account_man = packages.getAccount_man().split(",");
			for (int i = 0; i < account_man.length; i++) {
				accountMen.add(account_man[i]);
			}
			// A bound package locks the discount list and shows the second switch with its saved
			// is_useinmoney value. Setting bindSwitch here fires its listener first, so the saved
			// value is applied afterwards.
			if (packages.getIs_bundle() == 1) {
				bindSwitch.setChecked(true);
				addStoreList.setFocusable(false);
				addStoreList.setEnabled(false);
				addStoreList.setItemsCanFocus(false);

				specTwoLayout.setVisibility(View.VISIBLE);
				if (packages.getIs_useinmoney() == 1) {
					specTwoSwitch.setChecked(true);
				} else {
					specTwoSwitch.setChecked(false);
				}
			} else {
				bindSwitch.setChecked(false);
				addStoreList.setFocusable(true);
				addStoreList.setEnabled(true);
				addStoreList.setItemsCanFocus(true);

				specTwoLayout.setVisibility(View.GONE);
			}

			// 消费商品
			addGoods.clear();
			giftGoods.clear();

			// Each category becomes a Goods row with id -1. This sentinel is how
			// collectSelectedGoods and saveStoreValue tell category rows from real goods. Example:
			// a category at 0.8 becomes a row with discount 8.
			if (!ListViewUtil.isEmpty(packages.getClassList())) {
				List<GoodsCategory> classList = packages.getClassList();
				for (int i = 0; i < classList.size(); i++) {
					Goods goods = new Goods();
					goods.setId(-1);
					goods.setGoods_name(classList.get(i).getClass_name());
					goods.setDiscount(classList.get(i).getDiscount() * 10);
					addGoods.add(goods);
				}
			}
			// Items are split by is_gift: 0 goes to the discount list, any other value to the gift
			// list. Each row keeps its package item id, which saveStoreValue sends back for
			// discount rows.
			if (!ListViewUtil.isEmpty(packages.getItems())) {
				for (int i = 0; i < packages.getItems().size(); i++) {
					Goods goods = new Goods();
					goods.setId(packages.getItems().get(i).getGoods_id());
					goods.setPackages_itemId(packages.getItems().get(i).getId());
					goods.setGoods_name(packages.getItems().get(i).getGoods_name());
					goods.setDiscountPrice(packages.getItems().get(i).getPrice());
					goods.setDiscount(packages.getItems().get(i).getDiscount() * 10);
					goods.setGoods_price(packages.getItems().get(i).getOrigin_price());
					goods.setCount(packages.getItems().get(i).getQty());
					goods.setUnit(packages.getItems().get(i).getUnit());
					goods.setUnit_name(packages.getItems().get(i).getUnit_name());
					goods.setIs_Gift(packages.getItems().get(i).getIs_gift());
					if (packages.getItems().get(i).getIs_gift() == 0) {
						addGoods.add(goods);
					} else {
						giftGoods.add(goods);
					}
				}
			}

			addItemTitle.setText("折扣产品(9.5即为九五折)");
			giftItemTitle.setText("赠送产品");

			// An empty list hides its whole section. A filled list shows the section but hides its
			// add button.
			if (ListViewUtil.isEmpty(addGoods)) {
				addItemLayout.setVisibility(View.GONE);
			} else {
				addItemLayout.setVisibility(View.VISIBLE);
				addItemButton.setVisibility(View.GONE);
			}

			// 赠送
			if (ListViewUtil.isEmpty(giftGoods)) {
				giftItemLayout.setVisibility(View.GONE);
			} else {
				giftItemLayout.setVisibility(View.VISIBLE);
				giftImage.setVisibility(View.GONE);
			}
		} else {
			// New package starts with the send-money row hidden and both switches off.
			storeLayout.setVisibility(View.GONE);
			bindSwitch.setChecked(false);
			sendMoneyLayout.setVisibility(View.INVISIBLE);
			bindChangeSwitch.setChecked(false);
		}

		// Runs in both branches, so the adapters exist even for an empty form.
		updateAddItemViews();
		updateGiftAdapter();
	}

	/**
	 * Shared by both lists and built once in initSwipeMenuCreator.
	 */
	private SwipeMenuCreator2 swipeMenuCreator;
	private StoreValueGoodsAdapter addAdapter;

	/**
	 * Each swipe menu holds a single red delete item, 90dp wide, with white text.
	 */
	private void initSwipeMenuCreator() {
		if (swipeMenuCreator == null) {
			swipeMenuCreator = new SwipeMenuCreator2() {
				@Override
				public void create(SwipeMenu2 menu) {
					SwipeMenuItem2 openItem = new SwipeMenuItem2(AppSession.getInstance().getContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
					openItem.setWidth(DensityUtils2.dp2px(activity, 90));
					openItem.setTitle("删除");
					openItem.setTitleSize(18);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);
				}
			};
		}
	}

	/**
	 * Deleting from the discount list removes that index from addGoods and refreshes the views.
	 * Deleting from the gift list goes through the adapter, whose list then replaces giftGoods.
	 */
	private void setMenuListeners() {
		addStoreList.setMenuCreator(swipeMenuCreator);
		addStoreList.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
				// The position indexes addGoods directly; this matches the rows because the
				// adapter was built around, or later given, this same list.
				addGoods.remove(position);
				updateAddItemViews();
				if (addAdapter != null) {
					addAdapter.setGoodsList(addGoods);
				}
				return false;
			}
		});

		giftListView.setMenuCreator(swipeMenuCreator);
		giftListView.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu2 menu, int index) {
				// The adapter owns the removal, so giftGoods is re-read from it afterwards to stay
				// in step.
				giftAdapter.removeAt(position);
				giftGoods = giftAdapter.getGoods();
				updateGiftViews();

				return false;
			}
		});
	}

	/**
	 * The description row stays hidden either way; only the divider depends on whether there are
	 * rows. The adapter is then created or handed the current list.
	 */
	private void updateAddItemViews() {
		if (ListViewUtil.isEmpty(addGoods)) {
			addItemDescLayout.setVisibility(View.GONE);
			addItemLine.setVisibility(View.GONE);
		} else {
			addItemDescLayout.setVisibility(View.GONE);
			addItemLine.setVisibility(View.VISIBLE);
		}
		initAddAdapter();
	}

	/**
	 * The first call builds the adapter around addGoods and attaches it to the list view; later
	 * calls pass the list again.
	 */
	private void initAddAdapter() {
		if (addAdapter == null) {
			addAdapter = new StoreValueGoodsAdapter(this, addGoods);
			addStoreList.setAdapter(addAdapter);
		} else {
			addAdapter.setGoodsList(addGoods);
		}
	}

	/**
	 * Request codes used to route each picker's result in onActivityResult, so each must differ
	 * from the others.
	 */
	private final int REQUEST_CARD_RANGE = 810;// 适用会员范围
	private final int REQUEST_ADD_GOODS = 812;// 加项选择的商品
	private final int REQUEST_GIFT_GOODS = 612;// 礼品选购的商品

	/**
	 * Discount rows, mixing sentinel category rows (id -1) with real goods.
	 */
	private ArrayList<Goods> addGoods = new ArrayList<>();
	/**
	 * Gift rows. This field is replaced by the adapter's list after a swipe delete and during
	 * save.
	 */
	private ArrayList<Goods> giftGoods = new ArrayList<>();
	/**
	 * Selections handed to ProductSelectNewActivity under "pruduct" and returned under
	 * "array_list".
	 */
	private SelectGoodsAndCategory giftSelection = new SelectGoodsAndCategory();
	private SelectGoodsAndCategory addSelection = new SelectGoodsAndCategory();
	/**
	 * Rebuilt from the package's comma-separated account_man string when one is loaded.
	 */
	private ArrayList<String> accountMen = new ArrayList<>();
	/**
	 * Package-wide discount on the ten scale, where 10 means no discount. The watcher and
	 * setDiscountText keep it equal to the discount field.
	 */
	private float discount = 10;

	/**
	 * Copies valid text from the discount field into discount and caps the value at 10.
	 */
	class DiscountTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text leaves discount unchanged. A value equal to the current one returns
			// early, which also absorbs the echo when setDiscountText writes the field. Examples:
			// typing 12 resets the field to 10 and shows an error toast; typing 8.5 stores 8.5;
			// unparsable text such as a lone "." also resets to 10.
			try {
				String disString = s.toString().trim();
				if (StringUtils.isEmpty(disString)) {
					return;
				}
				float curValue = Float.parseFloat(disString);
				if (curValue == discount) {
					return;
				}
				if (curValue > 10) {
					setDiscountText(10);
					Toast.makeText(activity, getResources().getString(R.string.error_discount), Toast.LENGTH_SHORT).show();
					return;
				}
				discount = curValue;
			} catch (Exception e) {
				e.printStackTrace();
				setDiscountText(10);
			}
		}

	}

	/**
	 * Detaches the watcher while writing, so the new text does not trigger it again. Then it moves
	 * the cursor to the end of the text.
	 */
	private void setDiscountText(float text) {
		discount = text;
		discountInput.removeTextChangedListener(discountWatcher);
		discountInput.setText(StringUtils.formatDecimal(discount));
		discountInput.setSelection(discountInput.getText().toString().trim().length());
		discountInput.addTextChangedListener(discountWatcher);
	}

	/**
	 * Changes one discount row in place; position must be a valid index into addGoods.
	 */
	public void setItemDiscount(int position, float discount) {
		addGoods.get(position).setDiscount(discount);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Gift picker opens with category editing off and the current gift goods preselected.
		case R.id.fragment_stored_giftItem:
			intent = new Intent(activity, ProductSelectNewActivity.class);
			intent.putExtra("key_is_can_edit_class", false);
			if (giftGoods != null) {
				giftSelection.setGoodsList(giftGoods);
			}
			intent.putExtra("pruduct", giftSelection);
			startActivityForResult(intent, REQUEST_GIFT_GOODS);
			break;

		// Discount picker allows categories. The current rows are first split back into goods and
		// categories for it.
		case R.id.fragment_stroevalue_addItem:// 加项商品
			intent = new Intent(activity, ProductSelectNewActivity.class);
			intent.putExtra("key_is_can_edit_class", true);
			if (!ListViewUtil.isEmpty(addGoods)) {
				collectSelectedGoods(addGoods);
			}
			intent.putExtra("pruduct", addSelection);
			startActivityForResult(intent, REQUEST_ADD_GOODS);
			break;
		// Checked shows the discount row and unchecked shows the send-money row. Only visibility
		// changes here: the hidden field keeps its text, and save still reads it.
		case R.id.fragment_stroevalue_isbindchanges:// 切换
			if (bindChangeSwitch.isChecked()) {
				sendMoneyLayout.setVisibility(View.INVISIBLE);
				discountMoneyLayout.setVisibility(View.VISIBLE);
			} else {
				sendMoneyLayout.setVisibility(View.VISIBLE);
				discountMoneyLayout.setVisibility(View.INVISIBLE);
			}
			break;
		// Existing card ids are passed to the picker; a form with no package sends an empty
		// bundle.
		case R.id.fragment_stroevalue_memberView:
			final Bundle bundle = new Bundle();
			if (packages != null) {
				bundle.putStringArrayList("array_list", packages.getCardIds());
			}
			intent = new Intent();
			intent.setClass(activity, CardRangSelectedActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CARD_RANGE);
			break;

		case R.id.fragment_stroevalue_save:
			saveStoreValue();
			break;
		case R.id.package_look_action_delete:
			deleteStoreValue();
			break;
		case R.id.package_look_action_down:
			takeOffShelf();
			break;
		default:
			break;
		}

	}

	/**
	 * Reverses the sentinel encoding. Rows with id -1 become GoodsCategory entries carrying class
	 * id, name and discount; all other rows pass through as goods. Example: rows [category A (id
	 * -1), goods 42] give one category and one goods.
	 */
	private void collectSelectedGoods(ArrayList<Goods> allGoods) {
		List<GoodsCategory> categories = new ArrayList<>();
		List<Goods> goodses = new ArrayList<>();
		for (int i = 0; i < allGoods.size(); i++) {
			Goods curGoods = allGoods.get(i);
			if (curGoods.getId() == -1) {// 开始添加分类
				GoodsCategory curCategory = new GoodsCategory();
				curCategory.setClass_id(curGoods.getClass_id());
				curCategory.setClass_name(curGoods.getGoods_name());
				curCategory.setDiscount(curGoods.getDiscount());
				categories.add(curCategory);
			} else {
				goodses.add(curGoods);
			}
		}
		addSelection.setGoodsList(goodses);
		addSelection.setClassList(categories);
	}

	/**
	 * A null intent is ignored. The result code is not checked, so any returned intent is used.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle bundle;
		switch (requestCode) {
		case REQUEST_CARD_RANGE:// 适用会员
			try {
				// A missing extra throws here and is swallowed, which leaves the earlier range and
				// label in place.
				ArrayList<String> cards = data.getExtras().getStringArrayList("array_list");
				if (packages == null) {
					packages = new Packages();
				}
				packages.setCardIds(cards);
				memberText.setText(String.format(getResources().getString(R.string.text_group), cards.size()));
			} catch (Exception e) {
				// 返回数据异常时忽略
			}
			break;

		case REQUEST_GIFT_GOODS:// 赠送产品
			try {
				bundle = data.getExtras();
				if (bundle != null) {
					// Each returned gift is marked as a gift with quantity 1, replacing any
					// earlier quantity.
					giftSelection = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
					giftGoods.clear();
					if (!ListViewUtil.isEmpty(giftSelection.getGoodsList())) {
						for (int i = 0; i < giftSelection.getGoodsList().size(); i++) {
							giftSelection.getGoodsList().get(i).setIs_Gift(1);
							giftSelection.getGoodsList().get(i).setCount(1);
						}
						giftGoods.addAll(giftSelection.getGoodsList());
					}
					updateGiftAdapter();
				}
			} catch (Exception e) {
				// 返回数据异常时忽略
			}
			break;

		case REQUEST_ADD_GOODS:
			try {
				bundle = data.getExtras();
				if (bundle != null) {
					addSelection = (SelectGoodsAndCategory) bundle.getSerializable("array_list");
					// Categories become sentinel rows, and all goods are reset to discount 10.
					// Per-row discounts set before the picker opened are therefore replaced by "no
					// discount".
					addGoods.clear();
					if (!ListViewUtil.isEmpty(addSelection.getClassList())) {
						for (int i = 0; i < addSelection.getClassList().size(); i++) {
							GoodsCategory category = addSelection.getClassList().get(i);
							Goods goods = new Goods();
							goods.setId(-1);
							goods.setClass_id(category.getClass_id());
							goods.setGoods_name(category.getClass_name());
							goods.setDiscount(10);
							addGoods.add(goods);
						}
					}
					if (!ListViewUtil.isEmpty(addSelection.getGoodsList())) {
						for (int i = 0; i < addSelection.getGoodsList().size(); i++) {
							addSelection.getGoodsList().get(i).setIs_Gift(1);
							addSelection.getGoodsList().get(i).setDiscount(10);
						}
						addGoods.addAll(addSelection.getGoodsList());
					}
					updateAddItemViews();
				}
				break;
			} catch (Exception e) {
				// 返回数据异常时忽略
			}
		}
	}

	/**
	 * Created on the first update, then fed the current list on each later update.
	 */
	private BuyGiftSendAdapter giftAdapter;
	/**
	 * Passed to the adapter once, when it is created; nothing in this class changes it.
	 */
	private boolean giftDeletable = true;

	private void updateGiftAdapter() {
		updateGiftViews();
		if (giftAdapter == null) {
			giftAdapter = new BuyGiftSendAdapter(activity, giftGoods);
			giftAdapter.setEditable(giftDeletable);
			giftListView.setAdapter(giftAdapter);
		} else {
			giftAdapter.setGoods(giftGoods);
		}
	}

	/**
	 * Shows the divider when giftSelection holds goods; the name label stays hidden in both cases.
	 */
	private void updateGiftViews() {
		if (ListViewUtil.isEmpty(giftSelection.getGoodsList())) {
			giftNameView.setVisibility(View.GONE);
			giftLine.setVisibility(View.GONE);
		} else {
			giftNameView.setVisibility(View.GONE);
			giftLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Checks the name, then the member range, then the package amount, and stops at the first gap
	 * with a toast. Checks that run after the loading dialog appears must hide it before
	 * returning.
	 */
	private void saveStoreValue() {
		final String packageName = packageNameInput.getText().toString().trim();
		if (StringUtils.isEmpty(packageName)) {
			Toast.makeText(activity, "请设置名称", Toast.LENGTH_SHORT).show();
			return;
		}

		String desc = descInput.getText().toString().trim();

		if (packages == null || ListViewUtil.isEmpty(packages.getCardIds())) {
			Toast.makeText(activity, "请设置会员范围", Toast.LENGTH_SHORT).show();
			return;
		}

		String gift_points = giftIntegralInput.getText().toString().trim();
		String input_money = inputMoneyInput.getText().toString().trim();
		if (StringUtils.isEmpty(input_money)) {
			Toast.makeText(activity, "请设置套餐金额", Toast.LENGTH_SHORT).show();
			return;
		}

		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));

		RequestParams params = new RequestParams();
		params.put("token", AppSession.getInstance().getToken());

		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		// For a new package, the id comes from the Packages object created when the member range
		// was picked.
		params.put("id", String.valueOf(packages.getId()));
		params.put("package_name", packageName);
		params.put("package_desc", desc);
		if (StringUtils.isEmpty(aliveDayInput.getText().toString().trim())) {
			params.put("alive_day", "0");
		} else {
			params.put("alive_day", aliveDayInput.getText().toString().replace("天", "").trim());
		}

		// Joins the ids with a trailing comma, then drops the last character: [3,5,7] gives
		// "3,5,7". The range check above ensures at least one id, so the substring end is never
		// negative.
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < packages.getCardIds().size(); i++) {
			ids.append(packages.getCardIds().get(i));
			ids.append(",");
		}
		params.put("cardtype_ids", ids.substring(0, ids.length() - 1));
		// A blank points field and a blank give amount are both sent as "0".
		params.put("points", StringUtils.isEmpty(gift_points) ? "0" : gift_points);
		params.put("type", "002");

		params.put("condition_var", input_money);

		params.put("give_var", StringUtils.isEmpty(sendMoneyInput.getText().toString().trim()) ? "0" : sendMoneyInput.getText()
				.toString().trim());
		// account_man is blanked only for unbound packages; bound ones send no value for it.
		params.put("is_bundle", String.valueOf(bindSwitch.isChecked() ? 1 : 0));// 非绑定时传0,绑定传1
		if (!bindSwitch.isChecked()) {
			params.put("account_man", "");
		}

		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		// Converts the entered discount back to a fraction: 9.5 becomes 0.95, rounded to six
		// places.
		params.put("discount", String.valueOf(CommonUtil.round(discount / 10, 6)));

		if (bindSwitch.isChecked() && ListViewUtil.isEmpty(addGoods)) {
			Toast.makeText(activity, "请添加储值项目", Toast.LENGTH_SHORT).show();
			activity.hideLoadingDialog();
			return;
		}

		List<Packages.Item> packagesItems = new ArrayList<>();
		List<GoodsCategory> categoryList = new ArrayList<>();

		// Each row's ten-scale discount is divided by 10 and must land in 0..1, that is 0 to 10 as
		// entered; one bad row aborts the whole save. Category rows go to class_json. Goods rows
		// become items priced at the fraction times the original price, quantity 1. Example:
		// discount 8 on a 50 item gives price 40 and total 40.
		if (!ListViewUtil.isEmpty(addGoods)) {// 有折扣商品
			if (!ListViewUtil.isEmpty(addGoods)) {
				for (int i = 0; i < addGoods.size(); i++) {
					if (addGoods.get(i).getId() == -1) {// 商品分类
						GoodsCategory category = new GoodsCategory();
						float temp0 = CommonUtil.round(addGoods.get(i).getDiscount() / 10, 6);
						if (temp0 > 1 || temp0 < 0) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, "折扣率只能0~10", Toast.LENGTH_SHORT).show();
							return;
						}
						category.setDiscount(temp0);
						category.setClass_name(addGoods.get(i).getGoods_name());
						category.setClass_id(addGoods.get(i).getClass_id());

						categoryList.add(category);
					} else {// 折扣商品
						Packages.Item curItem = new Packages.Item();
						curItem.setId(addGoods.get(i).getPackages_itemId());
						curItem.setGoods_id(addGoods.get(i).getId());
						curItem.setGoods_name(addGoods.get(i).getGoods_name());
						curItem.setOrigin_price(addGoods.get(i).getGoods_price());

						float price = CommonUtil.round(addGoods.get(i).getDiscount() / 10, 6);
						if (price > 1 || price < 0) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, "折扣率只能0~10", Toast.LENGTH_SHORT).show();
							return;
						}

						curItem.setPrice(price * addGoods.get(i).getGoods_price());
						curItem.setDiscount(price);
						curItem.setQty(1);

						curItem.setUnit(addGoods.get(i).getUnit());
						curItem.setUnit_name(addGoods.get(i).getUnit_name());
						curItem.setTotal_price(price * addGoods.get(i).getGoods_price());

						packagesItems.add(curItem);
					}
				}
			}
		}

		// Gift rows are read from the adapter, so swipe deletes are included. The discount ratio
		// comes from the row's discount price against its original price. The total is count times
		// discount price, for example 2 × 15 = 30.
		if (giftAdapter != null) {
			giftGoods = giftAdapter.getGoods();
			for (int i = 0; i < giftGoods.size(); i++) {
				Packages.Item curItem = new Packages.Item();
				curItem.setGoods_id(giftGoods.get(i).getId());
				curItem.setGoods_name(giftGoods.get(i).getGoods_name());
				curItem.setOrigin_price(giftGoods.get(i).getGoods_price());
				curItem.setPrice(giftGoods.get(i).getDiscountPrice());

				curItem.setDiscount(CommonUtil.calcRatio(giftGoods.get(i).getDiscountPrice(), giftGoods.get(i).getGoods_price()));

				curItem.setQty(giftGoods.get(i).getCount());
				curItem.setUnit(giftGoods.get(i).getUnit());
				curItem.setUnit_name(giftGoods.get(i).getUnit_name());

				curItem.setTotal_price(giftGoods.get(i).getCount() * giftGoods.get(i).getDiscountPrice());
				curItem.setIs_gift(giftGoods.get(i).getIs_Gift());

				packagesItems.add(curItem);
			}
		}

		params.put("items_json", packagesItems.toString());
		// Categories are serialised with Gson as a JSON array.
		params.put("class_json", new Gson().toJson(categoryList));

		// 指定消费开关
		params.put("is_useinmoney", specTwoSwitch.isChecked() ? "1" : "0");

		// Posts the form. Both callbacks hide the loading dialog. Error code 0 shows the success
		// toast and closes the activity; any other code leaves the form open without a message. A
		// parse failure shows the save error with the exception text.
		HttpManager.getInstance(activity).postForm(StoreApi.getInstance().savePackage(), params, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object data) {
				handleFailure((String) data);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String response) {
				activity.hideLoadingDialog();
				try {
					Gson gson = new Gson();
					BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
					}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							Toast.makeText(activity, getResources().getString(R.string.sucess_add), Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(activity, getResources().getString(R.string.error_save) + e1.getMessage(),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			public void handleFailure(String error) {
				activity.hideLoadingDialog();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends sale flag 0 for the loaded package, using the session user's id. packages must be
	 * non-null here; updateEditState shows the bottom bar holding this button only when a package
	 * was loaded.
	 */
	public void takeOffShelf() {
		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager httpManager = HttpManager.getInstance(activity);
		StoreApi api = StoreApi.getInstance();

		long userId = AppSession.getInstance().getUser().getId();
		long id = packages.getId();
		packages.getIs_sale();

		httpManager.getJson(api.setPackageOnSale(userId, id, 0), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object data) {
				handleFailure((String) data);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String response) {
				activity.hideLoadingDialog();
				try {
					Gson gson = new Gson();
					BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
					}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							ToastUtil.showSuccessToast("下架成功");
							getActivity().finish();
						}
					}
				} catch (Exception e1) {
					Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e1.getMessage(),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			public void handleFailure(String error) {
				activity.hideLoadingDialog();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Deletes the loaded package by store id, staff id and package id. Success shows a toast and
	 * closes the activity; other error codes leave the screen as it is.
	 */
	private void deleteStoreValue() {
		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager httpManager = HttpManager.getInstance(activity);
		StoreApi api = StoreApi.getInstance();

		httpManager.getJson(api.deletePackage(AppSession.getInstance().getStaff().getStore_id(),
				String.valueOf(AppSession.getInstance().getStaff().getId()), packages.getId()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object data) {
				handleFailure((String) data);
			}

			@Override
			public void onSuccess(Object data) {
				handleSuccess((String) data);
			}

			public void handleSuccess(String response) {
				try {
					// Here the dialog is hidden inside the try, before the response is parsed.
					activity.hideLoadingDialog();
					Gson gson = new Gson();
					BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
					}.getType());
					if (entity != null) {
						if (entity.getErrorCode() == 0) {
							ToastUtil.showSuccessToast("删除成功");
							getActivity().finish();
						}
					}
				} catch (Exception e1) {
					Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e1.getMessage(),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			public void handleFailure(String error) {
				activity.hideLoadingDialog();
				Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
