/*
 * Shows the store's alliance coupon results: counts from the launching intent fill three totals at
 * once, then two presenter requests run behind a progress dialog. The achievement callback
 * replaces the totals with server figures and builds a table with one row per ticket type and two
 * columns, received and used. The summary callback only stores its bean for the detail screen
 * opened by tapping ally_myshop_detail. Every callback, success or error, dismisses the shared
 * dialog.
 */
package wxsh.storeshare.ui.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wxsh.thirdpart.excelpanel.ExcelPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AllyAchievementBaseBean;
import wxsh.storeshare.beans.alliance.AllyTicket;
import wxsh.storeshare.beans.alliance.Cell;
import wxsh.storeshare.beans.alliance.ColumnTitle;
import wxsh.storeshare.beans.alliance.RowTitle;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.AllyAchievementPresenter2;
import wxsh.storeshare.mvp.alliance.AllyAchievementView2;
import wxsh.storeshare.ui.adapter.excel.ExcelTableAdapter;
import wxsh.storeshare.util.dialog.DialogUtils;

public class AllyMyShopActivity extends MvpActivity implements View.OnClickListener, AllyAchievementView2{
	@BindView(R.id.commonbar_title)
	TextView commonTitle;
	@BindView(R.id.ally_coupon_total)
	TextView ally_coupon_total;
	@BindView(R.id.ally_coupon_has)
    TextView ally_coupon_has;
	@BindView(R.id.ally_coupon_use)
	TextView ally_coupon_use;
	@BindView(R.id.ally_myshop_detail)
	TextView ally_myshop_detail;
	@BindView(R.id.enroll_excel)
	ExcelPanel enrollExcelView;
	/**
	 * Recreated on every achievement callback, so the table shows only the latest response.
	 */
	private ExcelTableAdapter excelAdapter;

	/**
	 * Initial totals read from the intent; they stay on screen until showAchievement overwrites
	 * the text views.
	 */
	private int receivedCount, usedCount, totalCount;
	/**
	 * Set by showAchievement and read by buildRowTitles and buildCellRows, so it must be assigned
	 * before fillExcelPanel runs.
	 */
	private List<AllyTicket> tickets;
	/**
	 * Stays null until showSummary runs; onClick checks it before attaching it.
	 */
	private AllyAchievementBaseBean achievementInfo;

	@Override
	protected BasePresenter createPresenter() {
		// The presenter field is later cast to AllyAchievementPresenter2 in onCreate, which holds
		// only while buildPresenter returns that type.
		return buildPresenter();
	}

	protected AllyAchievementPresenter2 buildPresenter() {
		return new AllyAchievementPresenter2(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ally_myshop);

		loadIntentExtras();

		// The dialog is opened once for both requests; whichever callback arrives first dismisses
		// it.
		showMessageDialog();
		((AllyAchievementPresenter2)presenter).loadAchievement();
		((AllyAchievementPresenter2)presenter).loadAchievementSummary();

		ally_myshop_detail.setOnClickListener(this);
	}

	protected void loadIntentExtras() {
		Intent intent = getIntent();
		// A missing extra counts as 0, so the screen shows "0" for that total.
		receivedCount = intent.getIntExtra("received", 0);
		usedCount = intent.getIntExtra("used", 0);
		totalCount = intent.getIntExtra("total", 0);
		ally_coupon_has.setText("" + receivedCount);
		ally_coupon_use.setText("" + usedCount);
		ally_coupon_total.setText("" + totalCount);
	}

	@Override
	protected void initTitle() {
		commonTitle.setText("本店效果");
	}

	@OnClick(R.id.commonbar_back)
	void clickBack(View v) {
		this.onBackPressed();
	}

	@Override
	public void onNetworkUnavailable() {
		dismissMessageDialog();
		DialogUtils.showLogoutDialog(this, AllyMyShopActivity.class);
	}

