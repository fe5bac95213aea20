/*
 * Shows the list of common questions fetched from the server, with a link to the feedback screen.
 * The list is requested on every resume and on each pull-to-refresh. A response replaces the rows
 * only when its errorCode is 0 and its data is non-empty. The adapter is created on the first
 * usable response and updated in place after that.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NormalQuestion;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.clientnew.carddetail.FeedBackActivity;
import wxsh.storeshare.util.ListViewUtil;

public class NewCommonQuestionActivity extends NewBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private LinearLayout backView;
	private LinearLayout feedbackView;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private List<NormalQuestion> questions = new ArrayList<NormalQuestion>();
	private CommonQuestionAdapter questionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonquestion);
		// Views must be bound before bindListeners attaches listeners to them.
		findViews();
		bindListeners();
	}

	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_commonquestion_backview);
		feedbackView = (LinearLayout) findViewById(R.id.activity_commonquestion_feedback);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
	}

	/**
	 * Both callbacks end the pull animation first, so the refresh indicator stops whether or not
	 * the response parses. A parse error is shown as a toast with the exception message, while a
	 * non-zero errorCode or an empty list leaves the current rows unchanged without any message.
	 */
	private void loadQuestions() {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreHelperMember(), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				String json = (String) obj;
				refreshListView.onRefreshComplete();

				try {
					DataEntity<List<NormalQuestion>> mTeamData = new Gson().fromJson(json,
							new TypeToken<DataEntity<List<NormalQuestion>>>() {
							}.getType());
					if (mTeamData != null && mTeamData.getErrorCode() == 0) {
						if (!ListViewUtil.isEmpty(mTeamData.getData())) {
							questions.clear();
							questions = mTeamData.getData();
							refreshAdapter();
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							NewCommonQuestionActivity.this,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(Object obj) {
				String error = (String) obj;
				refreshListView.onRefreshComplete();
				Toast.makeText(NewCommonQuestionActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void refreshAdapter() {
		// The first call builds the adapter and sets it on the pull-to-refresh view; later calls
		// pass the new list to that adapter.
		if (questionAdapter == null) {
			questionAdapter = new CommonQuestionAdapter(this, questions);
			refreshListView.setAdapter(questionAdapter);
		} else {
			questionAdapter.setQuestions(questions);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so no separate initial
		// load is needed.
		loadQuestions();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_commonquestion_backview:
			finish();
			break;
		case R.id.activity_commonquestion_feedback:
			// Opens the feedback screen without extras; this screen stays on the back stack and
			// reloads its questions when it resumes.
			Intent intent = new Intent();
			intent.setClass(NewCommonQuestionActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same request as onResume, triggered by pulling the list down.
		loadQuestions();
	}
}
