/*
 * Shows a pull-to-refresh list of common help questions fetched from the server, and a button that
 * opens FeedBackActivity. Questions reload on every resume and on each pull. A successful,
 * non-empty reply replaces the list, and refreshAdapter creates the adapter once and afterwards
 * passes it the new list.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import wxsh.storeshare.ui.adapter.HelpFeedbackAdapter;
import wxsh.storeshare.ui.clientnew.carddetail.FeedBackActivity;
import wxsh.storeshare.util.ListViewUtil;

/**
 * The one-way refresh listener means every pull gesture calls onRefresh.
 */
public class HelpFeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    //返回
    private LinearLayout backView;
    //反馈
    private LinearLayout feedbackView;
    //普通版
    private TextView normalView;
    //下拉刷新
    private PullToRefreshListView refreshList;
    //listview
    private ListView listView;
    //适配器
    private HelpFeedbackAdapter adapter;
    //数据源
    private List<NormalQuestion> questions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_feedback);
        //初始化控件
        initViews();
        bindListeners();
    }

    public void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_helpfeedback_backview);
        feedbackView = (LinearLayout) findViewById(R.id.activity_helpfeedback_feedback);
        normalView = (TextView) findViewById(R.id.activity_helpfeedback_normal);
        refreshList = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshList.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        refreshList.setOnRefreshListener(this);
    }

    /**
     * 加载常见问题
     */
    private void loadQuestions() {
        // Loads the full question list. It runs on every resume and from onRefresh, with no paging.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().
                getStoreHelper(), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object o) {
                handleFailure((String) o);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            public void handleSuccess(String s) {
                // The indicator stops before parsing, so it also ends on parse errors and nonzero
                // codes.
                refreshList.onRefreshComplete();
                try {
                    DataEntity<List<NormalQuestion>> entity = new Gson().fromJson(s, new TypeToken<DataEntity<List<NormalQuestion>>>() {
                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        // A missing or empty list keeps the questions already shown. A nonzero
                        // code is dropped without any message.
                        if (!ListViewUtil.isEmpty(entity.getData())) {
                            questions.clear();
                            questions = entity.getData();
                            refreshAdapter();
                        }
                    }
                } catch (Exception e) {
                    // A reply that does not parse as this JSON shape shows the generic error text
                    // followed by the exception message.
                    Toast.makeText(HelpFeedBackActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String msg) {
                refreshList.onRefreshComplete();
                Toast.makeText(HelpFeedBackActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is created once and set on the pull-to-refresh wrapper. Later loads pass it
        // the new list through setQuestions.
        if (adapter == null) {
            adapter = new HelpFeedbackAdapter(this, questions);
            refreshList.setAdapter(adapter);
        } else {
            adapter.setQuestions(questions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_helpfeedback_backview:
                finish();
                break;
            case R.id.activity_helpfeedback_feedback:
                // Opens the feedback form. This screen stays underneath, so returning to it
                // resumes it and reloads the questions.
                Intent feedIntent = new Intent();
                feedIntent.setClass(HelpFeedBackActivity.this, FeedBackActivity.class);
                startActivity(feedIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull runs the same full load as onResume.
        loadQuestions();
    }
}
