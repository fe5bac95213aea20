package wxsh.storeshare.util.upload;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.beans.ImageSelectBean;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImageFilesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.StringUtils;

/**
 * Uploads the pictures of a list that are still only on the phone, in one multipart request to
 * the upload service, and fills in their server addresses. The list comes back whole, in its
 * order; the "add a picture" placeholder and pictures already uploaded are left as they are.
 */
public class ImageUploader {

	public static final String TYPE_ADD_ITEM = "default_add_item_image";

	/** Override onSuccess and either onError or onFailure. */
	public abstract static class UploadCallback {

		public abstract void onSuccess(List<ImageSelectBean> images);

		public void onError(String msg) {
		}

		public void onFailure(String error) {
			onError(error);
		}
	}

	public static void upload(List<ImageSelectBean> images, UploadCallback callback) {
		uploadImages(images, callback);
	}

	/** The tag names what the pictures belong to; it goes along with the files. */
	public static void upload(List<ImageSelectBean> images, UploadCallback callback, String tag) {
		send(images, callback, tag);
	}

	public static void uploadImages(List<ImageSelectBean> images, UploadCallback callback) {
		send(images, callback, null);
	}

	private static void send(final List<ImageSelectBean> images, final UploadCallback callback, String tag) {
		final List<ImageSelectBean> toUpload = new ArrayList<ImageSelectBean>();
		RequestParams params = new RequestParams();
		if (images != null) {
			for (ImageSelectBean image : images) {
				if (TYPE_ADD_ITEM.equals(image.getType()) || image.isHadUploadSuccess()
						|| StringUtils.isEmpty(image.getLocalUri())) {
					continue;
				}
				try {
					params.putFile(String.valueOf(toUpload.size()), new File(image.getLocalUri()));
					toUpload.add(image);
				} catch (Exception e) {
					callback.onFailure("图片不存在：" + image.getLocalUri());
					return;
				}
			}
		}
		if (toUpload.isEmpty()) {
			callback.onSuccess(images);
			return;
		}
		if (!StringUtils.isEmpty(tag)) {
			params.put("tag", tag);
		}
		HttpManager.getInstance(BaseApplication.getInstance()).postMultipart(StoreApi.getInstance().uploadFile(),
				params, new HttpCallbacks.ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						DataEntity<List<ImageFilesEntity>> entity;
						try {
							entity = new Gson().fromJson(response,
									new TypeToken<DataEntity<List<ImageFilesEntity>>>() {
									}.getType());
						} catch (Exception e) {
							entity = null;
						}
						if (entity == null || entity.getErrorCode() != 0 || entity.getData() == null
								|| entity.getData().size() < toUpload.size()) {
							callback.onFailure(entity == null ? "图片上传失败" : entity.getErrorMessage());
							return;
						}
						for (int i = 0; i < toUpload.size(); i++) {
							ImageFilesEntity file = entity.getData().get(i);
							toUpload.get(i).setUrl(file.getFileNameUrl());
							toUpload.get(i).setThumbUrl(file.getFileName2Url());
							toUpload.get(i).setHadUploadSuccess(true);
						}
						callback.onSuccess(images);
					}

					@Override
					public void onFailure(String error) {
						callback.onFailure(error);
					}
				});
	}
}