	@Override
	public void showAchievement(AllyAchievementBaseBean response) {
		dismissMessageDialog();
		// A null response only closes the dialog, leaving the intent totals and any earlier table
		// in place.
		if (response != null) {
			tickets = response.getTickets();

			excelAdapter = new ExcelTableAdapter(this, null);
			enrollExcelView.setAdapter(excelAdapter);
			excelAdapter.setCornerTitle("商盟优惠券类型");

			// With no tickets the table keeps only its corner title; otherwise, for 3 tickets,
			// fillExcelPanel builds 3 rows by 2 columns.
			if (tickets.size() > 0) fillExcelPanel(excelAdapter, tickets.size(), 2);

			ally_coupon_has.setText(String.format(Locale.CHINA, "%d", response.getTicketSummary().getReceived()));
			ally_coupon_use.setText(String.format(Locale.CHINA, "%d", response.getTicketSummary().getUsed()));
			ally_coupon_total.setText(String.format(Locale.CHINA, "%d", response.getTicketSummary().getCount()));
		}
	}

	@Override
	public void showAchievementError(String error) {
		dismissMessageDialog();
		showToast(error);
	}

	@Override
	public void showSummary(AllyAchievementBaseBean response) {
		dismissMessageDialog();
		achievementInfo = response;
	}

	@Override
	public void showSummaryError(String error) {
		dismissMessageDialog();
		showToast(error);
	}

	/**
	 * colCount must be at least 2, because buildCellRows always returns two lists and each is
	 * copied into cellList by index; rowCount must not exceed tickets.size().
	 */
	private void fillExcelPanel(ExcelTableAdapter excelTableAdapter, int rowCount, int colCount) {
		List<ColumnTitle> columnTitleList = new ArrayList<>();
		List<List<Cell>> cellList = new ArrayList<>();
		for (int i = 0; i < colCount; i++) {
			List<Cell> dayCellList = new ArrayList<>();
			cellList.add(dayCellList);
		}

		columnTitleList.add(new ColumnTitle("已领取"));
		columnTitleList.add(new ColumnTitle("已使用"));

		List<RowTitle> dayRowTitleList = buildRowTitles(rowCount);
		List<RowTitle> rowTitleList = new ArrayList<>(dayRowTitleList);

		List<List<Cell>> dayCellList = buildCellRows(colCount, rowCount);
		for (int i = 0; i < dayCellList.size(); i++) {
			// cellList is grouped by column in the order of the titles above: tickets with
			// received 4 and 7 and used 1 and 2 give [[4,7],[1,2]].
			cellList.get(i).addAll(dayCellList.get(i));
		}

		excelTableAdapter.setAllData(rowTitleList, columnTitleList, cellList);
		excelTableAdapter.refreshTable();
	}

	private List<RowTitle> buildRowTitles(int num) {
		List<RowTitle> dayRowTitleList = new ArrayList<>();
		for (int i = 0; i < num; i++) {
			// A ticket named A with count 5 yields the row title "A(5张)".
			dayRowTitleList.add(new RowTitle(tickets.get(i).getName() + "(" + tickets.get(i).getCount() + "张)"));
		}
		return dayRowTitleList;
	}

	// First list holds the received counts, second the used counts; the first argument is unused
	private List<List<Cell>> buildCellRows(int num, int dev) {
		List<List<Cell>> cellList = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			List<Cell> dayCellList = new ArrayList<>();
			cellList.add(dayCellList);
			if (i == 0) {
				for (int j = 0; j < dev; j++) {
					Cell cell = new Cell(tickets.get(j).getReceived() + "");
					dayCellList.add(cell);
				}
			} else {
				for (int j = 0; j < dev; j++) {
					Cell cell = new Cell(tickets.get(j).getUsed() + "");
					dayCellList.add(cell);
				}
			}
		}
		return cellList;
	}

	@Override
	public void onClick(View v) {
		// The summary bean is attached only if showSummary has already stored it; before that the
		// detail screen starts without the "alli_achievement_info" extra.
		Intent intent = new Intent(activity, CouponDetailActivity.class);
		if(null != achievementInfo) intent.putExtra("alli_achievement_info", achievementInfo);
		startActivity(intent);
	}
}
