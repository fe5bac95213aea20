/*
 * Searches members as the user types and returns the picked member to the caller. Each change that
 * leaves non-empty text sends a search request. A reply replaces vipsList, and showResults creates
 * the adapter once, then hands it each new list. Tapping a row returns that member under "vips"
 * with RESULT_OK, while tapping the status text finishes without a result.
 */
package wxsh.storeshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

public class MemberSearchActivity extends Activity implements TextWatcher,
View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchEdit;
	private TextView statusText;
	private ListView listView;
	/**
	 * Selects the label in updateStatusText; onCreate sets it to false before the first refresh.
	 */
	private boolean editing;
	// 会员列表
	private ArrayList<Vips> vipsList = new ArrayList<Vips>();
	private VipListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_membersearch);

		findViews();
		setListeners();

		editing = false;
		refresh();
	}

	public void findViews() {
		searchEdit = (EditText) findViewById(R.id.activity_membersearch_searchinfo);
		statusText = (TextView) findViewById(R.id.activity_membersearch_status);
		listView = (ListView) findViewById(R.id.view_listview);
		// The list stays hidden until the first search reply is shown.
		listView.setVisibility(View.GONE);
	}

	/***
	 * 设置各个控件的监听
	 */
	private void setListeners() {

		searchEdit.addTextChangedListener(this);
		statusText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void refresh() {
		updateStatusText();
	}

	private void updateStatusText() {

		if (editing) {
			statusText.setText("完成");
		} else {
			statusText.setText("取消");
		}
	}
	private void showResults() {

		listView.setVisibility(View.VISIBLE);
		// The adapter is created on the first reply. Later calls pass the current list through
		// setVips, which is needed because parseResponse points vipsList at a new list object.
		if (adapter == null) {
			adapter = new VipListAdapter(
					this,
					vipsList);
			listView.setAdapter(adapter);
		} else {
			adapter.setVips(vipsList);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_membersearch_status:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes vipsList, so it relies on that field being the list the adapter last
		// received.
		bundle.putParcelable("vips", vipsList.get(position));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void searchVips(String info) {

		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipsBySearch(info),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object responseString) {
						showErrorToast((String) responseString);
					}

					@Override
					public void onSuccess(Object responseString) {
						parseResponse((String) responseString);
					}

					public void parseResponse(String response) {

						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> data = new Gson()
							.fromJson(
									response,
									new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());

							// 获取数据成功
							if (data != null
									&& data.getErrorCode() == 0
									&& data.getData() != null
									&& !ListViewUtil.isEmpty(data.getData()
											.getVips())) {
								// Clearing first empties the list object the adapter still holds.
								// The field then takes the response's list, which showResults
								// hands to the adapter.
								vipsList.clear();
								vipsList = data.getData()
										.getVips();
								showResults();
							} else {
								// A failed code or an empty result shows an empty, visible list
								// rather than hiding it.
								vipsList.clear();
								showResults();
							}
						} catch (Exception e) {
						}

					}

					public void showErrorToast(String details) {

						Toast.makeText(MemberSearchActivity.this, details,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void afterTextChanged(Editable editable) {

		// Every change that leaves non-empty text fires a new request, so fast typing can send
		// several; each reply rebuilds the list as it arrives. Clearing the text hides the list
		// but keeps vipsList as it was.
		if (!StringUtils.isEmpty(editable.toString())) {
			if (editable.toString().length()>=1){
				searchVips(editable.toString());
			}else {
				listView.setVisibility(View.GONE);
			}
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
