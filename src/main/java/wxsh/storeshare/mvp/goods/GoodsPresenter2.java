/*
 * Drives a goods screen through GoodsView2: it loads one item's detail, lists the item for sale
 * with images, a description and an optional logistics template, and takes it off sale. Each
 * request goes through requestManager with a callback that casts the response to a String and
 * parses a DataEntity with Gson. Error code 0 with non-null data counts as success; other outcomes
 * go to the view's error, warning or delist-error methods. buildImageJson and resolveStatus only
 * compute values and make no request.
 */
package wxsh.storeshare.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.beans.expressmodel.ExpressModelList;
import wxsh.storeshare.beans.smallruntine.GoodsImageBean;
import wxsh.storeshare.beans.smallruntine.ResponseGoodsDetailBean;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

public class GoodsPresenter2 extends BasePresenter<GoodsView2> {
	
	/**
	 * Attaches the view at construction, so the callbacks below can reach it through the inherited
	 * view field.
	 */
	public GoodsPresenter2(GoodsView2 view) {
		attachView(view);
	}

	public void fetchGoodsDetail(String goodsId) {
		// The id is handed to StoreApi.getGoodsInfo, and its result is the address fetched; the
		// response is parsed only inside the callback.
		requestManager.getJson(StoreApi.getInstance().getGoodsInfo(goodsId), new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object o) {
				handleFailure((String)o);
			}
			
			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}
			
			public void handleSuccess(String responseInfo){
				// The view is checked when the response arrives, not only when the request starts;
				// with no view attached at that moment, the response is dropped silently.
				if (view == null) return;
				Gson gson = new Gson();
				DataEntity<ResponseGoodsDetailBean> entity = gson.fromJson(responseInfo,  new TypeToken<DataEntity<ResponseGoodsDetailBean>>(){}.getType());
				// Success needs all three: a parsed entity, error code 0 and non-null data.
				// Anything else, including a server message, is replaced by the fixed
				// network-failure text.
				if(entity != null && entity.getErrorCode() == 0 && entity.getData() != null){
					ResponseGoodsDetailBean goods = entity.getData();
					view.showGoodsDetail(goods);
				}else{
					view.showError("获取商品信息失败，请检查网络后重试");
				}
			}
			
			public void handleFailure(String errorInfo){
				if (view == null) return;
				view.showError(errorInfo);
			}
		});
	}

	public void publishGoods(String goodsId, int isLocale, ExpressModelList model, String imagesJson, String desc) {
		RequestParams params = new RequestParams();
		params.put("goods_id", goodsId);
		// last_user comes from the session's current staff id, so getStaff() must return a staff
		// record before publishing.
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		params.put("is_locale", String.valueOf(isLocale));
		// The logistics template is optional: with a null model, logistics_tpl is left out of the
		// form entirely.
		if(model != null){
			params.put("logistics_tpl", model.getId());
		}
		params.put("imgList_json", imagesJson);
		params.put("sp_goods_desc", desc);
		requestManager.postForm(StoreApi.getInstance().salesGoods(), params, new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object o) {
				handleFailure((String)o);
			}
			
			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}
			
			public void handleSuccess(String responseInfo){
				if (view == null) return;
				Gson gson = new Gson();
				DataEntity<BaseEntity> entity = gson.fromJson(responseInfo, new TypeToken<DataEntity<BaseEntity>>(){}.getType());
				if(entity != null && entity.getErrorCode() == 0 &&  entity.getData() != null){
					view.onPublished();
				}else if(entity != null){
					// The warning prefers the server's error message and falls back to the fixed
					// retry text when that message is empty.
					view.showWarning(StringUtils.isEmpty(entity.getErrorMessage()) ? "上架失败，请重试" : entity.getErrorMessage());
				}else{
					// Reached when the body did not parse to an entity at all, so only the fixed
					// retry text is available.
					view.showWarning("上架失败，请重试");
				}
			}
			
			public void handleFailure(String errorInfo){
				if (view == null) return;
				view.showWarning(errorInfo);
			}
		});
	}

	/**
	 * Builds one JSON array from both lists: detail images first with img_class 1, then show
	 * images with img_class 2, skipping any entry whose URL is empty. Both lists must be non-null.
	 * Example: detail [a, empty] and show [b] give two entries, a with class 1 and then b with
	 * class 2, each carrying its thumbnail URL as is.
	 */
	public String buildImageJson( List<ImageSelectBean> detailImages, List<ImageSelectBean> showImages) {
		List<GoodsImageBean> beans = new ArrayList<>();
		
		for(int i=0;i<detailImages.size();i++){
			if(!StringUtils.isEmpty(detailImages.get(i).getUrl())){
				GoodsImageBean bean = new GoodsImageBean();
				bean.setImg_url(detailImages.get(i).getUrl());
				bean.setThumb(detailImages.get(i).getThumbUrl());
				bean.setImg_class(1);
				beans.add(bean);
			}
		}
		
		for(int i=0;i<showImages.size();i++){
			if(!StringUtils.isEmpty(showImages.get(i).getUrl())){
				GoodsImageBean bean = new GoodsImageBean();
				bean.setImg_url(showImages.get(i).getUrl());
				bean.setThumb(showImages.get(i).getThumbUrl());
				bean.setImg_class(2);
				beans.add(bean);
			}
		}
		
		Gson gson = new Gson();
		String json = gson.toJson(beans);
		return json;
	}

	/**
	 * Sends a single id in list form: id 42 becomes the Long list [42], serialized to the JSON
	 * text [42] under goods_ids_json.
	 */
	public void removeGoods(int goodsId) {
		List<Long> goods_ids = new ArrayList<>();
		goods_ids.add((long) goodsId);
		
		Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("goods_ids_json", gson.toJson(goods_ids));
		
		requestManager.postForm(StoreApi.getInstance().salesOffGoods(), params, new HttpCallbacks.ResponseCallback() {
			
			@Override
			public void onFailure(Object o) {
				handleFailure((String)o);
			}
			
			@Override
			public void onSuccess(Object o) {
				handleSuccess((String)o);
			}
			
			public void handleSuccess(String responseInfo){
				if (view == null) return;
				Gson gson = new Gson();
				DataEntity<BaseEntity> entity = gson.fromJson(responseInfo, new TypeToken<DataEntity<BaseEntity>>(){}.getType());
				
				if(entity != null && entity.getErrorCode() == 0 && entity.getData() != null){
					view.onDelisted();
				}else{
					// When the body did not parse to an entity, the view gets null rather than a
					// message, so showDelistError must accept null.
					view.showDelistError(entity != null ? entity.getErrorMessage() : null);
				}
			}
			
			public void handleFailure(String errorInfo){
				if (view == null) return;
				view.showDelistError(errorInfo);
			}
		});
	}

	/**
	 * Maps the two flags to a status code: both true gives 2, only havePurchase gives 0, and every
	 * other case, including only haveStore, gives 1. One of the branches always overwrites the
	 * initial 1.
	 */
	public int resolveStatus(boolean haveStore, boolean havePurchase) {
		int status = 1;
		if(havePurchase && haveStore){
			status = 2;
		}else if(havePurchase){
			status = 0;
		}else{
			status = 1;
		}
		return status;
	}
}
