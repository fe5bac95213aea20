/*
 * Lists the store's card templates, highlights the one passed in when the fragment was created,
 * and returns the one the user taps to the hosting activity. Every resume or pull triggers
 * loadTemplates; a successful response replaces the templates list, updateSelection finds the
 * index of the preselected template by id, and setupAdapter shows the list with that row marked. A
 * tap puts the template in the result intent under "card_template", sets the result to OK and
 * finishes the activity.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardTemplate;
import wxsh.storeshare.beans.staticbean.CardTemplateEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.fragment.adapter.CardTemplateAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;

/**
 * The lint check is silenced because of the constructor that takes an argument; when Android
 * recreates the fragment through the no-argument constructor, selectedTemplate is null and the
 * first row is selected.
 */
@SuppressLint("ValidFragment")
public class CardModeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private ListView listView;
	private PullToRefreshListView pullRefreshList;
	
	private List<CardTemplate> templates = new ArrayList<CardTemplate>();
	/**
	 * Stays at -1 until the first load; after that it is never reset, so a later load keeps the
	 * previous index when no id matches.
	 */
	private int selectedIndex = -1;
	private CardTemplate selectedTemplate;
	private CardTemplateAdapter templateAdapter;
	
	public CardModeFragment(){
	}
	
	public CardModeFragment(CardTemplate selectedTemplate){
		this.selectedTemplate = selectedTemplate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pullRefreshList = (PullToRefreshListView) inflater.inflate(R.layout.pulltorefresh_listview_layout, container, false);
		listView = (ListView) pullRefreshList.getRefreshableView();
		if (templateAdapter != null) {
			listView.setAdapter(templateAdapter);
		}
		setListeners();
		return pullRefreshList;
	}
	
	private void setListeners(){
		pullRefreshList.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}
	
	private void loadTemplates(){
		activity.showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getCardTemplets(AppSession.getInstance().getStaff().getStore_id()), new HttpCallbacks.ResponseCallback() {

			@Override 
			public void onSuccess(Object result) {
				handleSuccess((String)result);
			}
			
			@Override
			public void onFailure(Object result) {
				handleFailure((String)result);
			}
			
			public void handleSuccess(String jsonResult){
				try {
					pullRefreshList.onRefreshComplete();
					activity.hideLoadingDialog();
					DataEntity<CardTemplateEntity<List<CardTemplate>>> templateEntity = new Gson().fromJson(jsonResult, new TypeToken<DataEntity<CardTemplateEntity<List<CardTemplate>>>>(){}.getType());
					if (templateEntity != null && templateEntity.getErrorCode() == 0){
						if (templateEntity.getData() != null){
							// As in the card list, an empty response keeps the templates already
							// shown.
							if (!ListViewUtil.isEmpty(templateEntity.getData().getCardTemplates())){
								templates.clear();
								templates = templateEntity.getData().getCardTemplates();
								updateSelection();
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity,  getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleFailure(String jsonResult){
				activity.hideLoadingDialog();
				pullRefreshList.onRefreshComplete();
				Toast.makeText(activity,  jsonResult, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void updateSelection(){
		if (selectedTemplate != null){
			for (int i = 0; i < templates.size(); i++){
				// Templates are matched by id, not by object identity; the loop does not stop
				// early, so the last match wins. For example, a preselected id of 7 found at index
				// 2 gives selectedIndex 2.
				if (selectedTemplate.getId() == templates.get(i).getId()){
					selectedIndex = i;
				}
			}
		}
		// With no preselected template, or no match on the first load, the first row (index 0) is
		// marked.
		if (selectedIndex < 0)
			selectedIndex = 0;
		setupAdapter();
	}
	
	private void setupAdapter(){
		if (templateAdapter == null){
			templateAdapter = new CardTemplateAdapter(activity, BaseApplication.getInstance().getDisplayOptions(), templates);
			templateAdapter.setSelectedPosition(selectedIndex);
			listView.setAdapter(templateAdapter);
		} else {
			// The selected position is set before the templates so the adapter already has the new
			// selection when it gets the new list.
			templateAdapter.setSelectedPosition(selectedIndex);
			templateAdapter.setTemplates(templates);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadTemplates();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadTemplates();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		// The click position is one higher than the templates index, so position 1 returns
		// templates[0].
		data.putParcelable("card_template", templates.get(position-1));
		Intent intent = new Intent();
		intent.putExtras(data);
		activity.setResult(BaseActivity.RESULT_OK, intent);
		activity.finish();
	}
	
}
