/*
 * Fetches the store's card types, shows them as a single horizontally scrolling row with an added
 * "all" entry first, and shows a member list fragment filtered by the tapped card type. The load
 * result always goes through setupCardGrid, which stops at once when the list is empty, so no
 * member list appears then. Otherwise it builds the grid and posts message 510 one second later.
 * Each tap cancels any pending 510 and posts a new one, so quick taps end in a single reload. The
 * first 510 creates the fragment and later ones reload it with the new card type id. Member
 * actions are handed on to that fragment.
 */
package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.CardTypeAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberListFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only binds the views. It must run before bindListeners(), which sets listeners on backLayout and
     * rechargeLayout.
     */
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_userinfo_rootview);
        backLayout = (LinearLayout) findViewById(R.id.activity_userinfo_backview);
        rechargeLayout = (LinearLayout) findViewById(R.id.activity_userinfo_rechargeMsgview);
        scrollView = (HorizontalScrollView) findViewById(R.id.activity_userinfo_scrollview);
        gridView = (GridView) findViewById(R.id.activity_userinfo_gridview);
    }

    private LinearLayout rootLayout;
    private LinearLayout backLayout, rechargeLayout;
    private HorizontalScrollView scrollView;
    private GridView gridView;

    /**
     * Keyword handed to the member list. It is set only in selectCardType, so the list shown by
     * the first automatic 510 gets the field's default null.
     */
    private String cardTypeId;
    /**
     * Starts at 0, which highlights the prepended "all" entry once the grid is built.
     */
    private int selectedIndex = 0;
    private CardTypeAdapter cardTypeAdapter;
    /**
     * Stays null until the first 510 message runs showMemberList; the forwarding methods below do
     * nothing before then.
     */
    private MemberListFragment memberListFragment;
    private ArrayList<CardType> cardTypes = new ArrayList<CardType>();

    /**
     * Message 510 means "reload the member list"; callers post it with a delay and clear pending
     * ones with removeMessages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 510:
                    refreshMemberList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // 获取
        initViews();
        // 初始化事件
        bindListeners();
        // 展示
        loadCardTypes();
    }

    /**
     * Shows a loading dialog, then parses the server's card-type list. Success, a non-zero error
     * code, a parse exception and a request failure all hide the dialog and end in
     * onCardTypesLoaded.
     */
    public void loadCardTypes() {
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        HttpManager.getInstance(UserInfoActivity.this).getJson(StoreApi.getInstance().getVipCardNum(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object object) {
                handleFailure((String) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((String) object);
            }

            public void handleSuccess(String json) {
                hideLoadingDialog();
                try {
                    DataEntity<CardEntity<ArrayList<CardType>>> result = new Gson().fromJson(json, new TypeToken<DataEntity<CardEntity<ArrayList<CardType>>>>() {}
                            .getType());
                    // On a non-zero error code or missing data, cardTypes is left as it was rather
                    // than cleared.
                    if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
                        cardTypes.clear();
                        cardTypes.addAll(result.getData().getCardTypes());
                    }
                    onCardTypesLoaded();
                } catch (Exception e) {
                    onCardTypesLoaded();
                }
            }

            public void handleFailure(String json) {
                hideLoadingDialog();
                onCardTypesLoaded();
            }
        });

    }

    private void onCardTypesLoaded() {
        setupCardGrid();
    }

    /**
     * Builds the grid only when card types exist, prepends a synthetic "all" entry, sizes the grid
     * to fit every column, and posts the first member-list load.
     */
    private void setupCardGrid() {
        if (ListViewUtil.isEmpty(cardTypes)) {
            return;
        }
        // Only non-negative vip_num values are summed. For counts 5, -1 and 3 the "all" entry
        // shows 8.
        int memberCount = 0;
        for (int i = 0; i < cardTypes.size(); i++) {
            if (cardTypes.get(i).getVip_num() >= 0) {
                memberCount += cardTypes.get(i).getVip_num();
            }
        }
        CardType cardType = new CardType();
        cardType.setCardtype_name(getResources().getString(R.string.text_cards_all));
        cardType.setVip_num(memberCount);
        // Inserting at index 0 shifts every real card type one place right, so grid positions map
        // directly onto cardTypes indexes.
        cardTypes.add(0, cardType);
        scrollView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        int totalCount = cardTypes.size();
        float density = AppSession.getInstance().getScale();
        // Each column is 80 dp with 1 dp gaps between them. For 4 entries at density 2: 4*80*2 +
        // 3*1*2 = 646 px, which the HorizontalScrollView then scrolls.
        int totalWidth = (int) (totalCount * 80 * density + (totalCount - 1) * 1 * density);
        // 设置列宽
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth((int) (80 * density));
        gridView.setHorizontalSpacing((int) (1 * density));
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // One column per entry keeps everything on a single row.
        gridView.setNumColumns(totalCount);
        cardTypeAdapter = new CardTypeAdapter(this, cardTypes);
        cardTypeAdapter.setSelectedPosition(selectedIndex);
        gridView.setAdapter(cardTypeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCardType(position);
            }
        });
        // Posts the first member-list load one second after the grid is built.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(510, 1000);
        }
    }

    /**
     * Highlights the tapped entry, records its card type id and restarts the one-second timer for
     * message 510.
     */
    private void selectCardType(int index) {
        if (ListViewUtil.isEmpty(cardTypes) || index > cardTypes.size()) {
            return;
        }
        // Dropping the pending 510 before posting a new one means only the last tap within a
        // second reloads the list.
        handler.removeMessages(510);
        selectedIndex = index;
        if (cardTypeAdapter != null) {
            cardTypeAdapter.setSelectedPosition(selectedIndex);
            cardTypeAdapter.notifyDataSetChanged();
        }
        // The prepended "all" entry never has setCardtype_id called, so tapping it yields whatever
        // id a new CardType holds by default.
        cardTypeId = cardTypes.get(index).getCardtype_id();
        // 栏目显示
        handler.sendEmptyMessageDelayed(510, 1000);
    }

    private void showMemberList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        memberListFragment = new MemberListFragment();
        // Type 20 and the card type id as the search keyword decide what the fragment lists.
        memberListFragment.setType(20);
        memberListFragment.setSearchKeyword(cardTypeId);
        transaction.replace(R.id.view_layout_match, memberListFragment);
        if (!getSupportFragmentManager().isDestroyed()) {
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Creates the fragment on the first call; later calls reuse it and only change its keyword
     * before reloading.
     */
    private void refreshMemberList() {
        if (memberListFragment == null) {
            showMemberList();
        } else {
            memberListFragment.setSearchKeyword(cardTypeId);
            memberListFragment.loadData();
        }
    }

    // 控件事件
    private void bindListeners() {
        backLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clears pending 510 messages so none arrives after the activity is gone.
            handler.removeMessages(510);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_userinfo_backview:
                finish();
                break;
            case R.id.activity_userinfo_rechargeMsgview:
                startActivity(new Intent(UserInfoActivity.this, OpenCardMessageActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            try {
                // Moves the root layout from (0,0) to (0,0) over 500 ms with fill-after. Any
                // exception is swallowed, so super.onActivityResult always runs.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                rootLayout.startAnimation(animation);
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This and the next two methods forward to the fragment and do nothing before it exists.
     */
    public void promptFreezeToggle(Vips vip) {
        if (memberListFragment != null) {
            memberListFragment.promptFreezeToggle(vip);
        }
    }

    public void openMemberDetail(Vips vip) {
        if (memberListFragment != null) {
            memberListFragment.openMemberDetail(vip);
        }
    }

    public void toggleFreeze(Vips vip) {
        if (memberListFragment != null) {
            memberListFragment.toggleFreeze(vip);
        }
    }

}
